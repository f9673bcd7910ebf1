/*
 * Holds one store's cart data: public fields for the store name, the goods total as a string and
 * the goods entries, plus freight, voucher JSON and shop id behind accessors.
 */
package com.calverex.android.ui.type;

import java.util.ArrayList;

public class StoreCartListBeen {
	public String store_mansong_rule_list,store_goods_total,store_name;
	public ArrayList<goods_list> goods_list;
	public Object store_voucher_list;
	private String freight,voucher,shopId;
	/**
	 * Starts null; ShopListItem fills it once from the voucher JSON and keeps selection flags on
	 * its entries.
	 */
	public ArrayList<VoucherBeen> VoucherBeen;
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopId() {
		return shopId;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getVoucher() {
		return voucher;
	}
	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}
	public class goods_list{
		public String goods_freight,state,goods_commonid,store_name,goods_total,have_gift,goods_id,cart_id,goods_image,bl_id,store_id,goods_name,gc_id,is_fcode,transport_id,goods_vat,goods_storage_alarm,storage_state,goods_price,goods_num,goods_storage,xianshi_info,goods_image_url,groupbuy_info;
	}
}
