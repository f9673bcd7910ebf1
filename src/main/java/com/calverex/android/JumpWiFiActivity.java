/*
 * Runs a Wi-Fi screen that scans nearby networks, keeps only those whose SSID is on a
 * server-supplied list, shows them strongest first, and checks whether the current Wi-Fi
 * connection really reaches the service. A broadcast receiver for Wi-Fi and connectivity changes
 * drives everything: it refreshes the SSID list and scan results, and on a new Wi-Fi connection
 * starts a chain of steps (an HTTP check by access-point BSSID, then a WebView probe load, then an
 * optional JSON check of the final URL). Each step's outcome goes through setState, which switches
 * the status text, logo image and logo click action. A 5-second timer shows progress and, on its
 * fourth tick, cancels whatever step is in flight through ControlWifiConnect. Static flags shared
 * by every instance limit Wi-Fi enabling, auto-connect and the reachability ping to once until
 * firstOpenWifiActivity resets them.
 */
package com.calverex.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.home.HomeActivityGee;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.wifi.ChackBeen;
import com.calverex.android.ui.wifi.SpeedActivity;
import com.calverex.android.ui.wifi.UserIPBeen;
import com.calverex.android.ui.wifi.WifiAdmin;
import com.calverex.android.ui.wifi.xiujiyuan.GetSsidBeen;
import com.calverex.android.ui.wifi.xiujiyuan.WifiListAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import lib.IsNetwork;

