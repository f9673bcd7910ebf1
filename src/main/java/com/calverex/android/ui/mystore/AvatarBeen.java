package com.calverex.android.ui.mystore;

/**
 * Gson model of the avatar upload response: {"code":..,"datas":{"status":"1"|..}}.
 */
public class AvatarBeen {
	public String code;
	public datas datas;

	public class datas {
		public String status;
	}
}
