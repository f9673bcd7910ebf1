/*
 * Turns a voucher array into one VoucherList per element, each holding five strings that are read
 * through the getters.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One voucher of act=member_voucher&op=voucher_list; the dates are epoch seconds.
 */
public class VoucherList {

	private String voucher_price;
	private String voucher_limit;
	private String store_name;
	/**
	 * Both dates stay as the text sent, so a reader must parse them; as seconds, a value of 86400
	 * is one day after the epoch.
	 */
	private String voucher_start_date;
	private String voucher_end_date;

	/** Parses a JSON array of vouchers; invalid text yields an empty list, never null. */
	public static ArrayList<VoucherList> newInstanceList(String json) {
		ArrayList<VoucherList> list = new ArrayList<VoucherList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// An element that is not an object makes getJSONObject throw, and the catch sits
				// outside the loop, so the vouchers already parsed are still returned.
				JSONObject obj = arr.getJSONObject(i);
				VoucherList bean = new VoucherList();
				// Prices come through as text, so a numeric 10 is stored as "10".
				bean.voucher_price = obj.optString("voucher_price");
				bean.voucher_limit = obj.optString("voucher_limit");
				bean.store_name = obj.optString("store_name");
				bean.voucher_start_date = obj.optString("voucher_start_date");
				bean.voucher_end_date = obj.optString("voucher_end_date");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public String getVoucher_limit() {
		return voucher_limit;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getVoucher_start_date() {
		return voucher_start_date;
	}

	public String getVoucher_end_date() {
		return voucher_end_date;
	}
}
