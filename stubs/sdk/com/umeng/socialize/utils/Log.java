/* Plain stand-in for the UMeng social share SDK (not served by any registry): the members the app calls; it writes to android.util.Log. */
package com.umeng.socialize.utils;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
