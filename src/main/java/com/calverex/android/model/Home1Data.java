package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home1 block: one picture with its title, and the type and data its tap goes to.
 */
public class Home1Data {

	private String title;
	private String image;
	private String type;
	private String data;

	/** Parses one object; a missing key gives "", invalid text gives null. */
	public static Home1Data newInstanceList(String json) {
		Home1Data bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			bean = new Home1Data();
			bean.title = obj.optString("title");
			bean.image = obj.optString("image");
			bean.type = obj.optString("type");
			bean.data = obj.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
