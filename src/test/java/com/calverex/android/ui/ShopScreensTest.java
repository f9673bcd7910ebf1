/*
 * Drives shop screens under Robolectric the way their callers start them, against the backend
 * started once for the class. The screens are the about page, the address picker that broadcasts
 * its choice, the map fragment, the search box leading to a keyword goods list, and a category's
 * sub-category list leading to that category's goods. Screens that load data are polled with
 * TestSupport.await until their adapters fill. Where the chain continues, the started intent is
 * read back from the shadow and the next screen is built from it.
 */
package com.calverex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.model.AddressListBeen;
import com.calverex.android.model.GoodsList;
import com.calverex.android.ui.map.MapActivity;
import com.calverex.android.ui.more.AboutActivity;
import com.calverex.android.ui.search.SearchActivity;
import com.calverex.android.ui.type.BuyAddressListActivity;
import com.calverex.android.ui.type.NewTabActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.calverex.android.ui.type.TypeNextActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The shop screens, each started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Test
    public void aboutShowsTheVersionAndBackCloses() {
        // MyStoreActivity's "about" menu item starts it without extras
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
        about.findViewById(R.id.imageBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void pickingAnAddressBroadcastsItToTheOrderScreens() throws Exception {
        TestSupport.login("test", "123456");
        final AtomicReference<Intent> picked = new AtomicReference<>();
        // The receiver is registered on the application before the picker opens, so the broadcast
        // sent on a row tap is captured. Its action must match the one the picker sends, or picked
        // stays null and the later await has nothing to see.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                picked.set(intent);
            }
        }, new IntentFilter("test.5iningbo.com1"));
        // BuyStep1Activity_Xiu and IntegralGoodsPayActivity start it without extras
        Activity list = Robolectric.buildActivity(BuyAddressListActivity.class).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.addressListView);
        // The address list loads asynchronously, so at least two rows are awaited. The loop then
        // finds the row whose address_id is 2 instead of assuming its position.
        TestSupport.await(() -> listView.getAdapter().getCount() >= 2);
        int row = 0;
        while (!((AddressListBeen.datas.address_list) listView.getItemAtPosition(row)).address_id.equals("2")) row++;
        // populateItems lays out the ListView's children so performItemClick has a real row view
        // to click.
        shadowOf(listView).populateItems();
        shadowOf(listView).performItemClick(row);
        TestSupport.await(() -> picked.get() != null);
        Intent address = picked.get();
        assertEquals("2", address.getStringExtra("addressId"));
        assertEquals("Li Si", address.getStringExtra("tureName"));
        assertEquals("13800000002", address.getStringExtra("mobPhone"));
        assertEquals("浙江 宁波 江北区人民路 8 号", address.getStringExtra("addressInFo"));
        assertEquals("3302", address.getStringExtra("cityId"));
        assertEquals("330205", address.getStringExtra("areaId"));
        // Picking a row both sends the broadcast and finishes the picker.
        assertTrue(list.isFinishing());
    }

    @Test
    public void mapTabShowsTheBaiduMap() {
        // NewMainActivity: new MapActivity(), added to its frame by the map tab
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts the fragment in its content frame, as the main screen's map tab
        // does. executePendingTransactions commits at once, and idling the main looper lets posted
        // work run before the view lookup.
        main.getFragmentManager().beginTransaction().add(android.R.id.content, new MapActivity()).commit();
        main.getFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.bmapView) instanceof MapView);
    }

    /** Waits for the first goods row of a goods list screen and gives its name. */
    private static String firstGoods(Activity list) {
        final ListView goods = (ListView) list.findViewById(R.id.goodsListView);
        // The instanceof test both waits for the goods reply and guards the cast on the next line;
        // a null item also fails it.
        TestSupport.await(() -> goods.getItemAtPosition(0) instanceof GoodsList);
        return ((GoodsList) goods.getItemAtPosition(0)).getGoods_name();
    }

    @Test
    public void searchOpensTheGoodsListOfTheKeyword() {
        // TypeAcitivity2's search icon starts it without extras
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The first click, with an empty box, must only show the prompt toast. The second, after
        // text is set, starts NewTabActivity with the keyword extra.
        search.findViewById(R.id.buttonSearch).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.editSearch)).setText("苹果");
        search.findViewById(R.id.buttonSearch).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(NewTabActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("苹果", results.getStringExtra("keyword"));
        // The started intent is replayed to build NewTabActivity, so the list screen sees exactly
        // the extras the search screen put.
        Activity list = Robolectric.buildActivity(NewTabActivity.class, results).setup().get();
        assertEquals("红富士苹果", firstGoods(list));
    }

    @Test
    public void subCategoriesOpenTheirGoodsList() {
        // TypeAcitivity2: a category row opens it with that category's gc_id and gc_name
        Intent intent = new Intent().putExtra("gc_id", "1").putExtra("gc_name", "生鲜");
        // The extras gc_id 1 and its name are what a category row passes. The title bar shows
        // gc_name, and the list loads that category's children, expected to number two.
        Activity next = Robolectric.buildActivity(TypeNextActivity.class, intent).setup().get();
        assertEquals("生鲜", ((TextView) next.findViewById(R.id.title_text)).getText().toString());
        final ListView subs = (ListView) next.findViewById(R.id.typeNextListView);
        TestSupport.await(() -> subs.getAdapter().getCount() == 2);
        shadowOf(subs).populateItems();
        assertEquals("水果", ((TextView) subs.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Tapping the first child starts TypeAcitivity with the child's own gc_id, 11, not the
        // parent's 1. That goods list then shows the backend's first goods for it.
        shadowOf(subs).performItemClick(0);
        Intent goods = shadowOf(next).getNextStartedActivity();
        assertEquals(TypeAcitivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("11", goods.getStringExtra("gc_id"));
        Activity list = Robolectric.buildActivity(TypeAcitivity.class, goods).setup().get();
        assertEquals("红富士苹果", firstGoods(list));
    }
}
