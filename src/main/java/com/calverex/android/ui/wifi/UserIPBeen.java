/*
 * Gson target for the client-IP reply; testIp reads only data.flag.
 */
package com.calverex.android.ui.wifi;

public class UserIPBeen {

	public String code;
	public data data;

	public class data {

		public String flag;
		public String ip;
	}
}
