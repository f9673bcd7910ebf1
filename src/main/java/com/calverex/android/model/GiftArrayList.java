package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One free gift of goods_detail (gift_array items).
 */
public class GiftArrayList {

	private String gift_goodsname;
	private String gift_amount;

	/** Parses a JSON array of gifts; invalid text yields an empty list, never null. */
	public static ArrayList<GiftArrayList> newInstanceList(String json) {
		ArrayList<GiftArrayList> list = new ArrayList<GiftArrayList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				GiftArrayList bean = new GiftArrayList();
				bean.gift_goodsname = obj.optString("gift_goodsname");
				bean.gift_amount = obj.optString("gift_amount");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getGift_goodsname() {
		return gift_goodsname;
	}

	public String getGift_amount() {
		return gift_amount;
	}
}
