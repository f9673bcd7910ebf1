/*
 * Shows the member's delivery addresses and sends both adding and editing to
 * M6LogisticsEditActivity. onCreate builds the title bar, including an add button created in code,
 * and binds an M6LogisticsAdapter to the list. onResume calls http(), so the list is fetched on
 * first show and again after every return from the edit screen. On a successful response, http()
 * hands a fresh list to the adapter and toggles the empty-state text.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.calverex.android.ui.m6.adr.M6LogisticsEditActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收货地址：会员的全部地址（送货上门、智能柜、门店），点击编辑，右上角添加
 */
public class AddressListActivity extends Activity {
	private ListView listView;
	private TextView textNoNoDatas;
	private MyApp myApp;
	private Gson gson;
	/**
	 * Created once in onCreate. http() replaces its rows through setData, and item clicks read
	 * address_id and address_type back from it.
	 */
	private M6LogisticsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_view);
		myApp = (MyApp) getApplication();
		gson = new Gson();
		((TextView) findViewById(R.id.title_text)).setText("收货地址");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The add button is not part of the layout: it is built here and appended to
		// title_max_layout, aligned right and centred vertically. rightMargin is a raw pixel value
		// (24 px), not dp.
		TextView addBtn = new TextView(this);
		addBtn.setText("添加");
		addBtn.setTextColor(getResources().getColor(R.color.account_title_text));
		addBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = 24;
		((RelativeLayout) findViewById(R.id.title_max_layout)).addView(addBtn, lp);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListActivity.this, M6LogisticsEditActivity.class);
				// A type of "0" with no isEdit extra opens the edit screen for a new address. The
				// item click below instead sends isEdit true plus the row's own address_id and
				// address_type.
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new M6LogisticsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AddressListActivity.this, M6LogisticsEditActivity.class);
				intent.putExtra("isEdit", true);
				intent.putExtra("address_id", adapter.getItem(position).address_id);
				intent.putExtra("type", adapter.getItem(position).address_type);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加、编辑或删除后回来时重新加载
		http();
	}

	private void http() {
		// When HttpHelper.isDebug is set, the release endpoint is swapped for the debug one on
		// port 18012. The POST body carries only the login key.
		String url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_list";
		if (HttpHelper.isDebug) {
			url = "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_list";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		MyHttp<String> myHttp = new MyHttp<String>();
		myHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Starts empty on each response and is always passed to the adapter below. A
				// server error, a parse failure or a null address_list therefore all clear the
				// previous rows and show the empty text.
				ArrayList<AddressListBeen.datas.address_list> lists = new ArrayList<AddressListBeen.datas.address_list>();
				try {
					// optJSONObject yields null when datas is absent or not an object, which skips
					// the error check. Gson is then tried, and if it leaves been.datas null, the
					// NullPointerException lands in the catch below.
					JSONObject datas = new JSONObject(responseInfo.result).optJSONObject("datas");
					if (datas != null && datas.has("error")) {
						Toast.makeText(AddressListActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
					} else {
						AddressListBeen been = gson.fromJson(responseInfo.result, AddressListBeen.class);
						if (been.datas.address_list != null) {
							lists.addAll(been.datas.address_list);
						}
					}
				} catch (Exception e) {
					Toast.makeText(AddressListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				adapter.setData(lists);
				// The empty text is visible exactly when no addresses were loaded: 0 rows gives
				// VISIBLE, 3 rows gives GONE.
				textNoNoDatas.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A transport failure only shows a toast. Unlike onSuccess, it leaves the adapter
				// rows and the empty text as they were.
				Toast.makeText(AddressListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
