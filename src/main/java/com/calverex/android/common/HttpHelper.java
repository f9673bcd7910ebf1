package com.calverex.android.common;

/**
 * Switches the servers: true sends requests to the test port 18012.
 */
public class HttpHelper {

	public static boolean isDebug = false;
}
