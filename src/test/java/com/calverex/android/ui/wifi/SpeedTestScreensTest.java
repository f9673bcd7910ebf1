/*
 * Robolectric tests of the speed test screen and its history screen, run against the backend, with
 * the device faked through shadows as a logged-in member on the iNingbo WiFi. A speed test is
 * started by clicking the start button; runUntil advances the main looper's clock until the button
 * reads 重新测试. The uploaded record and the points reward are then read from State. Other tests
 * cover an IP lookup failure, pings that finish late, a test left midway, and the checks made
 * before starting: network, login, and consent on mobile data. The history tests list and clear
 * only the member's own records and show the server's refusal when logged out. The helpers read
 * State under the lock on State.class.
 */
package com.calverex.android.ui.wifi;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.widget.MyUpdateDialog;
import com.calverex.android.ui.wifi.xiujiyuan.HositoryWifiActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Api;
import backend.Backend;
import backend.State;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The speed test ("爱速度") and its history, started as the free-WiFi tab starts them, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreensTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Before
    public void onWifiAndLoggedIn() throws Exception {
        State.reset();
        // The member's session is opened directly in State, and its key is stored in the app as a
        // login would store it.
        app.setLoginKey(State.openSession(State.memberByName("test")));
        app.setLoginName("test");
        network(ConnectivityManager.TYPE_WIFI);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("iNingbo");
        shadowOf(info).setRssi(-60);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.15"));
        shadowOf(wifi).setConnectionInfo(info);
        // Three scanned networks; the record's wifinumber is expected to be "3".
        ArrayList<ScanResult> scan = new ArrayList<>();
        for (String ssid : new String[] {"iNingbo", "NTM", "Home"}) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.capabilities = "[ESS]";
            scan.add(r);
        }
        shadowOf(wifi).setScanResults(scan);
    }

    /** The active network: a connected network of that type, or none (-1). */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network at all, which the screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets the main looper's clock run on, in steps, until the condition holds (20 s of real time at most). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured in real time, because looper time is advanced artificially
        // below.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each step moves the looper's clock 100 ms so posted timers fire, and the short sleep
            // gives background threads a chance to deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static Activity speedActivity() {
        // NewWifiActivity's testSpeedImgBtn starts it with no extras
        return Robolectric.buildActivity(SpeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpeedActivity.class)).setup().get();
    }

    private static int records() {
        // The count is read under the same lock as the other State readers here, so it is never
        // taken midway through a change made under that lock.
        synchronized (State.class) {
            return State.list("wifi_tests").size();
        }
    }

    private static int points() {
        synchronized (State.class) {
            // member_points is stored as a string and parsed for arithmetic.
            return Integer.parseInt(Api.str(State.memberByName("test"), "member_points"));
        }
    }

    /** The member's records that are not cleared. */
    private static int testsOf(String memberId) {
        synchronized (State.class) {
            int n = 0;
            for (JsonElement e : State.list("wifi_tests")) {
                JsonObject t = e.getAsJsonObject();
                // Cleared records stay in the list, flagged isdelete "Y", so they are skipped
                // rather than expected to be gone.
                if (Api.str(t, "member_id").equals(memberId) && !Api.str(t, "isdelete").equals("Y")) n++;
            }
            return n;
        }
    }

    @Test
    public void speedTestMeasuresUploadsTheRecordAndEarnsPoints() throws Exception {
        // Baselines are taken first, so the assertions check deltas rather than the seed data's
        // absolute values.
        int records = records();
        int points = points();
        // the WiFi tab has reported this device's access point, an official one
        TestSupport.post("app&op=get_client_ip", "apmac", "02:1a:11:f0:00:01");
        // and kept the portal's address, its nasid last
        app.setRedirectUrl("http://203.0.113.11/portal/login?wlanacip=203.0.113.1&ap_mac=02:1a:11:f0:00:01&nasid=nb0001");
        final Activity speed = speedActivity();
        assertEquals("爱速度", text(speed, R.id.title_text));

        // Starting shows the dial and hides the start button for the duration of the test.
        speed.findViewById(R.id.textBtn).performClick();
        assertEquals(View.VISIBLE, speed.findViewById(R.id.yibianpanLayout).getVisibility());
        assertEquals(View.INVISIBLE, speed.findViewById(R.id.textBtn).getVisibility());
        // phase 1: the pings (no ping reaches anything here: all lost, no delay), then the download
        TestSupport.await(() -> "100".equals(text(speed, R.id.lostSpeedText)));
        assertEquals("0", text(speed, R.id.pingSpeedText));
        // The download phase runs on the main looper's timers, so the end is waited for with
        // runUntil, which advances that clock.
        runUntil(() -> "重新测试".equals(text(speed, R.id.textBtn)));
        assertEquals(View.VISIBLE, speed.findViewById(R.id.textBtn2).getVisibility());
        String bandwidth = text(speed, R.id.downSpeedText);
        assertTrue(Integer.parseInt(bandwidth) > 0);

        // The record upload and the 5-point reward arrive separately, so both are waited for
        // together.
        TestSupport.await(() -> records() == records + 1 && points() == points + 5);
        // Index records is the baseline count, so this is the first record appended after the test
        // started.
        JsonObject record = State.list("wifi_tests").get(records).getAsJsonObject();
        assertEquals("1", Api.str(record, "member_id"));
        assertEquals("test", Api.str(record, "mobile"));
        assertEquals(bandwidth, Api.str(record, "bandwidth"));
        assertEquals("100", Api.str(record, "misspingrate"));
        assertEquals("3", Api.str(record, "wifinumber"));
        assertEquals("192.0.2.15", Api.str(record, "userIP"));
        assertEquals("-60", Api.str(record, "signalstrengthvalue"));
        assertEquals("29.8683", Api.str(record, "locationY"));
        assertEquals("1", Api.str(record, "isCalveRex"));
        assertEquals("02:1a:11:f0:00:01", Api.str(record, "apmac"));
        assertEquals("nb0001", Api.str(record, "nasid"));
        // the member's key and location go over HTTPS
        assertTrue(Backend.lastOverTls("wifiinfo/wifiinfo_add"));
        assertTrue(Backend.lastOverTls("member_index/point_add"));
    }

    @Test
    public void anIpAnswerWithoutItsDataLeavesTheTestToItsEnd() throws Exception {
        int records = records();
        Map<String, Api.Handler> routes = TestSupport.routes();
        // put returns the normal handler; it is kept so the finally block can restore it for later
        // tests.
        Api.Handler ip = routes.put("app/get_client_ip", r -> {
            throw Api.fail("服务器忙");
        });
        try {
            final Activity speed = speedActivity();
            speed.findViewById(R.id.textBtn).performClick();
            runUntil(() -> "重新测试".equals(text(speed, R.id.textBtn)));
            TestSupport.await(() -> records() == records + 1);
            // When the IP lookup fails, the record is still saved, but it is not marked official.
            assertEquals("0", Api.str(State.list("wifi_tests").get(records).getAsJsonObject(), "isCalveRex"));
        } finally {
            routes.put("app/get_client_ip", ip);
        }
    }

    @Test
    public void pingsThatOutlastTheDialsFirstRoundStillLeadToTheDownload() throws Exception {
        // the pings (an AsyncTask) are held back until the dial has run its round
        List<Runnable> held = new ArrayList<>();
        // The AsyncTask's work is collected into held instead of running, so the pings cannot
        // finish before the dial's first round.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        final Activity speed = speedActivity();
        speed.findViewById(R.id.textBtn).performClick();
        // Twenty seconds of looper time pass while the pings are still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The default executor is restored before the held work runs, so tasks started from here
        // run as usual.
        ShadowPausedAsyncTask.reset();
        for (Runnable pings : held) {
            pings.run();
        }
        // The test passes only if the late pings still lead on to the download and the end of the
        // test.
        runUntil(() -> "重新测试".equals(text(speed, R.id.textBtn)));
    }

    @Test
    public void aTestLeftBeforeItsEndIsNeitherSavedNorRewarded() throws Exception {
        int records = records();
        int points = points();
        ActivityController<SpeedActivity> controller = Robolectric.buildActivity(SpeedActivity.class).setup();
        final Activity speed = controller.get();
        speed.findViewById(R.id.textBtn).performClick();
        TestSupport.await(() -> "100".equals(text(speed, R.id.lostSpeedText)));
        // The activity is paused and stopped after the ping phase, while the test is still
        // running.
        controller.pause().stop(); // Home, mid-test
        runUntil(() -> "重新测试".equals(text(speed, R.id.textBtn)));
        // The real-time pause and final idle give a late upload time to land, so the two equality
        // checks mean nothing was saved.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(records, records());
        assertEquals(points, points());
    }

    @Test
    public void startAsksForANetworkALoginAndConsentOnMobileData() {
        Activity speed = speedActivity();
        network(-1);
        speed.findViewById(R.id.textBtn).performClick();
        // With no active network, the screen shows a toast and does not start.
        assertEquals("无法连接到网络", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        // An empty login key counts as logged out: the screen opens LoginActivity, shows a toast,
        // and leaves the dial hidden.
        app.setLoginKey("");
        speed.findViewById(R.id.textBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(speed).getNextStartedActivity().getComponent().getClassName());
        assertEquals(speed.getString(R.string.not_login_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, speed.findViewById(R.id.yibianpanLayout).getVisibility());

        // on mobile data: a warning first; cancel leaves it idle, confirm (logged in) starts
        network(ConnectivityManager.TYPE_MOBILE);
        app.setLoginKey(State.openSession(State.memberByName("test")));
        // On mobile data the first click raises a MyUpdateDialog warning rather than starting.
        speed.findViewById(R.id.textBtn).performClick();
        MyUpdateDialog warning = (MyUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("使用移动数据测速会产生巨大流量，是否继续？", warning.tv2.getText().toString());
        // Cancelling closes the dialog and leaves the screen idle.
        warning.btu_off.performClick();
        assertFalse(warning.isShowing());
        assertEquals(View.INVISIBLE, speed.findViewById(R.id.yibianpanLayout).getVisibility());
        speed.findViewById(R.id.textBtn).performClick();
        warning.btu_on.performClick();
        assertFalse(warning.isShowing());
        assertEquals(View.VISIBLE, speed.findViewById(R.id.yibianpanLayout).getVisibility());
        // The logged-in path starts no other screen.
        assertNull(shadowOf(speed).getNextStartedActivity());
    }

    @Test
    public void historyListsTheMembersRecordsAndClearsThem() {
        // This record belongs to member 3, so it must neither be listed nor cleared for member
        // "test" (member 1).
        State.list("wifi_tests").add(Api.obj("id", "9", "member_id", "3", "createtime", "2025-09-09 10:00:00",
                "pingdelay", "10", "bandwidth", "100", "isCalveRex", "0", "region", "", "isdelete", "N"));
        Activity speed = speedActivity();
        speed.findViewById(R.id.textBtn2).performClick();
        // The history screen is built from the intent that the history button on the speed screen
        // started.
        final Activity history = Robolectric.buildActivity(HositoryWifiActivity.class,
                shadowOf(speed).getNextStartedActivity()).setup().get();
        assertEquals("历史记录", text(history, R.id.title_text));
        // The seed data gives member 1 two records; the count loads asynchronously.
        TestSupport.await(() -> "2个记录".equals(text(history, R.id.wifiNumText)));

        // newest first; the other member's record is not there
        ListView list = (ListView) history.findViewById(R.id.listview);
        // Row 0 is the newest record; its time is split into year, month-day and clock fields, and
        // its region shows as 未知.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2025年", ((TextView) row.findViewById(R.id.timeText1)).getText().toString());
        assertEquals("8月1日", ((TextView) row.findViewById(R.id.timeText2)).getText().toString());
        assertEquals("09:05", ((TextView) row.findViewById(R.id.timeText3)).getText().toString());
        assertEquals("96ms", ((TextView) row.findViewById(R.id.pingText)).getText().toString());
        assertEquals("850kb/s", ((TextView) row.findViewById(R.id.loadText)).getText().toString());
        assertEquals("未知", ((TextView) row.findViewById(R.id.pointText)).getText().toString());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("海曙区", ((TextView) row.findViewById(R.id.pointText)).getText().toString());

        history.findViewById(R.id.wifiDelImg).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否全部清空？", shadowOf(confirm).getMessage().toString());
        // Confirming sends the clear request; the count and the toast update when it returns.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "0个记录".equals(text(history, R.id.wifiNumText)));
        assertEquals("已清空2条记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // Member 1's records are now flagged as deleted, while member 3's record is untouched.
        assertEquals(0, testsOf("1"));
        assertEquals(1, testsOf("3"));

        // a second clear finds nothing to clear and asks no server
        history.findViewById(R.id.wifiDelImg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling is enough here because no request is expected; the toast comes straight from the
        // empty list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("记录为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyWithoutLoginShowsTheServersRefusal() {
        app.setLoginKey("");
        final Activity history = Robolectric.buildActivity(HositoryWifiActivity.class).setup().get();
        // With no key, the server refuses the history request and the toast shows its message.
        TestSupport.await(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
        // The count field stays empty because no list was loaded.
        assertEquals("", text(history, R.id.wifiNumText));
        // Both of member 1's records remain, uncleared.
        assertEquals(2, testsOf("1"));
    }
}
