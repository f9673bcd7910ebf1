/*
 * Robolectric tests of the virtual-goods confirm screen, run against a backend started once for
 * the class, with State reset and the member "test" logged in before each test. Each test opens
 * VirtualBuyStep1Activity with the extras that open builds, waits for the confirm data to load,
 * then submits it. The outcome is read back from the backend's vr_orders list and from the stock
 * of goods 5. One test follows an order of 2 through to the virtual order list; the other checks
 * the refusals for a missing phone number and for a count above stock.
 */
package com.calverex.android.ui.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.calverex.android.TestSupport.text;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.ui.mystore.VirtualListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import backend.State;

/** Buying a virtual goods: M6DetailsActivity's "立即购买" on a goods with is_virtual "1". */
@RunWith(RobolectricTestRunner.class)
public class VirtualBuyStep1ActivityTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Before
    public void login() throws Exception {
        // Resetting before the login restores the initial data, so the order count and the stock
        // of 100 that the assertions rely on are the same in every test.
        State.reset();
        TestSupport.login("test", "123456");
    }

    /** The extras M6DetailsActivity puts: goodscount is its int count. */
    private static VirtualBuyStep1Activity open(int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualBuyStep1Activity.class);
        // cart_id is "goods id|count", so open(2) gives "5|2"; goodscount carries the same count
        // as an int.
        intent.putExtra("cart_id", "5|" + count);
        intent.putExtra("goodscount", count);
        intent.putExtra("goods_id", "5");
        intent.putExtra("cartFlag", "goodsDetailsFlag");
        intent.putExtra("buystep_flag", "1");
        // setup() takes the activity through create, start and resume, which is where the screen
        // begins loading its confirm data.
        return Robolectric.buildActivity(VirtualBuyStep1Activity.class, intent).setup().get();
    }

    private static JsonObject newestVrOrder() {
        // New orders are appended, so the last element is the newest; the list must not be empty
        // here, so this is called only after waiting for the count to grow.
        return State.list("vr_orders").get(State.list("vr_orders").size() - 1).getAsJsonObject();
    }

    @Test
    public void phoneAndSubmitPlaceAVirtualOrder() {
        int orders = State.list("vr_orders").size();
        VirtualBuyStep1Activity buy = open(2);
        // the confirm screen: the goods, the count, the total and the member's balance
        TestSupport.await(() -> !text(buy, R.id.textviewAllPrice).isEmpty());
        assertEquals("Calverex Store", text(buy, R.id.textStoreCartName));
        assertEquals("￥35.00", text(buy, R.id.textGoodsPrice));
        assertEquals("x2", text(buy, R.id.textGoodsNUM));
        // The unit price 35.00 times the count 2 gives 70.00.
        assertEquals("￥70.00", text(buy, R.id.textViewGoodsTotal));
        assertEquals("合计：￥70.00", text(buy, R.id.textviewAllPrice));
        assertEquals("可用余额：￥88.00", text(buy, R.id.textviewAvailablePredeposit));
        // Merely showing the confirm screen must not create an order.
        assertEquals(orders, State.list("vr_orders").size());
        // paying online offers the balance there is (88.00), not the empty top-up card
        buy.findViewById(R.id.radioButtonZaiPay).performClick();
        assertEquals(View.VISIBLE, buy.findViewById(R.id.checkboxPredeposit).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.checkboxRcb_pay).getVisibility());
        ((EditText) buy.findViewById(R.id.editTextBuyerPhone)).setText("13800000009");
        buy.findViewById(R.id.buttonSendBuyStep).performClick();
        // Submitting is asynchronous; this waits for exactly one new order over the baseline.
        TestSupport.await(() -> State.list("vr_orders").size() == orders + 1);
        JsonObject order = newestVrOrder();
        assertEquals("1", order.get("buyer_id").getAsString());
        assertEquals("2", order.get("goods_num").getAsString());
        assertEquals("70.00", order.get("order_amount").getAsString());
        assertEquals("13800000009", order.get("buyer_phone").getAsString());
        assertTrue(backend.Backend.lastOverTls("member_vr_buy/buy_step3"));
        // The stock of 100, less the 2 bought, leaves 98.
        assertEquals("98", State.find("goods", "goods_id", "5").get("goods_storage").getAsString());
        // On success the screen closes itself and opens the virtual order list.
        TestSupport.await(buy::isFinishing);
        assertEquals(VirtualListActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPhoneOrTooManyIsRefused() {
        int orders = State.list("vr_orders").size();
        // 200 exceeds the stock of 100.
        VirtualBuyStep1Activity buy = open(200);
        // 200 of a stock of 100: the confirm screen already shows the server's refusal
        TestSupport.await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the stock toast ensures the next assertion sees the toast raised by the click
        // and not the earlier one.
        ShadowToast.reset();
        buy.findViewById(R.id.buttonSendBuyStep).performClick();
        // No wait is needed because the phone check refuses the order before any request is sent.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // submitting anyway: the server refuses the order too and the screen stays
        ((EditText) buy.findViewById(R.id.editTextBuyerPhone)).setText("13800000009");
        buy.findViewById(R.id.buttonSendBuyStep).performClick();
        // The latest toast is now the phone prompt, so this waits until the server's stock refusal
        // replaces it.
        TestSupport.await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, State.list("vr_orders").size());
        assertFalse(buy.isFinishing());
        assertTrue(shadowOf(buy).getNextStartedActivity() == null);
    }
}
