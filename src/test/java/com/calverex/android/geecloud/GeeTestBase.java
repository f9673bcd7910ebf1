package com.calverex.android.geecloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Api;
import backend.State;

/** The backend from its seed for every test, and a member logged in as the app keeps one. */
public abstract class GeeTestBase {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Before
    public void freshState() {
        State.reset();
    }

    /** Lets the requests a test left running answer within it, not in the next test. */
    @After
    public void settle() {
        drainTasks();
    }

    /** Opens a session for the seed member and keeps it in MyApp, as the login and mine screens do. */
    protected static String login(String memberId) {
        JsonObject member = State.memberById(memberId);
        String key = State.openSession(member);
        MyApp app = MyApp.getInstance();
        app.setLoginKey(key);
        app.setLoginName(Api.str(member, "member_name"));
        app.setMember_id(memberId);
        app.setMember_name(Api.str(member, "member_name"));
        app.setMember_avatar(Api.str(member, "member_avatar"));
        return key;
    }

    /** The rows of a backend list whose field has the value. */
    protected static List<JsonObject> rows(String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : State.list(list)) {
            if (Api.str(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * Waits until every AsyncTask started so far has run and posted its result: AsyncTask.execute
     * runs tasks one after another, so a task queued now ends after them.
     */
    protected static void drainTasks() {
        shadowOf(Looper.getMainLooper()).idle(); // clicks a dialog hands on through its handler
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        TestSupport.await(() -> done[0]);
    }

    /** The listener of an XListView, whose pulls Robolectric does not drag. */
    protected static com.calverex.android.ui.widget.XListView.IXListViewListener xListener(com.calverex.android.ui.widget.XListView list) throws Exception {
        Field f = com.calverex.android.ui.widget.XListView.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (com.calverex.android.ui.widget.XListView.IXListViewListener) f.get(list);
    }

    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static View latestDialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(id);
    }

    /** The pull-down listener: Robolectric's SwipeRefreshLayout takes no drag, so tests call it. */
    protected static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }
}
