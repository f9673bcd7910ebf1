/*
 * Builds a PayReq from the JSON given to actionStart, sends it through IWXAPI, and closes right
 * away. The extra's "data" field is itself a JSON string. Its partnerid, prepayid, noncestr,
 * timestamp and sign fields fill the request, while packageValue is fixed. The activity finishes
 * right after sendReq, so it does not wait for a reply, and the IWXAPIEventHandler callbacks only
 * show short toasts.
 */
package com.calverex.android.geecloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.geecloud.acticity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayActivity extends BaseActivity implements IWXAPIEventHandler {

    private String appID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        sendPay();
    }

    private void sendPay() {
        JSONObject json = null;
        String jsonString = getIntent().getStringExtra("json");


        JSONObject result = null;
        // There are two parse stages: the outer extra, then the "data" string nested inside it. A
        // failure at either stage shows a toast and returns before any SDK call.
        try {
            json = new JSONObject(jsonString);
            jsonString = json.optString("data");
            result = new JSONObject(jsonString);
        } catch (JSONException e) {
            toast("数据错误！");
            finish();
            return;
        }

        if (result.toString() == null) {
            toast("数据错误！");
            finish();
        }
        appID = "YOUR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appID);
        // The app ID is registered with the SDK before the request is sent.
        api.registerApp(appID);
        if (api != null) {
            PayReq request = new PayReq();
            request.appId = appID;

            try {
                // optString does not throw, so a missing field leaves that request value unset
                // from the JSON instead of reaching the catch.
                request.partnerId = result.optString("partnerid");
                request.prepayId = result.optString("prepayid");
                request.packageValue = "Sign=WXPay";
                request.nonceStr = result.optString("noncestr");
                request.timeStamp = result.optString("timestamp");
                request.sign = result.optString("sign");
            } catch (Exception e) {
                Toast.makeText(this, "数据错误！", Toast.LENGTH_SHORT).show();
                finish();
                e.printStackTrace();
            }
            api.sendReq(request);
        }
        // Closes the activity whether or not a request was sent; this screen never waits for the
        // pay result.
        finish();
    }

    /**
     * The JSON travels as a string under "json", and sendPay expects its "data" field to hold
     * another JSON object string.
     */
    public static void actionStart(Context context, JSONObject json) {
        Intent starter = new Intent(context, WXPayActivity.class);
        starter.putExtra("json", json.toString());
        context.startActivity(starter);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        toast("1");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        toast("2");
        finish();
    }
}
