/*
 * Mirrors the cart-list JSON: a datas object with a member flag, a sum, an error and cart_list
 * entries. unit, nowunit, nowNum and isCheck start at zero or false and carry local state
 * alongside the server fields.
 */
package com.calverex.android.ui.cart;

import java.util.ArrayList;

public class CartBeen {
	public datas datas;

	public class datas {
		public String m6_vip;
		public String sum;
		public ArrayList<cart_list> cart_list;
		public String error;

		public class cart_list {
			public String bl_id;
			public String goods_id;
			public String cart_id;
			public String buyer_id;
			public String goods_name;
			public String goods_price;
			public String goods_num;
			public int unit = 0;
			
			public int nowunit = 0;
			public int nowNum = 0;
			
			
			public boolean isCheck = false;
			public String goods_image;
			public String store_id;
			public String store_name;
			public String goods_sum;
			public String goods_image_url;
			public String show_m6_user_price_str;
			public String show_m6_vuser_price_str;
			public String units;
		}
	}

}
