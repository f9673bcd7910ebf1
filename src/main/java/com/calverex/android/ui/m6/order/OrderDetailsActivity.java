/*
 * Shows one order's details. onCreate binds the views and reads order_id from the launching
 * intent, then control starts http, which posts the login key and order_id to the order_detail
 * endpoint while a progress dialog is shown. On success the raw response goes to successBack.
 * successBack parses it into OrderFinishBeen, fills the receiver, amount, time and order-number
 * views, and appends one ViewOrderFinishItem per goods entry to goodListLinear. init must run
 * before http, because successBack writes to the views and logs the order_id that init sets.
 */
package com.calverex.android.ui.m6.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.OrderFinishBeen;
import com.calverex.android.model.OrderGoodsList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.FineActivity;

public class OrderDetailsActivity extends FineActivity {

	/**
	 * Always the same instance as this, set in init; successBack calls parseTime through it.
	 */
	private OrderDetailsActivity activity;
	private TextView userNameText,allSumPriceText,orderTimeText,orderNumText,phoneText,addressText,receiveTypeText,msgText;
	
	private LinearLayout goodListLinear;
	private MyHttp httpUtils;
	private Gson gson;
	private ProgressDialog progressDialog;
	private ArrayList<OrderGoodsList> orderGoodsList;
	private String order_id, add_time, order_amount, buyer_name,order_sn;
	private Intent beforeIntent;
	private String extend_order_goods;
	
	private TextView title_text;
	private ImageView backbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m6_activity_orderdetails);
		init();
		control();
	}
	
	/**
	 * 转换时间（秒级时间戳）
	 * */
    private String parseTime(String time) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// The timestamp is in seconds, so it is scaled to milliseconds for Date. For example, "60"
    	// becomes 60000 ms, which is then formatted in the device's default time zone. A null or
    	// non-numeric value makes Long.valueOf throw NumberFormatException.
    	Date date = new Date(Long.valueOf(time)*1000);
    	return sdf.format(date);
    }
	
	private void init()
	{
		activity = this;
		orderGoodsList = new ArrayList<OrderGoodsList>();
		httpUtils = new MyHttp<String>();
		gson = new Gson();
		beforeIntent = getIntent();
		
		// Sent unchanged as the order_id body parameter in http.
		order_id = beforeIntent.getStringExtra("order_id");
		
		title_text = (TextView)findViewById(R.id.title_text);
		receiveTypeText = (TextView)findViewById(R.id.receiveTypeText);	
		msgText = (TextView)findViewById(R.id.msgText);	
		title_text.setText("订单详情");
		userNameText = (TextView)findViewById(R.id.userNameText);
		allSumPriceText =(TextView)findViewById(R.id.allSumPriceText);
		orderTimeText =(TextView)findViewById(R.id.orderTimeText);
		orderNumText =(TextView)findViewById(R.id.orderNumText);
		phoneText =(TextView)findViewById(R.id.phoneText);
		backbtn =(ImageView)findViewById(R.id.backbtn);
		addressText =(TextView)findViewById(R.id.addressText);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		goodListLinear =(LinearLayout)findViewById(R.id.goodListLinear);
	}
	
	private void control()
	{		
		http();
	}
	
	private void  http()
	{
		String url = "https://m.shop.example/mobile/index.php?act=member_order&op=order_detail";
		// HttpHelper.isDebug switches to the plain-HTTP host on port 18012; both URLs select the
		// same act and op.
		if(HttpHelper.isDebug){
			url = "http://m.shop.example:18012/mobile/index.php?act=member_order&op=order_detail";
		}
		
		// The dialog is indeterminate and cancelable by the user; each callback dismisses it
		// before doing anything else.
		progressDialog = ProgressDialog.show(context, "", "请稍等。。", true, true);
		
		MyHttp http = new MyHttp<String>();
		
		RequestParams params = new RequestParams();
		// The login key is read from the application object each time a request is made.
		params.addBodyParameter("key", ((MyApp) getApplication()).getLoginKey());
		params.addBodyParameter("order_id", order_id);
		
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// There is no retry here: the dialog closes and a toast is shown, leaving the
				// views as the layout defined them.
				progressDialog.dismiss();
				Toast.makeText(OrderDetailsActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				successBack(responseInfo.result);
			}
		});
		
	}
	
	
	/**
	 * Malformed JSON is caught and treated like a missing bean, so both cases end in the same
	 * failure toast.
	 */
	public void successBack(String json)
	{
		Log.e("json", json);
		Log.e("order_id", order_id);
		
		OrderFinishBeen bean;
		try {
			bean = gson.fromJson(json, OrderFinishBeen.class);
		} catch (JsonSyntaxException e) {
			bean = null;
		}
		Log.e("aaa",String.valueOf(bean==null));
		// A null bean, datas or extend_order_common stops here with a toast, before any view is
		// written.
		if (bean == null || bean.datas == null || bean.datas.extend_order_common == null) {
			Toast.makeText(this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
			return;
		}
		
			String receiveType =bean.datas.extend_order_common.reciver_info.show_address_type;
			String address = bean.datas.extend_order_common.reciver_info.address;
			String area =	bean.datas.extend_order_common.reciver_info.area;
			String street = bean.datas.extend_order_common.reciver_info.street;
			String msg =bean.datas.extend_order_common.show_box_msg;	
			addressText.setText(address);
	
			String orderSn = bean.datas.order_sn;
			String time = bean.datas.add_time;
			String name = bean.datas.extend_order_common.reciver_name;
			String phone =bean.datas.extend_order_common.reciver_info.mob_phone;
			String sumPrice =bean.datas.order_amount;
			
			userNameText.setText(name);
			// The amount string is shown as received with the yuan sign in front; no number
			// formatting happens here.
			allSumPriceText.setText("￥"+sumPrice);
			orderTimeText.setText(activity.parseTime(time));
			orderNumText.setText(orderSn);
			phoneText.setText(phone);
			
			Log.d("order_debug",receiveType);
			receiveTypeText.setText(receiveType);
			msgText.setText(msg);
			
			// Rows are appended without clearing goodListLinear, so each successful call adds to
			// any rows already present.
			for(OrderFinishBeen.datas.goods_list goods:bean.datas.goods_list){
				goodListLinear.addView(new ViewOrderFinishItem(this).setData(goods));
			}
	
	}
}
