/*
 * Exercises the circle screens under Robolectric against the backend store, whose seed gives
 * circle 1 four posts: UiHomeFrgCircle's list of circles, SocialCircleActivity's feed,
 * ShareActivity for composing, and UserCenterActivity for one author's posts. Tests log in as user
 * 1, open a screen with the extras the app passes and wait for the CircleListAdapter to reach an
 * expected count. They then click views in rows built by getView and check both the adapter and
 * the rows in State. Started intents are checked rather than followed, except where the next
 * screen is built from one by hand, as for the video player, the compose screen and the own
 * centre.
 */
package com.calverex.android.geecloud;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.geecloud.Bean.GetMomentsBean;
import com.calverex.android.geecloud.Fragment.UiHomeFrgCircle;
import com.calverex.android.geecloud.View.circularfloatingactionmenu.FloatingActionButton;
import com.calverex.android.geecloud.acticity.ImageActivity;
import com.calverex.android.geecloud.acticity.ShareActivity;
import com.calverex.android.geecloud.acticity.SocialCircleActivity;
import com.calverex.android.geecloud.acticity.StretchDetailActivity;
import com.calverex.android.geecloud.acticity.UserCenterActivity;
import com.calverex.android.geecloud.acticity.VideoActivity;
import com.calverex.android.geecloud.adapter.CircleListAdapter;
import com.calverex.android.ui.widget.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import backend.Api;
import backend.State;

