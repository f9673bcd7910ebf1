package com.calverex.android.ui.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.calverex.android.ui.wifi.xiujiyuan.DeleteWifiBeen;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Scanning and joining a hotspot for the free-WiFi screens, and the reply to clearing the test history. */
@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Test
    public void scanListIsAnArrayListOrNull() {
        WifiAdmin admin = new WifiAdmin(app);
        admin.startScan();
        assertNull(admin.getWifiList());
        ScanResult result = new ScanResult();
        result.SSID = "calveRex";
        result.BSSID = "aa:bb:cc:dd:ee:ff";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(result));
        List<ScanResult> list = admin.getWifiList();
        assertTrue(list instanceof ArrayList);
        assertEquals("calveRex", list.get(0).SSID);
    }

    @Test
    public void addNetworkJoinsTheHotspot() {
        WifiAdmin admin = new WifiAdmin(app);
        admin.addNetwork(admin.CreateWifiInfo("calveRex", "", 1, "aa:bb:cc:dd:ee:ff"));
        assertEquals("\"calveRex\"", admin.getWifiInfo().getSSID());
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
    }

    @Test
    public void deleteReplyCarriesEitherAnErrorOrAMessage() {
        Gson gson = new Gson();
        DeleteWifiBeen ok = gson.fromJson("{\"code\":200,\"datas\":{\"msg\":\"已清空\"}}", DeleteWifiBeen.class);
        assertNull(ok.datas.error);
        assertEquals("已清空", ok.getDatas().getMsg());
        DeleteWifiBeen failed = gson.fromJson("{\"code\":400,\"datas\":{\"error\":\"请登录\"}}", DeleteWifiBeen.class);
        assertEquals("请登录", failed.datas.error);
    }
}
