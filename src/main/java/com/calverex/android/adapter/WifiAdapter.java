/*
 * Binds a list of Wi-Fi scan results to list rows, showing each network's name, a signal-strength
 * icon, a marker for the network whose quoted SSID matches the one given to setSsid, and a lock
 * icon for networks advertising WEP or WPA. The list view asks getCount for the row count and then
 * calls getView for each row, and both read the same datas list. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.wifi.WifiAdmin;

import java.util.List;

	public class WifiAdapter extends BaseAdapter {
		private String ssid;
		private Context context;
		private LayoutInflater inflater;
		public List<ScanResult> datas;
		private int selectItem = -1;
		private WifiAdmin wifiAdmin;
		private MyApp myApp;
		public WifiAdapter(Context context, List<ScanResult> datas,MyApp myApp) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.datas = datas;
			wifiAdmin = new WifiAdmin(context);
			this.myApp=myApp;
		}
		public String getSsid() {
			return ssid;
		}
		public void setSsid(String ssid) {
			this.ssid = ssid;
		}
		
		public int getCount() {
			// A null list reports zero rows, so getView is never asked to index into it.
			return datas == null ? 0 : datas.size();
		}

		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Swaps the list that getCount and getView read, without itself asking the list to redraw.
		 */
		public void Datas(List<ScanResult> datas){
			this.datas=datas;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A new row is inflated and its child views cached in a ViewHolder stored as the
				// tag, so a recycled row skips the lookups.
				convertView = inflater.inflate(R.layout.wifi_item01, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
				viewHolder.imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
				viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(datas.get(position).SSID);
			// The raw level is scaled to 0 to 99; a value scaled to 65 fails the 30 and 50 tests
			// and gets new2, while 80 or more gets new1.
			int nSigLevel = WifiManager.calculateSignalLevel(datas.get(position).level, 100);
			if(nSigLevel<30){
				viewHolder.imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new4);
			} else if(nSigLevel<50){
				viewHolder.imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new3);
			} else if(nSigLevel<80){
				viewHolder.imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new2);
			} else{
				viewHolder.imageView3.setBackgroundResource(R.drawable.wifi_signal_small_new1);
			}
			// The configured SSID is stored with surrounding quotes
			if (ssid!=null&&ssid.equals("\""+datas.get(position).SSID+"\"")) {
				viewHolder.imageView5.setVisibility(View.VISIBLE);
				}
			else {
				viewHolder.imageView5.setVisibility(View.GONE);
				}
			// Hide the lock icon for open networks
			if (datas.get(position).capabilities.toLowerCase().indexOf("wep") == -1 && datas.get(position).capabilities.toLowerCase().indexOf("wpa") == -1) {
					viewHolder.imageView4.setVisibility(View.GONE);
				}
			else {
					viewHolder.imageView4.setVisibility(View.VISIBLE);
				}
			return convertView;
	}

		/**
		 * Holds a row's child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder {
			TextView tv;
			ImageView imageView3;
			ImageView imageView5;
			ImageView imageView4;
	    	}
		}
