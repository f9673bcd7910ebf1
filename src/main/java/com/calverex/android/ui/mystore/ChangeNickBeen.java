package com.calverex.android.ui.mystore;

/**
 * Gson model of the change_nick response: {"code":..,"datas":{"state":"1"|..,"msg":..}}.
 */
public class ChangeNickBeen {
	public String code;
	public datas datas;

	public class datas {
		public String state;
		public String msg;
	}
}
