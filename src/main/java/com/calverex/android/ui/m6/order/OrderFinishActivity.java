/*
 * Shows a completed order by fetching the same order_detail data as the details screen, for the
 * order_id in the launching intent. onCreate prepares Gson, the HTTP helper and the login key.
 * Then init binds the views and inData wires the two navigation buttons before calling http, so
 * the key and every view exist before the request goes out. On success the parsed order fills the
 * receiver fields, the total, the goods rows and an optional message. Any exception while parsing
 * or binding is reported with a toast.
 */
package com.calverex.android.ui.m6.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.OrderFinishBeen;
import com.calverex.android.ui.m6.orderlist.M6OrderListActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

public class OrderFinishActivity extends FineActivity{
	
	private LinearLayout goodListLinear;
	private TextView userNameText,addressText,allSumPriceText,golistBtn,continueBtn,phoneText,receiveTypeText,titleText,hint;
	private ImageView backbtn;

	private TextView title_text;
	private MyApp myApp;

	/**
	 * Login key read once in onCreate and reused for the request.
	 */
	private String key;
	private MyHttp myHttp;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m6_activity_orderfinish);
		gson=new Gson();
		myHttp=new MyHttp<String>();
		myApp = (MyApp) getApplication();
		key=myApp.getLoginKey();
		init();
		inData();
		
	}
	
	private void http() {
		RequestParams params =new RequestParams();
		String url = "https://m.shop.example/mobile/index.php?act=member_order&op=order_detail";
		if(HttpHelper.isDebug){
			url = "http://m.shop.example:18012/mobile/index.php?act=member_order&op=order_detail";
		}
		params.addBodyParameter("key", key);
		// The id is read from the intent again here rather than kept in a field.
		params.addBodyParameter("order_id", getIntent().getStringExtra("order_id"));
		Log.e("order_id", getIntent().getStringExtra("order_id"));
		myHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			    String srt =responseInfo.result;
			    Log.d("order_debug", srt);
				// Everything from parsing to the last setText sits in one try, so malformed JSON
				// or a null anywhere along the field chains lands in the catch. Views filled
				// before the failing step keep their new values.
				try{
			    OrderFinishBeen orderFinishBeen =gson.fromJson(srt,OrderFinishBeen.class);
				// The hint is shown only for a non-null, non-empty message; otherwise its
				// visibility stays as the layout set it.
				if(orderFinishBeen.datas.extend_order_common.show_box_msg !=null && !orderFinishBeen.datas.extend_order_common.show_box_msg.equals("")){
				hint.setVisibility(View.VISIBLE);
				hint.setText(orderFinishBeen.datas.extend_order_common.show_box_msg);
				}

			    // One row per goods entry is appended to goodListLinear, in list order.
			    for (int i = 0; i < orderFinishBeen.datas.goods_list.size(); i++) {
					goodListLinear.addView(new ViewOrderFinishItem(context)
					.setData(orderFinishBeen.datas.goods_list.get(i)));
				}
				
				allSumPriceText.setText("￥"+orderFinishBeen.datas.order_amount);
				userNameText.setText(orderFinishBeen.datas.extend_order_common.reciver_name);
				addressText.setText(orderFinishBeen.datas.extend_order_common.reciver_info.address);
				phoneText.setText(orderFinishBeen.datas.extend_order_common.reciver_info.mob_phone);
				
				receiveTypeText.setText(orderFinishBeen.datas.extend_order_common.reciver_info.show_address_type);
				
				}catch(Exception e){
					e.printStackTrace();
					// The toast is the only sign of a parse or binding failure that the user sees;
					// the stack trace goes to the log.
					Toast.makeText(OrderFinishActivity.this, "订单信息加载失败", Toast.LENGTH_SHORT).show();
				}	
			}
			
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// This screen has no progress dialog, so a failed request only shows this toast.
				Toast.makeText(OrderFinishActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	private void inData() {
		// FLAG_ACTIVITY_CLEAR_TOP means that if a TypeAcitivity is already in the task, the
		// activities above it are closed and the intent goes to it; this screen then finishes.
		continueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,TypeAcitivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		golistBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP brings an existing NewMainActivity to the front and closes anything
				// above it; the order list is then started on top of it.
				Intent mainIntent = new Intent(context, NewMainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				
				
				Intent goListIntent =new Intent(context,M6OrderListActivity.class);
				startActivity(goListIntent);	
				// The main activity held by the application is told to jump to main_tab_mystore,
				// so that tab is selected beneath the order list.
				myApp.getNewMainActivity().jump(R.id.main_tab_mystore);
				finish();
			}
		});
		
		// The request starts only after both listeners are set; init has already bound every view
		// the callback writes.
		http();
	}

	private void init() {
		addressText =(TextView)findViewById(R.id.addressText);
		phoneText =(TextView)findViewById(R.id.phoneText);
		userNameText =(TextView)findViewById(R.id.userNameText);
		title_text =(TextView)findViewById(R.id.title_text);
		receiveTypeText =(TextView)findViewById(R.id.receiveTypeText);
		// hint becomes visible only when the response carries a non-empty message.
		hint =(TextView)findViewById(R.id.hint);
		title_text.setText("订单完成");
		backbtn=(ImageView)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goodListLinear =(LinearLayout)findViewById(R.id.goodListLinear);
		titleText =(TextView)findViewById(R.id.titleText);
		allSumPriceText =(TextView)findViewById(R.id.allSumPriceText);
		golistBtn =(TextView)findViewById(R.id.golistBtn);
		continueBtn =(TextView)findViewById(R.id.continueBtn);
	}
}
