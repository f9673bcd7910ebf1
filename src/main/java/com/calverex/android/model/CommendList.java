/*
 * Turns a JSON array of recommended goods into a list of beans. Each holds four strings copied
 * with optString, and the getters expose them.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended goods of goods_detail (goods_commend_list items).
 */
public class CommendList {

	private String goods_id;
	private String goods_name;
	private String goods_promotion_price;
	private String goods_image_url;

	/** Parses a JSON array of goods; invalid text yields an empty list, never null. */
	public static ArrayList<CommendList> newInstanceList(String json) {
		// An element that is not an object stops the loop but keeps the goods already read, so the
		// list may be partial.
		ArrayList<CommendList> list = new ArrayList<CommendList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				CommendList bean = new CommendList();
				bean.goods_id = obj.optString("goods_id");
				bean.goods_name = obj.optString("goods_name");
				// The promotion price stays as the server's text, so formatting and arithmetic are
				// left to whoever reads it.
				bean.goods_promotion_price = obj.optString("goods_promotion_price");
				bean.goods_image_url = obj.optString("goods_image_url");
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

	public String getGoods_promotion_price() {
		return goods_promotion_price;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}
}
