package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One region of act=member_address&op=area_list (area_list items).
 */
public class CityList {

	private String area_id;
	private String area_name;

	/** Parses a JSON array of regions; invalid text yields an empty list, never null. */
	public static ArrayList<CityList> newInstanceList(String json) {
		ArrayList<CityList> list = new ArrayList<CityList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				CityList bean = new CityList();
				bean.area_id = obj.optString("area_id");
				bean.area_name = obj.optString("area_name");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
