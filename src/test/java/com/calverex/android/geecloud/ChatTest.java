/*
 * Drives StretchDetailActivity under Robolectric against the backend store: each test logs in as
 * user 1, opens the chat with user 2 using the extras the app passes, waits for the adapter to
 * fill, then acts on the views and checks both the list and the rows in State. The helpers reach
 * the RecyclerView inside PullToRefreshRecyclerView and bind rows by hand, so a row's views can be
 * read directly. The offline test swaps the static server URL and puts it back in finally, so
 * later tests see the usual one.
 */
package com.calverex.android.geecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.geecloud.Bean.Msg;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.calverex.android.geecloud.acticity.StretchDetailActivity;
import com.calverex.android.geecloud.adapter.PtrrvBaseAdapter;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Api;
import backend.State;

/** The chat with one member: the last messages, older ones on a pull-down, sending. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends GeeTestBase {

    /** The chat as TalkFragment, UserCenterActivity and the circle open it. */
    private static StretchDetailActivity chat(String name, String toUid) {
        // The name extra becomes the title, as the first test checks, and to_uid is the other
        // party; setup() runs create, start and resume, so the first load is under way on return.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StretchDetailActivity.class)
                .putExtra("name", name).putExtra("to_uid", toUid);
        return Robolectric.buildActivity(StretchDetailActivity.class, intent).setup().get();
    }

    private static PtrrvBaseAdapter adapter(StretchDetailActivity chat) {
        // The pull-to-refresh widget wraps a plain RecyclerView. The adapter is looked up again on
        // every call, so the polls in await always see the current count.
        return (PtrrvBaseAdapter) ((PullToRefreshRecyclerView) chat.findViewById(R.id.msg_list_view)).getRecyclerView().getAdapter();
    }

    private static Msg.DataBean.TalklistBean message(StretchDetailActivity chat, int position) {
        // Position 0 is the oldest message shown, as the ordering checks rely on.
        return (Msg.DataBean.TalklistBean) adapter(chat).getItem(position);
    }

    /** The row at position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(StretchDetailActivity chat, int position) {
        RecyclerView list = ((PullToRefreshRecyclerView) chat.findViewById(R.id.msg_list_view)).getRecyclerView();
        // Every row is created with view type 0, yet the two rows show different sides, so the
        // bind, not the view type, decides left or right.
        RecyclerView.ViewHolder holder = adapter(chat).createViewHolder(list, 0);
        adapter(chat).bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void chatShowsTheTalkOldestFirstAndSends() {
        // The seeded store holds two messages between users 1 and 2, the older one from user 2, so
        // they come back as one row on the left and one on the right.
        login("1");
        StretchDetailActivity chat = chat("seller", "2");
        assertEquals("seller", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // Loading finishes after setup returns, so the count is polled until both messages are in.
        TestSupport.await(() -> adapter(chat).getItemCount() == 2);
        View theirs = row(chat, 0), mine = row(chat, 1);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.left_layout).getVisibility());
        assertEquals("你好，草莓还有货", ((TextView) theirs.findViewById(R.id.left_msg)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.right_layout).getVisibility());
        assertEquals("好的，明天去买", ((TextView) mine.findViewById(R.id.right_msg)).getText().toString());

        ((EditText) chat.findViewById(R.id.input_text)).setText("几点开门？");
        chat.findViewById(R.id.send).performClick();
        chat.findViewById(R.id.send).performClick(); // a second tap before the answer sends nothing more
        // Exactly three rows: the double tap adds no fourth, and the input is cleared once the
        // send has gone through.
        TestSupport.await(() -> adapter(chat).getItemCount() == 3);
        assertEquals("几点开门？", message(chat, 2).getMessage_content());
        assertEquals("", ((EditText) chat.findViewById(R.id.input_text)).getText().toString());
        // drainTasks lets pending background work finish before the store is read; a single stored
        // row with to_uid 2 shows the message went once, to the chat's other party.
        drainTasks();
        assertEquals(1, rows("messages", "message_content", "几点开门？").size());
        assertEquals("2", Api.str(rows("messages", "message_content", "几点开门？").get(0), "to_uid"));
    }

    @Test
    public void pullingDownLoadsTheOlderMessages() throws Exception {
        // Twelve messages with ids 10 to 21 and alternating senders, even ids from user 2; their
        // ct grows with the id, so id 21 is the newest.
        for (int i = 10; i < 22; i++) {
            State.list("messages").add(Api.obj("message_id", String.valueOf(i), "uid", i % 2 == 0 ? "2" : "1",
                    "to_uid", i % 2 == 0 ? "1" : "2", "message_content", "m" + i, "ct", "17800" + i + "00000"));
        }
        login("1");
        StretchDetailActivity chat = chat("seller", "2");
        // With the two seeded messages the talk holds 14, and the first load shows only the 10
        // newest, ids 12 to 21, oldest first.
        TestSupport.await(() -> adapter(chat).getItemCount() == 10);
        assertEquals(12, message(chat, 0).getMessage_id());
        assertEquals(21, message(chat, 9).getMessage_id());

        // The listener is called directly instead of dragging the list.
        refreshListener((PullToRefreshRecyclerView) chat.findViewById(R.id.msg_list_view)).onRefresh();
        // the timer's look for new messages comes while the older ones are on their way
        Field task = StretchDetailActivity.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(chat)).run();
        // 14 means the four older messages (the two seeded ones, then 10 and 11) went in front and
        // the poll added no duplicates; id 11 at position 3 sits just before id 12 at position 4.
        TestSupport.await(() -> adapter(chat).getItemCount() == 14);
        assertEquals(1, message(chat, 0).getMessage_id());
        assertEquals(11, message(chat, 3).getMessage_id());
        assertEquals(12, message(chat, 4).getMessage_id());
    }

    @Test
    public void withoutTheServerTheTypedMessageStaysAndThePullDownEnds() throws Exception {
        login("1");
        StretchDetailActivity chat = chat("seller", "2");
        TestSupport.await(() -> adapter(chat).getItemCount() == 2);
        // URL_GC is static and shared by every test, so the old value is kept here and restored in
        // finally.
        String server = UtilGcNet.URL_GC;
        UtilGcNet.URL_GC = "http://127.0.0.1:9/app/Api/index.php"; // nothing answers there
        try {
            ((EditText) chat.findViewById(R.id.input_text)).setText("几点开门？");
            chat.findViewById(R.id.send).performClick();
            drainTasks();
            // After the failed send the typed text is still in the box.
            assertEquals("几点开门？", ((EditText) chat.findViewById(R.id.input_text)).getText().toString());

            PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) chat.findViewById(R.id.msg_list_view);
            // The spinner is switched on by hand because onRefresh is called directly; the check
            // is that the failed load switches it off.
            list.setRefreshing(true);
            refreshListener(list).onRefresh();
            drainTasks();
            assertFalse(list.isRefreshing());
        } finally {
            UtilGcNet.URL_GC = server;
        }
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        login("1");
        StretchDetailActivity chat = chat("seller", "2");
        TestSupport.await(() -> adapter(chat).getItemCount() == 2);
        chat.findViewById(R.id.send).performClick();
        // The toast is read without waiting, so the empty check comes before any request.
        assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        drainTasks();
        // The store still holds only its three seeded messages.
        assertEquals(3, State.list("messages").size());
    }
}
