/*
 * Holds a quantity-edit reply: a code, plus price, total, quantity and error strings.
 */
package com.calverex.android.ui.cart;

public class CartEditBeen {
	public String code;
	public datas datas;
	public class datas{
		public String goods_price;
		public String total_price;
		public String quantity;
		public String error;
	}
}
