/*
 * Checks the messages screen that StretchActivity shows when started with no extras: one page
 * lists the member's own comments on articles, the other lists conversations, and each page holds
 * a PullToRefreshRecyclerView. Each test logs in seed member 1 through GeeTestBase, builds the
 * activity and then polls with TestSupport.await until the adapters reach the expected counts,
 * because the lists fill from requests that answer later. Rows are bound by hand through the
 * adapter, so text checks and clicks run on a freshly bound holder. The second test writes a
 * message straight into backend State and fires the refresh listener, so only a reload can show
 * it.
 */
package com.calverex.android.geecloud;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.calverex.android.geecloud.acticity.StretchActivity;
import com.calverex.android.geecloud.acticity.StretchDetailActivity;
import com.calverex.android.geecloud.acticity.UserCenterActivity;
import com.calverex.android.geecloud.acticity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Api;
import backend.State;

/** My messages: my comments on articles, and my conversations. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest extends GeeTestBase {

    /**
     * The page view wraps the real RecyclerView, and the adapter and item count live on the inner
     * one, so every list lookup goes through getRecyclerView.
     */
    private static RecyclerView list(View page, int id) {
        return ((PullToRefreshRecyclerView) page.findViewById(id)).getRecyclerView();
    }

    /** The row at position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // View type 0 is used for every position, so this helper only holds while the adapter has
        // a single row layout. The holder is never attached to the list, so binding it does not
        // depend on Robolectric having laid the list out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        // The bound itemView carries the listeners the adapter set during binding, so performClick
        // on it or on one of its children runs the same code a tap in the list would.
        return holder.itemView;
    }

    @Test
    public void myCommentsOpenTheirArticleAndMyTalksOpenTheChat() {
        // Member 1 is the viewer: the one comment and the two conversations asserted below are the
        // seed rows that belong to this member.
        login("1");
        // the home and mine tabs start it with no extras
        StretchActivity messages = Robolectric.buildActivity(StretchActivity.class).setup().get();
        assertEquals("我的消息", ((TextView) messages.findViewById(R.id.tv_title)).getText().toString());
        View root = messages.getWindow().getDecorView();
        RecyclerView comments = list(root, R.id.lv_comments);
        // The count is 0 until the comments request answers, so asserting straight after setup
        // would see an empty list.
        TestSupport.await(() -> comments.getAdapter().getItemCount() == 1);
        View comment = row(comments, 0);
        assertEquals("很实用，谢谢", text(comment, R.id.tv_comments));
        assertEquals("原文：免费WiFi使用指南", text(comment, R.id.tv_comments_Original));
        comment.performClick();
        // The default of false in getBooleanExtra means the assertion below passes only if isArt
        // was really put into the intent as true.
        Intent article = org.robolectric.Shadows.shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://m.example/acdsite/?p=101", article.getStringExtra("url"));
        assertTrue(article.getBooleanExtra("isArt", false));

        ((ViewPager) messages.findViewById(R.id.viewpager11)).setCurrentItem(1);
        RecyclerView talks = list(root, R.id.lv_dialogue);
        // Two conversations are expected, and row 0 is the one with the newest message: m6buyer's
        // talk is ahead of seller's.
        TestSupport.await(() -> talks.getAdapter().getItemCount() == 2);
        View latest = row(talks, 0), older = row(talks, 1);
        assertEquals("m6buyer", text(latest, R.id.tv_dialogue_name));
        assertEquals("广场见", text(latest, R.id.tv_dialogue_text));
        assertEquals("seller", text(older, R.id.tv_dialogue_name));
        assertEquals("好的，明天去买", text(older, R.id.tv_dialogue_text));

        // Tapping the row opens the chat; to_uid "2" is seller's member id, and "name" carries the
        // name shown in the row.
        older.performClick();
        Intent chat = started(messages);
        assertEquals(StretchDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("seller", chat.getStringExtra("name"));
        assertEquals("2", chat.getStringExtra("to_uid"));

        // The avatar has a listener of its own, so the tap opens the user centre instead of the
        // chat. Both intents carry the same id "2", under the key to_uid for the chat and uid for
        // the user centre.
        older.findViewById(R.id.imageview_dialogue_icon).performClick();
        Intent centre = started(messages);
        assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("2", centre.getStringExtra("uid"));
    }

    @Test
    public void aNewMessageMovesItsTalkToTheTopOnRefresh() throws Exception {
        login("1");
        StretchActivity messages = Robolectric.buildActivity(StretchActivity.class).setup().get();
        ((ViewPager) messages.findViewById(R.id.viewpager11)).setCurrentItem(1);
        View root = messages.getWindow().getDecorView();
        RecyclerView talks = list(root, R.id.lv_dialogue);
        TestSupport.await(() -> talks.getAdapter().getItemCount() == 2);

        // The message goes straight into backend state with member 2 as sender and member 1 as
        // receiver, so the screen cannot know of it until it reloads.
        State.list("messages").add(Api.obj("message_id", "4", "uid", "2", "to_uid", "1",
                "message_content", "明早八点", "ct", "1780000400000"));
        // Robolectric performs no drag, so the listener is read out of the view by reflection.
        // Passing this view to refreshListener compiles only because PullToRefreshRecyclerView is
        // a SwipeRefreshLayout.
        refreshListener((PullToRefreshRecyclerView) root.findViewById(R.id.lv_dialogue)).onRefresh();
        // The reload answers asynchronously, so the test polls row 0's text instead of asserting
        // once.
        TestSupport.await(() -> text(row(talks, 0), R.id.tv_dialogue_text).equals("明早八点"));
        // The count stays at 2: the new message joins the existing talk with seller instead of
        // adding a row, and that talk moves from position 1 to position 0.
        assertEquals(2, talks.getAdapter().getItemCount());
        assertEquals("seller", text(row(talks, 0), R.id.tv_dialogue_name));
    }
}
