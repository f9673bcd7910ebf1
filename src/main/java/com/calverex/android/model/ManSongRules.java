package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One rule of mansong_info.rules: spend price, get discount off and, when set, a gift goods.
 */
public class ManSongRules {

	private String price;
	private String discount;
	private String mansong_goods_name;

	/** Parses a JSON array of rules; invalid text yields an empty list, never null. */
	public static ArrayList<ManSongRules> newInstanceList(String json) {
		ArrayList<ManSongRules> list = new ArrayList<ManSongRules>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				ManSongRules bean = new ManSongRules();
				bean.price = obj.optString("price");
				bean.discount = obj.optString("discount");
				bean.mansong_goods_name = obj.optString("mansong_goods_name");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getMansong_goods_name() {
		return mansong_goods_name;
	}
}
