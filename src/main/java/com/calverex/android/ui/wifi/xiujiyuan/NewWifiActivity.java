/*
 * Shows nearby Wi-Fi hotspots whose SSIDs appear in a server-supplied allowed list, offers to join
 * them, and checks whether the current Wi-Fi connection passes a portal login. A broadcast
 * receiver drives the flow: Wi-Fi on/off events refresh or clear the list, and connectivity events
 * refetch the allowed list, rescan, and start checkHttp when Wi-Fi connects. The check runs testIp
 * (server lookup by access point MAC), then validation (WebView load and redirect inspection),
 * then checkJson or checkHost, and reports each outcome through setState, which sets the status
 * text, logo image and logo tap action. ControlWifiConnect holds the step in flight so that
 * onHiddenChanged or the fourth tick of the 5-second timer can abort it, and failures are retried
 * by checkTimeToNoWIFI. Static flags make enabling Wi-Fi, auto-connecting and the
 * ping-then-go-home jump happen once until firstOpenWifiActivity resets them.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.home.HomeActivityGee2;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.wifi.ChackBeen;
import com.calverex.android.ui.wifi.SpeedActivity;
import com.calverex.android.ui.wifi.UserIPBeen;
import com.calverex.android.ui.wifi.WifiAdmin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import lib.IsNetwork;

/**
 * All fields are touched from the main-thread callbacks and from the worker threads started for
 * addNetwork and ping, so the instance is the shared state of the whole check flow.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewWifiActivity extends Fragment {
    private View view;
    private TextView openOrclosewifi;
    private WifiManager wifiManager;
    private ListView wifilistview;
    /**
     * Raw scan results from the last read; the polling task and getWifiList overwrite it, a Wi-Fi
     * disable clears it, and setCalverexWifi refilters it when the allowed list changes.
     */
    private ArrayList<ScanResult> arrayListScanResults;
    /**
     * Scan results after removing repeated SSIDs and keeping only allowed SSIDs, sorted strongest
     * first before being handed to the adapter.
     */
    private ArrayList<ScanResult> newArrayListScanResults;
    private WifiListAdapter wifiListAdapter;
    private ImageView testSpeedImgBtn;
    private WebView wifiwebview;
    private WifiAdmin wifiAdmin;
    private Activity context;
    private TextView status;
    private ImageView logo;
    private MyApp myApp;
    private TextView statu;
    private TextView noLocation;
    private TextView nowwifiname;
    private SharedPreferences sysInitSharedPreferences;
    /**
     * Raw JSON for the allowed SSID list, in the form datas.ssid_list[].ssid; loaded from
     * preferences and replaced by each server response, even one that then fails to parse.
     */
    private String ssidJson;
    private Gson gson = new Gson();
    /**
     * Name reported by the last connectivity broadcast for a connected Wi-Fi network, or "" when
     * that broadcast carried none; getWifiList checks it against the allowed list before
     * auto-connecting.
     */
    private String SSID = "";
    private String[] ssidArr = {"calveRex", "commsky-test", "yidong", "boc",
            "dianxin", "calveRex-5G", "NTM", "NTM-5G"};
    /**
     * Fallback used when preferences have no "ssidJson" entry; it has the same shape that
     * GetSsidBeen parses, so startup parsing works before any server reply.
     */
    private final String defaultSsidJson = "{\"code\":200,\"datas\":{\"ssid_list\":[{\"ssid\":\"iNingbo\"},{\"ssid\":\"景说松岙\"},{\"ssid\":\"NTM\"},{\"ssid\":\"NingboTong\"},{\"ssid\":\"ningbo_bus\"}]}}";
    /**
     * Marks the first onStart, which always registers the receiver; later starts re-register it
     * only when a login key is present.
     */
    private boolean first = true;
    /**
     * Turns true once a scan contains an allowed SSID, and no code here sets it back to false; the
     * state screens use it to pick the logo image and whether a logo tap joins goToSSID.
     */
    private boolean hasCalverex = false;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * used to re-run task every 5000 ms.
     */
    private Handler handler = new Handler();
    /**
     * Polls the system scan results: a null or empty list reposts this runnable after 5000 ms, and
     * the first non-empty list hands over to getWifiList, which stops the polling.
     */
    private Runnable task = new Runnable() {
        public void run() {
            arrayListScanResults = (ArrayList<ScanResult>) wifiManager
                    .getScanResults();// 获取整个wifi列表，并把他存储在ArrayList数组中。
            if (arrayListScanResults == null) {
                handler.postDelayed(this, 5000);
            } else {
                if (arrayListScanResults.size() == 0) {
                    handler.postDelayed(this, 5000);
                } else {
                    getWifiList();
                }
            }
        }
    };
    /**
     * Hotspot chosen by getWifiList; the auto-connect and every logo tap that joins a network use
     * this pair.
     */
    private String goToSSID = "";
    private String BSSID = "";
    /**
     * Allowed SSIDs; on refresh the whole reference is replaced by a new list rather than edited
     * in place.
     */
    private ArrayList<String> ssidArrayList = new ArrayList<String>();
    /**
     * Last connectivity kind seen: 0 before any broadcast, 1 Wi-Fi connected, 2 mobile connected,
     * 3 anything else; repeated broadcasts of the same kind are ignored, so checkHttp only starts
     * on a change into Wi-Fi.
     */
    private int wifiState = 0;
    private BroadcastReceiver ENABLEDBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {
            if ("android.net.wifi.WIFI_STATE_CHANGED"
                    .equals(intent.getAction()))// 廣播通知說，Wifi訊號狀態已經改變了
            {
                // A missing extra gives 0, which matches neither case below, so nothing happens.
                int state = intent.getIntExtra("wifi_state", 0);
                switch (state) {
                    // Wifi已關閉
                    case WifiManager.WIFI_STATE_DISABLED:
                        // May still be null if no scan has been read yet.
                        if (NewWifiActivity.this.arrayListScanResults != null) {
                            NewWifiActivity.this.arrayListScanResults.clear();
                        }
                        openOrclosewifi.setText("打开WIFI");
                        // With Wi-Fi off, checkHttp ends at ONYIDONG or NONETWORK and starts no
                        // portal check.
                        checkHttp();
                        clearWifiList();
                        break;
                    // 啟用Wifi
                    case WifiManager.WIFI_STATE_ENABLED:
                        openOrclosewifi.setText("关闭WIFI");
                        wifilistview.setVisibility(View.VISIBLE);
                        // Runs the polling task at once; it keeps retrying every 5 seconds until
                        // the scan returns hotspots.
                        searchWifiList();
                        break;
                }
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent
                    .getAction())) {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra("networkInfo");
                if (networkInfo != null) {
                    // Every connectivity broadcast with network info refetches the allowed list
                    // and rescans, even when the connection kind did not change.
                    getCalverexSSID();
                    getWifiList();
                    // Compares the type name and the state's text form, so only a connected Wi-Fi
                    // network takes this branch.
                    if ((networkInfo.getTypeName().equals("WIFI"))
                            && (networkInfo.getState().toString().equals("CONNECTED"))) {
                        if (networkInfo.getExtraInfo() == null) {
                            SSID = "";
                        } else {
                            SSID = networkInfo.getExtraInfo();
                        }
                        // Guards against re-running the whole check for repeated Wi-Fi broadcasts;
                        // the flag only resets when a mobile or other broadcast arrives in
                        // between.
                        if (wifiState != 1) {
                            wifiState = 1;
                            checkHttp();
                        }
                    } else if (networkInfo.getTypeName().equals("MOBILE")
                            && networkInfo.getState().toString()
                            .equals("CONNECTED")) {
                        if (wifiState != 2) {
                            wifiState = 2;
                            setState(ONYIDONG);
                        }
                    } else {
                        if (wifiState != 3) {
                            wifiState = 3;
                            setState(NONETWORK);
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wifi, container, false);
        // The host activity is kept as context for system services, dialogs and intents for the
        // life of the view.
        context = getActivity();
        myApp = (MyApp) context.getApplication();
        // Views must be bound before inData, which sets the list's item listener, and before any
        // setState call touches status or logo.
        inView();
        sysInitSharedPreferences = myApp.getSysInitSharedPreferences();
        // Uses the cached list from an earlier server reply if present, otherwise the built-in
        // default.
        ssidJson = sysInitSharedPreferences.getString("ssidJson",
                defaultSsidJson);
        try {
            GetSsidBeen getSsidBeen = gson.fromJson(ssidJson,
                    GetSsidBeen.class);
            // If parsing throws before this line, the field keeps its initial empty list; if it
            // throws in the loop, the list holds only the names read so far. An empty list makes
            // getCalverexWifi filter out every hotspot.
            ssidArrayList = new ArrayList<String>();
            for (int i = 0; i < getSsidBeen.datas.ssid_list.size(); i++) {
                ssidArrayList.add(getSsidBeen.datas.ssid_list.get(i).ssid);
            }
        } catch (Exception e) {

        }
        // wifiAdmin and wifiManager must exist before inData, whose thread calls setWifiEnabled,
        // and before any broadcast triggers a scan.
        wifiAdmin = new WifiAdmin(context);
        // 获取Wifi管理对象
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        inData();
        openPermission();
        return view;
    }

    @SuppressLint("NewApi")
    public void initGPS() {
        // 此代码只作GPS判断，跟android6.0权限无关
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            noLocation.setVisibility(View.GONE);
        } else {
            if (nowState != GETININGBO) {
                noLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openPermission() {
        // Runtime permissions exist only from API 23; older versions get them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three is missing, all three are requested together with request code
            // 1.
            if ((context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)) {
                context.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE}, 1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initGPS();
        if (first) {
            first = false;
            getWifi();
        } else {
            // On later starts the receiver is unregistered before being registered again, so it is
            // not registered twice; checkKey shows NOKEY when it fails.
            if (checkKey()) {
                unregisterBroadcastReceiver();
                getWifi();
            }
        }
    }

    /**
     * Sets up the cancel controller that every check step uses, so it must run before the receiver
     * can call checkHttp.
     */
    private void inData() {
        controlWifiConnect = new ControlWifiConnect();
        // Turns Wi-Fi on only when not already on Wi-Fi and only once per reset of the static
        // flag, on a worker thread so the call stays off the main thread.
        if (!IsNetwork.isWifi(context) && isFirstOpenWifi) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    wifiManager.setWifiEnabled(true);//打开连接WIFI
                }
            }).start();
        }
        isFirstOpenWifi = false;
        wifilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The clicked row's SSID and BSSID are read now and captured, so the dialog and
                // the worker thread use them even if the list changes later.
                final String ssid = wifiListAdapter.getDataList().get(position).SSID;
                final String bssid = wifiListAdapter.getDataList().get(position).BSSID;
                // 判断无线网络加密方式
                if ((wifiListAdapter.getDataList().get(position).capabilities
                        .toLowerCase().indexOf("wep") != -1)
                        || (wifiListAdapter.getDataList().get(position).capabilities
                        .toLowerCase().indexOf("wpa") != -1)) {
                    final EditText inputServer = new EditText(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setTitle(wifiListAdapter.getDataList().get(position).SSID + "密码:")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setView(inputServer).setNegativeButton("取消", null);
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // addNetwork runs on its own thread so joining does not block
                                    // the dialog click on the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            wifiAdmin.addNetwork(wifiAdmin
                                                    .CreateWifiInfo(
                                                            ssid,
                                                            inputServer
                                                                    .getText()
                                                                    .toString(),
                                                            3, bssid));
                                        }
                                    }).start();
                                }
                            });
                    builder.show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
                                    ssid, "", 1, bssid));
                        }
                    }).start();
                }
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("xiujiyuan", "onHiddenChanged");
        if(controlWifiConnect!=null){
            controlWifiConnect.cancel();
        }
        stopTimer();
    }

    /**
     * Starts a fresh portal check: clears the cancelled flag and restarts the 4-tick timer, which
     * checkHttpAgain does not do.
     */
    private void checkHttp() {
        // 判断网络状态
        if (IsNetwork.isNetworkAvailable(context)) {
            if (IsNetwork.isWifi(context)) {
                // 判断HTTP逻辑
                // 更新界面
                setState(CHECKININGBO);
                // Must come before testIp, otherwise a flag left set by an earlier cancel would
                // make testIp skip the request and show NOWIFI.
                controlWifiConnect.setCancel(false);
                startTimer();
                Log.d("xiujiyuan", "IsNetwork.isWifi(true)");
                Log.d("xiujiyuan", this.toString());
                testIp();
            } else {
                setState(ONYIDONG);
            }
        } else {
            setState(NONETWORK);
        }
    }

    /**
     * Retry path used by checkTimeToNoWIFI; it keeps the current timer and cancelled flag, so a
     * retry after a cancel stops at NOWIFI without sending anything.
     */
    private void checkHttpAgain() {
        // 判断网络状态
        if (IsNetwork.isNetworkAvailable(context)) {
            if (IsNetwork.isWifi(context)) {
                setState(CHECKININGBO);
                testIp();
            } else {
                setState(ONYIDONG);
            }
        } else {
            setState(NONETWORK);
        }
    }

    /**
     * Asks the server whether the connected access point belongs to the service, identified by its
     * BSSID.
     */
    private void testIp() {
        // Clears the shared xUtils response cache so a GET to the same URL is sent again instead
        // of answered from cache.
        HttpUtils.sHttpCache.clear();
        MyHttp http = new MyHttp<>();
        String url = "http://m.portal.example/mobile/index.php";
        Log.d("xiujiyuan", "testIp:判断是否是爱宁波");
        // 判断是否为爱宁波
        if (!controlWifiConnect.setiControlWifiConnect(new TestIpControl(http))) {
            if (HttpHelper.isDebug) {
                url = "http://m.portal.example:18012/mobile/index.php";
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("act", "app");
            params.addQueryStringParameter("op", "get_client_ip");
            params.addQueryStringParameter("apmac", wifiAdmin.getBSSID());
            http.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The reply has arrived, so a later cancel must not touch this request
                            // or show NOWIFI; OutControl makes cancel a no-op.
                            controlWifiConnect.setiControlWifiConnect(new OutControl());
                            String srt = responseInfo.result;
                            Log.d("xiujiyuan", "srt" + srt);
                            try {
                                UserIPBeen userIPBeen = gson.fromJson(srt,
                                        UserIPBeen.class);
                                // Flag "1" means the access point is recognised; the portal step
                                // then needs a login, and checkKey shows NOKEY when there is none.
                                // A missing data field throws and lands in OTHERWIFI like any
                                // other value.
                                if (userIPBeen.data.flag.equals("1")) {
                                    if (checkKey()) {
                                        Log.d("xiujiyuan", "是爱宁波");
                                        validation();
                                    }
                                } else {
                                    setState(OTHERWIFI);
                                }
                            } catch (Exception e) {
                                setState(OTHERWIFI);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            controlWifiConnect.setiControlWifiConnect(new OutControl());
                            // A network failure gives the tap-to-retry screen, whose tap calls
                            // checkHttp.
                            setState(RECHECK);
                        }
                    });
        }
    }

    /**
     * Registration alone starts the flow, since the receiver reacts to the current Wi-Fi and
     * connectivity state.
     */
    private void getWifi() {
        // 配置接收广播
        registerBoradcastReceiver();
    }

    private void clearWifiList() {
        wifiListAdapter.removeAllData();
    }

    /**
     * Runs the task on the calling thread now instead of posting it, so a non-empty result
     * refreshes the list immediately.
     */
    private void searchWifiList() {
        task.run();
    }

    /**
     * Requests a scan, then reads whatever results wifiAdmin returns at that moment, filters them,
     * chooses the hotspot to join, fills the adapter and may auto-connect once.
     */
    private void getWifiList() {
        wifiAdmin.startScan();
        // 得到扫描结果
        arrayListScanResults = (ArrayList<ScanResult>) wifiAdmin
                .getWifiList();
        if (arrayListScanResults != null) {
            //获取去除重复的热点，如果其中有爱宁波的热点，则在logo上显示连爱宁波
            newArrayListScanResults = getClearWifiList(arrayListScanResults);
            // 选出信号最强的热点，iNingbo优先
            int strengths = Integer.MIN_VALUE;
            for (int i = 0; i < newArrayListScanResults.size(); i++) {
                // Each better match replaces the logo tap action, so the last one set joins the
                // current goToSSID and BSSID.
                if (isHasCalverex(newArrayListScanResults.get(i).SSID) && strengths < newArrayListScanResults.get(i).level) {
                    hasCalverex = true;
                    strengths = newArrayListScanResults.get(i).level;
                    goToSSID = newArrayListScanResults.get(i).SSID;
                    BSSID = newArrayListScanResults.get(i).BSSID;
                    logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    wifiAdmin.addNetwork(wifiAdmin
                                            .CreateWifiInfo(goToSSID, "",
                                                    1, BSSID));
                                }
                            }).start();
                        }
                    });
                }
                // An exact "calveRex" entry overrides signal strength and ends the scan at once,
                // but only if that name is in the allowed list, because getClearWifiList has
                // already dropped all other names.
                if (newArrayListScanResults.get(i).SSID.equals("calveRex")) {
                    hasCalverex = true;
                    goToSSID = "calveRex";
                    BSSID = newArrayListScanResults.get(i).BSSID;
                    logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    wifiAdmin.addNetwork(wifiAdmin
                                            .CreateWifiInfo(goToSSID, "",
                                                    1, BSSID));
                                }
                            }).start();
                        }
                    });
                    break;//找到iNingbo即结束
                } else {
                    // The continue changes nothing, as the loop body ends here anyway.
                    continue;
                }
            }
            Collections.sort(newArrayListScanResults, new MyComparator());
            wifiListAdapter.removeAllData();
            // Filtering again keeps the sorted order, since both passes walk the list front to
            // back.
            wifiListAdapter.setData(getClearWifiList(newArrayListScanResults));
            // Auto-connect happens once per reset of isFirst, only when an allowed hotspot was
            // seen and neither the broadcast name nor the current connection info matches an
            // allowed SSID.
            if (isFirst && !isHasCalverex(SSID) && hasCalverex && wifiAdmin.getWifiInfo().getSSID() != null && !isOneOfCalverex()) {
                Toast.makeText(context, "开始连接爱宁波", Toast.LENGTH_SHORT).show();
                // Unlike the tap handlers, this join runs on the calling thread.
                wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
                isFirst = false;
            }
        }
    }

    /**
     * Exact, case-sensitive match against the allowed list; a null or unlisted name and an empty
     * list all give false.
     */
    private boolean isHasCalverex(String checkSSID) {
        for (int i = 0; i < ssidArrayList.size(); i++) {
            if (ssidArrayList.get(i).equals(checkSSID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * WifiInfo reports a UTF-8 SSID wrapped in double quotes, so an allowed name X is compared as
     * "\"X\"".
     */
    private boolean isOneOfCalverex() {
        for (int i = 0; i < ssidArrayList.size(); i++) {
            if (wifiAdmin.getWifiInfo().getSSID().equals("\"" + ssidArrayList.get(i) + "\"")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first scan result for each SSID, then filters to allowed names; for X(-60), Y,
     * X(-40) the later, stronger X is dropped here, before any sorting.
     */
    private ArrayList<ScanResult> getClearWifiList(
            ArrayList<ScanResult> oldArrayList) {
        ArrayList<ScanResult> newArrayList = new ArrayList<ScanResult>();
        for (int i = 0; i < oldArrayList.size(); i++) {
            boolean isAdd = false;
            for (int j = 0; j < newArrayList.size(); j++) {
                if (newArrayList.get(j).SSID.equals(oldArrayList.get(i).SSID)) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                newArrayList.add(oldArrayList.get(i));
            }
        }
        return getCalverexWifi(newArrayList);
    }

    /**
     * Fetches the allowed SSID list from the server, or from the port 18012 host when
     * HttpHelper.isDebug is set.
     */
    private void getCalverexSSID() {
        String url = "http://m.portal.example/mobile/index.php?act=index&op=get_ssid";
        if (HttpHelper.isDebug) {
            url = "http://m.portal.example:18012/mobile/index.php?act=index&op=get_ssid";
        }
        MyHttp http = new MyHttp<>();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String src = responseInfo.result;
                        // The field takes the raw reply before parsing, so after a bad reply it
                        // holds text that was never parsed or saved.
                        ssidJson = src;
                        try {
                            GetSsidBeen getSsidBeen = gson.fromJson(ssidJson,
                                    GetSsidBeen.class);
                            ArrayList<String> newSsidList = new ArrayList<String>();
                            for (int i = 0; i < getSsidBeen.datas.ssid_list.size(); i++) {
                                newSsidList.add(getSsidBeen.datas.ssid_list.get(i).ssid);
                            }
                            // The list is replaced and saved only after the whole reply has
                            // parsed; a parse failure keeps the previous list and skips the save.
                            ssidArrayList = newSsidList;
                            SharedPreferences.Editor editor = sysInitSharedPreferences.edit();
                            editor.putString("ssidJson", ssidJson);
                            // commit writes synchronously, so the new list is on disk before the
                            // screen is refiltered.
                            editor.commit();
                        } catch (Exception e) {

                        }
                        // Runs even after a parse failure, refiltering the current scan with
                        // whichever list is in place.
                        setCalverexWifi();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Refilters the last raw scan with the current allowed list; unlike getWifiList it does not
     * sort, so rows keep scan order.
     */
    private void setCalverexWifi() {
        if (arrayListScanResults != null) {
            ArrayList<ScanResult> oldArrayList = arrayListScanResults;
            wifiListAdapter.setData(getClearWifiList(oldArrayList));
            wifilistview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns only results whose SSID is allowed, in scan order; a null or empty allowed list
     * gives an empty result, and a name listed twice adds its matching result twice.
     */
    private ArrayList<ScanResult> getCalverexWifi(
            ArrayList<ScanResult> arrayList) {
        ArrayList<ScanResult> newArrayList = new ArrayList<ScanResult>();
        if (ssidArrayList != null && ssidArrayList.size() != 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                for (int j = 0; j < ssidArrayList.size(); j++) {
                    if (arrayList.get(i).SSID.equals(ssidArrayList.get(j))) {
                        newArrayList.add(arrayList.get(i));
                    }
                }
            }
        }
        return newArrayList;
    }

    /**
     * Binds the views and sets up the taps that do not depend on state; the logo's tap action is
     * set later by each state screen.
     */
    private void inView() {
        // 打开或关闭wifi
        openOrclosewifi = (TextView) view.findViewById(R.id.openOrclosewifi);
        openOrclosewifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifi();
            }
        });
        // wifi列表
        wifilistview = (ListView) view.findViewById(R.id.wifilistview);
        wifiListAdapter = new WifiListAdapter(context);
        wifilistview.setAdapter(wifiListAdapter);
        // 启动测速
        testSpeedImgBtn = (ImageView) view.findViewById(R.id.testSpeedImgBtn);
        testSpeedImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpeedActivity.class);
                context.startActivity(intent);
            }
        });
        // 验证界面
        wifiwebview = (WebView) view.findViewById(R.id.wifiwebview);
        // Portal and redirect pages loaded during validation may need JavaScript.
        wifiwebview.getSettings().setJavaScriptEnabled(true);
        // 状态说明
        status = (TextView) view.findViewById(R.id.status);
        logo = (ImageView) view.findViewById(R.id.logo);
        statu = (TextView) view.findViewById(R.id.statu);
        nowwifiname = (TextView) view.findViewById(R.id.nowwifiname);
        noLocation = (TextView) view.findViewById(R.id.noLocation);
    }

    public boolean isWiFiActive() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.getTypeName().equals("WIFI") && info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 註冊接收器
    private void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(ENABLEDBroadcastReceiver,
                filter);
    }

    // 註銷接收器
    public void unregisterBroadcastReceiver() {
        context.unregisterReceiver(ENABLEDBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(task);
        unregisterBroadcastReceiver();
        connectTimer.cancel();
        super.onDestroy();
    }

    /**
     * Only flips the radio; the button text and list are updated by the receiver when the state
     * change broadcast arrives.
     */
    private void openWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        } else {
            wifiManager.setWifiEnabled(true);
        }
    }

    // 认证
    private void validation() {
        // ONININGBO changes nothing on screen; it only records the state and leaves the timer
        // running.
        setState(ONININGBO);
        String url =
                "http://www.baidu.com?openId="+myApp.getLoginName()+myApp.getMember_id()+"userTel"+myApp.getLoginName()+"ewifi";
        try {
            wifiwebview.setWebViewClient(new WebViewClient() {
                // error is reset on each page start and set by any error callback, so
                // onPageFinished judges only the latest load; nowUrl is the last URL whose load
                // started.
                private boolean error = false;
                private String nowUrl = "";

                // 当网页开始加载时执行的动作
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    error = false;
                    nowUrl = url;
                    super.onPageStarted(view, url, favicon);
                    Log.d("xiujiyuan", "onPageStarted:" + url);
                }

                // 交由当前WebView加载
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("xiujiyuan", "shouldOverrideUrlLoading:" + url);
                    // Returning false keeps every redirect inside this WebView, so onPageFinished
                    // sees where the chain ends.
                    return false;
                }

                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    error = true;
                    Log.d("xiujiyuan", "onReceivedError:" + failingUrl);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                    error = true;
                    Log.d("xiujiyuan", "onReceivedError:" + webResourceError);
                    super.onReceivedError(view, request, webResourceError);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    error = true;
                    Log.d("xiujiyuan", "onReceivedHttpError:" + errorResponse);
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                    error = true;
                    Log.d("xiujiyuan", "onReceivedSslError:" + sslError);
                    // The default handling cancels the load, so an SSL error is treated like any
                    // other failed load.
                    super.onReceivedSslError(view, handler, sslError);
                }

                // 说有数据成功加载完执行的方法
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("xiujiyuan", "onPageFinished:" + url);
                    // Any error during the load counts as one failed attempt and goes through the
                    // retry counter.
                    if (error) {
                        checkTimeToNoWIFI();
                        return;
                    } else if (!controlWifiConnect.isCancel()) {//判断是否停止
                        // 判断是否为验证成功
                        if(url.contains("203.0.113.1")){
                            checkIp(url);
                        }else if(url.contains("192.168.1.6")){
                            checkIp(url);
                        }else if(url.contains("203.0.113.2")){
                            checkIp(url);
                        }else if(url.contains("203.0.113.3")){
                            checkIp(url);
                        }else if(url.contains("10.0.210.2")) {
                            checkIp(url);
                        }else {
                            // When the finished URL is the last one started, no further redirect
                            // is pending and the final host is checked; otherwise the attempt
                            // counts as a failure.
                            if (nowUrl != null && nowUrl.equals(url)) {
                                Log.d("xiujiyuan", url.toString());
                                checkHost(url);
                            } else {
                                checkTimeToNoWIFI();
                            }
                        }
                        super.onPageFinished(view, url);
                        return;
                    }else
                        return;
                }
            });
            // Start time in whole seconds as text; checkIp subtracts it from the finish time.
            myApp.setCreatetime(String.valueOf(System.currentTimeMillis() / 1000));// 认证开始时间
            // 设置不用系统浏览器打开,直接显示在当前WebView
            wifiwebview
                    .loadUrl(url);
            // Registered after loadUrl; if the flow was already cancelled, this stops the load at
            // once and shows NOWIFI.
            controlWifiConnect.setiControlWifiConnect(new ValidationControl(wifiwebview));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断重定向地址
    private void checkHost(String url) {
        Log.d("xiujiyuan","checkHost:"+url);
        // The load has finished, so a later cancel must not stop the page or show NOWIFI.
        controlWifiConnect.setiControlWifiConnect(new OutControl());
        try {
            URL url1 = new URL(url);
            if (url1.getHost().contains("baidu.com")) {
                setState(GETININGBO);
            } else {
                checkTimeToNoWIFI();
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkTimeToNoWIFI();
        }
    }

    /**
     * Starts reading the portal reply, then stores how long the check took and the redirect URL in
     * MyApp. For a start of 1000 and a finish at 1012, the duration saved is "12".
     */
    private void checkIp(String url) {
        Log.d("xiujiyuan", "checkIp");
        checkJson(url);
        // Depends on validation having stored createtime first; Long.valueOf throws on a null or
        // non-numeric value.
        myApp.setCertificationduration(String.valueOf(System.currentTimeMillis() / 1000 - Long.valueOf(myApp.getCreatetime())));// 认证持续时间
        myApp.setRedirectUrl(url);
    }

    /**
     * Fetches the portal URL and reads its result field: "0" means authenticated; null, any other
     * value, a parse error or a network failure each count as one failed attempt.
     */
    protected void checkJson(String url) {
        final MyHttp http = new MyHttp<>();
        // Same pattern as testIp: if the flow is already cancelled, nothing is sent and NOWIFI is
        // shown.
        if (!controlWifiConnect.setiControlWifiConnect(new CheckJsonControl(http))) {
            http.send(
                    HttpRequest.HttpMethod.GET,
                    url, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            controlWifiConnect.setiControlWifiConnect(new OutControl());
                            String src = responseInfo.result;
                            Log.d("xiujiyuan", "checkJson" + src);
                            Gson gson = new Gson();
                            try {
                                com.calverex.android.ui.wifi.ChackBeen chackBeen = gson
                                        .fromJson(src, ChackBeen.class);
                                if(chackBeen.result==null){
                                    checkTimeToNoWIFI();
                                }else if (chackBeen.result.equals("0")) {
                                    // 验证成功
                                    setState(GETININGBO);
                                } else {
                                    checkTimeToNoWIFI();
                                }
                            } catch (Exception e) {
                                checkTimeToNoWIFI();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            controlWifiConnect.setiControlWifiConnect(new OutControl());
                            checkTimeToNoWIFI();
                        }
                    });
        }
    }

    // 重新检测时间，3次没有就更新无网络
    private int checkTime = 0;

    /**
     * Retries the check twice and gives up on the third failure: counts 0 to 1, 1 to 2, then 2 is
     * not below 2, so the flow is cancelled and NOWIFI shown.
     */
    private void checkTimeToNoWIFI() {
        Log.d("xiujiyuan", "checkTimeToNoWIFI");
        if (checkTime < 2) {
            checkTime++;
            checkHttpAgain();
        } else {
            // Cancelling here also aborts a step still in flight, and the cancelled flag then
            // blocks further retries until checkHttp.
            controlWifiConnect.cancel();
            checkTime = 0;
            setState(NOWIFI);
        }
    }

    /**
     * Sends the login key with state 1 after a successful check; the reply and any failure are
     * ignored.
     */
    private void addPoint() {
        String url = "https://m.portal.example/mobile/index.php?act=member_index&op=point_add";
        if (HttpHelper.isDebug) {
            url = "http://m.portal.example:18012/mobile/index.php?act=member_index&op=point_add";
        }
        MyHttp http = new MyHttp<>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("state", "1");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }
            });
    }

    /**
     * Both the login key and the login name must be non-null, non-empty and not the text "null";
     * otherwise NOKEY is shown and callers stop.
     */
    private boolean checkKey() {
        if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")
                ) {
            setState(NOKEY);
            return false;
        }else if(myApp.getLoginName() == null || myApp.getLoginName().equals("") || myApp.getLoginName().equals("null")){
            setState(NOKEY);
            return false;
        }
        return true;
    }

    /**
     * Receives the timer's tick number on the looper that built the fragment, since the Timer
     * thread cannot touch views: ticks 1 to 3 show progress texts, and tick 4 cancels the step in
     * flight.
     */
    class ConnectStateHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setState(GOCONNECT);
                    break;
                case 2:
                    setState(FRISTCONNECT);
                    break;
                case 3:
                    setState(SECONDCONNECT);
                    break;
                case 4:
                    controlWifiConnect.cancel();
                    break;
            }
        }
    }

    /**
     * One Timer thread serves the whole fragment; once onDestroy cancels it, no new task can be
     * scheduled on it.
     */
    private Timer connectTimer = new Timer();
    private ConnectStateTimer connectStateTimer;
    /**
     * Period between progress ticks in milliseconds.
     */
    private final int TIMEPERIOD = 5 * 1000;
    private ConnectStateHander connectStateHander = new ConnectStateHander();

    /**
     * Counts its own runs and sends the new count: the first run at delay 0 sends 1, then 2, 3 and
     * 4 at 5, 10 and 15 seconds, and it cancels itself after sending 4.
     */
    class ConnectStateTimer extends TimerTask {
        private int time = 0;

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            Message message = new Message();
            time++;
            message.what = time;
            connectStateHander.sendMessage(message);
            if (time >= 4) {
                cancel();
                Log.d("xiujiyuan", "stopTimer:timeup");
            }
        }
    }

    /**
     * Replaces any running counter with a new one starting from the first tick, so a restarted
     * check gets its full 15 seconds.
     */
    private void startTimer() {
        Log.d("xiujiyuan", "startTimer");
        if (connectStateTimer == null) {
            connectStateTimer = new ConnectStateTimer();
            connectTimer.schedule(connectStateTimer, 0, TIMEPERIOD);
        } else {
            connectStateTimer.cancel();
            connectStateTimer = new ConnectStateTimer();
            connectTimer.schedule(connectStateTimer, 0, TIMEPERIOD);
        }
    }

    /**
     * Cancels the counter; a tick already queued on the handler can still be delivered.
     */
    private void stopTimer() {
        Log.d("xiujiyuan", "stopTimer");
        if (connectStateTimer != null) {
            connectStateTimer.cancel();
            connectStateTimer = null;
        }
    }

    /**
     * State codes passed to setState and sent as message numbers; ticks 1 to 3 from the timer use
     * separate handler codes, not these values.
     */
    private final int NOKEY = 0;// 无key
    private final int NONETWORK = 1;// 无网络
    private final int ONININGBO = 2;// 认证中
    private final int CHECKININGBO = 3;// 检测中
    private final int ONYIDONG = 4;// 联网为移动数据
    private final int OTHERWIFI = 5;// 连接为非爱宁波
    private final int RECHECK = 6;// 认证失败
    private final int GETININGBO = 7;// 认证成功
    private final int NOWIFI = 8;// 网络较差
    private final int GETSAFETYLINK = 9;// 安全连接
    private final int NOTWIFI = 10;// 未连接WIFI
    private final int ONWIFI = 11;// 已开启WIFI
    private final int GOCONNECT = 12;// 正在连接网络
    private final int FRISTCONNECT = 13;// 正在检测连网环境
    private final int SECONDCONNECT = 14;// 正在检测网络质量
    /**
     * Last state asked for, stored even when the screen is not updated; initGPS reads it.
     */
    private int nowState;

    class StateHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setState(msg.what);
        }
    }

    private StateHander stateHander = new StateHander();

    /**
     * Records the state, then updates the screen only while the host activity is present and not
     * finishing, so callbacks that arrive after the fragment leaves do not touch views.
     */
    private void setState(int state) {
        nowState = state;
        if(getActivity()!=null&&!getActivity().isFinishing()) {
            Log.d("xiujiyuan", "setState:" + state);
            switch (state) {
                case NOKEY:
                    stopTimer();
                    noKey();
                    break;
                case NONETWORK:
                    stopTimer();
                    noNetwork();
                    break;
                // The two in-progress states change nothing on screen and keep the timer running,
                // as do the three progress states below; every other state stops the timer.
                case ONININGBO:

                    break;
                case CHECKININGBO:

                    break;
                case ONYIDONG:
                    stopTimer();
                    onYiDong();
                    break;
                case OTHERWIFI:
                    stopTimer();
                    otherWifi();
                    break;
                case RECHECK:
                    stopTimer();
                    reCheck();
                    break;
                case GETININGBO:
                    stopTimer();
                    // A success clears the retry count so the next check gets its full number of
                    // attempts.
                    checkTime = 0;
                    getCalverex();
                    break;
                case NOWIFI:
                    stopTimer();
                    noWifi();
                    break;
                case GETSAFETYLINK:
                    stopTimer();
                    getSafetyLink();
                    break;
                case NOTWIFI:
                    stopTimer();
                    notWifi();
                    break;
                case ONWIFI:
                    stopTimer();
                    onWiFi();
                    break;
                case GOCONNECT:
                    goConnect();
                    break;
                case FRISTCONNECT:
                    fristConnect();
                    break;
                case SECONDCONNECT:
                    secondConnect();
                    break;
            }
        }
    }

    private void secondConnect() {
        status.setText("正在检测\n网络质量");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
        statu.setText("");
        nowwifiname.setText("");
        // While a check is running, tapping the logo does nothing.
        logoNoListener();
    }

    private void fristConnect() {
        status.setText("正在检测\n连网环境");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
        statu.setText("");
        nowwifiname.setText("");
        logoNoListener();
    }

    private void goConnect() {
        status.setText("正在连接网络");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
        statu.setText("");
        nowwifiname.setText("");
        logoNoListener();
    }

    /**
     * Logo tap opens the login screen with request code 1; onActivityResult restarts the check
     * when a key is present on return.
     */
    private void noKey() {
        status.setText("请点击登录");
        if (hasCalverex) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));

        } else {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
        }
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoNoListener();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void getSafetyLink() {
        status.setText("安全连接");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.connected));
        logoNoListener();
    }

    private void notWifi() {
        status.setText("未连接WiFi");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
        logoNoListener();
    }

    private void noNetwork() {
        status.setText("未连接网络");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
        logoNoListener();
    }

    private void onCalverex() {
        status.setText("连接爱宁波");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
        logoNoListener();
    }

    private void checkCalverex() {
        status.setText("检测热点");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
        statu.setText("");
        nowwifiname.setText("");
        logoNoListener();
    }

    /**
     * On mobile data, if an allowed hotspot was seen, a logo tap joins goToSSID on the main
     * thread; otherwise tapping does nothing.
     */
    private void onYiDong() {
        status.setText("移动数据");
        if (hasCalverex) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiAdmin.addNetwork(wifiAdmin
                            .CreateWifiInfo(goToSSID, "", 1,
                                    BSSID));
                }
            });
        } else {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
            logoNoListener();
        }
    }

    /**
     * Besides showing the screen, rescans for allowed hotspots and may start the once-only
     * reachability ping.
     */
    private void otherWifi() {
        status.setText("非官方网络");
        if (hasCalverex) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiAdmin.addNetwork(wifiAdmin
                            .CreateWifiInfo(goToSSID, "", 1,
                                    BSSID));
                }
            });
        } else {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
            logoNoListener();
        }
        getWifiList();
        checkHttpIsOk();
    }

    /**
     * Logo tap restarts the full check with checkHttp, which clears the cancelled flag and
     * restarts the timer.
     */
    private void reCheck() {
        status.setText("点我重连");
        if (hasCalverex) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));

        } else {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));

        }
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoNoListener();
                checkHttp();
            }
        });
    }

    /**
     * Shown after the retry limit or a cancel; a tap restarts the full check the same way as
     * reCheck.
     */
    private void noWifi() {
        status.setText("网络较差\n点我重连");
        if (hasCalverex) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));

        } else {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));

        }
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoNoListener();
                checkHttp();
            }
        });
    }

    private void onWiFi() {
        status.setText("WiFi已打开");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
        logoNoListener();
    }

    /**
     * Success: awards a point, refreshes the home screen that is registered in MyApp, rescans,
     * turns off auto-connect and may run the once-only ping.
     */
    private void getCalverex() {
        Log.d("xiujiyuan", "已连接");
        noLocation.setVisibility(View.GONE);
        addPoint();
        logoNoListener();
        status.setText("已连接");
        logo.setImageDrawable(getResources().getDrawable(R.drawable.connected));
        //刷新eWiFi首页
        if (myApp.getHomeActivityGee2() != null) {
            NewMainActivity activity = (NewMainActivity) getActivity();
            // When the alternative home screen is active it is refreshed instead, and the method
            // returns here, skipping the other home refresh.
            if (NewMainActivity.lordGeeHome) {
                myApp.getHomeActivityGee2();
                HomeActivityGee2.onActivityResult = false;
                myApp.getHomeActivityGee2().http(false);
                getWifiList();
                isFirst = false;
                checkHttpIsOk();
                return;
            }
        }
        if (myApp.getHomeActivity() != null) {
            NewMainActivity activity = (NewMainActivity) getActivity();
            if (!NewMainActivity.lordGeeHome) {
                myApp.getHomeActivity().http();
            }
        }
        getWifiList();
        isFirst = false;
        checkHttpIsOk();
    }

    /**
     * Replaces any earlier tap action with one that does nothing.
     */
    private void logoNoListener() {
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private ControlWifiConnect controlWifiConnect;

    /**
     * Holds the step in flight and a cancelled flag shared by the whole check. Each step registers
     * itself before starting work; once cancelled, every step registered later is cancelled at
     * once, until checkHttp clears the flag.
     */
    class ControlWifiConnect {
        private IControlWifiConnect iControlWifiConnect;
        private boolean isCancel = false;

        /**
         * Returns true when the flow is cancelled, telling the caller not to start its request or
         * load.
         */
        public boolean setiControlWifiConnect(
                IControlWifiConnect iControlWifiConnect) {
            this.iControlWifiConnect = iControlWifiConnect;
            if (isCancel()) {
                cancel();
            }
            return isCancel();
        }

        /**
         * Cancelling a real step also sets NOWIFI through that step's cancel; after OutControl,
         * only the flag changes.
         */
        public void cancel() {
            Log.d("xiujiyuan", "ControlWifiConnect:cancel");
            isCancel = true;
            if (iControlWifiConnect != null) {
                iControlWifiConnect.cancel();
            }
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public boolean isCancel() {
            return isCancel;
        }
    }

    interface IControlWifiConnect {
        void cancel();
    }

    /**
     * Aborts the access-point lookup and shows NOWIFI.
     */
    class TestIpControl implements IControlWifiConnect {
        private MyHttp http;

        public TestIpControl(MyHttp http) {
            this.http = http;
        }

        @Override
        public void cancel() {
            setState(NOWIFI);
            if (http != null) {
                http.cancel();
            }
        }
    }


    /**
     * Stops the portal page load and shows NOWIFI.
     */
    class ValidationControl implements IControlWifiConnect {
        private WebView webview;

        public ValidationControl(WebView webview) {
            this.webview = webview;
        }

        @Override
        public void cancel() {
            setState(NOWIFI);
            webview.stopLoading();
        }
    }

    /**
     * Aborts the portal reply request and shows NOWIFI.
     */
    class CheckJsonControl implements IControlWifiConnect {
        private MyHttp myHttp;

        public CheckJsonControl(MyHttp myHttp) {
            this.myHttp = myHttp;
        }

        @Override
        public void cancel() {
            setState(NOWIFI);
            if (myHttp != null) {
                myHttp.cancel();
            }
        }
    }

    /**
     * Placeholder used once a step's result has arrived, so a later cancel has nothing to abort.
     */
    class OutControl implements IControlWifiConnect {
        @Override
        public void cancel() {
        }
    }

    /**
     * Static, so they are shared by every instance in the process and survive the fragment being
     * recreated.
     */
    public static boolean isFirstOpenWifi = true;
    public static boolean isFirstCheckHttpIsOk = true;
    public static boolean isFirst = true;

    /**
     * Re-arms the three once-only actions: enabling Wi-Fi, auto-connecting and the ping that
     * switches to the home tab.
     */
    public static void firstOpenWifiActivity() {
        isFirstCheckHttpIsOk = true;
        isFirstOpenWifi = true;
        isFirst = true;
    }

    /**
     * Runs at most once per reset; the ping blocks, so it runs on a new thread.
     */
    private void checkHttpIsOk() {
        Log.d("xiujiyuan", "checkHttpIsOk");
        Log.d("xiujiyuan", String.valueOf(isFirstCheckHttpIsOk));
        if (!isFirstCheckHttpIsOk) {
            return;
        }
        isFirstCheckHttpIsOk = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                isPingCalverex();
            }
        }).start();
    }

    private Handler handler1 = new Handler();

    /**
     * Runs the system ping with -c 3 (three echo requests) and -w 100 (an overall deadline of 100
     * seconds), reads all output so the process is not blocked on a full pipe, and on exit status
     * 0 posts runnableUi to the main-thread handler.
     */
    public void isPingCalverex() {
        Log.d("xiujiyuan", "isPingCalverex");
        Process p = null;
        BufferedReader in = null;
        try {
            String ip = "m.portal.example";// ping 的地址
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            // ping exits with 0 when at least one reply came back; any other status or an
            // exception leaves the screen as it is.
            int status = p.waitFor();
            if (status == 0) {
                handler1.post(runnableUi);
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
        } finally {
            // The reader is closed and the process destroyed on every path, including exceptions.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Switches the host to the home tab only if the fragment is still attached; the host must be a
     * NewMainActivity.
     */
    private Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                ((NewMainActivity) getActivity()).jump(R.id.main_tab_home);
            }
        }
    };

    // 判断当前是否连接着网络
    private boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    // 按信号强度从强到弱排序
    class MyComparator implements Comparator<ScanResult> {
        public int compare(ScanResult o1, ScanResult o2) {
           return o1.level<o2.level?1:(o1.level>o2.level?-1:0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkKey()) {
            checkHttp();
        }
        getWifiList();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
