/*
 * Parses the chat member object into one bean of seven strings, which is read afterwards only
 * through its getters.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member_info object of act=member_chat&op=get_user_list: the logged-in member for chat.
 */
public class IMMemberInFo {

	private String member_id;
	private String member_name;
	private String member_avatar;
	private String seller_name;
	private String store_id;
	private String store_name;
	private String grade_id;

	/** Parses one object; invalid text gives null. */
	public static IMMemberInFo newInstanceList(String json) {
		// Stays null when the text is not a JSON object, so callers must test the result before
		// using it.
		IMMemberInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// Once the constructor has succeeded nothing here can throw, since optString never
			// does, so a non-null bean has all seven fields set, each "" where its key is absent.
			bean = new IMMemberInFo();
			// Numbers become text: a member_id of 42 in the JSON is stored as "42".
			bean.member_id = obj.optString("member_id");
			bean.member_name = obj.optString("member_name");
			bean.member_avatar = obj.optString("member_avatar");
			bean.seller_name = obj.optString("seller_name");
			bean.store_id = obj.optString("store_id");
			bean.store_name = obj.optString("store_name");
			bean.grade_id = obj.optString("grade_id");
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

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getGrade_id() {
		return grade_id;
	}
}
