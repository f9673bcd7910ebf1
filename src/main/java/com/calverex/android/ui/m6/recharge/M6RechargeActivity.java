/*
 * Runs the recharge screen, where the user picks one of four amount tiers and one payment method,
 * then pays. onCreate reads the login key, binds the views, wires the OK button and fires two
 * POSTs: one loads the payment methods into typeList as M6RechargeTypeView rows, the other loads
 * the amount tiers. The OK button posts the chosen amount and payment code to create a deposit
 * order, stores the returned pay_sn, and hands it to the Alipay, WeChat or "yongyi" flow. Any of
 * three completion signals (the Alipay callback, a broadcast, or an activity result) opens
 * M6RechargeOkActivity with that pay_sn and finishes this page.
 */
package com.calverex.android.ui.m6.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.AliPay;
import com.alipay.sdk.pay.demo.AliReturn;
import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.OpAddBeen;
import com.calverex.android.model.PaymentListBeen;
import com.calverex.android.model.RechargeBeen;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.mystore.YongYiActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import lib.FineActivity;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 充值
 */
public class M6RechargeActivity extends FineActivity {

	private TextView title_text;
	private RelativeLayout imageBack;

	private TextView one;
	private TextView two;
	private TextView three;
	private TextView four;
	/**
	 * Holds the four amount TextViews in tier order, so list index i matches recharge_list index i
	 * and rechargeNum.
	 */
	private ArrayList<TextView> chooseArrayList;
	private TextView okBtn;

	private LinearLayout typeList;
	/**
	 * Index into payment_list of the checked payment row; it starts at 0 because the first row is
	 * checked when the rows are built.
	 */
	private int payType = 0;
	private PaymentListBeen paymentListBeen;// 支付方式
	/**
	 * URL template for the "yongyi" method, copied from payment_url while the rows are built; it
	 * stays empty if the server lists no "yongyi" method.
	 */
	private String yongyiUrl = "";

	// 充值金额
	private String pay_sn = "";
	private String pdr_amount;
	private String pdr_payment_code;
	/**
	 * Constant type value sent with every deposit request.
	 */
	private String pdr_type = "1";
	private MyHttp http = new MyHttp();

	private Gson gson;
	private MyApp myApp;
	private String key;

	private RechargeBeen rechargeBeen;
	/**
	 * Index of the chosen amount tier; it starts at 0 to match tatolText, which shows tier 0 once
	 * the tiers load.
	 */
	private int rechargeNum = 0;

