/*
 * Shows Wi-Fi scan results as a list sorted by SSID. setData sorts the list before handing it to
 * FineBaseAdapter, which asks getConvertViewId for the row layout and getNewHolder for a holder
 * whose loadData fills each row. While binding, each row looks up the current connection, stores
 * its SSID in the public SSID field, and marks the row that matches it. Each row also gets
 * signal-strength and lock icons.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lib.FineBaseAdapter;

public class WifiListAdapter extends FineBaseAdapter<ScanResult> {
    /**
     * Overwritten with the connected network's quoted SSID on each row bind, so it holds the value
     * from the latest bind.
     */
    public String SSID;

    public WifiListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<ScanResult> datas) {
        // Sorts the caller's list in place with String.compareTo, which is case-sensitive: "Zeta"
        // sorts before "alpha".
        Collections.sort(datas, new Comparator<ScanResult>() {

            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return lhs.SSID.compareTo(rhs.SSID);
            }
        });
        super.setData(datas);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.wifi_item01;
    }

    @Override
    public YunViewHolderInject<ScanResult> getNewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder implements YunViewHolderInject<ScanResult> {

        private TextView tv;
        private ImageView imageView3;// 信号
        private ImageView imageView5;
        private ImageView imageView4;// 加/密码

        @Override
        public void loadData(ScanResult data, int position, View convertView) {
            tv = (TextView) convertView.findViewById(R.id.textView1);
            imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
            imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
            imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
            SSID = ((WifiManager) context
                    .getSystemService(context.WIFI_SERVICE)).getConnectionInfo()
                    .getSSID();
            // the connected network's SSID is reported in quotes
            if (SSID.equals("\"" + data.SSID + "\"")) {
                imageView5.setVisibility(View.VISIBLE);
            } else {
                imageView5.setVisibility(View.INVISIBLE);
            }
            tv.setText(data.SSID);
            tv.setTextColor(context.getResources().getColor(R.color.blue_btn));

            // Maps RSSI to 0..99; for example 85 picks new1, 60 picks new2, 40 picks new3 and 10
            // picks new4.
            int nSigLevel = WifiManager.calculateSignalLevel(data.level, 100);
            if (nSigLevel < 30) {
                imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new4);
            } else if (nSigLevel < 50) {
                imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new3);
            } else if (nSigLevel < 80) {
                imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new2);
            } else {
                imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new1);
            }
            // Case-insensitive substring match, so "[WPA2-PSK-CCMP][ESS]" shows the lock and
            // "[ESS]" hides it; INVISIBLE keeps the icon's space.
            if (data.capabilities.toLowerCase().indexOf("wep") != -1
                    || data.capabilities.toLowerCase().indexOf("wpa") != -1) {
                imageView4.setVisibility(View.VISIBLE);
            } else {
                imageView4.setVisibility(View.INVISIBLE);
            }
        }
    }

}
