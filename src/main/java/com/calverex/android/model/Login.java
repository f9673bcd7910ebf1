package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The datas of a successful login or registration: the login key and the user name.
 */
public class Login {

	private String key;
	private String username;

	/** Parses one object; invalid text gives null. */
	public static Login newInstanceList(String json) {
		Login bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			bean = new Login();
			bean.key = obj.optString("key");
			bean.username = obj.optString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getKey() {
		return key;
	}

	public String getUsername() {
		return username;
	}
}
