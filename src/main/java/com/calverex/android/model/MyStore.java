package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member_info object of act=member_index: the member's summary.
 */
public class MyStore {

	private String username;
	private String nick_name;
	private String avator;
	private String point;
	private String predepoit;
	private String available_rc_balance;

	/**
	 * Parses one object; invalid text gives null. A missing key gives null, which the callers
	 * test for (no nick name, the default avatar).
	 */
	public static MyStore newInstanceList(String json) {
		MyStore bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			bean = new MyStore();
			bean.username = obj.optString("username", null);
			bean.nick_name = obj.optString("nick_name", null);
			bean.avator = obj.optString("avator", null);
			bean.point = obj.optString("point", null);
			bean.predepoit = obj.optString("predepoit", null);
			bean.available_rc_balance = obj.optString("available_rc_balance", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getUsername() {
		return username;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvator() {
		return avator;
	}

	public String getPoint() {
		return point;
	}

	public String getPredepoit() {
		return predepoit;
	}

	public String getAvailable_rc_balance() {
		return available_rc_balance;
	}
}