/**
 * JavaScript is turned on for the probe WebView in inView, which is what this lint suppression
 * covers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JumpWiFiActivity extends Activity {
	/**
	 * Static, so it outlives this activity: only the first instance may switch Wi-Fi on from
	 * inData.
	 */
	public static boolean isFirstOpenWifi = true;
	/**
	 * Static gate for the one automatic join in getWifiList; cleared after a join attempt or a
	 * confirmed connection.
	 */
	public static boolean isFirst = true;
	/**
	 * Static gate so checkHttpIsOk pings at most once until firstOpenWifiActivity sets it back to
	 * true.
	 */
	public static boolean isFirstCheckHttpIsOk=true;

	private Activity context;
	private WifiManager wifiManager;

	private TextView nowwifiname;

	private TextView status;
	private ImageView logo;
	private TextView statu;
	private TextView openOrclosewifi;

	private WebView wifiwebview;
	private ListView wifilistview;
	private WifiListAdapter wifiListAdapter;

	private WifiAdmin wifiAdmin;
	private ArrayList<ScanResult> arrayListScanResults;
	private View view;
	private Gson gson = new Gson();
	private SharedPreferences sysInitSharedPreferences;
	/**
	 * Raw JSON of the SSID list, as loaded from preferences or last fetched from the server.
	 */
	private String ssidJson;
	private ArrayList<ScanResult> newArrayListScanResults;
	/**
	 * Extra info from the last CONNECTED Wi-Fi broadcast, or an empty string when that info is
	 * null.
	 */
	private String SSID = "";

	private String[] ssidArr = { "calveRex", "commsky-test", "yidong", "boc", "dianxin", "calveRex-5G", "NTM", "NTM-5G" };
	/**
	 * Used only when preferences hold no "ssidJson" entry yet; parsed in onCreate like any fetched
	 * list.
	 */
	private final String defaultSsidJson="{\"code\":200,\"datas\":{\"ssid_list\":[{\"ssid\":\"iNingbo\"},{\"ssid\":\"景说松峙\"},{\"ssid\":\"NTM\"},{\"ssid\":\"NingboTong\"},{\"ssid\":\"ningbo_bus\"}]}}";

	/**
	 * Lets onStart tell the first start, which registers the receiver unconditionally, from later
	 * restarts.
	 */
	private boolean first = true;

	/**
	 * Only ever set to true, once any scan result matches the list; it picks the logo image and
	 * whether the logo can join a network.
	 */
	private boolean hasCalverex = false;
	/**
	 * Created with the activity on the main thread, so delayed scan polls run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Polls scan results every 5 s until the system returns a non-empty list, then hands off to
	 * getWifiList; a null or empty result just schedules another try.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			arrayListScanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
			if (arrayListScanResults == null)
				handler.postDelayed(this, 5000);
			else if (arrayListScanResults.size() == 0) {
				handler.postDelayed(this, 5000);
			} else {
				getWifiList();
			}
		}
	};
	private MyApp myApp;

	/**
	 * Views must be bound before the SSID list is parsed and before inData attaches its list click
	 * listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi);
		view = findViewById(android.R.id.content);

		context = this;
		myApp = (MyApp) context.getApplication();
		inView();
		sysInitSharedPreferences = myApp.getSysInitSharedPreferences();
		ssidJson = sysInitSharedPreferences.getString("ssidJson", defaultSsidJson);
		// A malformed or unexpected JSON leaves ssidArrayList empty (either the field's initial
		// list or the new one made before the loop), so no network passes the filter until a fetch
		// succeeds.
		try {
			GetSsidBeen getSsidBeen = gson.fromJson(ssidJson, GetSsidBeen.class);
			ssidArrayList = new ArrayList<String>();
			for (int i = 0; i < getSsidBeen.datas.ssid_list.size(); i++) {
				ssidArrayList.add(getSsidBeen.datas.ssid_list.get(i).ssid);
			}

		} catch (Exception e) {
		}
		// wifiAdmin and wifiManager must exist before inData, whose listeners and thread use them.
		wifiAdmin = new WifiAdmin(context);

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		inData();
		openPermission();
	}

	/**
	 * Shows the location hint when the GPS provider is off, except when the connection is already
	 * confirmed (GETININGBO).
	 */
	public void initGPS() {

		LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps) {
			if (nowState != GETININGBO) {
				noLocation.setVisibility(View.VISIBLE);
			}
		} else {
			noLocation.setVisibility(View.GONE);
		}
	}

	/**
	 * On API 23+ requests all three permissions together, with request code 1, if any one of them
	 * is not granted.
	 */
	private void openPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int per1 = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			int per2 = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			int per3 = context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
			if (per1 != PackageManager.PERMISSION_GRANTED || per2 != PackageManager.PERMISSION_GRANTED || per3 != PackageManager.PERMISSION_GRANTED) {
				context.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE }, 1);
			}
		}
	}

	/**
	 * The Wi-Fi state and connectivity broadcasts are sticky, so registering the receiver delivers
	 * the current state at once and starts the scan and the check chain. On later starts the
	 * receiver is re-registered only when login data exists, replaying that state, for example
	 * after returning from login; without login data checkKey shows the login prompt and the
	 * receiver stays as it was.
	 */
	@Override
	public void onStart() {
		super.onStart();

		initGPS();
		if (first) {
			first = false;
			getWifi();
		} else if(checkKey()){
			unregisterBroadcastReceiver();
			getWifi();
		}
	}

	/**
	 * Holds the cancel hook for whichever check step is in flight; shared by every step and by the
	 * timer.
	 */
	private ControlWifiConnect controlWifiConnect;

	/**
	 * Switches Wi-Fi on in a background thread if the device is not on Wi-Fi and no earlier
	 * instance has done so, then wires list taps to join the tapped network.
	 */
	private void inData() {
		controlWifiConnect = new ControlWifiConnect();
		if (!IsNetwork.isWifi(context) && isFirstOpenWifi) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					wifiManager.setWifiEnabled(true);
				}
			}).start();
		}

		isFirstOpenWifi = false;

		wifilistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpter, View view, int arg2, long long2) {
				// The position indexes the adapter's current data, which getWifiList or
				// setCalverexWifi last set.
				final String ssid = wifiListAdapter.getDataList().get(arg2).SSID;
				final String bssid = wifiListAdapter.getDataList().get(arg2).BSSID;
				// The test is case-insensitive substring matching, so a capabilities string such
				// as "[WPA2-PSK-CCMP]" lowercases to contain "wpa" and asks for a password;
				// anything without "wep" or "wpa" is joined with an empty password.
				if (wifiListAdapter.getDataList().get(arg2).capabilities.toLowerCase().indexOf("wep") != -1 || wifiListAdapter.getDataList().get(arg2).capabilities.toLowerCase().indexOf("wpa") != -1) {
					// 获取用户在界面中输入的内容
					final EditText inputServer = new EditText(context);

					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle(ssid + "密码:").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton("取消", null);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Joining runs off the main thread; the password is read when
									// the thread runs, after the dialog is confirmed.
									wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, inputServer.getText().toString(), 3, bssid));
								}
							}).start();
						}
					});
					builder.show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, "", 1, bssid));
						}
					}).start();

				}
			}
		});

	}

	/**
	 * Full check: with Wi-Fi up it clears the sticky cancel flag and restarts the 5-second timer
	 * before testIp, so the fourth tick can cancel a slow chain; otherwise it shows mobile data or
	 * no network.
	 */
	private void checkHttp() {

		if (IsNetwork.isNetworkAvailable(context)) {
			if (IsNetwork.isWifi(context)) {
				setState(CHECKININGBO);
				controlWifiConnect.setCancel(false);
				startTimer();
				Log.d("WifiCheck", "IsNetwork.isWifi(true)");
				Log.d("WifiCheck", this.toString());
				testIp();
			} else {
				setState(ONYIDONG);
			}
		} else {
			setState(NONETWORK);
		}
	}

	/**
	 * Retry path used by checkTimeToNoWIFI: it leaves the cancel flag and the running timer alone,
	 * so retries share the timer's 15-second budget started by checkHttp.
	 */
	private void checkHttpAgain() {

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
	 * Clears the xUtils cache so the answer reflects the current network, then asks the server
	 * with this access point's BSSID whether this is a listed network. The TestIpControl is
	 * registered first; if a cancel already happened, registering runs its cancel (NOWIFI) and
	 * returns true, and no request is sent.
	 */
	private void testIp() {
		HttpUtils.sHttpCache.clear();
		MyHttp http = new MyHttp();
		String url = "http://m.portal.example/mobile/index.php";
		Log.d("WifiCheck", "testIp:判断是否是爱宁波");
		if (!controlWifiConnect.setiControlWifiConnect(new TestIpControl(http))) {
			if (HttpHelper.isDebug) {
				url = "http://m.portal.example:18012/mobile/index.php";
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "app");
			params.addQueryStringParameter("op", "get_client_ip");
			params.addQueryStringParameter("apmac", wifiAdmin.getBSSID());

			http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// The request is finished, so a later cancel must no longer touch it or set
					// NOWIFI through it.
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					String srt = arg0.result;
					Log.d("WifiCheck", "srt" + srt);
					try {
						UserIPBeen userIPBeen = gson.fromJson(srt, UserIPBeen.class);
						// Flag "1" moves on to the WebView probe, but only with login data; any
						// other flag or any parse error means another Wi-Fi network, and a failed
						// request offers a manual recheck.
						if (userIPBeen.data.flag.equals("1")) {

							if(checkKey()){
								Log.d("WifiCheck", "是爱宁波");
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
				public void onStart() {

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					setState(RECHECK);
				}
			});
		}
	}

	/**
	 * Starting point for updates: all work is driven by the receiver's broadcasts.
	 */
	private void getWifi() {

		registerBoradcastReceiver();

	}

	private void clearWifiList() {
		wifiListAdapter.removeAllData();
	}

	/**
	 * Runs the first poll at once on the calling thread; later polls come from the handler.
	 */
	private void searchWifiList() {
		task.run();
	}

	/**
	 * startScan is asynchronous, so the list read here is whatever the last finished scan
	 * produced. Results are deduplicated by SSID and filtered to the list, then the loop picks the
	 * join target: the strongest listed SSID, unless one named exactly "calveRex" turns up, which
	 * wins and stops the loop. Example: [A -70, calveRex -80, B -50] picks A at first, then
	 * calveRex, and B is never looked at.
	 */
	private void getWifiList() {

		wifiAdmin.startScan();
		arrayListScanResults = (ArrayList<ScanResult>) wifiAdmin.getWifiList();
		if (arrayListScanResults == null) {
			return;
		}
		newArrayListScanResults = getClearWifiList(arrayListScanResults);
		Comparator<ScanResult> byAgeAsc = new MyComparator();
		int strengths = Integer.MIN_VALUE;
		for (int i = 0; i < newArrayListScanResults.size(); i++) {
			if (isHasCalverex(newArrayListScanResults.get(i).SSID)) {
				// ScanResult.level is in dBm, so the higher (less negative) value is the stronger
				// signal: -50 beats -70.
				if (strengths < newArrayListScanResults.get(i).level) {
					hasCalverex = true;
					strengths = newArrayListScanResults.get(i).level;
					goToSSID = newArrayListScanResults.get(i).SSID;
					BSSID = newArrayListScanResults.get(i).BSSID;
					logo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));

								}
							}).start();
						}
					});
				}
			}
			if (newArrayListScanResults.get(i).SSID.equals("calveRex")) {
				hasCalverex = true;
				goToSSID = "calveRex";
				BSSID = newArrayListScanResults.get(i).BSSID;
				logo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
							}
						}).start();
					}
				});
				break;
			}
		}

		// Sorting happens after the target is chosen, so the target depends on scan order as
		// traced above, not on this order.
		Collections.sort(newArrayListScanResults, byAgeAsc);

		wifiListAdapter.removeAllData();
		wifiListAdapter.setData(getClearWifiList(newArrayListScanResults));
		// Joins automatically at most once: only while the static isFirst flag holds, a listed
		// network was seen, the last connected SSID is not listed, and the current connection is
		// not a listed one. isFirst is cleared only when the join is actually tried.
		if (isFirst && !isHasCalverex(SSID) && hasCalverex) {
			if (wifiAdmin.getWifiInfo().getSSID() != null && !isOneOfCalverex()) {
				Toast.makeText(context, "开始连接爱宁波", Toast.LENGTH_SHORT).show();
				wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
				isFirst = false;
			}
		}

	}

	/**
	 * Join target for the logo and for the automatic join; empty until getWifiList finds a listed
	 * network.
	 */
	private String goToSSID = "";
	private String BSSID = "";

	/**
	 * Orders scan results by signal level, strongest first.
	 */
	class MyComparator implements Comparator<ScanResult> {
		/**
		 * Example: levels -40 and -70 give -1, so -40 sorts first.
		 */
		public int compare(ScanResult o1, ScanResult o2) {
			return (o1.level < o2.level ? 1 : (o1.level > o2.level ? -1 : 0));
		}
	}

	/**
	 * Replaced as a whole list by getCalverexSSID rather than changed in place.
	 */
	private ArrayList<String> ssidArrayList = new ArrayList<>();

	/**
	 * Exact, case-sensitive match against the list; a null argument matches nothing.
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
	 * WifiInfo.getSSID returns the name wrapped in double quotes, hence the quotes added around
	 * each listed name.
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
	 * Keeps the first scan result seen for each SSID, so for two entries of one SSID the one
	 * earlier in scan order stays, whatever its level; the survivors are then filtered to the
	 * list.
	 */
	private ArrayList<ScanResult> getClearWifiList(ArrayList<ScanResult> oldArrayList) {
		ArrayList<ScanResult> newArrayList = new ArrayList<>();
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
	 * Last connectivity class seen: 0 none yet, 1 Wi-Fi, 2 mobile, 3 neither. It makes repeated
	 * broadcasts of the same class act only once; the local of the same name in onReceive's Wi-Fi
	 * state branch is a separate variable.
	 */
	private int wifiState = 0;

	/**
	 * Fetches the current SSID list. On success the list is swapped in and the raw response saved
	 * to preferences; a parse error keeps the old list, because the new one is assigned only after
	 * its loop completes. The view is refreshed in both cases, and a failed request changes
	 * nothing.
	 */
	private void getCalverexSSID() {
		String url = "http://m.portal.example/mobile/index.php?act=index&op=get_ssid";
		if (HttpHelper.isDebug) {
			url = "http://m.portal.example:18012/mobile/index.php?act=index&op=get_ssid";
		}
		MyHttp http = new MyHttp();

		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String src = arg0.result;
				try {
					GetSsidBeen getSsidBeen = gson.fromJson(src, GetSsidBeen.class);
					ArrayList<String> newSsidList = new ArrayList<String>();
					for (int i = 0; i < getSsidBeen.datas.ssid_list.size(); i++) {
						newSsidList.add(getSsidBeen.datas.ssid_list.get(i).ssid);
					}
					ssidArrayList = newSsidList;
					ssidJson = src;
					SharedPreferences.Editor editor = sysInitSharedPreferences.edit();
					editor.putString("ssidJson", ssidJson);
					editor.commit();
				} catch (Exception e) {

				}
				setCalverexWifi();
			}
		});

	}

	/**
	 * Re-filters the last raw scan results against the possibly new list, without sorting them.
	 */
	private void setCalverexWifi() {
		if (arrayListScanResults != null) {
			ArrayList<ScanResult> oldArrayList = arrayListScanResults;
			wifiListAdapter.setData(getClearWifiList(oldArrayList));
			wifilistview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With an empty list nothing passes. A name listed twice adds a matching result twice.
	 */
	private ArrayList<ScanResult> getCalverexWifi(ArrayList<ScanResult> arrayList) {
		ArrayList<ScanResult> newArrayList;
		if (ssidArrayList == null || ssidArrayList.size() == 0) {
			newArrayList = new ArrayList<>();
		} else {
			newArrayList = new ArrayList<>();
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
	 * Finds all views under the content view, wires the Wi-Fi toggle and speed-test buttons, and
	 * enables JavaScript for the probe pages.
	 */
	private void inView() {
		openOrclosewifi = (TextView) view.findViewById(R.id.openOrclosewifi);
		openOrclosewifi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openWifi();
			}
		});

		wifilistview = (ListView) view.findViewById(R.id.wifilistview);
		wifiListAdapter = new WifiListAdapter(context);
		wifilistview.setAdapter(wifiListAdapter);
		testSpeedImgBtn = (ImageView) view.findViewById(R.id.testSpeedImgBtn);
		testSpeedImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SpeedActivity.class);
				context.startActivity(intent);
			}
		});
		wifiwebview = (WebView) view.findViewById(R.id.wifiwebview);
		wifiwebview.getSettings().setJavaScriptEnabled(true);

		status = (TextView) view.findViewById(R.id.status);
		logo = (ImageView) view.findViewById(R.id.logo);
		statu = (TextView) view.findViewById(R.id.statu);
		nowwifiname = (TextView) view.findViewById(R.id.nowwifiname);
		noLocation = (TextView) view.findViewById(R.id.noLocation);
	}

	private TextView noLocation;

	/**
	 * True if any network reported by the system has type name "WIFI" and is connected.
	 */
	public boolean isWiFiActive() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		context.registerReceiver(ENABLEDBroadcastReceiver, myIntentFilter);
	}

	/**
	 * The receiver must be registered at this point; Android throws IllegalArgumentException for
	 * one that is not.
	 */
	public void unregisterBroadcastReceiver() {
		context.unregisterReceiver(ENABLEDBroadcastReceiver);
	}

	/**
	 * Cancelling the Timer ends its thread for good, and clearing the three handlers drops queued
	 * polls, progress ticks and the home-tab jump, so none of them runs after destroy.
	 */
	@Override
	public void onDestroy() {
		unregisterBroadcastReceiver();
		stopTimer();
		connectTimer.cancel();
		connectStateHander.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		handler1.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	private BroadcastReceiver ENABLEDBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// The default 0 equals WIFI_STATE_DISABLING, which this switch ignores, as it does
				// the other transitional states.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					openOrclosewifi.setText("打开WIFI");
					if (arrayListScanResults != null) {
						arrayListScanResults.clear();
					}
					// With Wi-Fi off, checkHttp ends in the mobile data or no-network state.
					checkHttp();
					clearWifiList();
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					openOrclosewifi.setText("关闭WIFI");
					wifilistview.setVisibility(View.VISIBLE);
					searchWifiList();
					break;

				}
			}
			// Every connectivity broadcast with network info refreshes the SSID list and rebuilds
			// the scan list, then classifies the connection. Because of the wifiState field, two
			// CONNECTED Wi-Fi broadcasts in a row start checkHttp only once, while a change to
			// mobile and back starts it again.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// The network state has changed.
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != networkInfo) {
					getCalverexSSID();
					getWifiList();
					// 判断是否连上一个新的wifi
					if (networkInfo.getTypeName().equals("WIFI") && networkInfo.getState().toString().equals("CONNECTED")) {

						if (networkInfo.getExtraInfo() == null) {
							SSID = "";
						} else {
							SSID = networkInfo.getExtraInfo();
						}
						if (wifiState != 1) {
							wifiState = 1;
							checkHttp();

						}
						// 判断是否使用移动网络上网
					} else if (networkInfo.getTypeName().equals("MOBILE") && networkInfo.getState().toString().equals("CONNECTED")) {
						if (wifiState != 2) {
							wifiState = 2;
							setState(ONYIDONG);
						}

						// 没有网络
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

	/**
	 * Only toggles the radio; the button label changes later, when the Wi-Fi state broadcast
	 * arrives.
	 */
	private void openWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		} else {
			wifiManager.setWifiEnabled(true);
		}

	}

	/**
	 * Retry count for the probe chain: values 0 and 1 retry, 2 gives up, so a chain gets three
	 * attempts in all.
	 */
	private int checkTime = 0;

	/**
	 * ONININGBO has no case in setState, so it only records the state. The probe URL carries login
	 * name and member id; the start time in seconds is saved for checkIp's duration.
	 * ValidationControl is registered after loadUrl, so if a cancel already happened the load is
	 * stopped at once and the state becomes NOWIFI.
	 */
	private void validation() {
		setState(ONININGBO);
		String url = "http://www.baidu.com?openId=" + myApp.getLoginName() + myApp.getMember_id() + "userTel" + myApp.getLoginName() + "ewifi";
		try {

			/**
			 * 定义一个WebViewClient，所有的WebView在紧接着WebView请求外部html资源后，会首先调用shouldOverrideUrlLoading方法
			 * ，所以要拦截处理外部的URL,统一使用我们的WebView
			 */
			wifiwebview.setWebViewClient(new WebViewClient() {
				// Reset at each page start so that only errors of the current load decide
				// onPageFinished.
				private boolean error = false;
				private String nowUrl = "";

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					error = false;
					nowUrl=url;
					super.onPageStarted(view, url, favicon);
					Log.d("WifiCheck", "onPageStarted:" + url);

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d("WifiCheck", "shouldOverrideUrlLoading:" + url);
					return false;
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					error = true;
					Log.d("WifiCheck", "onReceivedError:" + failingUrl);
					super.onReceivedError(view, errorCode, description, failingUrl);
				};

				@TargetApi(Build.VERSION_CODES.KITKAT)
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {

					error = true;
					Log.d("WifiCheck", "onReceivedError:" + webResourceError);
					super.onReceivedError(view, request, webResourceError);

				};

				@TargetApi(Build.VERSION_CODES.M)
				public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					error = true;
					Log.d("WifiCheck", "onReceivedHttpError:" + errorResponse);
					super.onReceivedHttpError(view, request, errorResponse);

				};
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
					error = true;
					Log.d("WifiCheck", "onReceivedSslError:" + sslError);
					// The default handling cancels the load on an SSL error; error is already set,
					// so onPageFinished retries.
					super.onReceivedSslError(view, handler, sslError);
				}

				// An error means a retry; a cancelled chain ignores the result. A final URL
				// containing any of five fixed addresses goes to the JSON check; a URL equal to
				// the last started one goes to the host check; anything else retries.
				public void onPageFinished(WebView view, String url) {

					Log.d("WifiCheck", "onPageFinished:" + url);
					if (error) {
						checkTimeToNoWIFI();
					} else if(!controlWifiConnect.isCancel()){
						if (url.contains("203.0.113.1")) {
							checkIp(url);
						} else if (url.contains("192.168.1.6")) {
							checkIp(url);
						}else if (url.contains("203.0.113.2")) {
							checkIp(url);
						}else if (url.contains("203.0.113.3")) {
							checkIp(url);
						}else if (url.contains("10.0.210.2")) {
							checkIp(url);
						} else if (nowUrl!=null&&nowUrl.equals(url)) {
							Log.d("WifiCheck", url.toString());
							checkHost(url);
						} else {
							checkTimeToNoWIFI();
						}

						super.onPageFinished(view, url);
					}
				};

			});
			// Seconds since the epoch, kept as a string; checkIp subtracts it from the current
			// time.
			myApp.setCreatetime(String.valueOf(System.currentTimeMillis() / 1000));
			wifiwebview.loadUrl(url);
			controlWifiConnect.setiControlWifiConnect(new ValidationControl(wifiwebview));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The probe load is finished, so the WebView control is replaced. A host containing
	 * "baidu.com" confirms the connection; another host or an unparsable URL counts as a failed
	 * attempt.
	 */
	private void checkHost(String url) {
		Log.d("WifiCheck", "checkHost:" + url);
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
	 * The duration in seconds is now minus the saved start: a start of 1000 and a current time of
	 * 1007 store "7". This needs createtime to be a number, which validation sets before the load.
	 */
	private void checkIp(String url) {
		Log.d("WifiCheck", "checkIp");
		checkJson(url);
		myApp.setCertificationduration(String.valueOf(System.currentTimeMillis() / 1000 - Long.valueOf(myApp.getCreatetime())));
		myApp.setRedirectUrl(url);
	}

	/**
	 * Fetches the final probe URL and reads its "result" field: "0" confirms the connection, while
	 * null, another value, a parse error or a failed request count as a failed attempt. The
	 * request is skipped when registering CheckJsonControl shows the chain was already cancelled.
	 */
	protected void checkJson(String url) {
		MyHttp http = new MyHttp();

		if (!controlWifiConnect.setiControlWifiConnect(new CheckJsonControl(http))) {

			http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					checkTimeToNoWIFI();

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					String src = arg0.result;
					Log.d("WifiCheck", "checkJson" + src);
					Gson gson = new Gson();

					try {
						ChackBeen chackBeen = gson.fromJson(src, ChackBeen.class);
						if (chackBeen.result == null) {
							checkTimeToNoWIFI();
						} else if (chackBeen.result.equals("0")) {
							setState(GETININGBO);
						} else {
							checkTimeToNoWIFI();
						}
					} catch (Exception e) {
						checkTimeToNoWIFI();
					}
				}
			});

		}

	}

	private void checkTimeToNoWIFI() {
		Log.d("WifiCheck", "checkTimeToNoWIFI");
		if (checkTime < 2) {
			checkTime++;
			checkHttpAgain();
		} else {

			// cancel runs the current step's control, which may itself set NOWIFI, and sets the
			// sticky flag so later steps are skipped until checkHttp clears it.
			controlWifiConnect.cancel();
			checkTime = 0;
			setState(NOWIFI);
		}
	}

	/**
	 * Posts the login key with state "1" each time the connection is confirmed; the response is
	 * ignored.
	 */
	private void addPoint() {
		String url = "https://m.portal.example/mobile/index.php?act=member_index&op=point_add";
		if (HttpHelper.isDebug) {
			url = "http://m.portal.example:18012/mobile/index.php?act=member_index&op=point_add";
		}
		MyHttp http = new MyHttp();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("state", "1");
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * Both login key and login name must be non-null, non-empty and not the literal text "null".
	 * Otherwise the login prompt is shown as a side effect and false is returned.
	 */
	private boolean checkKey() {
		if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
			setState(NOKEY);
		} else {
			if (myApp.getLoginName() == null || myApp.getLoginName().equals("") || myApp.getLoginName().equals("null")) {
				setState(NOKEY);
			} else {
				return true;
			}
		}

		return false;

	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so each start makes a new one. With delay 0
	 * and period 5000 ms the ticks fall at 0, 5, 10 and 15 s and send messages 1 to 4.
	 */
	private void startTimer() {
		Log.d("WifiCheck", "startTimer");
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
	 * Cancels only the task; the Timer stays usable for the next startTimer.
	 */
	private void stopTimer() {
		Log.d("WifiCheck", "stopTimer");
		if (connectStateTimer != null) {
			connectStateTimer.cancel();
			connectStateTimer = null;
		}
	}

	private ConnectStateTimer connectStateTimer;
	private Timer connectTimer = new Timer();
	private final int TIMEPERIOD = 5000;

	private ConnectStateHander connectStateHander = new ConnectStateHander();

	/**
	 * Runs on the main thread: messages 1 to 3 show connection progress text, and message 4, 15 s
	 * after startTimer, cancels the step in flight.
	 */
	class ConnectStateHander extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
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

	class ConnectStateTimer extends TimerTask {
		/**
		 * Tick count, sent as the message code and stopping the task after the fourth tick.
		 */
		private int time = 0;

		public void setTime(int time) {
			this.time = time;
		}

		@Override
		public void run() {
			android.os.Message message = new android.os.Message();
			time++;
			message.what = time;
			connectStateHander.sendMessage(message);
			if (time >= 4) {
				cancel();
				Log.d("WifiCheck", "stopTimer:timeup");
			}
		}
	}

	/**
	 * State codes for setState. ONININGBO and CHECKININGBO have no case there and only update
	 * nowState.
	 */
	private final int NOKEY = 0;
	private final int NONETWORK = 1;
	private final int ONININGBO = 2;
	private final int CHECKININGBO = 3;
	private final int ONYIDONG = 4;
	private final int OTHERWIFI = 5;
	private final int RECHECK = 6;
	private final int GETININGBO = 7;
	private final int NOWIFI = 8;
	private final int GETSAFETYLINK = 9;
	private final int NOTWIFI = 10;
	private final int ONWIFI = 11;
	private final int GOCONNECT = 12;
	private final int FRISTCONNECT = 13;
	private final int SECONDCONNECT = 14;

	/**
	 * nowState is recorded even while finishing; the UI changes only for a live activity. Every
	 * state except the three progress states stops the timer.
	 */
	private void setState(int state) {
		nowState = state;
		if (context != null && !context.isFinishing()) {
			Log.d("WifiCheck", "setState:" + state);
			switch (state) {
			case NOKEY:
				stopTimer();
				noKey();
				break;
			case NONETWORK:
				stopTimer();
				noNetwork();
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
	 * The logo opens the login screen; onActivityResult then re-runs the check.
	 */
	private void noKey() {
		status.setText("请点击登录");
		if (hasCalverex) {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		} else {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}
		logo.setOnClickListener(new OnClickListener() {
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

	private int nowState;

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
	 * The no-op listener is set first so that, with a listed network in range, the join listener
	 * set after it stays in effect.
	 */
	private void onYiDong() {
		status.setText("移动数据");
		logoNoListener();
		if (hasCalverex) {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
			logo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
				}
			});
		} else {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}
	}

	/**
	 * Also rebuilds the network list and starts the one-time reachability ping.
	 */
	private void otherWifi() {
		status.setText("非官方网络");
		if (hasCalverex) {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
			logo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
				}
			});
		} else {

			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));

		}
		logoNoListener();
		getWifiList();
		checkHttpIsOk();
	}

	/**
	 * Tapping the logo clears its listener, so taps cannot pile up, and starts a full check.
	 */
	private void reCheck() {
		status.setText("点我重连");
		if (hasCalverex) {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		} else {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logoNoListener();
				checkHttp();
			}
		});
	}

	private void notWifi() {
		status.setText("未连接WiFi");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		logoNoListener();
	}

	private void onWiFi() {
		status.setText("WiFi已打开");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		logoNoListener();
	}

	/**
	 * Hides the location hint, awards a point and refreshes the home screen's data through
	 * whichever home activity NewMainActivity.lordGeeHome selects. It then rebuilds the list,
	 * clears isFirst so no automatic join follows, and starts the one-time ping.
	 */
	private void getCalverex() {
		Log.d("WifiCheck", "已连接");
noLocation.setVisibility(View.GONE);
		addPoint();
		logoNoListener();
		status.setText("已连接");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.connected));
		if (myApp.getHomeActivityGee() != null && NewMainActivity.lordGeeHome) {

			HomeActivityGee.onActivityResult = false;

			myApp.getHomeActivityGee().http();
			getWifiList();
			isFirst = false;
			checkHttpIsOk();
			return;
		}
		if (myApp.getHomeActivity() != null && !NewMainActivity.lordGeeHome) {
			myApp.getHomeActivity().http();
		}
		getWifiList();
		isFirst = false;
		checkHttpIsOk();

	}

	/**
	 * Shown after three failed attempts or a cancel; tapping the logo starts a full check with
	 * fresh retries.
	 */
	private void noWifi() {
		status.setText("网络较差\n点我重连");
		if (hasCalverex) {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		} else {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				logoNoListener();
				checkHttp();
			}
		});
	}

	/**
	 * Replaces the click action with one that does nothing.
	 */
	private void logoNoListener() {
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private ImageView testSpeedImgBtn;

	/**
	 * Resets the three static flags so the next instance may enable Wi-Fi, join automatically and
	 * ping again.
	 */
	public static void firstOpenWifiActivity() {
		isFirstCheckHttpIsOk = true;
		isFirstOpenWifi = true;
		isFirst = true;
	}

	/**
	 * ping blocks for seconds, so it runs on its own thread, and only once per flag cycle.
	 */
	private void checkHttpIsOk() {
		Log.d("WifiCheck", "checkHttpIsOk");
		Log.d("WifiCheck", String.valueOf(isFirstCheckHttpIsOk));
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

	/**
	 * The output is read to its end before waitFor, so the process cannot stall on a full pipe. An
	 * exit status of 0, ping's success code, posts the home-tab jump to the main thread through
	 * handler1. Errors are ignored, and the finally block closes the streams and destroys the
	 * process.
	 */
	public void isPingCalverex() {
		Log.d("WifiCheck", "isPingCalverex");
		// ping -c 3 -w 100 中 ，-c 是指ping的次数 3是指ping 3次 ，-w 100 以秒为单位指定超时间隔，是指超时时间为100秒
		Process p = null;
		BufferedReader in = null;
		try {
			String ip = "m.portal.example";
			p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);

			in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			int status = p.waitFor();

			if (status == 0) {
				handler1.post(runnableUi);

			}

		} catch (IOException e) {

		} catch (InterruptedException e) {

		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (p != null) {
					p.getErrorStream().close();
					p.getOutputStream().close();
				}
			} catch (IOException e) {
			}
			if (p != null) {
				p.destroy();
			}
		}
	}

	/**
	 * Created on the main thread, so runnableUi runs there even though the ping thread posts it.
	 */
	private Handler handler1 = new Handler();

	/**
	 * Jumps to the home tab only when this activity is hosted by a NewMainActivity parent;
	 * otherwise it does nothing.
	 */
	private Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			NewMainActivity main = mainActivity();
			if (main != null) {
				main.jump(R.id.main_tab_home);
			}
		}
	};

	private NewMainActivity mainActivity() {
		Activity parent = context.getParent();
		return parent instanceof NewMainActivity ? (NewMainActivity) parent : null;
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		return (cm.getActiveNetworkInfo() != null) ? cm.getActiveNetworkInfo()
				.isAvailable() : false;
	}
	
	

	
	/**
	 * Runs for any request code: with login data it starts a full check, and it always rebuilds
	 * the network list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(checkKey()){
			checkHttp();
		}
		getWifiList();
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Maps an incoming message code directly to setState, so msg.what must be one of the state
	 * codes.
	 */
	private StateHander stateHander = new StateHander();

	/**
	 * 操作UI线程
	 */
	class StateHander extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setState(msg.what);

		}
	}

	/**
	 * Cancel hook for the step in flight: stops its request or page load, or does nothing once the
	 * step is finished.
	 */
	interface IControlWifiConnect {
		public void cancel();
	}

	/**
	 * Each step registers its control before starting work and must skip the work when
	 * registration returns true. The cancelled flag is sticky: only checkHttp clears it, through
	 * setCancel(false).
	 */
	class ControlWifiConnect {
		private IControlWifiConnect iControlWifiConnect;
		private boolean isCancel = false;

		/**
		 * Example: the fourth tick cancels while testIp is pending, so the flag becomes true. When
		 * checkJson later registers a CheckJsonControl, that control is cancelled at once (NOWIFI,
		 * request aborted) and true comes back, so no request is sent.
		 */
		public boolean setiControlWifiConnect(IControlWifiConnect iControlWifiConnect) {
			this.iControlWifiConnect = iControlWifiConnect;
			if (isCancel()) {
				cancel();
			}
			return isCancel();
		}

		public void cancel() {
			Log.d("WifiCheck", "ControlWifiConnect:cancel");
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

	class TestIpControl implements IControlWifiConnect {
		private MyHttp http;

		public TestIpControl(MyHttp http) {
			this.http = http;
		}

		/**
		 * Shows the poor-network state, then aborts the BSSID query.
		 */
		@Override
		public void cancel() {
			setState(NOWIFI);
			if (http != null) {
				http.cancel();
			}
		}

	}

	class ValidationControl implements IControlWifiConnect {
		private WebView webview;

		public ValidationControl(WebView webview) {
			this.webview = webview;
		}

		/**
		 * Shows the poor-network state, then stops the probe page load.
		 */
		@Override
		public void cancel() {
			setState(NOWIFI);
			webview.stopLoading();
		}

	}

	class CheckJsonControl implements IControlWifiConnect {
		private MyHttp myHttp;

		public CheckJsonControl(MyHttp myHttp) {
			this.myHttp = myHttp;
		}

		/**
		 * Shows the poor-network state, then aborts the JSON request.
		 */
		@Override
		public void cancel() {
			setState(NOWIFI);
			if (myHttp != null) {
				myHttp.cancel();
			}
		}

	}

	/**
	 * Registered once a step is done, so a later cancel neither sets NOWIFI through a finished
	 * step nor touches its request.
	 */
	class OutControl implements IControlWifiConnect {

		@Override
		public void cancel() {

		}

	}

}
