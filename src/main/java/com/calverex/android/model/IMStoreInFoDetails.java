package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store_info object of goods_detail: the seller member to chat with.
 */
public class IMStoreInFoDetails {

	private String member_id;
	private String member_name;

	/** Parses one object; invalid text gives null. */
	public static IMStoreInFoDetails newInstanceList(String json) {
		IMStoreInFoDetails bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			bean = new IMStoreInFoDetails();
			bean.member_id = obj.optString("member_id");
			bean.member_name = obj.optString("member_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getMember_name() {
		return member_name;
	}
}
