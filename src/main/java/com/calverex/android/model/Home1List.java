/*
 * Represents one entry of a list, holding image, title, type and data strings. newInstanceList
 * turns the text of a JSON array into these entries in array order, reading each key named in
 * Attr.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item of the home list, parsed from a JSON array.
 *
 */
public class Home1List {
	private String image;
	private String title;
	private String type;
	private String data;
	
	public Home1List() {
		super();
	}

	public Home1List(String image, String title, String type, String data) {
		super();
		this.image = image;
		this.title = title;
		this.type = type;
		this.data = data;
	}

	/**
	 * Key names read from each array element; renaming one changes which JSON key is parsed.
	 */
	public static class Attr {
		public static final String IMAGE = "image";
		public static final String TITLE = "title";
		public static final String TYPE = "type";
		public static final String DATA = "data";
	}
	
	/**
	 * Reads elements in order. If an element is not a JSON object, getJSONObject throws, the loop
	 * stops, and the entries parsed before it are still returned. Unparsable text gives an empty
	 * list, and this method never returns null.
	 */
	public static ArrayList<Home1List> newInstanceList(String str) {
		ArrayList<Home1List> c_list = new ArrayList<Home1List>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			int arrLen = jsonArray == null ? 0 : jsonArray.length();
			Home1List bean;
			JSONObject jsonObject;
			for (int i = 0; i < arrLen; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				// Absent keys become "" through optString.
				String image=jsonObject.optString(Attr.IMAGE);
				String title=jsonObject.optString(Attr.TITLE);
				String type=jsonObject.optString(Attr.TYPE);
				String data=jsonObject.optString(Attr.DATA);
				bean = new Home1List(image,title,type,data);
				c_list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return c_list;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Also prints the class, the hash code and Object's default string for this instance.
	 */
	@Override
	public String toString() {
		return "Home1List [image=" + image + ", title=" + title + ", type="
				+ type + ", data=" + data + ", getImage()=" + getImage()
				+ ", getTitle()=" + getTitle() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
