package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Pays a shop payment (pay_sn) with Alipay: asks the shop server for its order string
 * (act=member_payment&op=alipay_app_pay3, datas {order_string}), hands that to PayTask off the
 * main thread, and tells the AliReturn on the main thread: callback() when paid ("9000"), else
 * failure(). The context must be an Activity (PayTask needs one).
 */
public class AliPay {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AliReturn aliReturn;

	public AliPay(Context context) {
		this.context = context;
	}

	public void setAliReturn(AliReturn aliReturn) {
		this.aliReturn = aliReturn;
	}

	/** @param orderType the shop's pay_type, e.g. "pd_order" for a balance recharge */
	public void pay(String pay_sn, String orderType, String key) {
		String url = "http://m.shop.example/mobile/index.php?act=member_payment&op=alipay_app_pay3";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_payment&op=alipay_app_pay3";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("pay_sn", pay_sn);
		params.put("pay_type", orderType);
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String orderInfo = null;
				if (data.getCode() == 200) {
					try {
						orderInfo = new JSONObject(data.getJson()).getString("order_string");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (TextUtils.isEmpty(orderInfo)) {
					report(null);
				} else {
					payOffMainThread(orderInfo);
				}
			}
		});
	}

	private void payOffMainThread(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask((Activity) context).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						report(result);
					}
				});
			}
		}).start();
	}

	private void report(String result) {
		if (aliReturn == null) {
			return;
		}
		if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
			aliReturn.callback();
		} else {
			aliReturn.failure();
		}
	}
}
