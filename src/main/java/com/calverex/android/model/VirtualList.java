package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One virtual (e-ticket) order of the member's virtual orders list (order_list items).
 */
public class VirtualList {

	private String order_amount;
	private String goods_id;
	private String goods_name;
	private String goods_image_url;

	/** Parses a JSON array of orders; invalid text yields an empty list, never null. */
	public static ArrayList<VirtualList> newInstanceList(String json) {
		ArrayList<VirtualList> list = new ArrayList<VirtualList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				VirtualList bean = new VirtualList();
				bean.order_amount = obj.optString("order_amount");
				bean.goods_id = obj.optString("goods_id");
				bean.goods_name = obj.optString("goods_name");
				bean.goods_image_url = obj.optString("goods_image_url");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}
}
