/*
 * Holds one product's details as strings, filled by the static newInstanceList from a single JSON
 * object and read through plain getters. No value is converted: flags such as is_virtual or
 * is_presell, and the prices, stay as the server's text. Most fields fall back to "", while the
 * few read with a null fallback let a reader tell a missing key apart.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods_info object of act=goods&op=goods_detail.
 */
public class GoodsDetails {

	private String goods_id;
	private String goods_name;
	private String goods_url;
	private String goods_storage;
	private String goods_marketprice;
	private String promotion_type;
	private String promotion_price;
	/**
	 * Copied as it is; whatever markup the server sends is not parsed here.
	 */
	private String mobile_body;
	private String show_m6_user_price_str;
	private String show_m6_vuser_price_str;
	private String ordinaryprice;
	private String v_price;
	private String unit;
	private String units;
	private String is_m6;
	private String is_virtual;
	private String virtual_indate;
	private String virtual_invalid_refundtiny;
	private String is_appoint;
	private String appoint_satedate;
	private String is_presell;
	private String presell_deliverdate;
	private String is_fcode;
	private String spec_name;
	private String spec_value;
	private String goods_spec;

	/**
	 * Parses one goods_info object; invalid text gives null. The keys the caller tests for null
	 * (goods_name, goods_url, goods_storage, goods_marketprice, promotion_price and the three spec
	 * objects) give null when missing; the others give "". A JSON null reads as "null", and the
	 * spec objects arrive as their JSON text.
	 */
	public static GoodsDetails newInstanceList(String json) {
		// bean stays null only when the text is not a JSON object. The optString calls after that
		// do not throw, so the result is either fully filled or null.
		GoodsDetails bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			bean = new GoodsDetails();
			bean.goods_id = obj.optString("goods_id");
			bean.goods_name = obj.optString("goods_name", null);
			bean.goods_url = obj.optString("goods_url", null);
			bean.goods_storage = obj.optString("goods_storage", null);
			bean.goods_marketprice = obj.optString("goods_marketprice", null);
			bean.promotion_type = obj.optString("promotion_type");
			bean.promotion_price = obj.optString("promotion_price", null);
			bean.mobile_body = obj.optString("mobile_body");
			bean.show_m6_user_price_str = obj.optString("show_m6_user_price_str");
			bean.show_m6_vuser_price_str = obj.optString("show_m6_vuser_price_str");
			bean.ordinaryprice = obj.optString("ordinaryprice");
			bean.v_price = obj.optString("v_price");
			bean.unit = obj.optString("unit");
			bean.units = obj.optString("units");
			bean.is_m6 = obj.optString("is_m6");
			bean.is_virtual = obj.optString("is_virtual");
			bean.virtual_indate = obj.optString("virtual_indate");
			bean.virtual_invalid_refundtiny = obj.optString("virtual_invalid_refundtiny");
			bean.is_appoint = obj.optString("is_appoint");
			bean.appoint_satedate = obj.optString("appoint_satedate");
			bean.is_presell = obj.optString("is_presell");
			bean.presell_deliverdate = obj.optString("presell_deliverdate");
			bean.is_fcode = obj.optString("is_fcode");
			// A nested object comes back as its JSON text, e.g. {"1":"Red"} becomes that string,
			// and needs new JSONObject to be read again.
			bean.spec_name = obj.optString("spec_name", null);
			bean.spec_value = obj.optString("spec_value", null);
			bean.goods_spec = obj.optString("goods_spec", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getPromotion_type() {
		return promotion_type;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public String getMobile_body() {
		return mobile_body;
	}

	public String getShow_m6_user_price_str() {
		return show_m6_user_price_str;
	}

	public String getShow_m6_vuser_price_str() {
		return show_m6_vuser_price_str;
	}

	public String getOrdinaryprice() {
		return ordinaryprice;
	}

	public String getV_price() {
		return v_price;
	}

	public String getUnit() {
		return unit;
	}

	public String getUnits() {
		return units;
	}

	public String getIs_m6() {
		return is_m6;
	}

	public String getIs_virtual() {
		return is_virtual;
	}

	public String getVirtual_indate() {
		return virtual_indate;
	}

	public String getVirtual_invalid_refundtiny() {
		return virtual_invalid_refundtiny;
	}

	public String getIs_appoint() {
		return is_appoint;
	}

	public String getAppoint_satedate() {
		return appoint_satedate;
	}

	public String getIs_presell() {
		return is_presell;
	}

	public String getPresell_deliverdate() {
		return presell_deliverdate;
	}

	public String getIs_fcode() {
		return is_fcode;
	}

	/**
	 * Unlike most getters here, this can return null, when the reply had no spec_name.
	 */
	public String getSpec_name() {
		return spec_name;
	}

	public String getSpec_value() {
		return spec_value;
	}

	/**
	 * Returns null when goods_spec was missing; otherwise the JSON text of the value.
	 */
	public String getGoods_spec() {
		return goods_spec;
	}
}
