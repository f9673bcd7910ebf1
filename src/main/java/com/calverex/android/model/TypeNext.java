package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods category: id and name, as in the class_list of act=goods_class. A root category
 * (Type) has the same shape, so Type extends this class.
 */
public class TypeNext {

	private String gc_id;
	private String gc_name;

	TypeNext(String gc_id, String gc_name) {
		this.gc_id = gc_id;
		this.gc_name = gc_name;
	}

	/**
	 * Parses a JSON array of {gc_id, gc_name}; invalid text yields an empty list, never null.
	 * The items are made as Type, which serves both as TypeNext and as Type lists.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TypeNext> ArrayList<T> newInstanceList(String json) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				list.add((T) new Type(obj.optString("gc_id"), obj.optString("gc_name")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}
}
