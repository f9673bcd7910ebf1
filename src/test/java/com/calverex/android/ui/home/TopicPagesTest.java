/*
 * Covers two screens that build the same block layout: the nearby tab fragment inside
 * NewMainActivity, and SpecilalActivityGee opened for a topic id. The helpers find the tab's view
 * and its HomeView container, and build the topic page the way Jump does. The topic helper waits
 * until either the post list or the no-network layout appears, then lets queued work settle.
 * Scrolling and reading the post list come from HomeTabTest helpers. After each test the backend
 * data and HttpUtils' static HTTP cache are cleared, so a cached reply from one test is never
 * served to the next.
 */
package com.calverex.android.ui.home;

import static com.calverex.android.ui.home.HomeTabTest.loadMore;
import static com.calverex.android.ui.home.HomeTabTest.posts;
import static com.calverex.android.ui.home.HomeTabTest.pullDown;
import static com.calverex.android.ui.home.HomeTabTest.settle;
import static com.calverex.android.TestSupport.text;
import static com.calverex.android.ui.home.HomeTabTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.custom.MyGridView;
import com.calverex.android.ui.type.NewTabActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.calverex.android.ui.widget.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The nearby tab (SpecilalActivity, the mall's blocks) and the topic page (SpecilalActivityGee). */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @After
    public void resetBackend() {
        backend.State.reset();
        HttpUtils.sHttpCache.clear();
    }

    /**
     * Looks through the activity's fragments for the SpecilalActivity instance. It returns null
     * until the tab has been added, and the await loops below poll through that state.
     */
    static View nearby(NewMainActivity main) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof SpecilalActivity) return f.getView();
        }
        return null;
    }

    /**
     * Each block of a page is a direct child of this container, in display order.
     */
    static ViewGroup blocks(View page) {
        return (ViewGroup) page.findViewById(R.id.HomeView);
    }

    /** The topic page as Jump starts it for a "special" tile. */
    static Activity topic(String specialId) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecilalActivityGee.class);
        if (specialId != null) intent.putExtra("special_id", specialId);
        Activity page = Robolectric.buildActivity(SpecilalActivityGee.class, intent).setup().get();
        // The wait ends on either outcome, so an unknown topic id gives back a page that shows the
        // retry layout instead of hanging.
        TestSupport.await(() -> page.findViewById(R.id.listview_geehome) != null
                || page.findViewById(R.id.relativeLayoutNowifi).getVisibility() == View.VISIBLE);
        settle();
        return page;
    }

    @Test
    public void theNearbyTabShowsTheMallsBlocks() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_specilal).performClick();
        // The blocks arrive from the backend in the background. The wait needs both the fragment
        // and at least one block, and settle then lets the rest be added.
        TestSupport.await(() -> nearby(main) != null && blocks(nearby(main)).getChildCount() > 0);
        settle();
        View page = nearby(main);
        assertEquals("阿拉淘商城", text(page, R.id.title_text));
        // On the tab, the back arrow is made invisible rather than gone.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imageBack).getVisibility());
        // banner, home2, home4, home11 (two rows of four) and the goods grid
        assertEquals(5, blocks(page).getChildCount());
        assertTrue(blocks(page).getChildAt(0) instanceof ConvenientBanner);
        assertEquals("生鲜", text(blocks(page).getChildAt(1), R.id.TextViewHome1Title01));
        View categories = blocks(page).getChildAt(3);
        assertEquals(View.VISIBLE, categories.findViewById(R.id.home11_line_2).getVisibility());
        assertEquals("集市", text(categories, R.id.column8));
        assertEquals("猜你喜欢", text(blocks(page).getChildAt(4), R.id.TextViewTitle));
        // The goods grid has exactly one cell for each goods entry in the backend.
        assertEquals(backend.State.list("goods").size(),
                ((MyGridView) blocks(page).getChildAt(4).findViewById(R.id.gridview)).getAdapter().getCount());

        // The banner's first child is its pager. Clicking the first page opens NewTabActivity with
        // that banner's keyword.
        ViewGroup pager = (ViewGroup) ((ViewGroup) blocks(page).getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("水果", next.getStringExtra("keyword"));
        ((ViewGroup) page.findViewById(R.id.title_max_layout)).getChildAt(0).performClick();
        assertEquals(TypeAcitivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNearbyTabOffersARetryWhenTheMallIsMissing() {
        // With special 9 removed from the backend, the tab shows the no-network layout and adds no
        // blocks.
        JsonArray specials = backend.State.list("specials");
        JsonElement mall = backend.State.find("specials", "special_id", "9");
        specials.remove(mall);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_specilal).performClick();
        TestSupport.await(() -> nearby(main) != null
                && nearby(main).findViewById(R.id.relativeLayoutNowifi).getVisibility() == View.VISIBLE);
        assertEquals(0, blocks(nearby(main)).getChildCount());

        // The same element is put back, so pressing retry reloads all five blocks and hides the
        // no-network layout.
        specials.add(mall);
        nearby(main).findViewById(R.id.buttonVisitThe).performClick();
        TestSupport.await(() -> blocks(nearby(main)).getChildCount() == 5);
        assertEquals(View.GONE, nearby(main).findViewById(R.id.relativeLayoutNowifi).getVisibility());
    }

    @Test
    public void aTopicPageShowsItsBlocksAndPostsAndIsShared() {
        // The permissions and member 1's session are set before the page opens, because this test
        // shares the topic and expects the share to be logged for points.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((MyApp) RuntimeEnvironment.getApplication()).setLoginKey(backend.State.openSession(backend.State.memberById("1")));
        Activity page = topic("43");
        assertEquals("集市", text(page.findViewById(android.R.id.content), R.id.title_text));
        assertEquals("周末集市", text(blocks(page.findViewById(android.R.id.content)).getChildAt(0), R.id.TextViewHome1Title01));
        // Topic 43 has a web block, so the web layout is shown and loads that block's own page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.webLayout).getVisibility());
        assertEquals("http://m.app.example/wap/bazaar.html",
                shadowOf((WebView) page.findViewById(R.id.homeWebView)).getLastLoadedUrl());
        assertEquals(Arrays.asList("集市摊位报名"), titles((XListView) page.findViewById(R.id.listview_geehome)));

        ((ViewGroup) page.findViewById(R.id.title_max_layout)).getChildAt(0).performClick();
        TestSupport.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray log = backend.State.list("points_log");
        // The logged content is the topic's special.html URL with id 43, not the URL of the web
        // block.
        TestSupport.await(() -> "http://m.app.example/wap/special.html?special_id=43"
                .equals(backend.Api.str(log.get(log.size() - 1).getAsJsonObject(), "content")));
        page.findViewById(R.id.imageBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTopicsPostsLoadMoreAndRefreshFromTheFirstPage() {
        Activity page = topic("1");
        XListView list = (XListView) page.findViewById(R.id.listview_geehome);
        // Topic 1 starts with five posts, and one load-more brings the list to seven.
        assertEquals(5, posts(list).getCount());
        loadMore(list);
        TestSupport.await(() -> posts(list).getCount() == 7);
        // A newer post is added before the pull-down. The refresh goes back to page 1, so the
        // count drops back to five, with the new post second.
        backend.State.list("posts").add(HomeTabTest.post("108", "夜市开张", "1800000000"));
        HttpUtils.sHttpCache.clear(); // a minute later: the page-1 reply is no longer cached
        pullDown(list);
        TestSupport.await(() -> posts(list).getCount() == 5 && titles(list).contains("夜市开张"));
        assertEquals("夜市开张", titles(list).get(1));
    }

    @Test
    public void anUnknownTopicOffersARetryAndNoneMeansTheMall() {
        // Id 77 matches no topic, so the retry layout shows and the title stays empty.
        Activity page = topic("77");
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayoutNowifi).getVisibility());
        assertEquals("", text(page.findViewById(android.R.id.content), R.id.title_text));

        // With no special_id, the page acts as the mall page: it shows the mall's title, an
        // invisible back arrow and a category button.
        page = topic(null);
        assertEquals("阿拉淘商城", text(page.findViewById(android.R.id.content), R.id.title_text));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imageBack).getVisibility());
        ((ViewGroup) page.findViewById(R.id.title_max_layout)).getChildAt(0).performClick();
        assertEquals(TypeAcitivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
