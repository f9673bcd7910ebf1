/*
 * Lists the user's past Wi-Fi test records fetched from the server and lets the user clear them.
 * onCreate sets up the title bar and calls inView, which binds the list and the clear button. It
 * then calls getData, which creates the adapter and posts the login key to the log endpoint. The
 * adapter is attached to the ListView only when that reply has no error. The clear button opens a
 * confirm dialog; on confirm it asks the server to delete the records and empties the local list
 * on success.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.wifi.xiujiyuan.WifiHositoryBeen.DatasEntity.ListEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class HositoryWifiActivity extends Activity {

	private ListView listview = null;
	private SwipeMenuListApater adapter;
	/**
	 * Rows currently shown; it starts empty, so deleteAll sees size 0 until the first fetch
	 * succeeds, and each successful fetch replaces it.
	 */
	private ArrayList<WifiHositoryBeen.DatasEntity.ListEntity> data;
	private Gson gson;
	private TextView wifiNumText;
	private ImageView wifiDelImg;
	private AlertDialog.Builder builder;
	private MyApp myApp;
	private TextView title_text;
	private ImageView backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hository_wifi);
		myApp= (MyApp) getApplication();
		data=new ArrayList<ListEntity>();
		backbtn = (ImageView) findViewById(R.id.backbtn);
		title_text = (TextView) findViewById(R.id.title_text);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HositoryWifiActivity.this.finish();
			}
		});
		title_text.setText("历史记录");

		inView();
		getData();



	}

	private void inView() {
		listview = (ListView) findViewById(R.id.listview);
		wifiDelImg= (ImageView) findViewById(R.id.wifiDelImg);
		wifiNumText= (TextView) findViewById(R.id.wifiNumText);
		wifiDelImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 is the value showAlert treats as clear everything rather than a row position.
				showAlert("是否全部清空？",-1);
			}
		});
	}

	private void getData() {
		// Created before the request so the success callback can fill it; the ListView receives it
		// only inside that callback.
		adapter = new SwipeMenuListApater(this);
		doForWifiListPost();


	}




	// deleteContent == -1 clears all records, otherwise removes the record at that position
	private void showAlert(String string, final int deleteContent) {

		// A new builder on each call, so each dialog carries its own deleteContent value; the
		// negative button does nothing and only lets the dialog close.
		builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(deleteContent==-1){
					deleteAll();
				}else{
					deleteItem(deleteContent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {


			}
		});
		builder.create().show();
	}

	

	/**
	 * Removes the row only from the local list and refreshes the adapter; no request goes to the
	 * server, and position must be a valid index or ArrayList.remove throws
	 * IndexOutOfBoundsException.
	 */
	private void deleteItem(int position) {
		data.remove(position);
		adapter.setData(data);
		Toast.makeText(this,"已删除",Toast.LENGTH_SHORT).show();
	}

	private void deleteAll() {

		// With no rows loaded, including before the first fetch has returned, the user gets a
		// toast and no request is sent.
		if(data.size() ==0){
			Toast.makeText(this,"记录为空",Toast.LENGTH_SHORT).show();
		}
		else {
			doForDeleteWifiPost();
		}
	}

	private void open(int position) {
		Toast.makeText(this, position + "open", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Converts dp to pixels with the screen's display metrics and truncates the float; for
	 * example, 10 dp at density 1.5 gives 15 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());

	}
	private void doForDeleteWifiPost() {

		RequestParams params = new RequestParams();
		//请求地址
		String getUrl = "http://api.example/mobile/index.php?act=wifiinfo&op=wifiinfo_delete";
		// The debug flag switches to the same path on the port-18012 host.
		if(HttpHelper.isDebug){
			getUrl="http://api.example:18012/mobile/index.php?act=wifiinfo&op=wifiinfo_delete";
		}
		//登录key
		params.addBodyParameter("key",myApp.getLoginKey() );

		MyHttp myHttp = new MyHttp<>();
		// Success means datas.error is null; any error text is shown as a toast and the local rows
		// stay as they are.
		myHttp.send(HttpRequest.HttpMethod.POST, getUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result.toString();
				gson=new Gson();
				DeleteWifiBeen deleteWifiBeen =gson.fromJson(json,DeleteWifiBeen.class);
				if(deleteWifiBeen.datas.error!=null){
					Toast.makeText(HositoryWifiActivity.this,deleteWifiBeen.getDatas().error,Toast.LENGTH_SHORT).show();
				}
				else{
					// Empties the list, passes it to the adapter and sets the label from the new
					// size, so it reads 0 records.
					data.clear();
					adapter.setData(data);
					wifiNumText.setText(data.size()+"个记录");
					Toast.makeText(HositoryWifiActivity.this,deleteWifiBeen.getDatas().getMsg(),Toast.LENGTH_SHORT).show();
				}


			}

			@Override

			public void onFailure(HttpException error, String msg) {
				// Transport failures are logged under the tag error and shown to the user; local
				// rows are kept.
				Log.e("error",msg);
				Toast.makeText(HositoryWifiActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void doForWifiListPost() {
		// The same debug switch as the delete request, pointing at the log operation.
		String getUrl = "http://api.example/mobile/index.php?act=wifiinfo&op=wifiinfo_log";
		if(HttpHelper.isDebug){
			getUrl="http://api.example:18012/mobile/index.php?act=wifiinfo&op=wifiinfo_log";
		}
		RequestParams params = new RequestParams();
		//登录key
		params.addBodyParameter("key",myApp.getLoginKey() );

		MyHttp myHttp = new MyHttp<>();
		myHttp.send(HttpRequest.HttpMethod.POST, getUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result.toString();
				gson=new Gson();
				WifiHositoryBeen rule =gson.fromJson(json,WifiHositoryBeen.class);
				if(rule.datas.error!=null){
					Toast.makeText(HositoryWifiActivity.this,rule.getDatas().error,Toast.LENGTH_SHORT).show();
				}
				else{

					// Copies the server list into a new ArrayList, so later local removals edit
					// this copy and not the parsed response object.
					data=new ArrayList<ListEntity>(rule.getDatas().getList());
					adapter.setData(data);
					// The ListView has no adapter until this first successful reply arrives.
					listview.setAdapter(adapter);
					// The label is the row count plus a suffix; for example, 3 rows give 3个记录.
					wifiNumText.setText(data.size()+"个记录");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("error",msg);
				Toast.makeText(HositoryWifiActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
