package com.calverex.android.geecloud.Util.utilNet;

public class LTextUtil {
    /**
     * Hides the middle of an 11-digit mobile number used as a name: "13800001234" becomes
     * "138****1234". Any other text, null included, is returned as it is.
     */
    public static String phoneNumberEncrypt(String text) {
        if (text != null && text.matches("1\\d{10}")) {
            return text.substring(0, 3) + "****" + text.substring(7);
        }
        return text;
    }
}
