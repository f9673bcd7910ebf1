/*
 * Exercises the points order and points mall screens against the shared backend, logged in as
 * member "test" before each test and with the backend reset after each. Each screen is built with
 * the intent its caller would pass. Where one screen leads to another, the test takes the started
 * intent from the shadow and builds the next activity from it. Results are checked both on screen
 * and in the backend records: order states, member points and goods storage.
 */
package com.calverex.android.ui.integral;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.ui.type.BuyAddressListActivity;

import backend.Api;
import backend.Backend;
import backend.State;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Points orders and the points mall, each screen started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /**
     * Runs before every test, so each screen reads this member's orders and points balance.
     */
    @Before
    public void loggedIn() throws Exception {
        TestSupport.login("test", "123456");
    }

    @After
    public void resetBackend() {
        State.reset();
    }

    /**
     * Finds a points order in the backend by its point_orderid.
     */
    private static JsonObject order(String id) {
        return State.find("points_orders", "point_orderid", id);
    }

    /** The list's rows (below the XListView's header), made by its adapter. */
    private static View row(ListView list, int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /**
     * Counts data rows only; the header that the XListView adds is left out.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void pointsOrdersFilterAndConfirmReceipt() {
        // the mine tab's menu starts it plainly
        Activity orders = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.listView);
        // Row 0 holds order 2 and row 1 holds order 1, as the cancel and detail tests below
        // confirm.
        TestSupport.await(() -> rows(list) == 2);
        assertEquals("电影票", text(row(list, 0), R.id.nameText));
        assertEquals("帆布袋", text(row(list, 1), R.id.nameText));
        assertEquals("30积分", text(row(list, 1), R.id.integrationText));
        // The backend records that the list request came over TLS.
        assertTrue(Backend.lastOverTls("member_index/point_list"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.confirmBtn).getVisibility());

        // Opening the filter and picking the third type selects 待收货 (awaiting receipt). That
        // leaves only order 1, whose row reads 已发货 (shipped).
        orders.findViewById(R.id.topLinearLayout).performClick();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.raidoRalativeLayout).getVisibility());
        orders.findViewById(R.id.typethree).performClick();
        assertEquals("待收货", text(orders.getWindow().getDecorView(), R.id.stateText));
        TestSupport.await(() -> rows(list) == 1 && "帆布袋".equals(text(row(list, 0), R.id.nameText)));

        View shipped = row(list, 0);
        assertEquals("已发货", text(shipped, R.id.stateText));
        // Confirming receipt asks first. The dialog's positive button sends the request, which
        // moves order 1 to state 40.
        shipped.findViewById(R.id.confirmBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", Api.str(order("1"), "point_orderstate"));
        // the list reloads in the shipped state, which no order is in any more
        TestSupport.await(() -> rows(list) == 0);
    }

    @Test
    public void cancellingGivesThePointsBack() {
        Activity orders = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.listView);
        TestSupport.await(() -> rows(list) == 2);
        // Cancel on row 0 acts on order 2. Its state becomes 2 while order 1 stays at 30, the
        // member's points go back to 120, and goods 4's storage goes back to 1.
        row(list, 0).findViewById(R.id.cannalBtn).performClick();
        TestSupport.await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", Api.str(order("2"), "point_orderstate"));
        assertEquals("30", Api.str(order("1"), "point_orderstate"));
        assertEquals("120", Api.str(State.memberByName("test"), "member_points"));
        assertEquals("1", Api.str(State.find("points_goods", "pgoods_id", "4"), "pgoods_storage"));
        TestSupport.await(() -> "已取消".equals(text(row(list, 0), R.id.stateText)));
    }

    @Test
    public void orderDetailShowsTheDeliveryAndQrCodeAndWritesOff() {
        Activity orders = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.listView);
        TestSupport.await(() -> rows(list) == 2);
        // The more button on row 1 passes order 1's id as the "id" extra, and the detail screen is
        // built from that same intent.
        row(list, 1).findViewById(R.id.moreBtn).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("id"));

        final Activity shipped = Robolectric.buildActivity(IntegrationOrderDetailedActivity.class, detail).setup().get();
        // The order number only fills in once the reply arrives, so the test waits for it to end
        // with the order's sn.
        TestSupport.await(() -> text(shipped.getWindow().getDecorView(), R.id.point_ordersn).endsWith("PO17648971201"));
        assertEquals("承运来源: 顺丰速运", text(shipped.getWindow().getDecorView(), R.id.e_name));
        assertEquals("运单编号: SF1000000001", text(shipped.getWindow().getDecorView(), R.id.e_order));
        // The shipped order shows two logistics entries and a generated QR bitmap, and offers no
        // write-off.
        assertEquals(2, ((LinearLayout) shipped.findViewById(R.id.eListView)).getChildCount());
        assertNotNull(((BitmapDrawable) ((ImageView) shipped.findViewById(R.id.QRCodeImg)).getDrawable()).getBitmap());
        assertEquals(View.GONE, shipped.findViewById(R.id.writeOffText).getVisibility());
        assertTrue(Backend.lastOverTls("member_index/order_info"));

        // Order 2 is opened directly by id. It has no logistics entries and offers write-off,
        // which finishes the screen, shows a success toast, and sets the order's state to 50 over
        // TLS.
        final Activity toShip = Robolectric.buildActivity(IntegrationOrderDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegrationOrderDetailedActivity.class).putExtra("id", "2")).setup().get();
        TestSupport.await(() -> toShip.findViewById(R.id.writeOffText).getVisibility() == View.VISIBLE);
        assertEquals(0, ((LinearLayout) toShip.findViewById(R.id.eListView)).getChildCount());
        toShip.findViewById(R.id.writeOffText).performClick();
        TestSupport.await(toShip::isFinishing);
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.lastOverTls("member_index/verify_order"));
        assertEquals("50", Api.str(order("2"), "point_orderstate"));
    }

    @Test
    public void pointsMallListsTheGoodsWithTheirExchangeButtons() {
        // WebActivity starts it plainly for a calverex:// page command "exchange"
        Activity mall = Robolectric.buildActivity(IntegralGoodsListActivity.class).setup().get();
        final ListView list = (ListView) mall.findViewById(R.id.listView);
        // There are five goods. Row 0's button opens the pay screen for id 1, row 2's button only
        // shows a not-enough-points toast, and row 3's button is disabled.
        TestSupport.await(() -> rows(list) == 5);
        View cup = row(list, 0);
        assertEquals("保温杯", text(cup, R.id.pgoodsnameText));
        assertEquals("60", text(cup, R.id.pgoodspointsText));
        assertEquals("原价：59.00", text(cup, R.id.pgoodspriceText));
        cup.findViewById(R.id.btn).performClick();
        Intent pay = shadowOf(mall).getNextStartedActivity();
        assertEquals(IntegralGoodsPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("id"));
        row(list, 2).findViewById(R.id.btn).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertFalse(row(list, 3).findViewById(R.id.btn).isEnabled());

        // a row opens the detail (the XListView's header is row 0)
        shadowOf(list).performItemClick(2);
        // Shadow position 2 is data row 1, whose goods id is 2.
        Intent detail = shadowOf(mall).getNextStartedActivity();
        assertEquals(IntegralGoodsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void goodsDetailOffersTheExchangeOnlyWhenItCanBeMade() {
        final Activity bag = Robolectric.buildActivity(IntegralGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralGoodsActivity.class).putExtra("id", "2")).setup().get();
        // Goods 2 shows its price and exchanged count, and its okBtn starts the pay screen with
        // the same id.
        TestSupport.await(() -> "帆布袋".equals(text(bag.getWindow().getDecorView(), R.id.pgoods_name)));
        assertEquals("原价：￥29.00", text(bag.getWindow().getDecorView(), R.id.pgoods_price));
        assertEquals("已兑换：1", text(bag.getWindow().getDecorView(), R.id.pgoods_storage));
        bag.findViewById(R.id.okBtn).performClick();
        assertEquals("2", shadowOf(bag).getNextStartedActivity().getStringExtra("id"));

        final Activity speaker = Robolectric.buildActivity(IntegralGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralGoodsActivity.class).putExtra("id", "3")).setup().get();
        // For goods 3 the button text reads 积分不足 (not enough points), and for goods 5 it reads
        // 即将开始 (starting soon).
        TestSupport.await(() -> "积分不足".equals(text(speaker.getWindow().getDecorView(), R.id.okBtn)));
        final Activity giftBox = Robolectric.buildActivity(IntegralGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralGoodsActivity.class).putExtra("id", "5")).setup().get();
        TestSupport.await(() -> "即将开始".equals(text(giftBox.getWindow().getDecorView(), R.id.okBtn)));
    }

    @Test
    public void confirmingWithAnotherAddressPlacesThePointsOrder() {
        // The pay screen for goods 1 shows the default address. Its balance works out to 100
        // points held minus the 60 the cup costs, leaving 40.
        final Activity pay = Robolectric.buildActivity(IntegralGoodsPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralGoodsPayActivity.class).putExtra("id", "1")).setup().get();
        final View page = pay.getWindow().getDecorView();
        TestSupport.await(() -> "保温杯".equals(text(page, R.id.goodsName)));
        assertEquals("Zhang San", text(page, R.id.textAddressName));
        assertEquals("100", text(page, R.id.member_points));
        assertEquals("40", text(page, R.id.surplus));

        // the address list picks Li Si and broadcasts it back
        pay.findViewById(R.id.linearlayoutYesAddress).performClick();
        // The address list is built from the intent the pay screen started. Clicking its second
        // entry is enough for the pay page to show the new name.
        Intent pick = shadowOf(pay).getNextStartedActivity();
        Activity addresses = Robolectric.buildActivity(BuyAddressListActivity.class, pick).setup().get();
        final ListView list = (ListView) addresses.findViewById(R.id.addressListView);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        TestSupport.await(() -> "Li Si".equals(text(page, R.id.textAddressName)));

        // Confirming finishes the pay screen and returns to IntegrationActivity with CLEAR_TOP. It
        // creates order 3 in state 20 with Li Si's address, lowers the member's points from 100 to
        // 40, and drops goods 1's storage to 9.
        pay.findViewById(R.id.okBtn).performClick();
        TestSupport.await(pay::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(IntegrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        JsonObject placed = order("3");
        assertEquals("Li Si", Api.str(placed.getAsJsonObject("address"), "true_name"));
        assertEquals("20", Api.str(placed, "point_orderstate"));
        assertEquals("40", Api.str(State.memberByName("test"), "member_points"));
        assertEquals("9", Api.str(State.find("points_goods", "pgoods_id", "1"), "pgoods_storage"));
    }
}
