/*
 * Gson model of a reply holding a code and a datas.status text.
 */
package com.calverex.android.ui.mystore;

public class RefundBeen {
	public String code;
	public datas datas;

	public class datas {
		public String status;
	}
}
