/*
 * Describes one advert: its image, jump target, jump target type and title. newInstanceList parses
 * a JSON array text into a list of these, reading each element's keys by the names in Attr.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 封装广告
 */
public class AdvertList {
	private String image;    //广告图片
	private String data;     //广告跳转目标
	private String type;     //广告跳转目标类型
	private String title;    //广告描述--标题

	public AdvertList() {
	}

	/**
	 * The parameter order is image, type, data, title, so type comes before data, unlike the field
	 * order.
	 */
	public AdvertList(String image, String type, String data, String title) {
		super();
		this.image = image;
		this.data = data;
		this.type = type;
		this.title = title;
	}

	/**
	 * Each element must be a JSON object. Missing keys become empty strings through optString. If
	 * the text is not a valid array, the JSONException is printed and the empty list is returned.
	 * A failure partway through keeps the entries already added.
	 */
	public static ArrayList<AdvertList> newInstanceList(String jsonDatas) {
		ArrayList<AdvertList> advertList = new ArrayList<AdvertList>();
		try {
			JSONArray advJsonArray = new JSONArray(jsonDatas);
			if (advJsonArray != null) {

				advJsonArray.length();
			}
			for (int i = 0; i < advJsonArray.length(); i++) {
				JSONObject advobj = (JSONObject) advJsonArray.get(i);
				String image = advobj.optString(Attr.IMAGE);
				String data = advobj.optString(Attr.DATA);
				String type = advobj.optString(Attr.TYPE);
				String title = advobj.optString(Attr.TITLE);

				advertList.add(new AdvertList(image, type, data, title));
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return advertList;

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "AdvertList [image=" + image + ", data=" + data + ", type="
				+ type + ", getImage()=" + getImage() + ", getData()="
				+ getData() + ", getType()=" + getType() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Key names that newInstanceList looks up in each advert object.
	 */
	public static class Attr {
		public static final String ITEM = "item";
		public static final String IMAGE = "image";
		public static final String DATA = "data";
		public static final String TYPE = "type";
		public static final String TITLE = "title";
	}
}
