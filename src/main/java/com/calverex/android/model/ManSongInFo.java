package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mansong_info object of goods_detail (a spend-more-get-more offer).
 */
public class ManSongInFo {

	private String rules;

	/** Parses one object; invalid text gives null. rules is the JSON text of the rules array. */
	public static ManSongInFo newInstanceList(String json) {
		ManSongInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			bean = new ManSongInFo();
			bean.rules = obj.optString("rules");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getRules() {
		return rules;
	}
}
