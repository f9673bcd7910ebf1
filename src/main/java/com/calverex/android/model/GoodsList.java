/*
 * Turns a goods list array into GoodsList beans, one per array element, which the rest of the app
 * reads only through the getters; nothing sets a field after parsing.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods row of act=goods&op=goods_list (goods_list items).
 */
public class GoodsList {

	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_image_url;
	private int is_m6;

	/**
	 * Parses a JSON array of goods; a missing key gives "" (is_m6 gives 0), invalid text an empty
	 * list, never null.
	 */
	public static ArrayList<GoodsList> newInstanceList(String json) {
		ArrayList<GoodsList> list = new ArrayList<GoodsList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// getJSONObject throws for an element that is not an object, and the catch sits
				// outside the loop, so the goods parsed before it stay in the returned list.
				JSONObject obj = arr.getJSONObject(i);
				GoodsList bean = new GoodsList();
				bean.goods_id = obj.optString("goods_id");
				bean.goods_name = obj.optString("goods_name");
				bean.goods_price = obj.optString("goods_price");
				bean.goods_image_url = obj.optString("goods_image_url");
				// optInt converts a numeric string, so "1" gives 1, while a value it cannot
				// convert gives 0, as a missing key does.
				bean.is_m6 = obj.optInt("is_m6");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public int getIs_m6() {
		return is_m6;
	}
}
