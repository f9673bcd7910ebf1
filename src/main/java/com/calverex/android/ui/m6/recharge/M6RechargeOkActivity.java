/*
 * Shows the result of a finished recharge. It reads the pay_sn passed in the intent, posts it with
 * the login key to the deposit-order info request, and fills in the amount, the balance after
 * recharge, the time and a success message. "Continue" opens a new recharge page and closes this
 * one, while "return" and the back area just close it.
 */
package com.calverex.android.ui.m6.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.PdOrderInfoBeen;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

/*****
 * 充值成功 关闭页面
 */
public class M6RechargeOkActivity extends FineActivity {

	private TextView continueBtn;
	private TextView returnBtn;

	private TextView title_text;
	private RelativeLayout imageBack;

	private TextView amountText;
	private TextView surplusText;
	private TextView timeText;

	private String pay_sn;
	private String key;
	private MyApp myApp;
	private MyHttp myHttp = new MyHttp();
	private Gson gson;

	private TextView okText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m6rechargeok);
		myApp = (MyApp) getApplication();
		key = myApp.getLoginKey();
		// Set by M6RechargeActivity on each of its success paths; the order lookup below depends
		// on it.
		pay_sn = getIntent().getStringExtra("pay_sn");
		gson = new Gson();
		inView();
		inData();
	}

	private void inData() {
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A fresh recharge page is started and this one finished, so the user can make
				// another deposit.
				Intent intent = new Intent(context, M6RechargeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		http();
	}

	private void http() {
		RequestParams params = new RequestParams();
		String url = "http://m.shop.example/mobile/index.php?act=member_order&op=pd_order_info";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_order&op=pd_order_info";
		}

		params.addBodyParameter("key", key);
		// The payment serial is sent under the name pdr_sn to look up the matching deposit record.
		params.addBodyParameter("pdr_sn", pay_sn);

		myHttp.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String srt = arg0.result;
						Log.d("recharge", srt);
						PdOrderInfoBeen pdOrderInfoBeen = gson.fromJson(srt,
								PdOrderInfoBeen.class);

						// The server supplies these strings ready to display;
						// show_member_pdr_amount is shown as the remaining balance.
						amountText.setText(pdOrderInfoBeen.datas.show_pdr_amount);
						surplusText
								.setText(pdOrderInfoBeen.datas.show_member_pdr_amount);
						timeText.setText(pdOrderInfoBeen.datas.pdr_add_time);
						okText.setText("已成功充值"
								+ pdOrderInfoBeen.datas.show_pdr_amount + "！");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	private void inView() {
		title_text = (TextView) findViewById(R.id.title_text);
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);

		title_text.setText("充值成功");
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		amountText = (TextView) findViewById(R.id.amountText);
		surplusText = (TextView) findViewById(R.id.surplusText);
		timeText = (TextView) findViewById(R.id.timeText);

		continueBtn = (TextView) findViewById(R.id.continueBtn);
		returnBtn = (TextView) findViewById(R.id.returnBtn);
		okText = (TextView) findViewById(R.id.okText);
	}
}
