/*
 * Tests the goods list screens: TypeAcitivity by category and sort, M6GoodListActivity, which
 * reloads on each choice, and NewTabActivity by keyword. Each screen loads asynchronously, so the
 * tests poll the visible goods ids with TestSupport.await before asserting. Sort and category
 * menus are PopupWindows; popupList finds the latest one and builds its rows so a row can be
 * clicked. State is reset before each test because the paging test adds goods.
 */
package com.calverex.android.ui.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.model.GoodsList;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.m6.goodlist.M6GoodListActivity;
import com.calverex.android.ui.m6.goodlist.M6GoodListBeen;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/** The goods lists: by category and sort (TypeAcitivity) and by keyword (NewTabActivity). */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Before
    public void seed() {
        // The paging test adds 25 goods; without a reset the other tests would see 31 goods
        // instead of 6.
        State.reset();
    }

    /** The goods ids the list shows, top down (the load-more footer left out). */
    private static List<String> ids(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.goodsListView);
        List<String> ids = new ArrayList<>();
        // Rows hold GoodsList or M6GoodListBeen goods depending on the screen; any other item,
        // such as a header or the load-more footer, is skipped.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof GoodsList) ids.add(((GoodsList) list.getItemAtPosition(i)).getGoods_id());
            else if (list.getItemAtPosition(i) instanceof M6GoodListBeen.datas.goods_list)
                ids.add(((M6GoodListBeen.datas.goods_list) list.getItemAtPosition(i)).goods_id);
        return ids;
    }

    private static ListView popupList(int id) {
        // The screens show their menus as PopupWindows, and the latest one is the menu just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(id);
        // Row views must exist before performItemClick can click a row.
        shadowOf(list).populateItems();
        return list;
    }

    private static void sortBy(Activity a, int row) {
        // oforder opens the sort menu; row 2 is 价格 and row 3 is 销量, as the tests show.
        a.findViewById(R.id.oforder).performClick();
        shadowOf(popupList(R.id.rootcategory2)).performItemClick(row);
    }

    @Test
    public void goodsByCategoryAndSort() {
        // SpecilalActivity's shop icon starts it without extras: all goods, newest first
        TypeAcitivity type = Robolectric.buildActivity(TypeAcitivity.class).setup().get();
        // Without extras all six seed goods show, ids descending.
        TestSupport.await(() -> ids(type).size() == 6);
        assertEquals(List.of("6", "5", "4", "3", "2", "1"), ids(type));

        // 价格: cheapest first, then again: dearest first
        sortBy(type, 2);
        TestSupport.await(() -> ids(type).get(0).equals("1"));
        assertEquals(List.of("1", "3", "2", "5", "6", "4"), ids(type));
        assertEquals("价格", ((TextView) type.findViewById(R.id.tv_order)).getText().toString());
        sortBy(type, 2);
        TestSupport.await(() -> ids(type).get(0).equals("6"));
        assertEquals(List.of("6", "4", "5", "2", "3", "1"), ids(type));

        // 分类: 生鲜 → 蔬菜 keeps the price sort within that category
        TestSupport.await(() -> {
            type.findViewById(R.id.total_category).performClick();
            return popupList(R.id.rootcategory).getCount() == 2;
        });
        // Root row 0 is 生鲜 and its child row 1 is 蔬菜; with the price sort kept, only goods 1 is
        // left.
        shadowOf(popupList(R.id.rootcategory)).performItemClick(0);
        TestSupport.await(() -> popupList(R.id.childcategory).getCount() == 2);
        shadowOf(popupList(R.id.childcategory)).performItemClick(1);
        TestSupport.await(() -> ids(type).equals(List.of("1")));

        // a row opens the goods detail
        ListView list = (ListView) type.findViewById(R.id.goodsListView);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // A row's click starts M6DetailsActivity with that goods id.
        Intent detail = shadowOf(type).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goods_id"));
    }

    @Test
    public void m6GoodsListReloadsWithTheChosenSortAndCategory() {
        M6GoodListActivity m6 = Robolectric.buildActivity(M6GoodListActivity.class).setup().get();
        TestSupport.await(() -> ids(m6).size() == 6);
        ListView list = (ListView) m6.findViewById(R.id.goodsListView);
        // Position 1 is the first goods because position 0 is the list's header.
        View first = list.getAdapter().getView(1, null, list); // below the list's header
        assertEquals("现价 ￥199.00/件", ((TextView) first.findViewById(R.id.simplePriceText)).getText().toString());
        // On this screen a first 价格 pick already gives dearest first.
        sortBy(m6, 2); // 价格, dearest first
        // the menu opens over the list, taller than a row of its bar
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Checks that the menu is taller than the sort button's own height.
        assertTrue(menu.getHeight() > m6.findViewById(R.id.oforder).getHeight());
        TestSupport.await(() -> ids(m6).equals(List.of("6", "4", "5", "2", "3", "1")));
        m6.findViewById(R.id.total_category).performClick();
        // The category menu here reuses the rootcategory2 list; filtering 6,4,5,2,3,1 to category
        // 1 keeps their order, giving 2,3,1.
        shadowOf(popupList(R.id.rootcategory2)).performItemClick(0); // its entries stand for category 1, 生鲜
        TestSupport.await(() -> ids(m6).equals(List.of("2", "3", "1")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
        // Adds goods 100 to 124, making 31 goods: the first page shows 20 (124 down to 105), and
        // the next page brings the other 11.
        for (int i = 100; i < 125; i++)
            State.list("goods").add(backend.Api.obj("goods_id", "" + i, "goods_name", "礼盒 " + i, "gc_id", "11",
                    "store_id", "6", "is_m6", "1", "goods_price", "10.00", "goods_image", "goods/2.png"));
        TypeAcitivity type = Robolectric.buildActivity(TypeAcitivity.class).setup().get();
        TestSupport.await(() -> ids(type).size() == 20);
        ListView list = (ListView) type.findViewById(R.id.goodsListView);
        // The count includes the load-more footer under the 20 goods.
        assertEquals(21, list.getCount()); // the load-more footer below the page

        // Reports every row as visible and the scroll as stopped, which is what starts the next
        // page load.
        type.onScroll(list, 0, list.getCount(), list.getCount());
        type.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.await(() -> ids(type).size() == 31);
        assertEquals("124", ids(type).get(0));
        assertEquals("1", ids(type).get(30));
        // On the last page the footer is removed, so the count equals the 31 goods.
        assertEquals(31, list.getCount()); // last page: the footer is gone

        type.onScroll(list, 0, list.getCount(), list.getCount());
        type.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs anything the second scroll queued; the list stays at 31, so nothing more is
        // fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(31, ids(type).size());
    }

    @Test
    public void keywordSearchShowsTheMatchingGoods() {
        // SearchActivity and the home banners' Jump pass keyword and gc_name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTabActivity.class);
        intent.putExtra("keyword", "蓝牙耳机");
        intent.putExtra("gc_name", "蓝牙耳机");
        NewTabActivity tab = Robolectric.buildActivity(NewTabActivity.class, intent).setup().get();
        // The title shows the gc_name extra.
        assertEquals("蓝牙耳机", ((TextView) tab.findViewById(R.id.title_text)).getText().toString());
        TestSupport.await(() -> ids(tab).size() == 2);
        // Two seed goods match the keyword, 6 before 4.
        assertEquals(List.of("6", "4"), ids(tab));

        // 销量: the seed's order holds one of goods 4
        sortBy(tab, 3);
        TestSupport.await(() -> ids(tab).get(0).equals("4"));

        ListView list = (ListView) tab.findViewById(R.id.goodsListView);
        shadowOf(list).populateItems();
        // After the 销量 sort row 1 is goods 6, as goods 4 is row 0.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("goods_id"));
    }
}
