/*
 * Shows the confirmation screen for redeeming one item with points, then places the redemption
 * order. On create it posts the item id and login key to load the item, the member's point balance
 * and a default address. If the balance is too low, the confirm button is disabled. The shared
 * `address_id` field is filled either from that response or from a broadcast carrying a picked
 * address, and `pay()` is only reached while it is non-empty. The receiver is registered once in
 * `onStart` and unregistered in `onDestroy`.
 */
package com.calverex.android.ui.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.type.BuyAddressListActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

/**
 * Screen state lives in fields shared by the view setup, the two request callbacks and the
 * broadcast receiver.
 */
public class IntegralGoodsPayActivity extends FineActivity {
	


	private RelativeLayout imageBack;
	private TextView title_text,textAddressName,textAddressInfo,textAddressPhone,surplus,pointText;

	private LinearLayout linearlayoutNOAddress,linearlayoutYesAddress;

	private Button okBtn;

	private ImageView pgoods_image;

	private TextView goodsName,member_points;

	private Gson gson;

	private TextView pgoods_points;
	private MyApp myApp;
	/**
	 * An empty `address_id` means no address is chosen yet. `id` is the item id from the "id"
	 * extra, sent as pgid in both requests.
	 */
	private String address_id="",id="";
	
	/**
	 * Every order is sent with quantity 1 and an empty message; nothing on this screen changes
	 * them.
	 */
	private String pcart_message="";
	private String quantity = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralgoodspay);
		
		id = getIntent().getStringExtra("id");
		myApp=(MyApp) getApplication();
		bitmapUtils = new BitmapUtils(context);
		gson = new Gson();
		
		// `inView` must run first because `inData` attaches listeners to the views it finds.
		inView();
		inData();
		
  
	}

	private BitmapUtils bitmapUtils;
	private void inData() {
		
		// Both address panels open the same list screen. The chosen address comes back through
		// `mBroadcastReceiver`, not through an activity result.
		linearlayoutNOAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, BuyAddressListActivity.class);
				startActivity(intent);
			}
		});
		linearlayoutYesAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, BuyAddressListActivity.class);
				startActivity(intent);
			}
		});
		
		http();
		
		
		
		
		// `http()` may replace this listener later if the member lacks points, so it only applies
		// while the balance suffices.
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// `address_id` is set either by the loading response or by the receiver. Until
				// then, tapping confirm only shows a toast.
				if (!address_id.equals("")) {
					pay();
				}else {
					Toast.makeText(context, "请输入地址", Toast.LENGTH_SHORT).show();
				}
			
				
			
			}
		});
		
	
		
	}

	private void http() {
		String url="http://m.mall.example/mobile/index.php?act=member_index&op=content";
		// The debug flag switches both requests on this screen to the debug host and port.
		if (HttpHelper.isDebug) {
			url="http://m.mall.example:18012/mobile/index.php?act=member_index&op=content";
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("pgid", id);
		
		MyHttp http=new MyHttp<>();
		
		http.send(HttpRequest.HttpMethod.POST,
				url,params,
				new RequestCallBack<String>() {


					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络错误，加载失败", Toast.LENGTH_SHORT).show();
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						String scr=responseInfo.result;
					
					
						// A non-null `datas.error` means the server rejected the request; its text
						// is shown and the screen is left unfilled.
						ContentBeen contentBeen=gson.fromJson(scr, ContentBeen.class);
					
							if (contentBeen.datas.error!=null) {
								Toast.makeText(context, contentBeen.datas.error, Toast.LENGTH_SHORT).show();
							}else {
								
								bitmapUtils.display(pgoods_image, contentBeen.datas.order_content.pgoods_image_small);
								
								goodsName.setText(contentBeen.datas.order_content.pgoods_name);
								
								// The price appears twice: once negated as a deduction and once
								// plain as the total.
								pgoods_points.setText("-"+contentBeen.datas.order_content.pgoods_points);
								pointText.setText(contentBeen.datas.order_content.pgoods_points);
								
								member_points.setText(contentBeen.datas.order_content.member_info.member_points);
								
								int surplusNum=0;
								// Both point strings must parse as integers. Example: balance 500
								// and price 300 show 200; balance 200 and price 300 give -100,
								// which takes the insufficient branch.
								surplusNum=Integer.valueOf(contentBeen.datas.order_content.member_info.member_points)-
										Integer.valueOf(contentBeen.datas.order_content.pgoods_points);
								
								if (surplusNum>=0) {
									surplus.setText(String.valueOf(surplusNum));
								}else {
									// With too few points, the remainder is left blank, the button
									// is grayed out and relabelled, and its listener is swapped
									// for a toast-only one, so `pay()` can no longer be reached
									// from this screen.
									surplus.setText("");
									okBtn.setBackgroundColor(getResources().getColor(R.color.gray));
									okBtn.setText("无法兑换");
									okBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();							
										}
									});
								}
								
								
								// A server-side default address fills the address panel and
								// enables confirm. Without one, the empty-address panel stays as
								// laid out.
								if (contentBeen.datas.order_content.address_info!=null) {
									linearlayoutYesAddress.setVisibility(View.VISIBLE);
									linearlayoutNOAddress.setVisibility(View.GONE);
									textAddressName.setText(contentBeen.datas.order_content.address_info.true_name);
									textAddressInfo.setText(contentBeen.datas.order_content.address_info.area_info);
									textAddressPhone.setText(contentBeen.datas.order_content.address_info.mob_phone);
									address_id=contentBeen.datas.order_content.address_info.address_id;
								}
												

								
							}
						
						


					}
				});
		
		
		
	}

	private void pay() {
		String url="http://m.mall.example/mobile/index.php?act=member_index&op=add";
		if (HttpHelper.isDebug) {
			url="http://m.mall.example:18012/mobile/index.php?act=member_index&op=add";
		}
		RequestParams params=new RequestParams();
		// Sends the login key, item id, quantity, message and chosen address as form fields.
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("pgid", id);
		params.addBodyParameter("quantity",quantity);
		params.addBodyParameter("pcart_message",pcart_message);
		params.addBodyParameter("address_id", address_id);
		
		MyHttp http=new MyHttp<>();
		
		http.send(HttpRequest.HttpMethod.POST,
				url,params,
				new RequestCallBack<String>() {


					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						String scr=responseInfo.result;
					
						AddBeen addBeen=gson.fromJson(scr, AddBeen.class);
						
						// A server error text takes priority. Otherwise `state` "1" marks success,
						// and any other value shows the generic failure toast.
						if (addBeen.datas.error!=null) {
							Toast.makeText(context, addBeen.datas.error, Toast.LENGTH_SHORT).show();
						}else {
							
							if (addBeen.datas.state.equals("1")) {
								Toast.makeText(context, addBeen.datas.msg, Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(context, IntegrationActivity.class);
								// `CLEAR_TOP` brings back an existing order-list instance and
								// drops the activities above it; `finish()` then removes this
								// screen as well.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
							}else {
								Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
							}
							
						}
						
						
						
					}
				});
		
		
		
	}

	private void inView() {
		imageBack=(RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText("确认订单");
		
		
		linearlayoutNOAddress = (LinearLayout) findViewById(R.id.linearlayoutNOAddress);
		linearlayoutYesAddress = (LinearLayout) findViewById(R.id.linearlayoutYesAddress);
		textAddressName = (TextView) findViewById(R.id.textAddressName);
		textAddressInfo = (TextView) findViewById(R.id.textAddressInfo);
		textAddressPhone = (TextView) findViewById(R.id.textAddressPhone);
		
		
		pgoods_image = (ImageView) findViewById(R.id.pgoods_image);
		goodsName = (TextView) findViewById(R.id.goodsName);
		pgoods_points = (TextView) findViewById(R.id.pgoods_points);
		member_points = (TextView) findViewById(R.id.member_points);
		surplus = (TextView) findViewById(R.id.surplus);
		pointText = (TextView) findViewById(R.id.pointText);
		okBtn = (Button) findViewById(R.id.okBtn);
		
		
	}



	private boolean receiverRegistered = false;
	@Override
	protected void onStart() {
		super.onStart();
		// `onStart` runs again each time the user returns from the address list. The flag keeps
		// the receiver from being registered twice.
		if (!receiverRegistered) {
			registerBoradcastReceiver();   //动态注册广播接收者
			receiverRegistered = true;
		}
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in `onStart`.
		unregisterReceiver(mBroadcastReceiver);  //取消注册
	}
	
	
	/*动态注册广播接收者*/
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Three actions are registered, but `onReceive` reacts only to the first; the other two
		// arrive and are ignored.
		myIntentFilter.addAction("test.5iningbo.com1");
		myIntentFilter.addAction("test.5iningbo.com2");
		myIntentFilter.addAction("test.5iningbo.com3");
		//注册广播   
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到选择的地址，更新界面
			String action = intent.getAction();
			if(action.equals("test.5iningbo.com1")){
				intent.getStringExtra("cityId");
				intent.getStringExtra("areaId");
				String tureName = intent.getStringExtra("tureName");
				String addressInFo = intent.getStringExtra("addressInFo");
				String mobPhone = intent.getStringExtra("mobPhone");
				// Setting `address_id` here is what enables `pay()`. The address panel is then
				// shown in place of the empty prompt, just as in the loading response.
				address_id = intent.getStringExtra("addressId");
				
				textAddressName.setText(tureName);
				textAddressInfo.setText(addressInFo);
				textAddressPhone.setText(mobPhone);
				linearlayoutYesAddress.setVisibility(View.VISIBLE);
				linearlayoutNOAddress.setVisibility(View.GONE);
	
			}
	
		}

	};

  
}
