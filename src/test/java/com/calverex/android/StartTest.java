/*
 * Checks the app's start path with Robolectric against the replacement backend, which is started
 * once for the class. The tests cover the splash handing over to the main screen, tab switching,
 * the double back press to leave, the update dialog and the deep link. After every test the
 * backend state and the HTTP cache are reset, so one test's changes and cached replies can't reach
 * the next.
 */
package com.calverex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.calverex.android.ui.home.HomeActivityGee2;
import com.calverex.android.ui.mystore.MyStoreActivity;
import com.calverex.android.ui.wifi.xiujiyuan.NewWifiActivity;
import com.lidroid.xutils.HttpUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start path: splash, main screen and its tabs, leaving, the version check and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @After
    public void resetBackend() {
        backend.State.reset();
        // Without this, a reply cached by an earlier test could stand in for the backend's current
        // data.
        HttpUtils.sHttpCache.clear();
    }

    private static void pass(long millis) throws InterruptedException {
        // Advances 100 ms of looper time per step with a short real sleep, so pass(1000) runs ten
        // steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The one tab fragment shown in the main frame (null when none or several are). */
    private static Fragment shown(Activity main) {
        Fragment shown = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_frame && f.isAdded() && !f.isHidden()) {
                // A second visible fragment in the frame makes the result null, so the instanceof
                // checks fail when tabs overlap as well as when none is shown.
                if (shown != null) {
                    return null;
                }
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void splashShowsTheAdsThenOpensTheMainScreenWithTheWifiTab() throws Exception {
        Activity splash = Robolectric.buildActivity(NewViewdoorActivity.class).setup().get();
        // Each check idles 200 ms of looper time, until the splash finishes or await gives up
        // after ten seconds.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return splash.isFinishing();
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        // Started from the splash's intent, the main screen opens on the Wi-Fi fragment.
        assertTrue(shown(main) instanceof NewWifiActivity);
    }

    @Test
    public void tabsSwitchTheShownFragment() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mystore).performClick();
        // Fragment transactions commit on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MyStoreActivity);
        main.findViewById(R.id.main_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeActivityGee2);
    }

    @Test
    public void backTwiceLeaves() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The first back press only shows the confirming toast; the second, right after, finishes
        // the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(NewMainActivity.class).setup();
        // With the backend's stored version, one second passes with no dialog.
        pass(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the version in the backend's data, and clearing the cache that holds the first
        // reply, makes the second launch see a newer version.
        JsonObject android = backend.State.db().getAsJsonObject("app").getAsJsonObject("android");
        android.addProperty("version", "2.0");
        android.addProperty("update", "3");
        HttpUtils.sHttpCache.clear();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the update's address comes over HTTPS
        assertTrue(backend.Backend.lastOverTls("index/adv_setting"));
    }

    @Test
    public void deepLinkOpensTheWifiScreenOrTheSplash() {
        Activity jump = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("calverex://open?wifi=1"))).setup().get();
        // wifi=1 in the query sends the jump to JumpWiFiActivity; without it the splash opens.
        assertEquals(JumpWiFiActivity.class.getName(),
                shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
        jump = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("calverex://open"))).setup().get();
        assertEquals(NewViewdoorActivity.class.getName(),
                shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
        // The link must also resolve to an activity through the package manager, which needs an
        // intent filter for it in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("calverex://open?wifi=1")), 0));
    }
}
