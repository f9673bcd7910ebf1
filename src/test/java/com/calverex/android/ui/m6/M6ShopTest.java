/*
 * Drives the M6 shopping flow under Robolectric against the in-process backend, starting from a
 * fresh seed with m6buyer logged in for each test. Screens are chained by hand: the Intent one
 * screen starts builds the next, and results are replayed with receiveResult. Amounts shown on
 * screen are checked against the seeded V-card prices, and the backend's State is read to confirm
 * the changes made to basket lines, favourites, orders, stock, balance and recharge requests.
 * Asynchronous replies are awaited on a visible change, or, where none comes, by sleeping and
 * idling the main looper.
 */
package com.calverex.android.ui.m6;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.adr.M6LogisticsTypeActivity;
import com.calverex.android.ui.m6.cart.M6CartActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.m6.order.OrderFinishActivity;
import com.calverex.android.ui.m6.orderlist.M6OrderListActivity;
import com.calverex.android.ui.m6.pay.PayM6Activity;
import com.calverex.android.ui.m6.recharge.M6RechargeActivity;
import com.calverex.android.ui.m6.recharge.M6RechargeOkActivity;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.mystore.YongYiActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.google.gson.JsonObject;

import backend.Api;
import backend.Backend;
import backend.State;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The M6 market from a goods detail: quantity, basket, favourite, the basket screen, checkout
 * paid from the balance, the order finished, and the balance recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class M6ShopTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /**
     * A fresh seed and the M6 buyer logged in: member 3, a V-card member with a balance of 30.00,
     * whose basket holds 1000 g of spinach (5.80 a 500 g step) and 6 eggs (8.00 a 6-egg step).
     */
    @Before
    public void login() {
        State.reset();
        // The session is opened only after the reset, so it belongs to the fresh seed.
        app().setLoginKey(State.openSession(member()));
    }

    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    static JsonObject member() {
        return State.memberByName("m6buyer");
    }

    /**
     * Scans the carts for member 3's line of this goods and returns null when there is none; tests
     * use the null to prove a line was deleted or never grew.
     */
    static JsonObject cartLine(String goodsId) {
        for (com.google.gson.JsonElement e : State.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (Api.str(c, "member_id").equals("3") && Api.str(c, "goods_id").equals(goodsId)) return c;
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Activity details(String goodsId) {
        // TypeAcitivity, the goods lists, the cart and the home tiles start it with goods_id
        final Activity d = Robolectric.buildActivity(M6DetailsActivity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        // The quantity step text stays empty until the detail reply arrives, so returning after
        // this wait hands back a loaded screen.
        TestSupport.await(() -> !text(d, R.id.buyNumStepText).isEmpty());
        return d;
    }

    @Test
    public void plusOnAGoodsThatDidNotLoadChangesNothing() throws Exception {
        // a goods the server no longer has: its detail never comes
        Activity d = Robolectric.buildActivity(M6DetailsActivity.class, new Intent().putExtra("goods_id", "999")).setup().get();
        // There is nothing to await, since the detail never comes, so a short sleep and an idle
        // let any pending reply be handled before the click.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.buttonGoodsNumberADD).performClick();
        // With no detail loaded, plus leaves the quantity empty.
        assertEquals("", text(d, R.id.buyNumStepText));
    }

    @Test
    public void detailStepsTheQuantityAddsItToTheBasketAndOpensIt() {
        Activity d = details("1");
        assertEquals("有机菠菜", text(d, R.id.textGoodsDetailsName));
        assertEquals("库存：10000", text(d, R.id.textGoodsDetailsStorage));
        assertEquals("500", text(d, R.id.buyNumStepText));
        assertEquals("克", text(d, R.id.unitInBuyNumText));
        d.findViewById(R.id.buttonGoodsNumberADD).performClick();
        // One step of 500 g gives 1000; at 5.80 a step the V-card total is 2 × 5.80 = 11.60, and
        // the other total of 13.00 works out to 6.50 a step.
        assertEquals("1000", text(d, R.id.buyNumStepText));
        assertEquals("13.00", text(d, R.id.sumPriceText));
        assertEquals("11.60", text(d, R.id.vSumPriceText));

        d.findViewById(R.id.buttonAddShopCart).performClick();
        // The dialog appears only once the add reply is back, so the cart line can be read right
        // after.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the basket already held 1000 g: the same goods adds to its line
        assertEquals("2000", Api.str(cartLine("1"), "goods_num"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(M6CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailRefusesMoreThanTheStockAndSendsAGuestToLogIn() {
        // The stock is lowered before the detail opens, so the detail reads 1000.
        State.find("goods", "goods_id", "1").addProperty("goods_storage", "1000");
        Activity d = details("1");
        d.findViewById(R.id.buttonGoodsNumberADD).performClick();
        // The first plus reaches 1000, within stock; the second would make 1500, so it is refused
        // with a toast and the quantity stays 1000.
        d.findViewById(R.id.buttonGoodsNumberADD).performClick();
        assertEquals("库存不足", toast());
        assertEquals("1000", text(d, R.id.buyNumStepText));
        // the basket's 1000 g and 1000 more are more than the stock: the server refuses
        d.findViewById(R.id.buttonAddShopCart).performClick();
        // The local refusal was the first toast; the server's refusal of 1000 more on top of the
        // basket's 1000 is the second, so the wait is on the count reaching 2.
        TestSupport.await(() -> "库存不足".equals(toast()) && ShadowToast.shownToastCount() == 2);
        assertEquals("1000", Api.str(cartLine("1"), "goods_num"));

        // An empty login key makes buy-now send the user to LoginActivity instead of the checkout.
        app().setLoginKey("");
        d.findViewById(R.id.buttonNowBuy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", toast());
    }

    @Test
    public void favouriteTogglesOnTheDetail() {
        final Activity d = details("2");
        // the favourite state has come back (it logs the reply under "asdf")
        TestSupport.await(() -> !ShadowLog.getLogsForTag("asdf").isEmpty());
        assertEquals("收藏", text(d, R.id.Faavorites_text));
        d.findViewById(R.id.ButtonFaavoritesAdd).performClick();
        TestSupport.await(() -> text(d, R.id.Faavorites_text).equals("已收藏"));
        // The favourite row is stored for member 3.
        JsonObject fav = State.find("favorites", "goods_id", "2");
        assertEquals("3", Api.str(fav, "member_id"));
        // the mine tab's favourites list reads the same entry
        assertEquals("2", Api.str(fav, "fav_id"));

        // A fresh detail reads the saved state as favourited, and clicking it again removes the
        // row.
        final Activity again = details("2");
        TestSupport.await(() -> text(again, R.id.Faavorites_text).equals("已收藏"));
        again.findViewById(R.id.ButtonFaavoritesAdd).performClick();
        TestSupport.await(() -> text(again, R.id.Faavorites_text).equals("收藏"));
        assertNull(State.find("favorites", "goods_id", "2"));
    }

    @Test
    public void buyNowOpensTheCheckoutWithTheChosenQuantity() {
        Activity d = details("2");
        d.findViewById(R.id.buttonGoodsNumberADD).performClick();
        d.findViewById(R.id.buttonNowBuy).performClick();
        Intent buy = shadowOf(d).getNextStartedActivity();
        assertEquals(PayM6Activity.class.getName(), buy.getComponent().getClassName());
        // cart_id joins an id and the chosen quantity with "|"; cartFlag marks a buy-now from the
        // detail.
        assertEquals("2|2", buy.getStringExtra("cart_id"));
        assertEquals("goodsDetailsFlag", buy.getStringExtra("cartFlag"));
    }

    /** The basket's rows after a reload: the group row, then its lines. */
    static View line(ExpandableListView list, int i) {
        // populateItems lays out the views again, so a row reflects the latest reload; child 0 is
        // the group row, hence 1 + i.
        shadowOf(list).populateItems();
        return list.getChildAt(1 + i);
    }

    @Test
    public void basketTotalsTheCheckedLinesChangesQuantitiesDeletesAndGoesToCheckout() {
        // the mine tab's basket item starts it plainly
        final Activity basket = Robolectric.buildActivity(M6CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) basket.findViewById(R.id.cartList);
        TestSupport.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("（V卡价）", text(basket, R.id.typeText));
        assertEquals("有机菠菜", text(line(list, 0), R.id.goodNameText));
        assertTrue(Backend.lastOverTls("member_cart/cart_list"));

        basket.findViewById(R.id.okBtn).performClick();
        // With no line checked, confirming is refused with a toast.
        assertEquals("请选择商品", toast());

        line(list, 0).findViewById(R.id.goodCheckBox).performClick();
        // Checking only the spinach line totals its 1000 g at the V-card price, 11.60.
        assertEquals("11.60", text(basket, R.id.tatolText));
        line(list, 0).findViewById(R.id.addBtn).performClick();
        // Plus raises the line to 1500 g through cart_edit_quantity, and the total becomes 3 ×
        // 5.80 = 17.40 once the reply arrives.
        TestSupport.await(() -> text(basket, R.id.tatolText).equals("17.40"));
        assertEquals("1500", Api.str(cartLine("1"), "goods_num"));
        assertEquals("1500", text(line(list, 0), R.id.newNumText));

        basket.findViewById(R.id.allChooseCheckBox).performClick();
        // Selecting all adds the eggs' 8.00: 17.40 + 8.00 = 25.40.
        assertEquals("25.40", text(basket, R.id.tatolText));

        line(list, 1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertNull(cartLine("3"));
        assertTrue(Backend.lastOverTls("member_cart/cart_edit_quantity"));
        assertTrue(Backend.lastOverTls("member_cart/cart_del"));

        line(list, 0).findViewById(R.id.goodCheckBox).performClick();
        basket.findViewById(R.id.okBtn).performClick();
        Intent pay = shadowOf(basket).getNextStartedActivity();
        assertEquals(PayM6Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1|1500,", pay.getStringExtra("cart_id"));
        assertEquals("cartFlag", pay.getStringExtra("cartFlag"));
    }

    @Test
    public void selectingAllOfALongBasketChecksOutEveryLineWithItsQuantity() {
        // Adds twelve basket lines, ids 10 to 21, each holding 2 of goods 2, for fourteen lines in
        // all.
        for (int i = 10; i < 22; i++) {
            State.list("carts").add(Api.obj("cart_id", String.valueOf(i), "member_id", "3", "goods_id", "2", "goods_num", "2"));
        }
        final Activity basket = Robolectric.buildActivity(M6CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) basket.findViewById(R.id.cartList);
        TestSupport.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 14);
        basket.findViewById(R.id.allChooseCheckBox).performClick();
        basket.findViewById(R.id.okBtn).performClick();
        String lines = shadowOf(basket).getNextStartedActivity().getStringExtra("cart_id");
        // Every line goes to checkout with its own quantity, including rows never laid out on
        // screen, so no entry carries 0.
        assertTrue(lines, lines.endsWith("21|2,"));
        assertFalse(lines, lines.contains("|0,"));
    }

    @Test
    public void aCheckoutOfMoreThanTheStockSaysSoAndCloses() {
        // the stock fell below the basket line before checkout
        State.find("goods", "goods_id", "1").addProperty("goods_storage", "500");
        // The stock of 500 is below the line's 1000, so the order-info request is refused; the
        // screen shows a toast and finishes itself.
        final Activity pay = Robolectric.buildActivity(PayM6Activity.class,
                new Intent().putExtra("cart_id", "1|1000,").putExtra("cartFlag", "cartFlag")).setup().get();
        TestSupport.await(pay::isFinishing);
        assertEquals("获取订单信息失败", toast());
    }

    @Test
    public void checkoutToALockerIsPaidFromTheBalanceAndShowsTheFinishedOrder() {
        final Activity pay = Robolectric.buildActivity(PayM6Activity.class,
                new Intent().putExtra("cart_id", "1|1000,2|6,").putExtra("cartFlag", "cartFlag")).setup().get();
        TestSupport.await(() -> ((ViewGroup) pay.findViewById(R.id.goodsListView)).getChildCount() == 2);
        // At V-card prices, 11.60 for the spinach plus 8.00 for the eggs makes 19.60, against a
        // balance of 30.00.
        assertEquals("￥19.60", text(pay, R.id.goodsTatolText));
        assertEquals("￥30.00", text(pay, R.id.vCardTatolText));
        assertEquals("v卡余额", text(pay, R.id.vCardTatolTitle));
        assertEquals("送货上门", text(pay, R.id.adrTypeText));

        // the address picks the delivery type screen; its locker address comes back
        pay.findViewById(R.id.adrLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(M6LogisticsTypeActivity.class.getName(), pick.intent.getComponent().getClassName());
        final Activity types = Robolectric.buildActivity(M6LogisticsTypeActivity.class, pick.intent).setup().get();
        final View locker = ((ViewGroup) types.findViewById(R.id.mainLayout)).getChildAt(1);
        TestSupport.await(() -> text(locker, R.id.nameText).equals("Wang Wu"));
        locker.findViewById(R.id.checkBox).performClick();
        types.findViewById(R.id.okBtn).performClick();
        // Forwards the type screen's own result code and intent to the checkout, as the framework
        // would.
        shadowOf(pay).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("智能柜自提", text(pay, R.id.adrTypeText));

        pay.findViewById(R.id.submitBtn).performClick();
        TestSupport.await(pay::isFinishing);
        Intent finished = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderFinishActivity.class.getName(), finished.getComponent().getClassName());
        JsonObject order = State.find("orders", "order_id", finished.getStringExtra("order_id"));
        assertEquals("19.60", Api.str(order, "order_amount"));
        assertEquals("B01", Api.str(order, "storeid_boxid"));
        // the member's key and the order go over HTTPS
        assertTrue(Backend.lastOverTls("member_buy/buy_step2"));
        // Paying from the balance leaves 30.00 - 19.60 = 10.40; stock drops from 10000 to 9000,
        // and the paid basket line is removed.
        assertEquals("10.40", Api.str(member(), "m6_amount"));
        assertNull(cartLine("1"));
        assertEquals("9000", Api.str(State.find("goods", "goods_id", "1"), "goods_storage"));

        final Activity done = Robolectric.buildActivity(OrderFinishActivity.class, finished).setup().get();
        TestSupport.await(() -> text(done, R.id.allSumPriceText).equals("￥19.60"));
        assertEquals("Wang Wu", text(done, R.id.userNameText));
        assertEquals("智能柜自提", text(done, R.id.receiveTypeText));
        assertEquals(View.VISIBLE, done.findViewById(R.id.hint).getVisibility());
        assertTrue(text(done, R.id.hint).contains("天一广场智能柜"));
        ViewGroup goods = (ViewGroup) done.findViewById(R.id.goodListLinear);
        assertEquals(2, goods.getChildCount());
        assertEquals("1000克", text(goods.getChildAt(0), R.id.numText));

        // "to the list" goes back to the main screen on its mine tab and opens the orders list
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        done.findViewById(R.id.golistBtn).performClick();
        // Two activities start in order: first the orders list, then the main screen.
        assertEquals(M6OrderListActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NewMainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_mystore)).isChecked());
        done.findViewById(R.id.continueBtn).performClick();
        assertEquals(TypeAcitivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutBeyondTheBalanceIsRefusedAndOffersARecharge() {
        // buy now: 3 jin of apples at 10.80 is 32.40, more than the 30.00 balance
        final Activity pay = Robolectric.buildActivity(PayM6Activity.class, new Intent().putExtra("cart_id", "2|3")
                .putExtra("goodscount", 3).putExtra("goods_id", "2").putExtra("cartFlag", "goodsDetailsFlag")
                .putExtra("buystep_flag", "0")).setup().get();
        TestSupport.await(() -> text(pay, R.id.goodsTatolText).equals("￥32.40"));
        // The recharge link is shown when the total exceeds the balance.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vCardText).getVisibility());
        int orders = State.list("orders").size();
        pay.findViewById(R.id.submitBtn).performClick();
        // The refusal happens on the client: the toast is immediate and no order is added.
        assertEquals("余额不足", toast());
        assertEquals(orders, State.list("orders").size());
        pay.findViewById(R.id.vCardText).performClick();
        assertEquals(M6RechargeActivity.class.getName(),
                shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unionPayRechargeRecordsTheRequestAndShowsTheReceipt() {
        // the checkout's recharge link and the receipt's "continue" start it plainly
        final Activity recharge = Robolectric.buildActivity(M6RechargeActivity.class).setup().get();
        final ViewGroup types = (ViewGroup) recharge.findViewById(R.id.typeList);
        // Waits for the three payment types and the amount tiles to load.
        TestSupport.await(() -> types.getChildCount() == 3 && text(recharge, R.id.four).equals("500元"));
        recharge.findViewById(R.id.three).performClick();
        // Tile three selects 200.
        assertEquals("200", text(recharge, R.id.tatolText));
        // The third payment type is UnionPay; clicking its layout selects it.
        types.getChildAt(2).findViewById(R.id.mianLayout).performClick();
        assertEquals("银联支付", text(types.getChildAt(2), R.id.nameText));

        recharge.findViewById(R.id.okBtn).performClick();
        TestSupport.await(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(YongYiActivity.class.getName(), page.getComponent().getClassName());
        // The recharge request is recorded as 200.00 with code yongyi, and the page data carries
        // its pay_sn.
        JsonObject pd = State.list("pd_recharge").get(0).getAsJsonObject();
        assertEquals("200.00", Api.str(pd, "pdr_amount"));
        assertEquals("yongyi", Api.str(pd, "pdr_payment_code"));
        assertTrue(page.getStringExtra("data").contains("pay_sn=" + Api.str(pd, "pdr_sn")));
        assertTrue(page.getStringExtra("data").endsWith("&pay_type=pd_order"));

        // the UnionPay page answers 1 once paid
        shadowOf(recharge).receiveResult(page, 1, new Intent());
        // A result of 1 starts the receipt with the same pay_sn.
        Intent receipt = shadowOf(recharge).getNextStartedActivity();
        assertEquals(Api.str(pd, "pdr_sn"), receipt.getStringExtra("pay_sn"));
        final Activity ok = Robolectric.buildActivity(M6RechargeOkActivity.class, receipt).setup().get();
        TestSupport.await(() -> text(ok, R.id.okText).equals("已成功充值￥200.00！"));
        // The receipt shows the balance as the backend holds it, still 30.00.
        assertEquals("￥30.00", text(ok, R.id.surplusText));
    }

    @Test
    public void alipayRechargeLeftUnpaidStaysOnTheRechargeScreen() throws Exception {
        final Activity recharge = Robolectric.buildActivity(M6RechargeActivity.class).setup().get();
        final ViewGroup types = (ViewGroup) recharge.findViewById(R.id.typeList);
        TestSupport.await(() -> types.getChildCount() == 3 && text(recharge, R.id.one).equals("50元"));
        // The second payment type is Alipay.
        types.getChildAt(1).findViewById(R.id.mianLayout).performClick();
        recharge.findViewById(R.id.okBtn).performClick();
        TestSupport.await(() -> State.list("pd_recharge").size() == 1);
        assertEquals("alipay", Api.str(State.list("pd_recharge").get(0).getAsJsonObject(), "pdr_payment_code"));
        // the Alipay stand-in answers unpaid: no receipt
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
        // Left unpaid: no receipt is started, the screen stays open and the balance is unchanged.
        assertEquals("30.00", Api.str(member(), "m6_amount"));
    }
}