	private TextView tatolText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m6recharge);
		myApp = (MyApp) getApplication();
		gson = new Gson();
		// The login key is sent as the "key" body parameter of every request on this page.
		key = myApp.getLoginKey();

		// inView must run first, because inData sets a listener on okBtn and the request callbacks
		// write into the views it binds.
		inView();
		inData();
	}

	/**
	 * Keeps the receiver from being registered a second time when onStart runs again on the same
	 * instance.
	 */
	private boolean receiverRegistered = false;
	@Override
	protected void onStart() {
		super.onStart();
		if (!receiverRegistered) {
			registerBoradcastReceiver();
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration made in onStart.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * The receiver listens for both actions, but onReceive acts only on the one ending in "com2".
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("test.5iningbo.com2");
		myIntentFilter.addAction("test.5iningbo.com1");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void inData() {
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goRecharge();
			}
		});
		// The two requests run asynchronously and in either order; goRecharge reads the results of
		// both.
		getPayType();
		getRecharge();
	}

	/***
	 * 请求充值
	 */
	private void goRecharge() {
		RequestParams params = new RequestParams();
		String url = "http://m.shop.example/mobile/index.php?act=member_pay&op=add_pd";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_pay&op=add_pd";
		}
		// Reads the chosen tier by index, so the tier list must have loaded before OK is pressed;
		// for example, rechargeNum 2 sends the third amount in recharge_list.
		pdr_amount = rechargeBeen.datas.recharge_list.get(rechargeNum);
		// Maps the checked row back to its payment code through the shared index, so the rows must
		// keep payment_list order.
		pdr_payment_code = paymentListBeen.datas.payment_list.get(payType);

		params.addBodyParameter("key", key);
		params.addBodyParameter("pdr_amount", pdr_amount);
		params.addBodyParameter("pdr_type", pdr_type);
		params.addBodyParameter("pdr_payment_code", pdr_payment_code);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String srt = arg0.result;
				Log.d("recharge", "srt" + srt);
				OpAddBeen opAddBeen = gson.fromJson(srt, OpAddBeen.class);
				// Saved in a field because the broadcast receiver and onActivityResult later pass
				// it on to the success page.
				pay_sn = opAddBeen.datas.pay_sn;

				// Dispatch uses the field pdr_payment_code, which was set just before the request
				// was sent.
				if (pdr_payment_code.equals("wxpay")) {
					goWeiXinPay(pay_sn);
				}
				if (pdr_payment_code.equals("alipay")) {
					goAliPay(pay_sn);
				}
				if (pdr_payment_code.equals("yongyi")) {
					// The "yongyi" flow needs the URL template captured in getPayType as well as
					// the new pay_sn.
					goYongYiPay(yongyiUrl, pay_sn, "yongyi");
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/***
	 * 获取充值档次
	 */
	private void getRecharge() {
		RequestParams params = new RequestParams();
		String url = "http://m.shop.example/mobile/index.php?act=m6_interface&op=recharge";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=m6_interface&op=recharge";
		}
		params.addBodyParameter("key", key);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String srt = arg0.result;
				Log.d("recharge", "srt" + srt);
				rechargeBeen = gson.fromJson(srt, RechargeBeen.class);
				// An error message is only toasted; the tier labels below are still filled from
				// recharge_list.
				if (rechargeBeen.datas.error != null) {
					Toast.makeText(context, rechargeBeen.datas.error,
							Toast.LENGTH_SHORT).show();
				}

				// The four labels expect at least four tiers, and the server value is shown with
				// the 元 suffix.
				one.setText(rechargeBeen.datas.recharge_list.get(0) + "元");
				two.setText(rechargeBeen.datas.recharge_list.get(1) + "元");
				three.setText(rechargeBeen.datas.recharge_list.get(2) + "元");
				four.setText(rechargeBeen.datas.recharge_list.get(3) + "元");
				// The total starts at tier 0 without the suffix, matching rechargeNum's starting
				// value.
				tatolText.setText(rechargeBeen.datas.recharge_list.get(0));
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * 支付宝支付
	 * 
	 * @param pay_sn
	 */
	private void goAliPay(final String pay_sn) {
		// Pays the deposit order through the Alipay SDK wrapper, with "pd_order" marking the order
		// as a recharge.
		AliPay aliPay = new AliPay(context);
		aliPay.pay(pay_sn, "pd_order", key);
		aliPay.setAliReturn(new AliReturn() {

			@Override
			public void callback() {
				// A successful Alipay result goes straight to the success page, carrying the
				// pay_sn captured when this method was called.
				Intent intent = new Intent(context, M6RechargeOkActivity.class);
				intent.putExtra("pay_sn", pay_sn);
				startActivity(intent);
				finish();
			}

			@Override
			public void failure() {

			}
		});
	}

	/***
	 * 银联支付
	 * 
	 * @param url
	 * @param pay_sn
	 * @param pay_ment
	 */
	private void goYongYiPay(String url, String pay_sn, String pay_ment) {
		Intent intent = new Intent(context, YongYiActivity.class);
		// Fills the placeholders in the server template with key, pay_sn and the payment code,
		// then appends pay_type; the template must already contain a query string for the "&" to
		// be valid.
		url = url.replace("{keyvalue}", key);
		url = url.replace("{pay_snvalue}", pay_sn);
		url = url.replace("{paymentvalue}", pay_ment);
		url = url + "&pay_type=pd_order";
		intent.putExtra("data", url);
		intent.putExtra("isyongyi", "yes");
		intent.putExtra("title", "银联支付");
		intent.putExtra("isM6", "1");
		// Request code 1 matches the check in onActivityResult, which treats result code 1 as a
		// successful payment.
		context.startActivityForResult(intent, 1);
	}

	/***
	 * 微信支付
	 * 
	 * @param pay_sn
	 */
	public void goWeiXinPay(String pay_sn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("pay_sn", pay_sn);
		params.put("pay_type", "pd_order");// pd_order 充值
		// Asks the server to sign a WeChat app payment for this pay_sn; the reply must carry the
		// seven PayReq fields read below.
		RemoteDataHandler.asyncLoginPostDataString("http://m.shop.example:80/mobile/index.php?act=member_payment&op=wx_app_pay3", params,
				myApp, new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						Log.d("recharge", json);
						// Only an HTTP 200 reply is handled; any other code leaves the page as it
						// is.
						if (data.getCode() == 200) {
							JSONObject obj;
							try {
								obj = new JSONObject(json);

								String appId = obj.getString("appid");
								String nonceStr = obj.getString("noncestr");
								String packageValue = obj.getString("package");
								String partnerId = obj.getString("partnerid");
								String prepayId = obj.getString("prepayid");
								String sign = obj.getString("sign");
								String timeStamp = obj.getString("timestamp");
								// The WeChat API object is created with the appid from the reply,
								// and sendReq hands the signed request to the WeChat app.
								IWXAPI api = WXAPIFactory.createWXAPI(context,
										appId);
								PayReq req = new PayReq();
								req.appId = appId;
								req.partnerId = partnerId;
								req.prepayId = prepayId;
								req.nonceStr = nonceStr;
								req.timeStamp = timeStamp;
								req.packageValue = packageValue;
								req.sign = sign;
								req.extData = "app data";
								api.sendReq(req);

							} catch (JSONException e) {
								e.printStackTrace();
								// When a payment field is missing, the same JSON is parsed again
								// to find an "error" message to show.
								try {
									JSONObject jsonObject = new JSONObject(json);
									String error = jsonObject
											.getString("error");
									if (error != null) {
										Toast.makeText(context, error,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * Completes the WeChat flow: a broadcast carrying the "com2" action opens the success page
	 * with the stored pay_sn and closes this page.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("test.5iningbo.com2")) {
				Intent it = new Intent(context, M6RechargeOkActivity.class);
				it.putExtra("pay_sn", pay_sn);
				startActivity(it);
				finish();
			}

		}
	};

	// 请求支付方式
	private void getPayType() {

		RequestParams params = new RequestParams();
		String url = "http://m.shop.example/mobile/index.php?act=member_payment&op=payment_list";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_payment&op=payment_list";
		}
		params.addBodyParameter("key", key);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String srt = arg0.result;
				// payment_list holds codes such as "wxpay", "alipay" and "yongyi"; each code
				// becomes one row appended to typeList.
				paymentListBeen = gson.fromJson(srt, PaymentListBeen.class);

				final ArrayList<M6RechargeTypeView> m6RechargeTypeViews = new ArrayList<M6RechargeTypeView>();

				// The rows are kept in a list so the check listener can find the previously
				// checked row by its index.
				for (int i = 0; i < paymentListBeen.datas.payment_list.size(); i++) {
					final int fi = i;
					M6RechargeTypeView m6RechargeTypeView = new M6RechargeTypeView(
							context);
					m6RechargeTypeViews.add(m6RechargeTypeView);
					// The first row is checked before its listener is attached, so this does not
					// fire onCheckedChanged; it matches payType's starting value of 0.
					if (i == 0) {
						m6RechargeTypeView.setCheck(true);
					}
					if (paymentListBeen.datas.payment_list.get(i).equals(
							"wxpay")) {
						m6RechargeTypeView
								.setDate(
										getResources()
												.getDrawable(
														R.drawable.umeng_socialize_wechat),
										"微信支付");
					} else if (paymentListBeen.datas.payment_list.get(i)
							.equals("alipay")) {
						m6RechargeTypeView
								.setDate(
										getResources()
												.getDrawable(
														R.drawable.zhifubao_appicon),
										"支付宝");
					} else if (paymentListBeen.datas.payment_list.get(i)
							.equals("yongyi")) {
						m6RechargeTypeView.setDate(getResources().getDrawable(
								R.drawable.yongyi), "银联支付");
						// payment_url is read at the same index as the "yongyi" code, so the two
						// lists must be parallel.
						yongyiUrl = paymentListBeen.datas.payment_url.get(i);
					}

					m6RechargeTypeView
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton arg0, boolean arg1) {
									// Keeps only one row checked: checking row 2 while payType is
									// 0 unchecks row 0 and sets payType to 2. That uncheck fires
									// again with false and is ignored, and unchecking the current
									// row leaves payType unchanged.
									if (arg1) {
										if (payType != fi) {
											m6RechargeTypeViews.get(payType)
													.setCheck(false);
											payType = fi;
										}
									}

								}
							});

					// Rows are added in payment_list order, which keeps the view order equal to
					// the index order.
					typeList.addView(m6RechargeTypeView);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * Sets rechargeNum, highlights the tapped tier, greys the other three, and shows the tapped
	 * amount in tatolText.
	 */
	private void choose(int postion) {
		rechargeNum = postion;
		for (int i = 0; i < chooseArrayList.size(); i++) {
			if (i == postion) {
				setChoose(chooseArrayList.get(i));
				// Reads recharge_list, so tapping a tier before the tiers have loaded depends on
				// rechargeBeen already being set.
				tatolText.setText(rechargeBeen.datas.recharge_list.get(i));
			} else {
				setNoChoose(chooseArrayList.get(i));
			}
		}
	}

	/**
	 * Styles a tier as selected: a filled background with white text.
	 */
	private void setChoose(TextView textView) {
		textView.setBackground(getResources().getDrawable(R.drawable.shape_ok));
		textView.setTextColor(getResources().getColor(R.color.white));
	}

	private void setNoChoose(TextView textView) {
		textView.setBackground(getResources().getDrawable(
				R.drawable.shape_nocheck));
		textView.setTextColor(getResources().getColor(R.color.text_black));
	}

	/**
	 * Binds the views and gives each tier label a click handler that passes its fixed index to
	 * choose.
	 */
	private void inView() {
		title_text = (TextView) findViewById(R.id.title_text);
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);

		title_text.setText("充值");
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		one = (TextView) findViewById(R.id.one);
		two = (TextView) findViewById(R.id.two);
		three = (TextView) findViewById(R.id.three);
		four = (TextView) findViewById(R.id.four);
		chooseArrayList = new ArrayList<TextView>();
		chooseArrayList.add(one);
		chooseArrayList.add(two);
		chooseArrayList.add(three);
		chooseArrayList.add(four);
		// fi copies the loop index so each listener keeps its own tier number.
		for (int i = 0; i < chooseArrayList.size(); i++) {
			final int fi = i;
			chooseArrayList.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					choose(fi);
				}
			});
		}
		okBtn = (TextView) findViewById(R.id.okBtn);
		typeList = (LinearLayout) findViewById(R.id.typeList);
		tatolText = (TextView) findViewById(R.id.tatolText);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付页面返回成功
		if (requestCode == 1 && resultCode == 1) {
			// Uses the pay_sn stored when the order was created, as the Alipay and broadcast paths
			// also do.
			Intent intent = new Intent(context, M6RechargeOkActivity.class);
			intent.putExtra("pay_sn", pay_sn);
			startActivity(intent);
			finish();
		}

	}

}
