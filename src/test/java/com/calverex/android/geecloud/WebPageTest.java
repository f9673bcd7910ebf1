/*
 * Drives WebActivity and the screens that its links start, working through the shadow of its
 * WebView. Nothing loads in these tests, so each test calls the WebViewClient's onPageFinished and
 * shouldOverrideUrlLoading itself and answers the page-data script through the shadow's last
 * callback. open builds the intent with the real actionStartForResult and replays it into a new
 * WebActivity, so the extras match a real caller. The article tests compare the like and comment
 * bar with backend State and with the result intent that reports changes per post. The command
 * tests encode JSON as Base64 in both link forms and follow each started intent into its screen.
 */
package com.calverex.android.geecloud;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.geecloud.Bean.Data;
import com.calverex.android.geecloud.Bean.PostIdTalkZan;
import com.calverex.android.geecloud.acticity.ActivitiesLaunchActivity2;
import com.calverex.android.geecloud.acticity.ActivityNearActivity;
import com.calverex.android.geecloud.acticity.MyMsgActivity;
import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.ui.integral.IntegralGoodsListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Api;
import backend.Backend;
import backend.State;

/**
 * The in-app web page: an article's like, comment and reply bar, the page's calverex:// commands
 * (pay pages, events, profile page), the volunteer map. WebViews load nothing here, so the page's answers
 * (page loaded, calverex_get_page_data(), a tapped link) are driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends GeeTestBase {

    /**
     * The article opened by most tests. Its post id 101 is the seed post whose like_num and
     * comment_num the tests read back from State.
     */
    private static final String ARTICLE = "http://m.example/acdsite/?p=101";

    /** WebActivity as the home tab opens an article (Jump, HomeActivityGee2: for a result). */
    private static WebActivity open(String url, boolean article) {
        // A blank Activity acts as the caller, so the intent that actionStartForResult builds can
        // be taken from its shadow with started().
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.actionStartForResult(home, url, article, 1000, "http://m.app.example/data/upload/posts/101.png");
        // WebActivity is built from the captured intent, so it sees exactly the extras that
        // actionStartForResult put there.
        return Robolectric.buildActivity(WebActivity.class, started(home)).setup().get();
    }

    private static ShadowWebView page(Activity web) {
        // The shadow belongs to the WebView, so every call sees the same last-loaded URL,
        // last-evaluated script and callback.
        return shadowOf((WebView) web.findViewById(R.id.wv_webview));
    }

    /** The page has loaded and its calverex_get_page_data() answered for post 101 by member 2. */
    private static void articleLoaded(WebActivity web) {
        WebView view = (WebView) web.findViewById(R.id.wv_webview);
        // Reporting the load as finished is what makes WebActivity evaluate
        // calverex_get_page_data(), which the next line checks.
        page(web).getWebViewClient().onPageFinished(view, ARTICLE);
        assertEquals("calverex_get_page_data()", page(web).getLastEvaluatedJavascript());
        // The callback receives a JSON string literal, the way evaluateJavascript returns a string
        // result: the outer quotes and the escaped inner quotes are one layer of encoding around
        // {"data":{"post_id":101,"post_author":"2"}}. Member 2 being the author is why a new
        // comment later carries to_uid "2".
        page(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"data\\\":{\\\"post_id\\\":101,\\\"post_author\\\":\\\"2\\\"}}\"");
    }

    /** The page navigates to a link, as a tap on it does. */
    private static void tap(Activity web, String url) {
        WebView view = (WebView) web.findViewById(R.id.wv_webview);
        page(web).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static String command(String json) {
        // NO_WRAP keeps the payload on one line; Android's default flag ends lines with a newline,
        // which would end up inside the link.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void articleLikesCommentsAndReportsTheChangesBack() {
        login("1");
        WebActivity web = open(ARTICLE, true);
        assertEquals(ARTICLE, page(web).getLastLoadedUrl());
        articleLoaded(web);
        assertEquals(View.VISIBLE, web.findViewById(R.id.art_commu_lay).getVisibility());
        // The seed counts for post 101 are 12 likes and 3 comments. They arrive from the backend
        // only after the page data has answered, so the test waits for both.
        TestSupport.await(() -> text(web, R.id.tv_web_zan).equals("12") && text(web, R.id.tv_web_talk).equals("3"));

        web.findViewById(R.id.iv_web_zan).performClick();
        // One tap moves the count from 12 to 13 both on screen and in the posts row, and member 1
        // gets one row in article_likes.
        TestSupport.await(() -> text(web, R.id.tv_web_zan).equals("13"));
        assertEquals("13", Api.str(State.find("posts", "post_id", "101"), "like_num"));
        assertEquals(1, rows("article_likes", "uid", "1").size());

        web.findViewById(R.id.art_commu_edit).performClick();
        assertEquals(View.VISIBLE, web.findViewById(R.id.reply_layout).getVisibility());
        ((EditText) web.findViewById(R.id.et_web_reply_content)).setText("写得好");
        web.findViewById(R.id.tv_web_reply_send).performClick();
        TestSupport.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a comment is sent, the activity pushes it into the page through
        // calverex_comment_callback with the comment text. comment_num goes from 3 to 4, and the
        // stored comment is addressed to post_author 2.
        assertTrue(page(web).getLastEvaluatedJavascript().startsWith("calverex_comment_callback('"));
        assertTrue(page(web).getLastEvaluatedJavascript().contains("写得好"));
        assertEquals("4", Api.str(State.find("posts", "post_id", "101"), "comment_num"));
        assertEquals("2", Api.str(rows("article_comments", "content", "写得好").get(0), "to_uid"));

        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
        // Back finishes the screen with RESULT_OK and a PostIdTalkZans list; for post 101 each
        // counter changed by exactly one, one like and one comment.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        @SuppressWarnings("unchecked")
        List<PostIdTalkZan> changes = (List<PostIdTalkZan>) shadowOf(web).getResultIntent().getSerializableExtra("PostIdTalkZans");
        assertEquals(101, changes.get(0).getpost_id());
        assertEquals(1, changes.get(0).getZanChangeCount());
        assertEquals(1, changes.get(0).gettalkChangeConut());
    }

    @Test
    public void aCommentWithAnApostropheReachesThePageWhole() {
        login("1");
        WebActivity web = open(ARTICLE, true);
        articleLoaded(web);
        web.findViewById(R.id.art_commu_edit).performClick();
        ((EditText) web.findViewById(R.id.et_web_reply_content)).setText("it's good");
        web.findViewById(R.id.tv_web_reply_send).performClick();
        TestSupport.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        String js = page(web).getLastEvaluatedJavascript();
        // The comment sits inside a single-quoted JavaScript string, so its apostrophe must arrive
        // escaped as \'. The script still ending with ') shows that the string was not cut short.
        assertTrue(js.startsWith("calverex_comment_callback('") && js.contains("it\\'s good") && js.endsWith("')"));
    }

    @Test
    public void aReplyLinkAnswersThatComment() {
        login("1");
        WebActivity web = open(ARTICLE, true);
        articleLoaded(web);
        // A reply link carries the replied-to uid, the parent comment id, the depth and a username
        // as query parameters. The username appears in the input hint.
        tap(web, "calverex://?reply&to_uid=1&parent_id=1&depth=2&username=test");
        EditText reply = (EditText) web.findViewById(R.id.et_web_reply_content);
        assertEquals("回复test:", reply.getHint().toString());
        reply.setText("不客气");
        web.findViewById(R.id.tv_web_reply_send).performClick();
        TestSupport.await(() -> !rows("article_comments", "content", "不客气").isEmpty());
        // The stored comment's parent_id is the parent_id=1 taken from the tapped link.
        assertEquals("1", Api.str(rows("article_comments", "content", "不客气").get(0), "parent_id"));
    }

    @Test
    public void aLikeTheServerRefusesChangesNothing() {
        // login returns the session key, so the test can close exactly that session later.
        String key = login("1");
        WebActivity web = open(ARTICLE, true);
        articleLoaded(web);
        TestSupport.await(() -> text(web, R.id.tv_web_zan).equals("12"));
        State.closeSession(key); // the session has ended on the server
        web.findViewById(R.id.iv_web_zan).performClick();
        // drainTasks waits until the refused like request has posted its result, so the check
        // below is not made before the answer arrives.
        drainTasks();
        assertEquals("12", text(web, R.id.tv_web_zan));
        web.findViewById(R.id.iv_back).performClick();
        // Because nothing changed, back returns RESULT_CANCELED instead of the RESULT_OK of the
        // first test.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
    }

    @Test
    public void pageCommandsOpenTheirScreensInBothLinkForms() throws Exception {
        login("1");
        WebActivity web = open("http://203.0.113.10/app/Wap/index.php?c=Index", false);
        tap(web, "calverex://" + command("{\"open\":\"initiateActivity\"}"));
        assertEquals(ActivitiesLaunchActivity2.class.getName(), started(web).getComponent().getClassName());
        tap(web, "calverex://?" + command("{\"open\":\"exchange\"}"));
        assertEquals(IntegralGoodsListActivity.class.getName(), started(web).getComponent().getClassName());

        tap(web, "calverex://?" + command("{\"open\":\"pay\",\"type\":\"Alipay\",\"data\":\"out_trade_no=7000000000000101\"}"));
        Intent pay = started(web);
        assertEquals(ALiPayActivity.class.getName(), pay.getComponent().getClassName());
        // ALiPayActivity is built from the intent that WebActivity started; it finishes on its own
        // once the payment answers.
        ALiPayActivity alipay = Robolectric.buildActivity(ALiPayActivity.class, pay).setup().get();
        TestSupport.await(alipay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast()); // the stand-in never pays

        // For WeChat pay, the data field is itself JSON text, nested as a string inside the
        // command. Its fields use the names of a WeChat pay request.
        String order = new JSONObject().put("partnerid", "1900000109").put("prepayid", "wx201").put("noncestr", "n")
                .put("timestamp", "1780000000").put("sign", "s").toString();
        tap(web, "calverex://?" + command(new JSONObject().put("open", "pay").put("type", "WXpay").put("data", order).toString()));
        pay = started(web);
        assertEquals(WXPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayActivity.class, pay).setup().get().isFinishing()); // handed to WeChat
        // pay data that is not JSON: the screen says so and closes
        tap(web, "calverex://?" + command(new JSONObject().put("open", "pay").put("type", "WXpay").put("data", "not json").toString()));
        // The same WXpay command with data that is not JSON must still start WXPayActivity, which
        // then closes itself.
        assertTrue(Robolectric.buildActivity(WXPayActivity.class, started(web)).setup().get().isFinishing());
        assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileCommandOpensTheMembersPage() {
        login("1");
        WebActivity web = open("http://203.0.113.10/app/Wap/index.php?c=User", false);
        tap(web, "calverex://?" + command("{\"open\":\"userinfo\"}"));
        // The userinfo command loads member data before it starts anything, so the test polls.
        // peekNextStartedActivity leaves the intent in place for started() to take on the next
        // line.
        TestSupport.await(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent profile = started(web);
        assertEquals(MyMsgActivity.class.getName(), profile.getComponent().getClassName());
        // Points and pre-deposit balance travel as strings, and nick_name is empty because seed
        // member 1 has none yet.
        assertEquals("100", profile.getStringExtra("Point"));
        assertEquals("88.00", profile.getStringExtra("Predepoit"));
        assertEquals("", profile.getStringExtra("nick_name"));

        MyMsgActivity page = Robolectric.buildActivity(MyMsgActivity.class, profile).setup().get();
        TextView nick = (TextView) page.findViewById(R.id.phoneNumber);
        // An empty nickname is shown as a prompt to tap and change it.
        assertEquals("点击修改昵称", nick.getText().toString());
        assertEquals("88.00", text(page, R.id.balanceText));
        nick.performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("小王");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The change is sent to the backend, and the label updates only after the backend answers,
        // so the test polls before checking State.
        TestSupport.await(() -> "小王".equals(nick.getText().toString()));
        assertEquals("小王", Api.str(State.memberById("1"), "nick_name"));
        assertTrue(Backend.lastOverTls("member_index/change_nick"));
    }

    @Test
    public void homePageIconOpensTheVolunteerMapOfReviewedEvents() throws Exception {
        login("1");
        WebActivity web = open("", false); // the default: the portal home with the login token
        // With an empty URL, WebActivity loads ANB_HOME_RUL with the current login key appended as
        // the token parameter.
        String home = WebActivity.ANB_HOME_RUL + "?token=" + com.calverex.android.common.MyApp.getInstance().getLoginKey();
        assertEquals(home, page(web).getLastLoadedUrl());
        // The home page is reported as loaded before the title-bar icon is tapped, just as in real
        // use.
        page(web).getWebViewClient().onPageFinished((WebView) web.findViewById(R.id.wv_webview), home);
        web.findViewById(R.id.iv_right).performClick();
        Intent map = started(web);
        assertEquals(ActivityNearActivity.class.getName(), map.getComponent().getClassName());

        ActivityNearActivity near = Robolectric.buildActivity(ActivityNearActivity.class, map).setup().get();
        // The events reach the activity only through its private mActivityList field. The field
        // stays null until the request answers, which is why it is read by reflection inside the
        // await.
        Field events = ActivityNearActivity.class.getDeclaredField("mActivityList");
        events.setAccessible(true);
        TestSupport.await(() -> get(events, near) != null);
        @SuppressWarnings("unchecked")
        List<Data> shown = (List<Data>) get(events, near);
        assertEquals(2, shown.size()); // the event awaiting review is not on the map
        // The first event shown is the first reviewed seed event.
        assertEquals("月湖清洁日", shown.get(0).getName());
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so callers, including the
     * await lambda, need no try block. setAccessible has already been called, so the exception is
     * not expected.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
