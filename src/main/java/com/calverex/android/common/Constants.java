package com.calverex.android.common;

import android.os.Environment;

/**
 * Paths and hosts shared by the screens.
 */
public class Constants {

	/** Downloads, such as the update package. */
	public static String CACHE_DIR = Environment.getExternalStorageDirectory() + "/calverex/cache";

	/** Images kept on the device. */
	public static String CACHE_DIR_IMAGE = CACHE_DIR + "/image";

	/** The shop's base address, without a trailing slash. */
	public static String getNEWHOST() {
		return HttpHelper.isDebug ? "http://m.shop.example:18012" : "http://m.shop.example";
	}
}
