/*
 * Drives the home tab inside NewMainActivity against the backend, resetting its state after each
 * test. Helpers open the main screen, tap the home tab, and advance the main looper together with
 * real time so that replies from other threads land. Other helpers reach the tab's XListView and
 * its wrapped post adapter, tap the load-more footer, drag a pull-down gesture and fake a WiFi
 * connection. Tests cover the topic title, blocks, post paging, refresh, a topic offered for a
 * hotspot, results returning from the post page, tile targets and share points.
 */
package com.calverex.android.ui.home;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.NewHomeBean;
import com.calverex.android.geecloud.Bean.PostIdTalkZan;
import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.geecloud.adapter.GeeHomeAdapter;
import com.calverex.android.ui.article.ArticleActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.NewTabActivity;
import com.calverex.android.ui.widget.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab (HomeActivityGee2) as the main screen shows it: blocks, posts, topic change, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @After
    public void resetBackend() {
        backend.State.reset();
        // sHttpCache is static, so without clearing it a reply cached in one test would answer the
        // same request in the next.
        HttpUtils.sHttpCache.clear();
    }

    /**
     * The main screen with its home tab tapped once the tab (loaded behind the WiFi tab) has its
     * posts; the tap asks again, and that reply is let in too.
     */
    static NewMainActivity openHome() {
        // fingers, not keys: in touch mode a list selects no row, so the first row stays on top
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The home fragment's view exists only after it has loaded behind the WiFi tab. Awaiting
        // its post list keeps the tab tap from coming too early.
        TestSupport.await(() -> home(main).findViewById(R.id.listview_geehome) != null);
        main.findViewById(R.id.main_tab_home).performClick();
        settle();
        return main;
    }

    /** Lets a third of a second pass: replies in flight arrive and the screen is laid out. */
    static void settle() {
        // Ten rounds of 30 ms of looper time and 10 ms of real sleep. Advancing only the looper
        // would give background request threads no wall time to answer.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            SystemClock.sleep(10);
        }
    }

    static View home(Activity main) {
        // The home fragment is reached through the application, which holds the tab's instance.
        return ((MyApp) main.getApplication()).getHomeActivityGee2().getView();
    }

    static XListView list(Activity main) {
        return (XListView) home(main).findViewById(R.id.listview_geehome);
    }

    static GeeHomeAdapter posts(XListView list) {
        // XListView wraps its adapter in a HeaderViewListAdapter for the header and footer, so the
        // posts adapter is unwrapped here. Its count and positions exclude those extra rows.
        return (GeeHomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<String> titles(XListView list) {
        List<String> titles = new ArrayList<>();
        GeeHomeAdapter a = posts(list);
        for (int i = 0; i < a.getCount(); i++) titles.add(((NewHomeBean.DataBean.PostsBean) a.getItem(i)).getTitle());
        return titles;
    }

    /** Taps the list's "load more" footer, its last row. */
    static void loadMore(XListView list) {
        // The footer is the outer adapter's last position. Building its view and clicking the
        // content area fires the list's load-more handling.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** A finger drags the list down from its top and lets go. */
    static void pullDown(XListView list) {
        // All events share the down time t. The moves step y from 40 to 400 in 30-pixel steps,
        // with event times to match, and the up comes at 400 after 500 ms. The tests rely on this
        // drag being long enough to count as a refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    static void connectTo(Activity main, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports an SSID wrapped in double quotes, so the quotes are added here as the
        // system would add them.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    static JsonObject post(String id, String title, String ct) {
        // Builds a post row in the backend's shape under special_id 1. The id feeds both the
        // post's url and its thumbnail path, and the counters start at 0.
        return backend.Api.obj("post_id", id, "special_id", "1", "title", title, "url", "http://m.example/acdsite/?p=" + id,
                "thumbnail", "posts/" + id + ".png", "cat_name", "生活", "ct", ct, "dig", "0", "like_num", "0", "comment_num", "0");
    }

    @Test
    public void aHomeReplyWithoutATopicNeitherCrashesNorShares() {
        // Removing the default special leaves the home reply without a topic. The share button,
        // the title bar's last child, must then only show the not-loaded toast.
        backend.State.list("specials").remove(backend.State.find("specials", "is_default", "1"));
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_home).performClick();
        settle();
        ViewGroup title = (ViewGroup) home(main).findViewById(R.id.title_max_layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
        assertEquals("数据还未加载完成，请稍后再分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheTopicsBlocksAndPostsPinnedFirstAndLoadsMore() {
        NewMainActivity main = openHome();
        assertEquals("爱生活", text(home(main), R.id.title_text));
        assertEquals("爱生活", text(main.findViewById(android.R.id.content), R.id.main_tab_home));
        LinearLayout blocks = (LinearLayout) home(main).findViewById(R.id.HomeView);
        // banner, home1, home10, home8 and the goods grid, in the topic's order
        assertEquals(5, blocks.getChildCount());
        assertTrue(blocks.getChildAt(0) instanceof ConvenientBanner);
        assertEquals("今日推荐", text(blocks.getChildAt(1), R.id.TextViewHome1Title01));
        assertEquals("热卖商品", text(blocks.getChildAt(4), R.id.TextViewTitle));
        XListView list = list(main);
        // The five titles are the first page in server order. Load more then appends two, for
        // seven in all.
        assertEquals(Arrays.asList("免费WiFi使用指南", "积分兑换上新", "美食节来了", "雨天出行提示", "社区志愿者招募"), titles(list));

        loadMore(list);
        TestSupport.await(() -> posts(list).getCount() == 7);
        assertEquals(Arrays.asList("新店开张", "周末去哪儿"), titles(list).subList(5, 7));
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        NewMainActivity main = openHome();
        XListView list = list(main);
        loadMore(list);
        TestSupport.await(() -> posts(list).getCount() == 7);
        backend.State.list("posts").add(post("108", "夜市开张", "1800000000"));
        HttpUtils.sHttpCache.clear(); // a minute later: the page-1 reply is no longer cached

        pullDown(list);
        // A refresh yields a different XListView, so the wait checks list identity as well as the
        // count. The new first page holds five posts, with the added post second.
        TestSupport.await(() -> list(main) != list && posts(list(main)).getCount() == 5);
        assertEquals(Arrays.asList("免费WiFi使用指南", "夜市开张"), titles(list(main)).subList(0, 2));
    }

    @Test
    public void anotherHotspotsTopicIsOfferedAndShownOnlyWhenAccepted() {
        NewMainActivity main = openHome();
        // Connecting to a hotspot before the refresh makes the reply offer another topic.
        // Declining keeps the current title and its five posts.
        connectTo(main, "Calverex-Cafe");
        pullDown(list(main));
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现了一些新鲜事，是否查看?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("爱生活", text(home(main), R.id.title_text));
        assertEquals(5, posts(list(main)).getCount());

        loadMore(list(main));
        // The next request offers again with a new dialog. Accepting switches the title, the main
        // tab label and the list to that topic's single post.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "咖啡馆专题".equals(text(home(main), R.id.title_text)));
        assertEquals("咖啡馆专题", text(main.findViewById(android.R.id.content), R.id.main_tab_home));
        assertEquals(Arrays.asList("咖啡馆的新菜单"), titles(list(main)));
    }

    @Test
    public void aPostOpensTheArticleAndItsLikesAndCommentsComeBack() {
        NewMainActivity main = openHome();
        XListView list = list(main);
        posts(list).getView(0, null, list).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Posts open WebActivity for a result with request code 1000, and the result's
        // PostIdTalkZan list carries per-post count changes.
        assertEquals(1000, opened.requestCode);
        assertEquals("http://m.example/acdsite/?p=101", opened.intent.getStringExtra("url"));

        PostIdTalkZan change = new PostIdTalkZan();
        change.setpost_id(101);
        change.settalkChangeConut(1);
        change.setZanChangeCount(2);
        // receiveResult hands the result straight to the activity. The item already in the adapter
        // must then show the updated comment and like counts, with no reload of the list.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("PostIdTalkZans", new ArrayList<>(Arrays.asList(change))));
        NewHomeBean.DataBean.PostsBean first = (NewHomeBean.DataBean.PostsBean) posts(list).getItem(0);
        assertEquals("4", first.getComment_num());
        assertEquals("14", first.getLike_num());
    }

    @Test
    public void tilesOpenTheirTargets() {
        NewMainActivity main = openHome();
        ViewGroup blocks = (ViewGroup) home(main).findViewById(R.id.HomeView);
        // Block 2 holds the square tiles: they open a keyword search, a special and a web page.
        // The home1 picture opens an article, and row 3 of the goods grid opens the M6 goods
        // details.
        View squares = blocks.getChildAt(2);
        squares.findViewById(R.id.imageView1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("苹果", next.getStringExtra("keyword"));
        squares.findViewById(R.id.imageView2).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecilalActivityGee.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("special_id"));
        squares.findViewById(R.id.imageView3).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.app.example/wap/help.html", next.getStringExtra("data"));
        assertEquals("帮助", next.getStringExtra("title"));
        blocks.getChildAt(1).findViewById(R.id.ImageViewHome1Imagepic01).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("article_id"));
        assertEquals("今日推荐", next.getStringExtra("title"));
        GridView goods = (GridView) blocks.getChildAt(4).findViewById(R.id.gridview);
        goods.getAdapter().getView(3, null, goods).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("goods_id"));
    }

    @Test
    public void sharingTheTopicEarnsTheMemberPoints() {
        // Storage permissions are granted before the screen opens. A session for member 1 is set
        // as the login key only after the tab has loaded.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewMainActivity main = openHome();
        ((MyApp) main.getApplication()).setLoginKey(backend.State.openSession(backend.State.memberById("1")));
        ((ViewGroup) home(main).findViewById(R.id.title_max_layout)).getChildAt(0).performClick();
        TestSupport.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray log = backend.State.list("points_log");
        // The points log's last entry must name the topic's special page as its content, and the
        // member's points must end at 105.
        TestSupport.await(() -> "http://m.app.example/wap/special.html?special_id=1"
                .equals(backend.Api.str(log.get(log.size() - 1).getAsJsonObject(), "content")));
        assertEquals("105", backend.Api.str(backend.State.memberById("1"), "member_points"));
    }
}
