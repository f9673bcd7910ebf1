package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods of a home goods block (the goods block's item array).
 */
public class HomeGoodsList {

	private String goods_id;
	private String goods_name;
	private String goods_promotion_price;
	private String goods_image;

	/** Parses a JSON array of goods; invalid text yields an empty list, never null. */
	public static ArrayList<HomeGoodsList> newInstanceList(String json) {
		ArrayList<HomeGoodsList> list = new ArrayList<HomeGoodsList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				HomeGoodsList bean = new HomeGoodsList();
				bean.goods_id = obj.optString("goods_id");
				bean.goods_name = obj.optString("goods_name");
				bean.goods_promotion_price = obj.optString("goods_promotion_price");
				bean.goods_image = obj.optString("goods_image");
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

	public String getGoods_image() {
		return goods_image;
	}
}
