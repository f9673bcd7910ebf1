package com.calverex.android.geecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.geecloud.acticity.MyMsgActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Api;
import backend.State;

/** The pay pages a web page's "pay" command opens (the payment stand-ins answer unpaid), and the profile page. */
@RunWith(RobolectricTestRunner.class)
public class PayProfileTest extends GeeTestBase {

    /** The screen WebActivity starts for the command, through the screen's own actionStart. */
    private static Intent payPage(String type, String data) throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject command = new JSONObject().put("open", "pay").put("type", type).put("data", data);
        if (type.equals("Alipay")) ALiPayActivity.actionStart(web, command);
        else WXPayActivity.actionStart(web, command);
        return started(web);
    }

    @Test
    public void alipayPageReportsTheUnpaidOrderAndCloses() throws Exception {
        Intent pay = payPage("Alipay", "partner=\"2088\"&out_trade_no=\"7000000000000101\"&total_fee=\"0.01\"");
        assertEquals(ALiPayActivity.class.getName(), pay.getComponent().getClassName());
        ALiPayActivity page = Robolectric.buildActivity(ALiPayActivity.class, pay).setup().get();
        TestSupport.await(page::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPageSendsTheRequestAndCloses() throws Exception {
        String order = new JSONObject().put("partnerid", "1900000109").put("prepayid", "wx201").put("noncestr", "n")
                .put("timestamp", "1780000000").put("sign", "s").toString();
        Intent pay = payPage("WXpay", order);
        assertEquals(WXPayActivity.class.getName(), pay.getComponent().getClassName());
        WXPayActivity page = Robolectric.buildActivity(WXPayActivity.class, pay).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void profileShowsTheMemberAndChangesTheNickname() {
        login("1");
        // WebActivity's "userinfo" command, after member_index
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMsgActivity.class)
                .putExtra("Username", "test").putExtra("nick_name", "").putExtra("Avator", "http://m.app.example/data/upload/avatar1.png")
                .putExtra("Point", "100").putExtra("Predepoit", "88.00");
        MyMsgActivity profile = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
        TextView nick = (TextView) profile.findViewById(R.id.phoneNumber);
        assertEquals("点击修改昵称", nick.getText().toString());
        assertEquals("88.00", ((TextView) profile.findViewById(R.id.balanceText)).getText().toString());
        assertEquals("100", ((TextView) profile.findViewById(R.id.integralText)).getText().toString());

        nick.performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("小王");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "小王".equals(nick.getText().toString()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小王", Api.str(State.memberById("1"), "nick_name"));
    }
}
