/*
 * Holds a cart-delete reply as code and datas strings.
 */
package com.calverex.android.ui.cart;

public class CartDelBeen {
	public String code;
	public String datas;
}
