/*
 * Parses M6 order-list and favourites JSON with one shared Gson and checks the shapes the screens
 * rely on. Groups nest orders, and orders nest goods. A missing "hasmore" reads as false. An empty
 * favorites_good list is the not-favourited case. Parsing keeps no state between calls, so sharing
 * the Gson does not couple the tests.
 */
package com.calverex.android.ui.m6.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverex.android.ui.type.FavoritesListBeen;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** The M6 order list and the favourite state of an M6 goods item. */
public class M6BeansTest {

    private final Gson gson = new Gson();

    @Test
    public void orderListParsesGroupsOrdersAndGoods() throws Exception {
        // The payload nests datas, then order_group_list, then order_list, then
        // extend_order_goods, and every value, amounts and counts included, is a JSON string.
        M6OrderListBeen been = gson.fromJson("{\"code\":200,\"hasmore\":true,\"datas\":{\"order_group_list\":[{\"order_list\":[{"
                + "\"store_name\":\"M6\",\"order_amount\":\"25.00\",\"order_sn\":\"900\",\"buyer_name\":\"ann\",\"add_time\":\"1500000000\","
                + "\"extend_order_goods\":[{\"goods_name\":\"Tea\",\"goods_num\":\"2\",\"goods_image_url\":\"http://i/1.jpg\"}]}]}]}}",
                M6OrderListBeen.class);
        assertTrue(been.isHasmore());
        // M6OrderListActivity casts the groups to ArrayList; the goods go into an Intent extra.
        ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity> groups =
                (ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity>) been.getDatas().getOrder_group_list();
        M6OrderListBeen.DatasEntity.OrderGroupListEntity.OrderListEntity order = groups.get(0).getOrder_list().get(0);
        assertEquals("25.00", order.getOrder_amount());
        assertEquals("Tea", order.getExtend_order_goods().get(0).getGoods_name());
        // ObjectOutputStream throws NotSerializableException if the list or any goods entry is not
        // Serializable, which is what putting this list into an Intent extra requires.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(order.getExtend_order_goods());
    }

    @Test
    public void missingHasmoreAndEmptyListsMeanNoMore() {
        M6OrderListBeen been = gson.fromJson("{\"code\":200,\"datas\":{\"order_group_list\":[]}}", M6OrderListBeen.class);
        // With no "hasmore" key the flag keeps its default, so a reply that omits it stops further
        // paging.
        assertFalse(been.isHasmore());
        assertEquals(0, been.getDatas().getOrder_group_list().size());
    }

    @Test
    public void favouriteIsTheFirstEntryOfTheList() {
        FavoritesListBeen yes = gson.fromJson("{\"code\":200,\"datas\":{\"favorites_good\":[{\"goods_id\":\"1\",\"fav_id\":\"1\"}]}}", FavoritesListBeen.class);
        // Only the presence of a first entry is asserted, not the values of its fields.
        assertTrue(yes.datas.favorites_good.get(0) != null);
        FavoritesListBeen no = gson.fromJson("{\"code\":200,\"datas\":{\"favorites_good\":[]}}", FavoritesListBeen.class);
        // An empty JSON array parses to an empty list rather than null, which is what lets isEmpty
        // be called safely here.
        assertTrue(no.datas.favorites_good.isEmpty());
    }
}
