/*
 * Checks the M6 orders list and the order details screen against the seeded backend, with m6buyer
 * logged in. The list loads asynchronously, so each step waits for the adapter count, which
 * includes a header row and a footer row. The details button's started Intent is fed into
 * OrderDetailsActivity to check the receiver, the pick-up note and the goods. The second test adds
 * copies of order 2 to exercise paging of ten orders.
 */
package com.calverex.android.ui.m6;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.order.OrderDetailsActivity;
import com.calverex.android.ui.m6.orderlist.M6OrderListActivity;
import com.google.gson.JsonObject;

import backend.State;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The M6 orders list and an order's details. */
@RunWith(RobolectricTestRunner.class)
public class M6OrdersTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /** A fresh seed and the M6 buyer (member 3, whose order 2 was picked up at locker B01) logged in. */
    @Before
    public void login() {
        State.reset();
        ((MyApp) RuntimeEnvironment.getApplication()).setLoginKey(State.openSession(State.memberByName("m6buyer")));
    }

    @Test
    public void orderRowOpensItsDetailsWithReceiverPickUpNoteAndGoods() {
        // the mine tab's orders item, OrderFinishActivity and the shop checkout start it plainly
        Activity orders = Robolectric.buildActivity(M6OrderListActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.xlistview);
        // the list has a header and a footer row
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        // Child 0 is the header, so child 1 is the first order.
        View row = list.getChildAt(1);
        assertEquals("M6生鲜超市", text(row, R.id.shopNameText));
        assertEquals("￥21.60", text(row, R.id.allSumPriceText));
        assertEquals("红富士苹果", text(row, R.id.goodNameText));
        assertTrue(backend.Backend.lastOverTls("member_order/order_list"));
        row.findViewById(R.id.detailsBtn).performClick();
        Intent detailsIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals("2", detailsIntent.getStringExtra("order_id"));

        final Activity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent).setup().get();
        // The details load asynchronously; the order number appearing marks the reply as applied.
        TestSupport.await(() -> text(details, R.id.orderNumText).equals("8000000000000102"));
        assertEquals("Wang Wu", text(details, R.id.userNameText));
        assertEquals("智能柜自提", text(details, R.id.receiveTypeText));
        assertEquals("请凭订单号 8000000000000102 到天一广场智能柜取货", text(details, R.id.msgText));
        assertEquals("￥21.60", text(details, R.id.allSumPriceText));
        ViewGroup goods = (ViewGroup) details.findViewById(R.id.goodListLinear);
        assertEquals(1, goods.getChildCount());
        assertEquals("2斤", text(goods.getChildAt(0), R.id.numText));
        assertEquals("￥21.60", text(goods.getChildAt(0), R.id.sumPriceText));
        assertTrue(backend.Backend.lastOverTls("member_order/order_detail"));
    }

    @Test
    public void listShowsTenOrdersAPageNewestFirstAndLoadsTheRest() {
        JsonObject seeded = State.find("orders", "order_id", "2");
        // Eleven copies with ids 3 to 13 and amounts i.00 (order 13 is 13.00) make twelve orders.
        for (int i = 3; i <= 13; i++) {
            JsonObject o = seeded.deepCopy();
            o.addProperty("order_id", String.valueOf(i));
            o.addProperty("order_amount", i + ".00");
            State.list("orders").add(o);
        }
        Activity orders = Robolectric.buildActivity(M6OrderListActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.xlistview);
        // 12 is ten order rows plus the header and footer, so the first page holds ten orders.
        TestSupport.await(() -> list.getAdapter().getCount() == 12);
        shadowOf(list).populateItems();
        // Newest first: the top row is order 13 at 13.00.
        assertEquals("￥13.00", text(list.getChildAt(1), R.id.allSumPriceText));
        View more = orders.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The footer loads the remaining two orders, so the count is 14; with none left, the
        // footer is hidden.
        TestSupport.await(() -> list.getAdapter().getCount() == 14);
        assertEquals(View.GONE, more.getVisibility());
    }
}