/** The hotspot circles, a circle's feed (like, report, delete, share, media), composing posts, a user's centre. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends GeeTestBase {

    /** Circle 1's feed as UiHomeFrgCircle opens it, loaded. */
    private static ActivityController<SocialCircleActivity> openCircle() {
        // nasid picks the circle and name becomes the title, as the feed test's title check shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialCircleActivity.class)
                .putExtra("nasid", "1").putExtra("name", "天一广场");
        ActivityController<SocialCircleActivity> controller = Robolectric.buildActivity(SocialCircleActivity.class, intent).setup();
        // Returning only once the four seeded posts are in lets every test index into a full list.
        TestSupport.await(() -> adapter(controller.get()).getCount() == 4);
        return controller;
    }

    private static CircleListAdapter adapter(Activity screen) {
        // The feed and the user centre use different list ids but the same adapter class; both
        // lists carry header views, so the adapter comes wrapped in a HeaderViewListAdapter.
        ListView list = (ListView) screen.findViewById(screen instanceof UserCenterActivity ? R.id.lv_usercenter : R.id.lv_circle);
        return (CircleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static GetMomentsBean.DataBean.PostlistBean post(Activity screen, int position) {
        return (GetMomentsBean.DataBean.PostlistBean) adapter(screen).getItem(position);
    }

    /** The row of the post, bound as the list binds it. */
    private static View row(Activity screen, String shareId) {
        CircleListAdapter adapter = adapter(screen);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are found by share id, not position, because deletes and reloads move posts; an
            // id that is not listed fails the test with that id.
            if (post(screen, i).getShare_id().equals(shareId)) {
                // A null convertView makes the adapter build a fresh row from its current data, so
                // a row fetched after an action shows the new state.
                return adapter.getView(i, null, (ViewGroup) screen.findViewById(android.R.id.content));
            }
        }
        throw new AssertionError("no post " + shareId);
    }

    private static View fab(Activity circle) {
        ViewGroup content = (ViewGroup) circle.findViewById(android.R.id.content);
        // The floating button is a direct child of the content view with no id to look up, so the
        // children are scanned for it.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) return content.getChildAt(i);
        }
        throw new AssertionError("no floating button");
    }

    /** Sends what ShareActivity was started with, as the user types it, and waits for it to close. */
    private static ShareActivity send(Intent share, String content) {
        ShareActivity compose = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ((EditText) compose.findViewById(R.id.et_sharecontent)).setText(content);
        compose.findViewById(R.id.bt_send_share).performClick();
        // The compose screen finishes only after the send is answered; RESULT_OK is the result the
        // circle is later handed.
        TestSupport.await(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        return compose;
    }

    @Test
    public void hotspotTabListsTheCirclesAndOpensOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the fragment, and commitNow attaches it at once so its load starts
        // before the wait.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new UiHomeFrgCircle()).commitNow();
        // The circle names arrive after the fragment attaches, so the first label is polled until
        // it has text.
        TestSupport.await(() -> text(host.getWindow().getDecorView(), R.id.cl_1).length() > 0);
        assertEquals("天一广场", text(host.getWindow().getDecorView(), R.id.cl_1));
        // nm_1 shows circle 1's post count, the four seeded posts.
        assertEquals("4", text(host.getWindow().getDecorView(), R.id.nm_1));
        assertEquals("鼓楼", text(host.getWindow().getDecorView(), R.id.cl_2));

        host.findViewById(R.id.cl_2).performClick();
        // The intent the host started is checked without opening the feed.
        Intent circle = started(host);
        assertEquals(SocialCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("2", circle.getStringExtra("nasid"));
        assertEquals("鼓楼", circle.getStringExtra("name"));
    }

    @Test
    public void circleFeedLikesReportsAndDeletes() {
        login("1");
        ActivityController<SocialCircleActivity> controller = openCircle();
        SocialCircleActivity circle = controller.get();
        assertEquals("天一广场", text(circle.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("4", post(circle, 0).getShare_id()); // newest first

        // Post 2 belongs to another user, so the same view reads as report rather than delete.
        View other = row(circle, "2");
        assertEquals("举报", text(other, R.id.report));
        other.findViewById(R.id.iv_dianzan).performClick();
        // The row is rebuilt on each poll so the count reflects the adapter's data once the like
        // is answered.
        TestSupport.await(() -> text(row(circle, "2"), R.id.tv_count).equals("1"));
        assertEquals(1, rows("moment_likes", "uid", "1").size());

        // A report goes through a dialog: text into its field, then its send button.
        row(circle, "1").findViewById(R.id.report).performClick();
        ((EditText) latestDialogView(R.id.et_dialog_report)).setText("广告");
        latestDialogView(R.id.send).performClick();
        TestSupport.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report sets share_status to -1 in the store but leaves the post in the feed until
        // the next load.
        assertEquals("-1", Api.str(State.find("moments", "share_id", "1"), "share_status"));

        View own = row(circle, "3");
        // Post 3 is user 1's own, so the same view offers delete, behind a confirmation dialog.
        assertEquals("删除", text(own, R.id.report));
        own.findViewById(R.id.report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> adapter(circle).getCount() == 3);
        // The post is gone from both the list and the store.
        assertNull(State.find("moments", "share_id", "3"));

        // coming back to the screen reloads it: the reported post is gone too
        controller.pause().stop().restart().start().resume();
        // Four posts, less the deleted one and the reported one, leaves two.
        TestSupport.await(() -> adapter(circle).getCount() == 2);
    }

    @Test
    public void aDeleteTheServerRefusesKeepsThePost() {
        // login returns the session key, which closeSession ends in the store while the screen
        // still holds it.
        String key = login("1");
        SocialCircleActivity circle = openCircle().get();
        State.closeSession(key); // the session has ended on the server
        row(circle, "3").findViewById(R.id.report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drainTasks();
        // The refused delete leaves all four rows, and the post stays in the store.
        assertEquals(4, adapter(circle).getCount());
        assertNotNull(State.find("moments", "share_id", "3"));
    }

    @Test
    public void rowsOpenTheMediaTheChatTheAuthorAndShare() {
        login("1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SocialCircleActivity circle = openCircle().get();

        // Post 1 is a picture, and tapping it hands the full image URL to ImageActivity.
        row(circle, "1").findViewById(R.id.iv_videoImg).performClick();
        Intent image = started(circle);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://we.example/app/Static/moments/1.png", image.getStringExtra("url"));

        row(circle, "4").findViewById(R.id.iv_video_play).performClick();
        Intent video = started(circle);
        // Post 4 is a video; the started intent builds VideoActivity, and the player's URI is read
        // from its shadow.
        VideoView player = (VideoView) Robolectric.buildActivity(VideoActivity.class, video).setup().get().findViewById(R.id.video_view);
        assertEquals("http://we.example/app/Static/moments/4.mp4", shadowOf(player).getVideoURIString());

        // The comment icon opens a chat with the post's author, user 3.
        row(circle, "2").findViewById(R.id.iv_pinglun).performClick();
        Intent chat = started(circle);
        assertEquals(StretchDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m6buyer", chat.getStringExtra("name"));
        assertEquals("3", chat.getStringExtra("to_uid"));

        row(circle, "2").findViewById(R.id.iv_usericon).performClick();
        Intent author = started(circle);
        assertEquals(UserCenterActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("3", author.getStringExtra("uid"));
        assertEquals("m6buyer", author.getStringExtra("name"));

        // a share earns the share points for the post's page
        row(circle, "2").findViewById(R.id.iv_share).performClick();
        // The share is logged in points_log with the post's page URL as its content, so the wait
        // is for that row.
        String page = "http://we.example/app/Wap/index.php?c=Moments&a=detail&id=2";
        TestSupport.await(() -> !rows("points_log", "content", page).isEmpty());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextPostFromTheMenuShowsInTheCircle() {
        login("1");
        SocialCircleActivity circle = openCircle().get();
        // A long click on the floating button goes straight to a text post, type 0.
        fab(circle).performLongClick();
        Intent share = started(circle);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(0, share.getIntExtra("type", -1));

        send(share, "今天人很多");
        // The stored post carries the logged-in uid, the circle's nasid and share_type 0.
        JsonObject saved = rows("moments", "share_content", "今天人很多").get(0);
        assertEquals("1", Api.str(saved, "uid"));
        assertEquals("1", Api.str(saved, "nasid"));
        assertEquals("0", Api.str(saved, "share_type"));

        // Handing the circle the compose screen's RESULT_OK makes it reload; the new post is then
        // the fifth and comes first.
        shadowOf(circle).receiveResult(share, Activity.RESULT_OK, null);
        TestSupport.await(() -> adapter(circle).getCount() == 5);
        assertEquals("今天人很多", post(circle, 0).getShare_content());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedWithThePost() throws Exception {
        login("1");
        SocialCircleActivity circle = openCircle().get();
        fab(circle).performClick(); // opens the menu
        // The menu item then opens a dialog asking where the picture comes from.
        circle.findViewById(R.id.floating_action_button).performClick();
        latestDialogView(R.id.alert_pic_from_gallery).performClick();
        Intent pick = started(circle);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small temporary file is handed back as the pick result's data URI.
        File picture = File.createTempFile("beach", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(circle).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The pick result becomes a ShareActivity start of type 1 whose url is the file's path.
        Intent share = started(circle);
        assertEquals(1, share.getIntExtra("type", -1));
        assertEquals(picture.getPath(), share.getStringExtra("url"));

        send(share, "海边");
        JsonObject saved = rows("moments", "share_content", "海边").get(0);
        assertEquals("1", Api.str(saved, "share_type"));
        // The upload keeps the file name, and one stored path serves as both share_url and
        // preview_url.
        assertTrue(Api.str(saved, "share_url").endsWith(picture.getName()));
        assertEquals(Api.str(saved, "share_url"), Api.str(saved, "preview_url"));
    }

    @Test
    public void aVoicePostUploadsTheRecordingThenPostsItsPath() throws Exception {
        login("1");
        // A small temporary file is passed in url as the recording.
        File clip = File.createTempFile("voice", ".mp3");
        Files.write(clip.toPath(), new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0});
        // SocialCircleActivity, after a recording of two seconds or more
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("url", clip.getPath()).putExtra("type", 3).putExtra("nasid", "1");
        // For type 3 the file is uploaded and the post is then saved with the path the upload
        // returned.
        send(share, "听");
        JsonObject saved = rows("moments", "share_content", "听").get(0);
        assertEquals("3", Api.str(saved, "share_type"));
        JsonObject upload = rows("uploads", "uid", "1").get(0);
        // The post's share_url is exactly the file_path of user 1's upload row, and it ends with
        // the recording's file name.
        assertEquals(Api.str(upload, "file_path"), Api.str(saved, "share_url"));
        assertTrue(Api.str(saved, "share_url").endsWith(clip.getName()));
    }

    @Test
    public void aPostWithoutTextIsNotSent() {
        login("1");
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("type", 0).putExtra("nasid", "1");
        ShareActivity compose = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The empty check comes before any request, so the toast is there at once.
        compose.findViewById(R.id.bt_send_share).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        drainTasks();
        // The store still holds its five seeded moments.
        assertEquals(5, State.list("moments").size());
    }

    @Test
    public void userCentreShowsTheAuthorsPostsByKindAndTalksToThem() {
        login("1");
        // An empty iconUrl is passed; uid 2 is the author shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("iconUrl", "").putExtra("uid", "2").putExtra("name", "seller");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        View head = centre.getWindow().getDecorView();
        // The centre opens on the picture tab, which holds one of the author's posts.
        TestSupport.await(() -> adapter(centre).getCount() == 1);
        assertEquals("seller", text(head, R.id.user_center_userName));
        // Each tab label carries its kind and its count on two lines.
        assertEquals("图文\n1", text(head, R.id.user_center_pic));
        assertEquals("视频\n1", text(head, R.id.user_center_vid));
        assertEquals("1", post(centre, 0).getShare_id());

        head.findViewById(R.id.user_center_vid).performClick();
        // Both conditions are polled together because the count stays at one while the list
        // changes to post 4.
        TestSupport.await(() -> adapter(centre).getCount() == 1 && post(centre, 0).getShare_id().equals("4"));

        head.findViewById(R.id.user_center_talk).performClick();
        Intent chat = started(centre);
        assertEquals(StretchDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("to_uid"));
        assertEquals("seller", chat.getStringExtra("name"));
    }

    @Test
    public void ownCentreShowsReviewStateAndDeletes() {
        login("1");
        SocialCircleActivity circle = openCircle().get();
        circle.findViewById(R.id.iv_right).performClick(); // the title's own-centre icon
        Intent intent = started(circle);
        assertEquals("1", intent.getStringExtra("uid"));
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // On one's own centre the talk button is hidden.
        assertEquals(View.GONE, centre.getWindow().getDecorView().findViewById(R.id.user_center_talk).getVisibility());
        centre.getWindow().getDecorView().findViewById(R.id.user_center_voi).performClick();
        TestSupport.await(() -> adapter(centre).getCount() == 1);
        View voice = row(centre, "3");
        // An own post shows its review state in the report view and a visible delete icon.
        assertEquals("已审核", text(voice, R.id.report));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_delete).getVisibility());

        voice.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> adapter(centre).getCount() == 0);
        // After the delete, the voice tab's count drops to zero along with the list.
        assertEquals("语音\n0", text(centre.getWindow().getDecorView(), R.id.user_center_voi));
        assertNull(State.find("moments", "share_id", "3"));
    }

    @Test
    public void switchingTabsThenLoadingMoreAddsTheNextPageOnly() throws Exception {
        // Eleven more pictures by user 2 in circle 2; with the seeded one that makes twelve.
        for (int i = 0; i < 11; i++) {
            State.list("moments").add(Api.obj("share_id", String.valueOf(100 + i), "uid", "2", "nasid", "2",
                    "share_type", "1", "share_content", "pic " + i, "preview_url", "p.png", "share_url", "p.png",
                    "ct", "1780100000", "share_status", "1"));
        }
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("iconUrl", "").putExtra("uid", "2").putExtra("name", "seller");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        View head = centre.getWindow().getDecorView();
        // The first page shows ten of the twelve.
        TestSupport.await(() -> adapter(centre).getCount() == 10);
        head.findViewById(R.id.user_center_vid).performClick();
        TestSupport.await(() -> adapter(centre).getCount() == 1);
        head.findViewById(R.id.user_center_pic).performClick();
        // Read without waiting: coming back to the picture tab shows ten posts at once.
        assertEquals(10, adapter(centre).getCount());

        // Load more is called on the list's listener directly.
        xListener((XListView) centre.findViewById(R.id.lv_usercenter)).onLoadMore();
        // The wait uses >= 12 so that extra rows could not stall it; the checks below then demand
        // twelve rows with twelve distinct ids, meaning only the two remaining posts were added.
        TestSupport.await(() -> adapter(centre).getCount() >= 12);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < adapter(centre).getCount(); i++) ids.add(post(centre, i).getShare_id());
        assertEquals(12, ids.size());
        assertEquals(12, adapter(centre).getCount());
    }
}
