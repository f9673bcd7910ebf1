/*
 * Turns the datas text of a cart reply into a list of read-only beans. newInstanceList walks the
 * array and copies six string fields with optString, and the getters expose them.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of act=member_cart&op=cart_list (cart_list items).
 */
public class CartList {

	private String cart_id;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_num;
	private String goods_image_url;

	/** Parses a JSON array of cart lines; invalid text yields an empty list, never null. */
	public static ArrayList<CartList> newInstanceList(String json) {
		// A parse error partway through keeps the lines already added, so the list can be partial.
		// Missing keys read as empty strings, and a JSON null reads as "null".
		ArrayList<CartList> list = new ArrayList<CartList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				CartList bean = new CartList();
				bean.cart_id = obj.optString("cart_id");
				bean.goods_id = obj.optString("goods_id");
				bean.goods_name = obj.optString("goods_name");
				// The price and quantity stay as the server's text; nothing is converted to a
				// number here.
				bean.goods_price = obj.optString("goods_price");
				bean.goods_num = obj.optString("goods_num");
				bean.goods_image_url = obj.optString("goods_image_url");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getCart_id() {
		return cart_id;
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

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}
}
