package com.calverex.android.ui.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi helper over WifiManager: scan, scan results, connection info, and joining a network.
 */
public class WifiAdmin {

    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * The last scan's results as an ArrayList (callers cast it), or null when there are none yet.
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        return results == null ? null : new ArrayList<ScanResult>(results);
    }

    /**
     * MAC address of the access point currently connected to.
     */
    public String getBSSID() {
        return mWifiManager.getConnectionInfo().getBSSID();
    }

    /**
     * The current connection; getSSID() gives the SSID in quotes.
     */
    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * Builds a network configuration. type 1: open; 3: WPA with the given password.
     */
    public WifiConfiguration CreateWifiInfo(String SSID, String password, int type, String BSSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        if (BSSID != null && !BSSID.equals("")) {
            config.BSSID = BSSID;
        }
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Adds the network, enables it in place of the others, and connects to it.
     */
    public void addNetwork(WifiConfiguration config) {
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            return;
        }
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }
}
