/*
 * Shows the logged-in member's address list from the server and hands the tapped address to
 * whatever receivers listen for the broadcast action. onCreate builds the list and its tap
 * handler, then calls loadAddressList, which posts the login key and fills the adapter from the
 * reply parsed by Gson. A failed request, or a reply without an address list, shows a toast and
 * leaves the list empty. A tap copies the address fields into the broadcast, sends it and closes
 * the screen.
 */
package com.calverex.android.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AddressListBeen;
import com.calverex.android.ui.m6.adr.M6LogisticsAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

/**
 * Picks one of the member's addresses for an order. The choice goes out as the broadcast
 * test.5iningbo.com1 (cityId, areaId, tureName, addressInFo, mobPhone, addressId), which the
 * order screens listen for, and the screen closes.
 */
public class BuyAddressListActivity extends FineActivity {

	private ListView addressListView;
	private TextView textNoAddress;
	private M6LogisticsAdapter adapter;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_address_list);
		myApp = (MyApp) getApplication();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.buy_address_title);
		RelativeLayout imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textNoAddress = (TextView) findViewById(R.id.textNoAddress);
		addressListView = (ListView) findViewById(R.id.addressListView);
		// context is the field inherited from FineActivity; the adapter stays empty until the
		// request returns.
		adapter = new M6LogisticsAdapter(context);
		addressListView.setAdapter(adapter);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the position indexes the adapter directly.
				AddressListBeen.datas.address_list address = adapter.getItem(position);
				Intent intent = new Intent("test.5iningbo.com1");
				intent.putExtra("cityId", address.city_id);
				intent.putExtra("areaId", address.area_id);
				intent.putExtra("tureName", address.true_name);
				// Area text and street are joined with nothing between them, e.g. area_info "North
				// District" and address "5 Lake Road" give "North District5 Lake Road".
				intent.putExtra("addressInFo", address.area_info + address.address);
				intent.putExtra("mobPhone", address.mob_phone);
				intent.putExtra("addressId", address.address_id);
				sendBroadcast(intent);
				finish();
			}
		});
		loadAddressList();
	}

	private void loadAddressList() {
		RequestParams params = new RequestParams();
		// The login key is the only body parameter and decides whose addresses come back.
		params.addBodyParameter("key", myApp.getLoginKey());
		String url = "https://m.shop.example/mobile/index.php?act=member_address&op=address_list";
		// When HttpHelper.isDebug is set, the other host and port are used instead.
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_address&op=address_list";
		}
		new MyHttp<String>().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AddressListBeen been = new Gson().fromJson(responseInfo.result, AddressListBeen.class);
				if (been.datas == null || been.datas.address_list == null) {
					// datas is {"error":..} when the key is not a session
					Toast.makeText(context, R.string.buy_address_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.setData(been.datas.address_list);
				// Checked after setData so the count reflects the new list; an empty address list
				// shows the no-address text.
				textNoAddress.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, R.string.buy_address_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
