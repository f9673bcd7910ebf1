/*
 * Robolectric tests of the free-WiFi tab inside NewMainActivity, run against the backend, with
 * scanning, connection info, location and connectivity faked through shadows. startMain must run
 * first, because it sets main and tab, and view, text and listed all read the tab. A test makes a
 * network active with network, then tells the app about it with connectivityChanged, which sends
 * the broadcast and drains the main looper. The tests cover how the server's SSID list filters the
 * scan, joining open and secured hotspots, switching WiFi, passing the portal in the hidden
 * WebView for points, and the status shown for each obstacle. A final test covers the deep-link
 * screen that lists official hotspots.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.JumpActivity;
import com.calverex.android.JumpWiFiActivity;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.mystore.LoginActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The free-WiFi tab (NewWifiActivity) inside the main screen, against the backend; WiFi and network from the shadows. */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiTabTest {

    /** The portal page's address as the hotspot's redirect gives it (the gateway 203.0.113.1 in its query). */
    static final String PORTAL = "http://127.0.0.1/portal/login?wlanacip=203.0.113.1&ap_mac=02:1a:11:f0:00:01&nasid=nb0001&";

    /**
     * The application is cast to MyApp so the tests can set its login key, name, member id and
     * redirect URL directly.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * main and tab are assigned by startMain.
     */
    private Activity main;
    private NewWifiActivity tab;

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Before
    public void hotspotsAround() {
        State.reset();
        NewWifiActivity.isFirstCheckHttpIsOk = false; // its ping would leave this machine
        // Tests start logged out; login() sets all three fields the tab reads.
        app.setLoginKey("");
        app.setLoginName("");
        // GPS is on by default, which keeps the noLocation hint hidden unless a test turns it off.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<ScanResult> scan = new ArrayList<>();
        // NTM and Home are secured, and iNingbo appears twice with different BSSIDs and levels -50
        // and -80, so the strongest official hotspot can be told apart.
        scan.add(hotspot("NTM", "02:1a:11:f0:00:07", "[WPA2-PSK-CCMP][ESS]", -70));
        scan.add(hotspot("iNingbo", "02:1a:11:f0:00:01", "[ESS]", -50));
        scan.add(hotspot("iNingbo", "02:1a:11:f0:00:03", "[ESS]", -80));
        scan.add(hotspot("Home", "02:aa:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40));
        shadowOf(wifi).setScanResults(scan);
        // The device starts on mobile data.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", null);
    }

    static ScanResult hotspot(String ssid, String bssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.level = level;
        return r;
    }

    /** Makes this the active, connected network (and, for WiFi, the connection info); returns its NetworkInfo. */
    private NetworkInfo network(int type, String typeName, String ssid) {
        return network(type, typeName, ssid, NetworkInfo.State.CONNECTED);
    }

    private NetworkInfo network(int type, String typeName, String ssid, NetworkInfo.State state) {
        // A connected state maps to the detailed CONNECTED; anything else maps to DISCONNECTED.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        // The type name is written into NetworkInfo's private mTypeName field by reflection, where
        // getTypeName reads it.
        ReflectionHelpers.setField(ni, "mTypeName", typeName);
        if (ssid != null) {
            shadowOf(ni).setExtraInfo("\"" + ssid + "\"");
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            // The BSSID comes from the wifi_aps entry with this SSID; an SSID without an entry
            // gets the Home hotspot's MAC.
            shadowOf(info).setBSSID(State.find("wifi_aps", "ssid", ssid) != null
                    ? Api.str(State.find("wifi_aps", "ssid", ssid), "apmac") : "02:aa:00:00:00:01");
            shadowOf(wifi).setConnectionInfo(info);
        }
        // A network that is not connected leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? ni : null);
        return ni;
    }

    /** The system's CONNECTIVITY_CHANGE broadcast for the network just made active. */
    private void connectivityChanged(NetworkInfo ni) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni));
        // Draining the looper lets registered receivers handle the broadcast before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen as the splash starts it; the WiFi tab shows first. */
    private void startMain() {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab stays null if no NewWifiActivity fragment is added, and then every view lookup
        // fails.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof NewWifiActivity && f.isAdded()) tab = (NewWifiActivity) f;
        }
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<String> listed() {
        ListAdapter a = ((ListView) view(R.id.wifilistview)).getAdapter();
        List<String> names = new ArrayList<>();
        // The adapter's items are the ScanResults themselves.
        for (int i = 0; i < a.getCount(); i++) names.add(((ScanResult) a.getItem(i)).SSID);
        return names;
    }

    private void login() {
        app.setLoginKey(State.openSession(State.memberByName("test")));
        app.setLoginName("test");
        app.setMember_id("1");
    }

    private int points() {
        synchronized (State.class) {
            return Integer.parseInt(Api.str(State.memberByName("test"), "member_points"));
        }
    }

    @Test
    public void listsTheOfficialHotspotsOfTheServersListAndJoinsOne() {
        // The server's list gains Home and loses NTM, so of the four scanned networks only Home
        // and iNingbo should remain, with one iNingbo row even though the scan has two.
        State.list("wifi_ssids").add(Api.obj("ssid", "Home"));
        State.list("wifi_ssids").remove(State.find("wifi_ssids", "ssid", "NTM"));
        startMain();
        connectivityChanged(network(ConnectivityManager.TYPE_MOBILE, "MOBILE", null));
        assertEquals("移动数据", text(R.id.status));
        // the list of the app's own defaults first, then the server's get_ssid list (kept for next time)
        TestSupport.await(() -> listed().equals(Arrays.asList("Home", "iNingbo")));
        // The server's list is kept in preferences under ssidJson.
        assertTrue(app.getSysInitSharedPreferences().getString("ssidJson", "").contains("\"Home\""));

        ListView list = (ListView) view(R.id.wifilistview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("iNingbo", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // imageView4 is hidden on the open iNingbo row and shown on the secured Home row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView4).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imageView4).getVisibility());

        // an open hotspot is joined at once, a secured one after its password
        shadowOf(list).performItemClick(1);
        TestSupport.await(() -> "\"iNingbo\"".equals(wifi.getConnectionInfo().getSSID()));
        shadowOf(list).performItemClick(0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Home密码:", shadowOf(ask).getTitle().toString());
        ((EditText) shadowOf(ask).getView()).setText("secret88");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "\"Home\"".equals(wifi.getConnectionInfo().getSSID()));
        WifiConfiguration home = null;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) if (c.SSID.equals("\"Home\"")) home = c;
        // The password is stored quoted, as WifiConfiguration expects.
        assertEquals("\"secret88\"", home.preSharedKey);
    }

    @Test
    public void switchesWifiOffAndOn() {
        startMain();
        connectivityChanged(network(ConnectivityManager.TYPE_MOBILE, "MOBILE", null));
        // Two rows show that the server list has filtered the scan before the toggle.
        TestSupport.await(() -> listed().size() == 2);
        boolean on = wifi.isWifiEnabled();
        // The click flips the WiFi state whichever way it was.
        view(R.id.openOrclosewifi).performClick();
        assertEquals(!on, wifi.isWifiEnabled());

        // The button label and the list follow this state broadcast, not the click itself.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开WIFI", text(R.id.openOrclosewifi));
        assertEquals(0, listed().size());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关闭WIFI", text(R.id.openOrclosewifi));
        assertEquals(2, listed().size());
    }

    @Test
    public void passesThePortalOnAnOfficialHotspotAndEarnsPoints() {
        login();
        int before = points();
        startMain();
        connectivityChanged(network(ConnectivityManager.TYPE_WIFI, "WIFI", "iNingbo"));
        // get_client_ip: an official access point, so the portal check starts in the hidden page
        WebView page = (WebView) view(R.id.wifiwebview);
        TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Once get_client_ip reports an official access point, this address is loaded in the
        // hidden page.
        assertEquals("http://www.baidu.com?openId=test1userTeltestewifi", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The redirect to PORTAL and the page finishing are delivered to the page's client by
        // hand.
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        client.onPageStarted(page, PORTAL, null);
        client.onPageFinished(page, PORTAL);
        TestSupport.await(() -> "已连接".equals(text(R.id.status)));
        assertEquals(View.GONE, view(R.id.noLocation).getVisibility());
        // The portal address is kept in the app, and the nasid in it is what the speed test later
        // uploads.
        assertEquals(PORTAL, app.getRedirectUrl());
        // Passing the portal earns 10 points, sent over HTTPS.
        TestSupport.await(() -> points() == before + 10);
        assertTrue(Backend.lastOverTls("member_index/point_add"));
    }

    @Test
    public void namesWhatStandsInTheWay() {
        // With GPS off, the tab shows the noLocation hint.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startMain();
        assertEquals(View.VISIBLE, view(R.id.noLocation).getVisibility());

        // logged out on an official hotspot: the logo asks for a login, and a login checks again
        connectivityChanged(network(ConnectivityManager.TYPE_WIFI, "WIFI", "iNingbo"));
        TestSupport.await(() -> "请点击登录".equals(text(R.id.status)));
        view(R.id.logo).performClick();
        // The logo starts LoginActivity for a result.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
        login();
        // Delivering RESULT_OK after logging in makes the tab check again, which loads the page.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent());
        WebView page = (WebView) view(R.id.wifiwebview);
        TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);

        // the portal refuses three times: a poor network, and the logo checks again
        String refused = PORTAL.replace("nb0001", "nb9999");
        for (int i = 0; i < 3; i++) {
            final WebViewClient client = shadowOf(page).getWebViewClient();
            client.onPageStarted(page, refused, null);
            client.onPageFinished(page, refused);
            // After each of the first two refusals the tab installs a new client; the loop waits
            // for it so the next refusal reaches the current client.
            if (i < 2) TestSupport.await(() -> shadowOf(page).getWebViewClient() != client);
        }
        TestSupport.await(() -> "网络较差\n点我重连".equals(text(R.id.status)));

        // off WiFi, then on another hotspot: not an official network
        connectivityChanged(network(ConnectivityManager.TYPE_WIFI, "WIFI", null, NetworkInfo.State.DISCONNECTED));
        assertEquals("未连接网络", text(R.id.status));
        // Home has no wifi_aps entry, so it is shown as not official.
        connectivityChanged(network(ConnectivityManager.TYPE_WIFI, "WIFI", "Home"));
        TestSupport.await(() -> "非官方网络".equals(text(R.id.status)));
    }

    @Test
    public void deepLinkScreenListsTheOfficialHotspots() {
        // This static flag is cleared before the screen is built.
        JumpWiFiActivity.isFirst = false; // no join of its own on the first scan: the tap below joins
        // JumpActivity turns this link into the start of JumpWiFiActivity, whose intent is used to
        // build the screen.
        Activity jump = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("calverex://open?wifi=1"))).setup().get();
        Activity screen = Robolectric.buildActivity(JumpWiFiActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("移动数据", ((TextView) screen.findViewById(R.id.status)).getText().toString());
        final ListAdapter list = ((ListView) screen.findViewById(R.id.wifilistview)).getAdapter();
        // With the server list unchanged, NTM and iNingbo are the official hotspots among the
        // scanned ones.
        TestSupport.await(() -> list.getCount() == 2);
        assertEquals("NTM", ((ScanResult) list.getItem(0)).SSID);
        assertEquals("iNingbo", ((ScanResult) list.getItem(1)).SSID);
        // on mobile data a tap on the logo joins the strongest official hotspot
        screen.findViewById(R.id.logo).performClick();
        // Of the two iNingbo entries, the one at -50 (BSSID :01) is stronger than the one at -80,
        // so it is the one joined.
        TestSupport.await(() -> "\"iNingbo\"".equals(wifi.getConnectionInfo().getSSID())
                && "02:1a:11:f0:00:01".equals(wifi.getConnectionInfo().getBSSID()));
    }
}
