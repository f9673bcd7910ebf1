/*
 * Opens SubjectWebActivity with the extras Jump passes (data, title and imgurl) and checks what
 * the page loads, what its title bar does, and what the page's bridge and WebViewClient callbacks
 * start. A backend that TestSupport starts once for the class answers the app's requests. Login is
 * simulated by storing a session key and name on MyApp, which the page reads when it fills URL
 * placeholders and rewrites the mall's login URL. The backend state and the login are cleared
 * after every test, so sessions and points logs do not carry over.
 */
package com.calverex.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.mystore.LoginActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page, started as Jump starts it for a "url" tile. */
@RunWith(RobolectricTestRunner.class)
public class SubjectWebActivityTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /**
     * Runs after each test, whether it passed or failed, so the next test starts as a guest
     * against fresh backend data.
     */
    @After
    public void logout() {
        app().setLoginKey("");
        app().setLoginName("");
        backend.State.reset();
    }

    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * The activity is taken through setup (create, start and resume), so its first load has
     * already been asked for when this returns.
     */
    static Activity open(String url, String title) {
        Intent intent = new Intent(app(), SubjectWebActivity.class)
                .putExtra("data", url).putExtra("title", title).putExtra("imgurl", "http://m.app.example/a.png");
        return Robolectric.buildActivity(SubjectWebActivity.class, intent).setup().get();
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.webViewID);
    }

    /**
     * Opens a backend session for member 1 and stores its key. The name "test" is what later
     * replaces {phone} in the card URL.
     */
    static void logIn() {
        app().setLoginKey(backend.State.openSession(backend.State.memberById("1")));
        app().setLoginName("test");
    }

    @Test
    public void loadsThePageForTheMemberAndSharingEarnsPoints() {
        // The share step later in this test runs with both storage permissions already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        // Both the "&amp;" entity and the {phone} placeholder are resolved before loading, so the
        // page loads "phone=test&from=app".
        String url = "http://m.app.example/wap/card.html?phone={phone}&amp;from=app";
        Activity page = open(url, "会员卡");
        assertEquals("会员卡", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://m.app.example/wap/card.html?phone=test&from=app", shadowOf(web(page)).getLastLoadedUrl());

        page.findViewById(R.id.title_max_layout).performClick();
        // Sharing finishes in the background, so await polls for the toast. The next await waits
        // for the points log entry, whose content is the original unresolved URL and not the
        // loaded one.
        TestSupport.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray log = backend.State.list("points_log");
        TestSupport.await(() -> url.equals(backend.Api.str(log.get(log.size() - 1).getAsJsonObject(), "content")));
        page.findViewById(R.id.imageBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGoodsLinkInThePageOpensTheGoodsDetail() throws Exception {
        Activity page = open("http://m.app.example/wap/special.html", "");
        // Simulates the page calling the bridge with a goods click. The id "4" reaches
        // M6DetailsActivity as goods_id.
        TestSupport.callFromPage(web(page), "1", "mb_special_item_click", "goods", "4");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("goods_id"));
        // a page of another site that the user browsed to gets nothing from the bridge
        web(page).loadUrl("http://ads.example/offer.html");
        // The same call, made after the WebView has moved to another host, starts nothing.
        TestSupport.callFromPage(web(page), "1", "mb_special_item_click", "goods", "5");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPageThatNeedsALoginSendsAGuestToLogIn() {
        // A {needlogin} marker with no stored key sends the user to LoginActivity and finishes the
        // page at once.
        Activity page = open("http://m.app.example/wap/card.html?{needlogin}", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMallsLoginPageIsReloadedWithTheMembersKeyAndAFailedFirstLoadShowsTheErrorPage() {
        logIn();
        Activity page = open("http://m.app.example/wap/index.html", "");
        // With an empty title extra, the title bar shows the app's own title text.
        assertEquals("示例应用", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Error code -2 on the first load replaces the page with the bundled error page.
        client.onReceivedError(web, -2, "no host", "http://m.app.example/wap/index.html");
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());

        // the key goes only to the mall's page over HTTPS
        client.onPageStarted(web, "http://m.mall.example/wap/tmpl/member/login.html", null);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // Over HTTPS, the start of the login page triggers a reload with "&appflag=1&key=" and the
        // member's key appended.
        client.onPageStarted(web, "https://m.mall.example/wap/tmpl/member/login.html", null);
        assertEquals("https://m.mall.example/wap/tmpl/member/login.html?&appflag=1&key=" + app().getLoginKey(),
                shadowOf(web).getLastLoadedUrl());
        // Once that page has finished, a failed load of one of its images leaves the page in place
        // and does not show the error page.
        client.onPageFinished(web, "https://m.mall.example/wap/tmpl/member/login.html?&appflag=1");
        client.onReceivedError(web, -2, "no host", "https://m.mall.example/wap/x.png");
        assertEquals("https://m.mall.example/wap/tmpl/member/login.html?&appflag=1&key=" + app().getLoginKey(),
                shadowOf(web).getLastLoadedUrl());
    }
}
