package com.calverex.android.geecloud.Util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncryptUtil {
    /**
     * Decodes a Base64 text (the payload of a calverex:// link) to a UTF-8 string. Characters
     * outside the Base64 alphabet, such as a leading '?', are skipped. Gives "" when the text is
     * not Base64.
     */
    public static String decryptBASE64(String key) {
        try {
            return new String(Base64.decode(key, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
