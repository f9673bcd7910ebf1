/*
 * Drives the checkout screen BuyStep1Activity_Xiu under Robolectric against the test backend and
 * then checks the records the backend State holds. Each test logs in and fills a cart through
 * NewCartActivityTest, then opens the checkout with that cart line. It waits for the asynchronous
 * loads before clicking, then reads orders, vouchers and carts from State. The backend starts once
 * for the class, and State is reset before every test, so counts and voucher states always start
 * from the seed.
 */
package com.calverex.android.ui.type;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.ui.cart.NewCartActivityTest;
import com.calverex.android.ui.m6.orderlist.M6OrderListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.State;

/** The checkout of the shop cart: NewCartActivity's "结算" starts it with cart_id and cartFlag. */
@RunWith(RobolectricTestRunner.class)
public class BuyStep1ActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class; the per-test state comes from seed() instead.
        TestSupport.startBackend();
    }

    @Before
    public void seed() {
        // Needed because the tests change shared records (a voucher's limit and state, orders,
        // carts); without it one test's changes would reach the next.
        State.reset();
    }

    /** Logs in, puts one goods in the cart and returns the "cart_id|num," NewCartActivity sends. */
    private static String cart(String name, String password, String goodsId, String num) throws Exception {
        NewCartActivityTest.loginWithCart(name, password, goodsId, num);
        // Takes the last cart row, which is the one loginWithCart just added.
        JsonElement line = State.list("carts").get(State.list("carts").size() - 1);
        // Builds the "cart_id|num," form with its trailing comma; for cart_id 7 and num 1 this
        // gives "7|1,". The first test cuts it at '|' to get the bare id back.
        return line.getAsJsonObject().get("cart_id").getAsString() + "|" + num + ",";
    }

    private static BuyStep1Activity_Xiu open(String cartId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyStep1Activity_Xiu.class);
        intent.putExtra("cart_id", cartId);
        intent.putExtra("cartFlag", "cartFlag");
        intent.putExtra("buystep_flag", "0");
        // setup() runs the lifecycle through resume, which starts the activity's requests; their
        // replies arrive later, so callers wait on the screen before asserting.
        return Robolectric.buildActivity(BuyStep1Activity_Xiu.class, intent).setup().get();
    }

    private static View store(Activity a) {
        // The first child of goodsListView is the first store block; the carts here hold one goods
        // from one store.
        return ((LinearLayout) a.findViewById(R.id.goodsListView)).getChildAt(0);
    }

    private static JsonObject newestOrder() {
        // Orders are appended, so the last entry is the one just placed.
        return State.list("orders").get(State.list("orders").size() - 1).getAsJsonObject();
    }

    @Test
    public void addressVoucherAndSubmitPlaceTheOrder() throws Exception {
        String cartId = cart("test", "123456", "4", "1");
        // Counted before the checkout opens so that the submit can be checked as exactly one new
        // order.
        int orders = State.list("orders").size();
        BuyStep1Activity_Xiu buy = open(cartId);
        // The total only shows once the checkout data has loaded, so this wait guards every later
        // read of the screen.
        TestSupport.await(() -> text(buy, R.id.totalText).equals("共计：199.00"));
        assertEquals("Zhang San", text(buy, R.id.adrYesNameText));
        assertEquals("Calverex Store", ((TextView) store(buy).findViewById(R.id.store_name)).getText().toString());
        assertEquals(View.VISIBLE, store(buy).findViewById(R.id.voucherBtn).getVisibility());

        // the voucher of store 1 (10 off from 100)
        store(buy).findViewById(R.id.voucherBtn).performClick();
        // Picks the first voucher of the store's list; 199.00 less 10 gives the 189.00 checked
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("共计：189.00", text(buy, R.id.totalText));

        // another address, picked in BuyAddressListActivity
        buy.findViewById(R.id.adrLayout).performClick();
        // Robolectric records the started intent but does not launch it, so the address list is
        // built from this intent by hand.
        Intent pick = shadowOf(buy).getNextStartedActivity();
        assertEquals(BuyAddressListActivity.class.getName(), pick.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BuyAddressListActivity.class, pick).setup().get();
        ListView addresses = (ListView) list.findViewById(R.id.addressListView);
        // User "test" has two addresses in the seed; the list fills asynchronously.
        TestSupport.await(() -> addresses.getAdapter().getCount() == 2);
        assertTrue(backend.Backend.lastOverTls("member_address/address_list"));
        // populateItems creates the row views, which performItemClick needs.
        shadowOf(addresses).populateItems();
        // Row 1 is the second address; picking it updates the open checkout's name to "Li Si".
        shadowOf(addresses).performItemClick(1);
        TestSupport.await(() -> text(buy, R.id.adrYesNameText).equals("Li Si"));
        // the stores are drawn again after the freight: the voucher picked stays
        TestSupport.await(() -> text(buy, R.id.totalText).equals("共计：189.00"));

        // The wait that follows is on State because the submit request finishes asynchronously.
        buy.findViewById(R.id.submitBtn).performClick();
        TestSupport.await(() -> State.list("orders").size() == orders + 1);
        JsonObject order = newestOrder();
        assertEquals("Li Si", order.get("reciver_name").getAsString());
        assertEquals("189.00", order.get("order_amount").getAsString());
        assertTrue(backend.Backend.lastOverTls("member_buy/buy_step2"));
        // Voucher 1 is now in state "2", the same state the second test sets to mark a voucher as
        // spent.
        assertEquals("2", State.find("vouchers", "voucher_id", "1").get("voucher_state").getAsString());
        // The bought cart row is gone; the cart id is the part of the line before '|'.
        assertNull(State.find("carts", "cart_id", cartId.substring(0, cartId.indexOf('|'))));
        TestSupport.await(() -> buy.isFinishing());
        assertEquals(M6OrderListActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVoucherUnderItsLimitOrSpentMeanwhileIsNotUsed() throws Exception {
        // A limit of 500 is above the 199.00 total, so the voucher button is hidden.
        State.find("vouchers", "voucher_id", "1").addProperty("voucher_limit", "500");
        String cartId = cart("test", "123456", "4", "1");
        BuyStep1Activity_Xiu buy = open(cartId);
        TestSupport.await(() -> text(buy, R.id.totalText).equals("共计：199.00"));
        assertEquals(View.GONE, store(buy).findViewById(R.id.voucherBtn).getVisibility());

        // offered, then spent elsewhere before the order is submitted
        State.find("vouchers", "voucher_id", "1").addProperty("voucher_limit", "100");
        // A fresh checkout is opened because the first one loaded its vouchers under the 500
        // limit.
        BuyStep1Activity_Xiu again = open(cartId);
        TestSupport.await(() -> text(again, R.id.totalText).equals("共计：199.00"));
        store(again).findViewById(R.id.voucherBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Marks the chosen voucher spent after it was picked on screen but before the submit.
        State.find("vouchers", "voucher_id", "1").addProperty("voucher_state", "2");
        int orders = State.list("orders").size();
        again.findViewById(R.id.submitBtn).performClick();
        // The submit is refused with this toast; no order is added and the checkout stays open.
        TestSupport.await(() -> "代金券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, State.list("orders").size());
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutAnAddressTheBuyerIsAskedForOne() throws Exception {
        // The "seller" account has no address, so the checkout shows the no-address layout yet
        // still draws the goods.
        String cartId = cart("seller", "654321", "4", "1");
        BuyStep1Activity_Xiu buy = open(cartId);
        TestSupport.await(() -> "请设置收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.adrNoBtnLayout).getVisibility());
        assertTrue(((LinearLayout) buy.findViewById(R.id.goodsListView)).getChildCount() > 0);
    }
}
