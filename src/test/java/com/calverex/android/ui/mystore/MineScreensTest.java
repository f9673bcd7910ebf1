/*
 * Exercises the mine tab and the screens it opens under Robolectric against the local backend.
 * Every test starts logged in as "test". After each test, State and the HttpUtils cache are
 * cleared. Helpers build the main activity with the mine tab open, tap menu rows by their text and
 * name the activity that gets started. Another helper builds UserDataActivity's intent from a live
 * member_index reply. Tests change data through State, poll for replies with TestSupport.await and
 * check views, toasts, started intents and State. One test swaps route handlers and restores them
 * in a finally block.
 */
package com.calverex.android.ui.mystore;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.acticity.StretchActivity;
import com.calverex.android.model.MyStore;
import com.calverex.android.ui.home.SubjectWebActivity;
import com.calverex.android.ui.integral.IntegrationActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.more.AboutActivity;
import com.calverex.android.ui.widget.MyUpdateDialog;
import com.lidroid.xutils.HttpUtils;

import backend.Api;
import backend.Backend;
import backend.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/** The mine area's screens, each started as its caller starts it, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Started once, before any activity is built, for every test in the class.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs before each test; the login stores a fresh session key in MyApp.
     */
    @Before
    public void loggedIn() throws Exception {
        TestSupport.login("test", "123456");
    }

    /**
     * Restores the backend data after each test and empties the HTTP cache, so a cached reply
     * cannot hide a State change made by the next test.
     */
    @After
    public void resetBackend() {
        State.reset();
        HttpUtils.sHttpCache.clear();
    }

    /** The main screen with the mine tab tapped, as the user opens it. */
    private static View mineTab() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mystore).performClick();
        // Clicking the tab only queues the fragment transaction; idling the looper commits it so
        // the fragment appears in getFragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments())
            if (f instanceof MyStoreActivity) return f.getView();
        throw new AssertionError("no mine tab");
    }

    @Test
    public void leavingBeforeTheSummaryComesShowsNothingOfIt() throws Exception {
        // With the session closed, member_index answers with an error, which the tab would show as
        // a toast if it still handled the reply.
        State.closeSession(app().getLoginKey()); // the session ended on the server: the answer is an error
        // routes is the live handler map, so put changes what the server runs.
        Map<String, Api.Handler> routes = TestSupport.routes();
        // A copy of the original handlers, used both to delegate and to restore them afterwards.
        Map<String, Api.Handler> before = new HashMap<>(routes);
        CountDownLatch left = new CountDownLatch(1);
        // A concurrent set, because handlers run on the server's threads while the test thread
        // reads its size.
        Set<String> answered = ConcurrentHashMap.newKeySet();
        for (String route : new String[] {"member_index/", "index/apk_version"}) {
            // Each wrapped handler blocks until the latch opens, records its route and then
            // delegates to the original, so the reply is real but late.
            routes.put(route, r -> { // the answer waits until the screen has gone
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                answered.add(route);
                return before.get(route).handle(r);
            });
        }
        try {
            ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
            main.get().findViewById(R.id.main_tab_mystore).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the tab opens and asks
            // The activity is destroyed before either reply is released.
            main.pause().stop().destroy(); // Back
            left.countDown();
            TestSupport.await(() -> answered.size() == 2);
            // The sleep gives the client time to receive both replies and post their callbacks;
            // idle then runs whatever reached the main looper.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // No toast means that replies arriving after the destroy showed nothing.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even when an assertion fails, so later tests get the real handlers.
            routes.putAll(before);
        }
    }

    /** Taps the mine tab's menu row showing text; returns the screen it starts. */
    private static Intent tapMenu(View tab, String text) {
        ListView menu = (ListView) tab.findViewById(R.id.mystoreListView);
        for (int i = 0; i < menu.getCount(); i++) {
            // Each menu row is a HashMap, and its "text" key holds the label shown.
            if (text.equals(((HashMap<?, ?>) menu.getItemAtPosition(i)).get("text"))) {
                shadowOf(menu).performItemClick(i);
                // Activities started by the fragment are read from the application's shadow, which
                // returns null if nothing was started.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    private static String started(Intent intent) {
        // Maps a null intent to null, so a missing start fails the assertEquals instead of
        // throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheSummaryAndItsMenuOpensTheScreens() throws Exception {
        // The nickname is set in State before the tab loads, so the summary reply carries it.
        State.memberByName("test").addProperty("nick_name", "小明");
        final View tab = mineTab();
        // Once the name shows, the same reply has filled the points (100) and the predeposit
        // (88.00).
        TestSupport.await(() -> "小明".equals(((TextView) tab.findViewById(R.id.textMyUserName)).getText().toString()));
        assertEquals("100", ((TextView) tab.findViewById(R.id.textMyPoint)).getText().toString());
        assertEquals("88.00", ((TextView) tab.findViewById(R.id.textMyPredepoit)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayoutYesLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayoutNOLogin).getVisibility());

        assertEquals(VoucherTabActivity.class.getName(), started(tapMenu(tab, "我的代金券")));
        assertEquals(IntegrationActivity.class.getName(), started(tapMenu(tab, "积分订单")));
        assertEquals(FavoritesListActivity.class.getName(), started(tapMenu(tab, "我的收藏")));
        assertEquals(AddressListActivity.class.getName(), started(tapMenu(tab, "收货地址")));
        // When logged in, the messages row opens StretchActivity; when logged out it opens the
        // login screen instead.
        assertEquals(StretchActivity.class.getName(), started(tapMenu(tab, "我的消息")));
        assertEquals(AboutActivity.class.getName(), started(tapMenu(tab, "关于我们")));
        assertEquals(FeekBaskActivity.class.getName(), started(tapMenu(tab, "意见反馈")));

        // Tapping the header passes the summary values as extras to UserDataActivity.
        tab.findViewById(R.id.linearLayoutYesLogin).performClick();
        Intent data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), started(data));
        assertEquals("小明", data.getStringExtra("nick_name"));
        assertEquals("100", data.getStringExtra("Point"));
        assertEquals("88.00", data.getStringExtra("Predepoit"));
        assertEquals("test", data.getStringExtra("Username"));
    }

    @Test
    public void mineTabWithoutAValidLoginOffersTheLogin() {
        // A 32-character key that the server does not know.
        app().setLoginKey("expired0000000000000000000000000");
        final View tab = mineTab();
        // member_index answers login "0": the key is dropped and the login panel shows
        TestSupport.await(() -> "".equals(app().getLoginKey()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayoutNOLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayoutYesLogin).getVisibility());
        // While logged out, the messages row leads to the login screen.
        assertEquals(LoginActivity.class.getName(), started(tapMenu(tab, "我的消息")));
        tab.findViewById(R.id.buttonLoginSubmit).performClick();
        assertEquals(LoginActivity.class.getName(), started(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void versionUpdateSaysLatestOrDownloadsTheNewPackage() {
        // Storage permissions are granted up front, because the download later writes the package.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final View tab = mineTab();
        tapMenu(tab, "版本更新");
        // With the version held in State, the check reports that this build is the newest.
        TestSupport.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The server version is raised to 2.0, and the cache is cleared so that the next
        // apk_version request really reaches the server.
        State.db().getAsJsonObject("app").getAsJsonObject("android").addProperty("version", "2.0");
        HttpUtils.sHttpCache.clear();
        final View again = mineTab();
        // the apk_version check renames the menu's last row
        final ListView menu = (ListView) again.findViewById(R.id.mystoreListView);
        TestSupport.await(() -> "有新版本需要更新".equals(((HashMap<?, ?>) menu.getItemAtPosition(menu.getCount() - 1)).get("text")));
        // External storage must read as mounted, or the download is not started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapMenu(again, "有新版本需要更新");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof MyUpdateDialog);
        ((MyUpdateDialog) ShadowDialog.getLatestDialog()).btu_on.performClick();
        TestSupport.await(() -> "下载完成现在安装！！".equals(ShadowToast.getTextOfLatestToast()));
        // the test package is not signed as this app, so it is not installed
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The extras MyStoreActivity puts from its member_index reply when the header is tapped. */
    private Intent userDataIntent() throws Exception {
        // Calls member_index directly and parses member_info with MyStore, as the tab does, so the
        // extras match what the tab would put.
        MyStore bean = MyStore.newInstanceList(new JSONObject(TestSupport.post("member_index", "key", app().getLoginKey())).getString("member_info"));
        return new Intent(app(), UserDataActivity.class).putExtra("Username", bean.getUsername())
                .putExtra("nick_name", bean.getNick_name()).putExtra("Avator", bean.getAvator())
                .putExtra("Point", bean.getPoint()).putExtra("Predepoit", bean.getPredepoit());
    }

    @Test
    public void personalDataChangesTheNickNameAndUploadsAnAvatar() throws Exception {
        // An empty nickname makes the screen show the placeholder 点击修改昵称 instead.
        State.memberByName("test").addProperty("nick_name", "");
        Activity data = Robolectric.buildActivity(UserDataActivity.class, userDataIntent()).setup().get();
        assertEquals("点击修改昵称", text(data, R.id.phoneNumber));
        // The points are compared with State rather than a literal, since other tests may change
        // them.
        assertEquals(Api.str(State.memberByName("test"), "member_points"), text(data, R.id.integralText));
        assertEquals("88.00", text(data, R.id.balanceText));

        data.findViewById(R.id.phoneNumber).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小明");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success is shown as a toast, and both the label and State then hold the new name.
        TestSupport.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", text(data, R.id.phoneNumber));
        assertEquals("小明", Api.str(State.memberByName("test"), "nick_name"));
        assertTrue(Backend.lastOverTls("member_index/change_nick"));

        // the avatar: the sheet's album entry, a picked picture, its upload
        String before = Api.str(State.memberByName("test"), "member_avatar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data.findViewById(R.id.titleImg).performClick();
        // Tapping the avatar shows the darkened sheet with its picture choices.
        assertEquals(View.VISIBLE, data.findViewById(R.id.darkLayout).getVisibility());
        data.findViewById(R.id.albumText).performClick();
        // The album entry asks for a picture with ACTION_PICK and waits for the result.
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers three bytes under the picked content uri, so the screen can open it and upload
        // it.
        shadowOf(data.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // The pick result is delivered by hand, carrying the picture's uri as its data.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        TestSupport.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!before.equals(Api.str(State.memberByName("test"), "member_avatar")));
        assertTrue(Backend.lastOverTls("member_index/avatar"));
    }

    @Test
    public void logoutClosesTheSessionAndTheScreen() throws Exception {
        // The key is kept so the server-side session can still be looked up after logout clears it
        // locally.
        String key = app().getLoginKey();
        Activity data = Robolectric.buildActivity(UserDataActivity.class, userDataIntent()).setup().get();
        data.findViewById(R.id.changeBtn).performClick();
        assertEquals(ChangePassWordActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
        data.findViewById(R.id.integralLayout).performClick();
        assertEquals(PointsHistoryActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());

        data.findViewById(R.id.outBtn).performClick();
        // The logout button asks for confirmation in a MyUpdateDialog before doing anything.
        MyUpdateDialog confirm = (MyUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录？", confirm.tv2.getText().toString());
        // Confirming clears the key, shows a toast and finishes the screen at once; the server
        // drops the session later, so that part is awaited.
        confirm.btu_on.performClick();
        assertEquals("登录已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(data.isFinishing());
        assertEquals("", app().getLoginKey());
        TestSupport.await(() -> State.memberByKey(key) == null);
    }

    @Test
    public void pointsHistoryListsTheMonthsAndTheChosenMonthsLines() {
        // UserDataActivity's and MyMsgActivity's points entries start it plainly
        Activity history = Robolectric.buildActivity(PointsHistoryActivity.class).setup().get();
        final RadioGroup months = (RadioGroup) history.findViewById(R.id.radioGroup);
        // The month buttons appear only after the points reply has arrived.
        TestSupport.await(() -> months.getChildCount() > 0);
        assertEquals(Api.str(State.memberByName("test"), "member_points"), text(history, R.id.integralText));
        // from the first line's month (seed: October 2025) to this month, which is checked
        assertEquals("2025年10月", ((RadioButton) months.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) months.getChildAt(months.getChildCount() - 1)).isChecked());

        ListView list = (ListView) history.findViewById(R.id.listView);
        // The list has a header, so its adapter is a HeaderViewListAdapter that wraps the
        // PointsAdapter.
        final PointsAdapter adapter = (PointsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ((RadioButton) months.getChildAt(2)).performClick();
        TestSupport.await(() -> adapter.getCount() == 1 && "积分兑换礼品：帆布袋".equals(adapter.getItem(0).pl_desc));
        View row = adapter.getView(0, null, list);
        // Spent points are shown as "-30" in red, and earned points as "+100" in blue_btn.
        assertEquals("-30", ((TextView) row.findViewById(R.id.pointText)).getText().toString());
        assertEquals(history.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.pointText)).getCurrentTextColor());

        ((RadioButton) months.getChildAt(1)).performClick();
        TestSupport.await(() -> adapter.getCount() == 1 && "分享文章".equals(adapter.getItem(0).pl_desc));
        row = adapter.getView(0, null, list);
        assertEquals("+100", ((TextView) row.findViewById(R.id.pointText)).getText().toString());
        assertEquals(history.getResources().getColor(R.color.blue_btn), ((TextView) row.findViewById(R.id.pointText)).getCurrentTextColor());
        // No toast appears while the months are switched.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Starts the tab now chosen as the TabHost starts it (its spec's intent); its rows as "price|store|limit". */
    private static String vouchers(VoucherTabActivity tabs) {
        // Builds a fresh VoucherItemActivity from the current tab spec's intent, so each call
        // lists the tab chosen at that moment.
        Intent content = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity item = Robolectric.buildActivity(VoucherItemActivity.class, content).setup().get();
        final ListView list = (ListView) item.findViewById(R.id.listView);
        // the load-more footer goes when the reply says there is no more
        TestSupport.await(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are joined with ";" and the fields of each row with "|".
            rows.append(rows.length() == 0 ? "" : ";").append(((TextView) row.findViewById(R.id.voucher_price)).getText())
                    .append('|').append(((TextView) row.findViewById(R.id.store_name)).getText())
                    .append('|').append(((TextView) row.findViewById(R.id.voucher_limit)).getText());
        }
        return rows.toString();
    }

    @Test
    public void vouchersListEachStateAndLinkToTheVoucherPage() {
        // the mine tab's menu starts it plainly
        final VoucherTabActivity tabs = Robolectric.buildActivity(VoucherTabActivity.class).setup().get();
        assertEquals("10|Calverex Store代金券|满100,可抵扣10", vouchers(tabs));
        // The used tab lists only the used voucher.
        tabs.findViewById(R.id.vouchers_index_yishiyong).performClick();
        assertEquals("5|M6生鲜超市代金券|满50,可抵扣5", vouchers(tabs));
        // an unused voucher past its end date is listed as expired
        tabs.findViewById(R.id.vouchers_index_yiguoqi).performClick();
        assertEquals("20|Calverex Store代金券|满200,可抵扣20", vouchers(tabs));
        // each list's get_voucher_url, broadcast to the tabs, keeps the title bar with its link
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.title_max_layout).getVisibility());

        // The link is the title bar's last child view.
        RelativeLayout title = (RelativeLayout) tabs.findViewById(R.id.title_max_layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SubjectWebActivity.class.getName(), started(page));
        // The page opens the URL kept in State under get_voucher_url, with isVoucher set to "1".
        assertEquals(Api.str(State.db(), "get_voucher_url"), page.getStringExtra("data"));
        assertEquals("1", page.getStringExtra("isVoucher"));
    }

    @Test
    public void vouchersLoadTheNextPageAtTheListsEnd() {
        // Adds 11 unused vouchers with ids 10 to 20 for member 1. Together with the one unused
        // voucher already there, that makes 12: a first page of 10 and a second page of 2.
        for (int i = 10; i < 21; i++)
            State.list("vouchers").add(Api.obj("voucher_id", String.valueOf(i), "voucher_owner_id", "1", "voucher_store_id", "1",
                    "voucher_price", "1", "voucher_limit", "10", "voucher_start_date", "1735660800",
                    "voucher_end_date", "4102329600", "voucher_state", "1"));
        Intent unused = new Intent(app(), VoucherItemActivity.class).putExtra("voucher_state", "1");
        VoucherItemActivity item = Robolectric.buildActivity(VoucherItemActivity.class, unused).setup().get();
        final ListView list = (ListView) item.findViewById(R.id.listView);
        // ten rows and the load-more footer
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
        // the user scrolls to the footer and lets go
        item.onScroll(list, 0, 11, 11);
        item.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // the last page removes the footer
        TestSupport.await(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 12);
    }

    @Test
    public void aTapOnTheVirtualOrdersLoadMoreRowOpensNothing() {
        // Adds orders 2 to 12, 12 in all, so the first page of 10 ends with the footer at position
        // 10.
        for (int i = 2; i < 13; i++)
            State.list("vr_orders").add(Api.obj("order_id", String.valueOf(i), "order_sn", String.valueOf(8000000000000100L + i),
                    "buyer_id", "1", "store_id", "1", "goods_id", "5", "goods_num", "1", "order_amount", "35.00",
                    "add_time", "1766300000", "order_state", "10"));
        VirtualListActivity orders = Robolectric.buildActivity(VirtualListActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.listViewOrder);
        // ten rows and the load-more footer
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
        // Tapping the footer starts no screen.
        shadowOf(list).performItemClick(10);
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void virtualOrdersListTheMembersOrdersAndOpenTheGoods() {
        // VirtualBuyStep1Activity starts it plainly after a purchase
        ActivityController<VirtualListActivity> controller = Robolectric.buildActivity(VirtualListActivity.class).setup();
        VirtualListActivity orders = controller.get();
        final ListView list = (ListView) orders.findViewById(R.id.listViewOrder);
        // the footer goes when the reply says there is no more
        TestSupport.await(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 1);
        assertTrue(Backend.lastOverTls("member_vr_order/order_list"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("电影兑换券", ((TextView) row.findViewById(R.id.textGoodsName)).getText().toString());
        assertEquals("￥70.00", ((TextView) row.findViewById(R.id.textGoodsPrice)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent goods = shadowOf(orders).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), started(goods));
        assertEquals("5", goods.getStringExtra("goods_id"));

        // a new purchase (its broadcast) reloads the list
        State.list("vr_orders").add(Api.obj("order_id", "2", "order_sn", "8000000000000102", "buyer_id", "1",
                "store_id", "1", "goods_id", "5", "goods_num", "1", "order_amount", "35.00", "add_time", "1766300000", "order_state", "10"));
        // The same action the login sends; receiving it makes the list reload and pick up the new
        // order.
        orders.sendBroadcast(new Intent("test.5iningbo.com1"));
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // Destroying the activity ends the test with its lifecycle completed.
        controller.pause().stop().destroy();
    }

    @Test
    public void unionPayPageReturnsPaidToTheRechargeAlone() throws Exception {
        // M6RechargeActivity's UnionPay choice starts it for result with these extras
        Intent intent = new Intent(app(), YongYiActivity.class).putExtra("data", "http://m.shop.example/pay.html?pay_sn=1&pay_type=pd_order")
                .putExtra("isyongyi", "yes").putExtra("title", "银联支付").putExtra("isM6", "1");
        Activity page = Robolectric.buildActivity(YongYiActivity.class, intent).setup().get();
        assertEquals("银联支付", text(page, R.id.title_text));
        WebView web = (WebView) page.findViewById(R.id.webViewID);
        // The URL passed in the data extra is loaded unchanged.
        assertEquals("http://m.shop.example/pay.html?pay_sn=1&pay_type=pd_order", shadowOf(web).getLastLoadedUrl());
        // the page's own links reach the bridge: a topic link loads that topic
        TestSupport.callFromPage(web, "1", "mb_special_item_click", "special", "9");
        String topic = shadowOf(web).getLastLoadedUrl();
        assertTrue(topic.endsWith("/wap/special.html?special_id=9&type=html"));
        // the mall's login page over plain HTTP gets no key, a page of another site no bridge
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.mall.example/wap/tmpl/member/login.html", null);
        // The plain-HTTP login page starts no extra load, so the last loaded URL is still the
        // topic.
        assertEquals(topic, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://ads.example/offer.html");
        // On another site's page, the same bridge call for goods 5 starts nothing, as the final
        // check shows.
        TestSupport.callFromPage(web, "1", "mb_special_item_click", "goods", "5");
        // WebViews load nothing here: the bank's return page is reported by hand
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.shop.example/pay_return.html?yongyi_pay=yes");
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        // Nothing was started, which includes the goods call made from the foreign page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
