package com.calverex.android.common;

import android.net.Uri;
import android.os.Environment;

import java.util.Arrays;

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

	/** Pages of the app's own servers: the only ones whose taps a page's bridge carries out. */
	public static boolean isOwnPage(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && Arrays.asList("m.shop.example", "m.mall.example", "m.app.example").contains(host.toLowerCase());
	}
}
