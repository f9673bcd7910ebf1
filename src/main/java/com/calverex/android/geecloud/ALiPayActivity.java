/*
 * Runs one payment through PayTask as soon as the activity is created, then reports the outcome
 * with a toast. actionStart passes the caller's JSON as a string extra, and onCreate calls
 * sendPay, which reads the "data" field as order info and runs the blocking pay call on a new
 * thread. That thread posts the raw result string to mHandler, which parses it into a PayResult,
 * maps the status to a toast and finishes the activity.
 */
package com.calverex.android.geecloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.calverex.android.R;
import com.calverex.android.geecloud.acticity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起支付宝支付
 */
public class ALiPayActivity extends BaseActivity {

    /**
     * Message.what tag for a pay result posted from the worker thread; the handler ignores any
     * other tag.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created as a field, so it binds to the Looper of the thread that builds the activity, which
     * lets handleMessage show toasts and call finish there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功！");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            toast("支付结果确认中！");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            toast("支付失败");

                        }
                    }
                    // Reached after every status branch, so the screen lives for a single payment
                    // attempt.
                    ALiPayActivity.this.finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_pay);
        sendPay();
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void sendPay() {
        // 读取启动时传入的订单信息
        String orderInfo = getOrderInfo();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ALiPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // The pay call blocks off the UI thread, so its result goes back to the handler as
                // a message.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Serializes the whole object under the "json" extra; getOrderInfo reads back only its "data"
     * string.
     */
    public static void actionStart(Context context, JSONObject json) {
        Intent starter = new Intent(context, ALiPayActivity.class);
        starter.putExtra("json", json.toString());
        context.startActivity(starter);
    }

    /**
     * 从启动参数中取出该笔订单信息
     */
    private String getOrderInfo() {
        String jsonString = getIntent().getStringExtra("json");

        String prepayid = null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            // optString does not throw when "data" is missing, unlike getString.
            prepayid = json.optString("data");
        } catch (JSONException e) {
            toast("数据错误！");
            finish();
        }

        if (json.toString() == null) {
            toast("数据错误！");
            finish();
        }
        // This string is passed unchanged to PayTask.pay in sendPay.
        return prepayid;
    }
}
