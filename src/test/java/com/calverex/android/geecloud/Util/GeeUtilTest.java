package com.calverex.android.geecloud.Util;

import static org.junit.Assert.assertEquals;

import com.calverex.android.geecloud.Util.utilNet.LTextUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The calverex:// command payload and the masked names shown beside comments. */
@RunWith(RobolectricTestRunner.class)
public class GeeUtilTest {

    @Test
    public void calverexPayloadDecodesToTheCommand() throws Exception {
        String command = "{\"open\":\"pay\",\"type\":\"Alipay\",\"data\":\"订单\"}";
        String payload = Base64.getEncoder().encodeToString(command.getBytes(StandardCharsets.UTF_8));
        // WebActivity hands on the payload with the '?' of "calverex://?" still in front.
        JSONObject json = new JSONObject(EncryptUtil.decryptBASE64("?" + payload));
        assertEquals("pay", json.getString("open"));
        assertEquals("订单", json.getString("data"));
        // Five characters cannot be valid Base64, because valid length is a multiple of four; the
        // helper returns an empty string instead of throwing.
        assertEquals("", EncryptUtil.decryptBASE64("abcde"));
    }

    @Test
    public void phoneNumbersAreMaskedOtherNamesKept() {
        // The first three and the last four of the eleven digits stay, with four stars in between.
        assertEquals("138****1234", LTextUtil.phoneNumberEncrypt("13800001234"));
        assertEquals("Ann", LTextUtil.phoneNumberEncrypt("Ann"));
        // A five-digit number is not phone length, so it is returned unchanged.
        assertEquals("12345", LTextUtil.phoneNumberEncrypt("12345"));
    }
}
