/*
 * A Fragment that runs the device's Wi-Fi screen: it turns the radio on and off, scans for access
 * points, lists only those whose SSID is on an allow-list fetched from the portal server, and
 * walks the current connection through a staged check. A broadcast receiver reacts to radio and
 * connectivity changes by rescanning and calling checkHttp. checkHttp starts a tick timer and asks
 * the server whether the access point is recognised; if it is and the user is logged in,
 * validation loads a page in a WebView and classifies the URL it ends on. Each asynchronous step
 * registers with ControlWifiConnect, so one cancel stops whichever step is running. setState maps
 * each state code to the status text, logo image and logo click action. Static flags persist
 * across instances, so first-run actions happen once until firstOpenWifiActivity resets them.
 */
package com.calverex.android.ui.wifi;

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
import com.calverex.android.ui.home.HomeActivityGee;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.wifi.xiujiyuan.GetSsidBeen;
import com.calverex.android.ui.wifi.xiujiyuan.WifiListAdapter;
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

@SuppressLint("SetJavaScriptEnabled")
public class WifiActivity extends Fragment
{

	/**
	 * Host activity, captured in onCreateView. It is used for system services, dialogs, toasts and
	 * registering the receiver.
	 */
	private Activity context;
	private View view;
	private TextView openOrclosewifi;
	private ListView wifilistview;
	private WifiManager wifiManager;
	/**
	 * Latest raw scan results. The polling task and getWifiList overwrite it, and setCalverexWifi
	 * reuses it after the allow-list is refreshed.
	 */
	private ArrayList<ScanResult> arrayListScanResults;
	private WifiListAdapter wifiListAdapter;
	private ImageView testSpeedImgBtn;
	/**
	 * Scan results with duplicate SSIDs removed and filtered to the allow-list. getWifiList sorts
	 * this list in place by signal strength before it is displayed.
	 */
	private ArrayList<ScanResult> newArrayListScanResults;
	private Gson gson = new Gson();
	private WebView wifiwebview;
	private TextView status;
	private ImageView logo;
	private TextView statu;
	private TextView nowwifiname;
	private WifiAdmin wifiAdmin;
	/**
	 * Extra info of the connected Wi-Fi network, taken from the connectivity broadcast, or empty
	 * when the broadcast carries none. getWifiList compares it as-is against the allow-list before
	 * it auto-connects.
	 */
	private String SSID = "";
	private String[] ssidArr = { "calveRex", "commsky-test", "yidong", "boc", "dianxin", "calveRex-5G", "NTM", "NTM-5G" };
	/**
	 * Fallback used when preferences hold no "ssidJson". It has the same shape as the server reply
	 * and is parsed into GetSsidBeen.datas.ssid_list.
	 */
	private final String defaultSsidJson = "{\"code\":200,\"datas\":{\"ssid_list\":[{\"ssid\":\"iNingbo\"},{\"ssid\":\"景说松岙\"},{\"ssid\":\"NTM\"},{\"ssid\":\"NingboTong\"},{\"ssid\":\"ningbo_bus\"}]}}";
	private String ssidJson;
	private MyApp myApp;
	private SharedPreferences sysInitSharedPreferences;
	/**
	 * Separates the first onStart, which only registers the receiver, from later ones, which
	 * re-register only after a successful login check.
	 */
	private boolean first = true;
	private TextView noLocation;
	/**
	 * Set to true once a scan shows an allow-listed network. No shown code sets it back to false.
	 * The state screens use it to pick the logo image and to decide whether a logo tap connects to
	 * goToSSID.
	 */
	private boolean hasCalverex;

	private Handler handler = new Handler();

	/**
	 * Polls scan results every 5 seconds on the main handler until a non-empty list appears, then
	 * hands off to getWifiList. It does not reschedule itself after that, so polling stops once
	 * results exist.
	 */
	private Runnable task = new Runnable()
	{

		@Override
		public void run()
		{
			// The cast assumes WifiManager returns an ArrayList. A null or empty result both lead
			// to a retry in 5000 ms.
			arrayListScanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();

			if (arrayListScanResults == null)
			{
				handler.postDelayed(this, 5000);
			}
			else if (arrayListScanResults.size() == 0)
			{
				handler.postDelayed(this, 5000);
			}
			else
			{
				getWifiList();
			}
		}
	};
	/**
	 * Target for the auto-connect and for logo taps. It is the strongest allow-listed access
	 * point, unless "calveRex" is seen, which takes priority.
	 */
	private String goToSSID = "";
	private String BSSID = "";
	/**
	 * The allow-list. It starts empty, is filled from cached JSON in onCreateView, and is replaced
	 * whole by getCalverexSSID. While it is empty, getCalverexWifi returns nothing, so the list
	 * view stays blank.
	 */
	private ArrayList<String> ssidArrayList = new ArrayList<String>();
	private int wifiState = 0;// 0初始 1wifi连接 2移动数据 3未联网
	/**
	 * Registered in onStart. Every handler below can touch views, so it relies on onCreateView
	 * having already run.
	 */
	private BroadcastReceiver ENABLEDBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			// wifi开关状态广播
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
			{
				// 获取当前wifi状态
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				// Radio off: clear the cached results, rerun checkHttp so the status shows mobile
				// data or no network, and empty the list. Radio on: show the list and start
				// polling for results.
				switch (wifistate)
				{
				// wifi状态关闭
				case WifiManager.WIFI_STATE_DISABLED:
					openOrclosewifi.setText("打开WIFI");
					if (arrayListScanResults != null)
					{
						arrayListScanResults.clear();
					}
					checkHttp();
					clearWifiList();
					break;

				// wifi状态开启
				case WifiManager.WIFI_STATE_ENABLED:
					openOrclosewifi.setText("关闭WIFI");
					wifilistview.setVisibility(View.VISIBLE);

					searchWifiList();

					break;
				default:
					break;
				}
			}

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			{
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (networkInfo != null)
				{
					// Every connectivity broadcast that carries network info refreshes the
					// allow-list from the server and rescans, whatever the network type. The
					// server reply later redraws the list through setCalverexWifi.
					getCalverexSSID();
					getWifiList();
					// Matches on the type name and the state's string form, so only a fully
					// connected Wi-Fi or mobile network counts. Any other combination, such as
					// connecting or disconnected, falls into the no-network branch.
					if (networkInfo.getTypeName().equals("WIFI") && networkInfo.getState().toString().equals("CONNECTED"))
					{

						if (networkInfo.getExtraInfo() == null)
						{
							SSID = "";
						}
						else
						{
							SSID = networkInfo.getExtraInfo();
						}

						// Only a change into Wi-Fi starts a check. For example, moving from mobile
						// (2) to Wi-Fi sets 1 and checks once; a second Wi-Fi connected broadcast
						// does nothing.
						if (wifiState != 1)
						{
							wifiState = 1;
							checkHttp();
						}
					}
					else if (networkInfo.getTypeName().equals("MOBILE") && networkInfo.getState().toString().equals("CONNECTED"))
					{

						if (wifiState != 2)
						{
							wifiState = 2;
							setState(ONYIDONG);
						}
					}
					else
					{
						if (wifiState != 3)
						{
							wifiState = 3;
							setState(NONETWORK);
						}
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// The view must be assigned before inView runs, because inView looks up child views from
		// it. inView also creates the list adapter that getWifiList later fills.
		view = inflater.inflate(R.layout.wifi, container, false);

		context = getActivity();

		myApp = (MyApp) context.getApplication();

		inView();

		sysInitSharedPreferences = myApp.getSysInitSharedPreferences();
		// Cached JSON from the last successful server fetch, or the default list.
		ssidJson = sysInitSharedPreferences.getString("ssidJson", defaultSsidJson);

		// Malformed or differently shaped JSON is swallowed. The list then keeps whatever entries
		// were added before the failure, which may be none.
		try
		{

			GetSsidBeen getSsidBeen = gson.fromJson(ssidJson, GetSsidBeen.class);
			ssidArrayList = new ArrayList<String>();

			for (int i = 0; i < getSsidBeen.datas.ssid_list.size(); i++)
			{
				ssidArrayList.add(getSsidBeen.datas.ssid_list.get(i).ssid);

			}
		}
		catch (Exception e)
		{

		}

		// wifiAdmin and wifiManager must exist before inData, whose click handlers and enabling
		// thread use them.
		wifiAdmin = new WifiAdmin(context);

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		inData();

		openPermission();

		return view;
	}

	/**
	 * Shows the location hint while the GPS provider is off, except in the connected state, and
	 * hides it once GPS is on. Before any setState call, nowState is 0.
	 */
	public void initGPS()
	{
		// 检查GPS
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!gps)
		{
			if (nowState != GETININGBO)
			{
				noLocation.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			noLocation.setVisibility(View.GONE);

		}
	}

	/**
	 * On API 23 and later, requests all three permissions with request code 1 if any one of them
	 * is missing.
	 */
	private void openPermission()
	{
		// 检查权限问题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
			{

				context.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE }, 1);

			}
		}
	}

	/**
	 * initGPS runs on every start, so the location hint follows GPS toggles made outside the app.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		initGPS();

		if (first)
		{
			first = false;
			getWifi();
		}
		else
		{

			// A later start re-registers the receiver only when logged in, unregistering it first
			// so it is not registered twice. When not logged in, checkKey switches to NOKEY and
			// the earlier registration stays in place.
			if (checkKey())
			{
				unregisterBroadcastReceiver();
				getWifi();
			}
		}

	}

	/**
	 * Creates the check controller before the receiver is registered in onStart, so
	 * controlWifiConnect is non-null by the time a broadcast reaches checkHttp.
	 */
	private void inData()
	{

		controlWifiConnect = new ControlWifiConnect();

		// Runs only on the first open per process, because the flag is static, and only when not
		// already on Wi-Fi. The radio is switched on from a background thread.
		if (!IsNetwork.isWifi(context) && isFirstOpenWifi)
		{

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					wifiManager.setWifiEnabled(true);
				}
			}).start();
		}

		isFirstOpenWifi = false;

		wifilistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				// SSID and BSSID are captured at tap time, so a later list refresh does not change
				// which network the dialog targets.
				final String ssid = wifiListAdapter.getDataList().get(position).SSID;
				final String bssid = wifiListAdapter.getDataList().get(position).BSSID;
				// Checks the capabilities string case-insensitively. For example,
				// "[WPA2-PSK-CCMP][ESS]" contains "wpa" and opens the password dialog, while
				// "[ESS]" connects straight away as an open network.
				if (wifiListAdapter.getDataList().get(position).capabilities.toLowerCase().indexOf("wep") != -1 || wifiListAdapter.getDataList().get(position).capabilities.toLowerCase().indexOf("wpa") != -1)
				{

					final EditText inputServer = new EditText(context);

					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle(ssid + "密码:").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton("取消", null);

					builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Reads the password when the user confirms and adds the network off
							// the main thread.
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, inputServer.getText().toString(), 3, bssid));
								}
							}).start();
						}
					});

					builder.show();
				}
				else
				{
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, "", 1, bssid));

						}
					}).start();
				}

			}
		});

	}

	/**
	 * Hiding or showing the fragment cancels any check in progress and stops the ticks. The
	 * controller stays cancelled until the next checkHttp clears the flag.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		Log.d("WifiConnect", "onHiddenChanged");
		if (controlWifiConnect != null)
		{
			controlWifiConnect.cancel();
		}
		stopTimer();
	}

	/**
	 * Entry point for a full check. It clears the cancel flag and restarts the tick timer before
	 * testIp. checkHttpAgain skips both steps, so retries neither reset the timer nor undo a
	 * cancel.
	 */
	private void checkHttp()
	{

		if (IsNetwork.isNetworkAvailable(context))
		{
			if (IsNetwork.isWifi(context))
			{
				setState(CHECKININGBO);
				controlWifiConnect.setCancel(false);
				startTimer();
				Log.d("WifiConnect", "IsNetwork.isWifi(true)");
				Log.d("WifiConnect", this.toString());
				testIp();
			}
			else
			{
				setState(ONYIDONG);
			}
		}
		else
		{
			setState(NONETWORK);
		}
	}

	private void checkHttpAgain()
	{

		if (IsNetwork.isNetworkAvailable(context))
		{
			if (IsNetwork.isWifi(context))
			{
				setState(CHECKININGBO);
				testIp();
			}
			else
			{
				setState(ONYIDONG);
			}
		}
		else
		{
			setState(NONETWORK);
		}
	}


	/**
	 * Clears the shared HTTP cache so the answer comes from a fresh request on the current
	 * network.
	 */
	private void testIp()
	{
		HttpUtils.sHttpCache.clear();
		final MyHttp http = new MyHttp();
		String url = "http://m.portal.example/mobile/index.php";
		Log.d("WifiConnect", "testIp:判断是否是爱宁波");
		// Registering returns true when the controller is already cancelled. In that case the
		// control's cancel has just set NOWIFI and no request is sent.
		if (!controlWifiConnect.setiControlWifiConnect(new TestIpControl(http)))
		{
			if (HttpHelper.isDebug)
			{
				url = "http://m.portal.example:18012/mobile/index.php";
			}

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "app");
			params.addQueryStringParameter("op", "get_client_ip");
			// apmac is the BSSID of the current access point, as reported by WifiAdmin.
			params.addQueryStringParameter("apmac", wifiAdmin.getBSSID());

			http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// Swapping in OutControl marks this step as finished, so a later cancel
					// neither aborts the completed request nor sets NOWIFI.
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					String srt = responseInfo.result;
					Log.d("WifiConnect", "srt" + srt);
					try
					{
						UserIPBeen userIPBeen = gson.fromJson(srt, UserIPBeen.class);
						// Flag "1" means the access point is recognised; validation then runs only
						// if the user is logged in, otherwise checkKey shows NOKEY. Any other
						// flag, a parse error, or missing data, which raises an exception that is
						// caught, leads to OTHERWIFI.
						if (userIPBeen.data.flag.equals("1"))
						{
							if (checkKey())
							{
								Log.d("WifiConnect", "是爱宁波");
								validation();
							}
						}
						else
						{
							setState(OTHERWIFI);
						}
					}
					catch (Exception e)
					{
						setState(OTHERWIFI);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					// A network failure leads to RECHECK, where a logo tap reruns checkHttp.
					setState(RECHECK);
				}
			});
		}
	}

	private void getWifi()
	{

		registerBoradcastReceiver();

	}

	private void clearWifiList()
	{

		wifiListAdapter.removeAllData();
	}

	private void searchWifiList()
	{

		task.run();
	}

	/**
	 * Starts a scan but reads whatever results WifiAdmin holds right now, which may come from an
	 * earlier scan. It then picks the connect target, sorts and shows the list, and may
	 * auto-connect once.
	 */
	private void getWifiList()
	{

		wifiAdmin.startScan();

		arrayListScanResults = (ArrayList<ScanResult>) wifiAdmin.getWifiList();

		if (arrayListScanResults != null)
		{

			newArrayListScanResults = getClearWifiList(arrayListScanResults);

			// Levels are negative dBm values, so starting at MIN_VALUE means the first match is
			// always taken. For example, levels -70 then -55: the second replaces the first.
			int strengths = Integer.MIN_VALUE;

			for (int i = 0; i < newArrayListScanResults.size(); i++)
			{

				if (isHasCalverex(newArrayListScanResults.get(i).SSID))
				{

					if (strengths < newArrayListScanResults.get(i).level)
					{

						hasCalverex = true;
						strengths = newArrayListScanResults.get(i).level;
						goToSSID = newArrayListScanResults.get(i).SSID;
						BSSID = newArrayListScanResults.get(i).BSSID;

						// The listener reads goToSSID and BSSID when it is tapped, so the last
						// values assigned apply.
						logo.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View arg0)
							{

								new Thread(new Runnable()
								{

									@Override
									public void run()
									{
										wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
									}
								}).start();
							}
						});
					}
				}

				// An exact "calveRex" match replaces the strongest pick and ends the loop. Because
				// the list is already filtered, this happens only when that name is on the
				// allow-list.
				if (newArrayListScanResults.get(i).SSID.equals("calveRex"))
				{
					hasCalverex = true;
					goToSSID = "calveRex";
					BSSID = newArrayListScanResults.get(i).BSSID;

					logo.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{

							new Thread(new Runnable()
							{

								@Override
								public void run()
								{
									wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
								}
							}).start();
						}
					});
					break;
				}

			}

			// Sorting by descending level and then deduplicating again leaves the strongest access
			// point for each SSID, in signal order, in the adapter.
			Collections.sort(newArrayListScanResults, new MyComparator());

			wifiListAdapter.removeAllData();

			wifiListAdapter.setData(getClearWifiList(newArrayListScanResults));

			// The auto-connect fires at most once while isFirst is true. It needs a
			// non-allow-listed broadcast SSID, a target, a non-null WifiInfo SSID, and a current
			// quoted SSID that is not on the list. If any condition fails, isFirst stays true and
			// a later scan can retry.
			if (isFirst)
			{

				if (!isHasCalverex(SSID))
				{

					if (hasCalverex && wifiAdmin.getWifiInfo().getSSID() != null)
					{
						if (!isOneOfCalverex())
						{
							Toast.makeText(context, "开始连接爱宁波", Toast.LENGTH_SHORT).show();

							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));

							isFirst = false;
						}
					}
				}
			}

		}

	}

	/**
	 * Exact, case-sensitive match against the allow-list. A null argument returns false.
	 */
	private boolean isHasCalverex(String string)
	{
		for (int i = 0; i < ssidArrayList.size(); i++)
		{
			if (ssidArrayList.get(i).equals(string))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * WifiInfo reports the SSID in quotes, so an entry NTM matches "\"NTM\"".
	 */
	private boolean isOneOfCalverex()
	{

		for (int i = 0; i < ssidArrayList.size(); i++)
		{

			if (wifiAdmin.getWifiInfo().getSSID().equals("\"" + ssidArrayList.get(i) + "\""))
			{

				return true;
			}
		}

		return false;
	}

	/**
	 * Keeps the first result for each SSID. For example, two access points named NTM at -60 then
	 * -40 leave the -60 one, unless the input is already sorted. The surviving results are then
	 * filtered to the allow-list.
	 */
	private ArrayList<ScanResult> getClearWifiList(ArrayList<ScanResult> oldArrayList)
	{

		ArrayList<ScanResult> newArrayList = new ArrayList<>();

		for (int i = 0; i < oldArrayList.size(); i++)
		{

			boolean isAdd = false;

			for (int j = 0; j < newArrayList.size(); j++)
			{

				if (newArrayList.get(j).SSID.equals(oldArrayList.get(i).SSID))
				{
					isAdd = true;
					break;
				}

			}

			if (!isAdd)
			{

				newArrayList.add(oldArrayList.get(i));
			}
		}
		return getCalverexWifi(newArrayList);
	}

	/**
	 * Fetches the allow-list. A failure is ignored and the current list is kept. On success, the
	 * list is replaced and the raw reply is saved only if parsing completes. setCalverexWifi runs
	 * either way.
	 */
	private void getCalverexSSID()
	{

		String url = "http://m.portal.example/mobile/index.php?act=index&op=get_ssid";

		if (HttpHelper.isDebug)
		{
			url = "http://m.portal.example:18012/mobile/index.php?act=index&op=get_ssid";
		}

		MyHttp http = new MyHttp<String>();

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{

				String src = arg0.result;
				ssidJson = src;

				try
				{
					GetSsidBeen getSsidBeen = gson.fromJson(ssidJson, GetSsidBeen.class);
					ArrayList<String> newSsidList = new ArrayList<String>();

					for (int i = 0; i < getSsidBeen.datas.ssid_list.size(); i++)
					{

						newSsidList.add(getSsidBeen.datas.ssid_list.get(i).ssid);
					}
					ssidArrayList = newSsidList;

					SharedPreferences.Editor editor = sysInitSharedPreferences.edit();
					editor.putString("ssidJson", ssidJson);
					editor.commit();
				}
				catch (Exception e)
				{
				}

				setCalverexWifi();
			}
		});

	}

	/**
	 * Redraws from the last raw results using the current allow-list, without sorting, so the list
	 * shows scan order until the next getWifiList.
	 */
	private void setCalverexWifi()
	{

		if (arrayListScanResults != null)
		{
			ArrayList<ScanResult> oldArrayList = arrayListScanResults;

			wifiListAdapter.setData(getClearWifiList(oldArrayList));

			wifilistview.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * A null or empty allow-list yields an empty result. Otherwise each result is added once per
	 * matching entry, in input order, so a repeated entry in the allow-list lists that network
	 * twice.
	 */
	private ArrayList<ScanResult> getCalverexWifi(ArrayList<ScanResult> arrayList)
	{

		ArrayList<ScanResult> newArrayList;
		if (ssidArrayList == null)
		{

			newArrayList = new ArrayList<>();

		}
		else if (ssidArrayList.size() == 0)
		{

			newArrayList = new ArrayList<>();
		}
		else
		{

			newArrayList = new ArrayList<>();
			for (int i = 0; i < arrayList.size(); i++)
			{

				for (int j = 0; j < ssidArrayList.size(); j++)
				{

					if (arrayList.get(i).SSID.equals(ssidArrayList.get(j)))
					{

						newArrayList.add(arrayList.get(i));
					}
				}

			}

		}

		return newArrayList;
	}

	/**
	 * Binds the views. The toggle flips the radio, the speed button opens SpeedActivity, and the
	 * WebView gets JavaScript for validation.
	 */
	private void inView()
	{

		openOrclosewifi = (TextView) view.findViewById(R.id.openOrclosewifi);
		openOrclosewifi.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				openWifi();
			}
		});
		wifilistview = (ListView) view.findViewById(R.id.wifilistview);

		wifiListAdapter = new WifiListAdapter(context);

		wifilistview.setAdapter(wifiListAdapter);

		testSpeedImgBtn = (ImageView) view.findViewById(R.id.testSpeedImgBtn);
		testSpeedImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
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

	/**
	 * Returns true if any network whose type name is "WIFI" is connected. Returns false when the
	 * service or its network array is null.
	 */
	public boolean isWiFiActive()
	{

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null)
			{
				for (NetworkInfo ni : infos)
				{
					if (ni.getTypeName().equals("WIFI") && ni.isConnected())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Also subscribes to NETWORK_STATE_CHANGED_ACTION, but onReceive acts only on the other two
	 * actions.
	 */
	private void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		context.registerReceiver(ENABLEDBroadcastReceiver, myIntentFilter);
	}

	public void unregisterBroadcastReceiver()
	{
		context.unregisterReceiver(ENABLEDBroadcastReceiver);
	}

	/**
	 * Removes the pending poll, unregisters the receiver and ends the Timer thread. A cancelled
	 * Timer cannot schedule tasks again.
	 */
	@Override
	public void onDestroy()
	{

		handler.removeCallbacks(task);
		unregisterBroadcastReceiver();
		connectTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Static one-shot flags shared by every instance in the process. firstOpenWifiActivity resets
	 * all three together.
	 */
	public static boolean isFirstOpenWifi = true;

	public static boolean isFirst = true;

	public static boolean isFirstCheckHttpIsOk = true;

	private void openWifi()
	{

		if (wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(false);
		}
		else
		{

			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Shows validation progress and builds the URL from the login name and member id. It installs
	 * a client that judges the page where loading ends, records the start time, and registers
	 * ValidationControl so that a cancel stops loading.
	 */
	private void validation()
	{
		setState(ONININGBO);
		String url = "http://www.baidu.com" + "?openId=" + myApp.getLoginName() + myApp.getMember_id() + "userTel" + myApp.getLoginName() + "ewifi";

		try
		{
			wifiwebview.setWebViewClient(new WebViewClient()
			{
				// Per-load tracking: the URL where the latest load started and whether any error
				// occurred. Both are reset in onPageStarted.
				private String nowUrl = "";
				private boolean error = false;

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					error = false;
					nowUrl = url;
					super.onPageStarted(view, url, favicon);
					Log.d("WifiConnect", "onPageStarted:" + url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{

					Log.d("WifiConnect", "shouldOverrideUrlLoading:" + url);
					// Returning false lets the WebView follow redirects itself, so each hop fires
					// onPageStarted and onPageFinished.
					return false;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					error = true;
					Log.d("WifiConnect", "onReceivedError:" + failingUrl);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError)
				{
					error = true;
					Log.d("WifiConnect", "onReceivedError:" + webResourceError);
					super.onReceivedError(view, request, webResourceError);
				}

				@Override
				public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
				{
					error = true;
					Log.d("WifiConnect", "onReceivedHttpError:" + errorResponse);
					super.onReceivedHttpError(view, request, errorResponse);
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError)
				{
					error = true;
					Log.d("WifiConnect", "onReceivedSslError:" + sslError);
					super.onReceivedSslError(view, handler, sslError);
				}

				// Any error during the load goes to the retry path. If cancelled, it does nothing.
				// A URL containing one of five fixed addresses is treated as a portal redirect and
				// goes to checkIp. Otherwise checkHost runs only when the finished URL is the last
				// one started; any other URL goes to the retry path.
				@Override
				public void onPageFinished(WebView view, String url)
				{
					Log.d("WifiConnect", "onPageFinished:" + url);
					if (error)
					{
						checkTimeToNoWIFI();
					}
					else
					{
						if (!controlWifiConnect.isCancel())
						{

							if (url.contains("203.0.113.11"))
							{
								checkIp(url);
							}
							else if (url.contains("192.168.1.6"))
							{
								checkIp(url);
							}
							else if (url.contains("203.0.113.12"))
							{
								checkIp(url);
							}
							else if (url.contains("203.0.113.13"))
							{
								checkIp(url);
							}
							else if (url.contains("10.0.210.2"))
							{
								checkIp(url);
							}
							else
							{
								if (nowUrl != null && nowUrl.equals(url))
								{
									Log.d("WifiConnect", url.toString());
									checkHost(url);
								}
								else
								{
									checkTimeToNoWIFI();
								}
							}

							super.onPageFinished(view, url);
						}
					}
				}
			});

			// Start time in whole seconds. checkIp subtracts it to get the duration; for example,
			// 7 seconds later it stores "7".
			myApp.setCreatetime(String.valueOf(System.currentTimeMillis() / 1000));
			wifiwebview.loadUrl(url);
			controlWifiConnect.setiControlWifiConnect(new ValidationControl(wifiwebview));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Marks the step as finished, then reports connected only when the host contains the
	 * validation host name. A malformed URL goes to the retry path.
	 */
	private void checkHost(String url)
	{
		Log.d("WifiConnect", "checkHost:" + url);
		controlWifiConnect.setiControlWifiConnect(new OutControl());
		try
		{
			URL url1 = new URL(url);

			if (url1.getHost().contains("baidu.com"))
			{
				setState(GETININGBO);
			}
			else
			{
				checkTimeToNoWIFI();

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			checkTimeToNoWIFI();
		}
	}

	/**
	 * Starts checkJson, then records the duration and redirect URL at once, without waiting for
	 * the JSON reply.
	 */
	private void checkIp(final String url)
	{
		Log.d("WifiConnect", "checkIp");
		checkJson(url);

		myApp.setCertificationduration(String.valueOf((System.currentTimeMillis() / 1000) - Long.valueOf(myApp.getCreatetime())));
		myApp.setRedirectUrl(url);
	}

	/**
	 * GETs the redirect URL and expects JSON with a result field. "0" means connected. Null, any
	 * other value, a parse error or a failed request all go to the retry path. If the controller
	 * is already cancelled, the request is never sent.
	 */
	protected void checkJson(String url)
	{

		final MyHttp http = new MyHttp();
		if (!controlWifiConnect.setiControlWifiConnect(new CheckJsonControl(http)))
		{
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
			{

				@Override
				public void onFailure(HttpException arg0, String arg1)
				{
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					checkTimeToNoWIFI();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0)
				{
					controlWifiConnect.setiControlWifiConnect(new OutControl());
					String src = arg0.result;

					Log.d("WifiConnect", "checkJson" + src);

					Gson gson = new Gson();

					try
					{
						ChackBeen chackBeen = gson.fromJson(src, ChackBeen.class);

						if (chackBeen.result == null)
						{
							checkTimeToNoWIFI();
						}
						else if (chackBeen.result.equals("0"))
						{
							setState(GETININGBO);
						}
						else
						{
							checkTimeToNoWIFI();
						}
					}
					catch (Exception e)
					{
						checkTimeToNoWIFI();
					}

				}
			});
		}

	}

	/**
	 * Retry counter. The first failure goes 0→1 and the second 1→2, each rerunning checkHttpAgain.
	 * The third cancels the check, resets the counter to 0 and shows NOWIFI. The connected state
	 * also resets it.
	 */
	private int checkTime = 0;

	private void checkTimeToNoWIFI()
	{
		Log.d("WifiConnect", "checkTimeToNoWIFI");
		if (checkTime < 2)
		{
			checkTime++;
			checkHttpAgain();
		}
		else
		{
			controlWifiConnect.cancel();
			checkTime = 0;
			setState(NOWIFI);
		}

	}

	/**
	 * One Timer thread runs every tick task. Each task fires right away and then every TIMEPERIOD
	 * ms.
	 */
	private Timer connectTimer = new Timer();
	private ConnectStateTimer connectStateTimer;
	private final int TIMEPERIOD = 5000;
	private ConnectStateHander connectStateHander = new ConnectStateHander();

	private ControlWifiConnect controlWifiConnect;

	/**
	 * Abort hook for whichever check step is in progress.
	 */
	interface IControlWifiConnect
	{
		void cancel();
	}

	// 持有当前进行中的检测步骤，取消时一并中止该步骤
	class ControlWifiConnect
	{
		/**
		 * Step currently in progress. OutControl means none is running.
		 */
		private IControlWifiConnect iControlWifiConnect;
		private boolean isCancel = false;

		/**
		 * Replaces the current step. If the controller is already cancelled, it cancels the new
		 * step at once and returns true, so the caller skips starting it; otherwise it returns
		 * false.
		 */
		public boolean setiControlWifiConnect(IControlWifiConnect iControlWifiConnect)
		{
			this.iControlWifiConnect = iControlWifiConnect;
			if (isCancel())
			{
				cancel();
			}

			return isCancel();
		}

		/**
		 * The flag is sticky; only checkHttp clears it through setCancel(false). The current
		 * step's cancel runs as well.
		 */
		public void cancel()
		{
			Log.d("WifiConnect", "ControlWifiConnect:cancel");
			isCancel = true;
			if (iControlWifiConnect != null)
			{
				iControlWifiConnect.cancel();
			}
		}

		public void setCancel(boolean isCancel)
		{
			this.isCancel = isCancel;
		}

		public boolean isCancel()
		{
			return isCancel;
		}

	}

	/**
	 * No-op step marking that nothing can be aborted, so cancelling after a step finishes changes
	 * no state.
	 */
	class OutControl implements IControlWifiConnect
	{

		@Override
		public void cancel()
		{

		}

	}

	/**
	 * Cancelling sets NOWIFI and then aborts the JSON request.
	 */
	class CheckJsonControl implements IControlWifiConnect
	{
		private MyHttp myHttp;

		public CheckJsonControl(MyHttp myHttp)
		{
			this.myHttp = myHttp;
		}

		@Override
		public void cancel()
		{
			setState(NOWIFI);
			if (myHttp != null)
			{
				myHttp.cancel();
			}
		}

	}

	/**
	 * Cancelling sets NOWIFI and then aborts the access-point query.
	 */
	class TestIpControl implements IControlWifiConnect
	{

		private MyHttp http;

		public TestIpControl(MyHttp http)
		{
			this.http = http;
		}

		@Override
		public void cancel()
		{
			setState(NOWIFI);
			if (http != null)
			{
				http.cancel();
			}
		}
	}

	/**
	 * Cancelling sets NOWIFI and stops the validation page load.
	 */
	class ValidationControl implements IControlWifiConnect
	{
		private WebView webview;

		public ValidationControl(WebView webview)
		{

			this.webview = webview;
		}

		@Override
		public void cancel()
		{
			setState(NOWIFI);
			webview.stopLoading();
		}

	}

	/**
	 * Posts the login key with state "1". Success and failure are both ignored.
	 */
	private void addPoint()
	{

		String url = "https://m.portal.example/mobile/index.php?act=member_index&op=point_add";

		if (HttpHelper.isDebug)
		{
			url = "http://m.portal.example:18012/mobile/index.php?act=member_index&op=point_add";
		}

		MyHttp http = new MyHttp();

		RequestParams params = new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("state", "1");

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{

			}

			@Override
			public void onFailure(HttpException error, String msg)
			{

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{

			}
		});

	}

	/**
	 * Returns true only when the login key and login name are both non-null, non-empty and not the
	 * literal "null". Otherwise it switches to NOKEY itself, so callers need not set it.
	 */
	private boolean checkKey()
	{

		boolean mark = false;

		if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null"))
		{

			if (myApp.getLoginName() != null && !myApp.getLoginName().equals("") && !myApp.getLoginName().equals("null"))
			{

				mark = true;

			}
			else
			{
				setState(NOKEY);
			}

		}
		else
		{

			setState(NOKEY);
		}
		return mark;
	}

	/**
	 * Each tick sends 1, 2, 3, then 4 to the handler and cancels itself after the fourth. At a
	 * 5000 ms period: 0 s GOCONNECT, 5 s FRISTCONNECT, 10 s SECONDCONNECT, 15 s the check is
	 * cancelled.
	 */
	class ConnectStateTimer extends TimerTask
	{

		private int time = 0;

		public void setTime(int time)
		{
			this.time = time;
		}

		@Override
		public void run()
		{

			Message message = new Message();
			time++;
			message.what = time;
			// The tick runs on the Timer thread, so UI changes go through the handler.
			connectStateHander.sendMessage(message);
			if (time >= 4)
			{
				cancel();
				Log.d("WifiConnect", "stopTimer:timeup");
			}
		}
	}

	/**
	 * Created while the fragment is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there. Tick 4 cancels the controller, and the current step's cancel then
	 * sets NOWIFI unless that step is OutControl.
	 */
	class ConnectStateHander extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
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
	 * Always replaces any running task with a fresh one whose count starts at 0, so a restarted
	 * check begins again at GOCONNECT.
	 */
	private void startTimer()
	{
		Log.d("WifiConnect", "startTimer");
		if (connectStateTimer == null)
		{
			connectStateTimer = new ConnectStateTimer();
			connectTimer.schedule(connectStateTimer, 0, TIMEPERIOD);
		}
		else
		{
			connectStateTimer.cancel();
			connectStateTimer = new ConnectStateTimer();
			connectTimer.schedule(connectStateTimer, 0, TIMEPERIOD);
		}
	}

	/**
	 * Every state except the three progress codes calls this, so progress labels keep updating
	 * only while no result has arrived.
	 */
	private void stopTimer()
	{

		Log.d("WifiConnect", "stopTimer");
		if (connectStateTimer != null)
		{
			connectStateTimer.cancel();
			connectStateTimer = null;
		}
	}

	private final int NOKEY = 0;// 无key
	private final int NONETWORK = 1;// 无网络
	private final int ONININGBO = 2;// 在爱宁波
	private final int CHECKININGBO = 3;// 检测热点
	private final int ONYIDONG = 4;// 移动数据
	private final int OTHERWIFI = 5;// 非官方网络
	private final int RECHECK = 6;// 点我重连
	private final int GETININGBO = 7;// 已连接
	private final int NOWIFI = 8;// 网络较差点我重连
	private final int GETSAFETYLINK = 9;//安全连接
	private final int NOTWIFI = 10;//未连接wifi
	private final int ONWIFI = 11;//已打开wifi
	private final int GOCONNECT = 12;//正在连接
	private final int FRISTCONNECT = 13;//正在检测连网环境
	private final int SECONDCONNECT = 14;//正在检测网络质量

	/**
	 * nowState is recorded even when the fragment is detached, because initGPS reads it. Views
	 * change only while the activity is alive and not finishing. ONININGBO and CHECKININGBO have
	 * no branch, so they update only nowState.
	 */
	private void setState(int i)
	{
		nowState = i;
		if (getActivity() != null && !getActivity().isFinishing())
		{

			Log.d("WifiConnect", "setState:" + i);
			switch (i)
			{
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
	 * A logo tap opens login with request code 1. onActivityResult then reruns the check.
	 */
	private void noKey()
	{
		status.setText("请点击登录");
		if (hasCalverex)
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		}
		else
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}

		logo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logoNoListener();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	private void getSafetyLink()
	{
		status.setText("安全连接");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.connected));
		logoNoListener();
	}

	private void noNetwork()
	{
		status.setText("未连接网络");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		logoNoListener();
	}

	private void onCalverex()
	{
		status.setText("连接爱宁波");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		logoNoListener();
	}

	private void checkCalverex()
	{

		status.setText("检测热点");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		statu.setText("");
		nowwifiname.setText("");
		logoNoListener();
	}

	/**
	 * When a target exists, a logo tap adds the network directly on the main thread.
	 */
	private void onYiDong()
	{
		status.setText("移动数据");
		if (hasCalverex)
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
			logo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
				}
			});
		}
		else
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
			logoNoListener();
		}
	}

	/**
	 * Besides updating the logo, this rescans and triggers the one-time reachability ping.
	 */
	private void otherWifi()
	{
		status.setText("非官方网络");
		if (hasCalverex)
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
			logo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(goToSSID, "", 1, BSSID));
				}
			});
		}
		else
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
			logoNoListener();
		}
		getWifiList();
		checkHttpIsOk();
	}

	/**
	 * Clears the logo action first, so repeated taps cannot start overlapping checks, then runs a
	 * full check.
	 */
	private void reCheck()
	{
		status.setText("点我重连");
		if (hasCalverex)
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		}
		else
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}
		logo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logoNoListener();
				checkHttp();
			}
		});
	}

	private void notWifi()
	{
		status.setText("未连接WiFi");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		logoNoListener();
	}

	private void onWiFi()
	{
		status.setText("WiFi已打开");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		logoNoListener();
	}

	/**
	 * Hides the location hint, awards points and refreshes the active home screen according to
	 * lordGeeHome. It then rescans, ends the first-run auto-connect and runs the one-time ping.
	 * Both branches assume the host is a NewMainActivity.
	 */
	private void getCalverex()
	{
		Log.d("WifiConnect", "已连接");

		noLocation.setVisibility(View.GONE);

		addPoint();
		logoNoListener();
		status.setText("已连接");
		logo.setImageDrawable(getResources().getDrawable(R.drawable.connected));
		if (myApp.getHomeActivityGee() != null)
		{
			NewMainActivity activity = (NewMainActivity) getActivity();
			if (activity.lordGeeHome)
			{
				myApp.getHomeActivityGee();
				HomeActivityGee.onActivityResult = false;
				myApp.getHomeActivityGee().http();
				getWifiList();
				// The early return keeps the second home refresh from running when the first one
				// applied.
				isFirst = false;
				checkHttpIsOk();
				return;
			}
		}

		if (myApp.getHomeActivity() != null)
		{
			NewMainActivity activity = (NewMainActivity) getActivity();
			if (!activity.lordGeeHome)
			{
				myApp.getHomeActivity().http();

			}
		}

		getWifiList();

		isFirst = false;

		checkHttpIsOk();

	}

	/**
	 * Same logo behaviour as reCheck: one tap clears the action, then runs a full check.
	 */
	private void noWifi()
	{
		status.setText("网络较差\n点我重连");
		if (hasCalverex)
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
		}
		else
		{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.otherconnected));
		}
		logo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				logoNoListener();
				checkHttp();
			}
		});
	}

	/**
	 * Forwards a message's what code to setState on the handler's thread.
	 */
	class StateHander extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			setState(msg.what);
		}

	}

	private StateHander stateHander = new StateHander();

	private Handler handler1 = new Handler();
	/**
	 * Switches the host to the home tab if the fragment is still attached. Posted after a
	 * successful ping.
	 */
	private Runnable runnableUi = new Runnable()
	{

		@Override
		public void run()
		{
			// 更新界面

			if (getActivity() != null)
			{
				((NewMainActivity) getActivity()).jump(R.id.main_tab_home);
			}
		}

	};

	/**
	 * Replaces any earlier logo action with one that does nothing.
	 */
	private void logoNoListener()
	{
		logo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * Resets all three one-shot flags, so the next visit enables Wi-Fi, auto-connects and pings
	 * again.
	 */
	public static void firstOpenWifiActivity()
	{
		isFirstCheckHttpIsOk = true;
		isFirstOpenWifi = true;
		isFirst = true;
	}

	private int nowState;

	/**
	 * Once per process, gated by a static flag. The flag is cleared before the thread starts, so a
	 * second call cannot launch another ping.
	 */
	private void checkHttpIsOk()
	{
		Log.d("WifiConnect", "checkHttpIsOk");
		Log.d("WifiConnect", String.valueOf(isFirstCheckHttpIsOk));
		if (!isFirstCheckHttpIsOk)
		{
			return;
		}
		isFirstCheckHttpIsOk = false;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				isPingCalverex();
			}
		}).start();
	}

	/**
	 * Runs on a background thread. It drains all ping output before waiting for the exit code.
	 * Exit 0 posts the tab switch to the main thread. Any failure, or an I/O or interrupt
	 * exception, leaves the screen as it is.
	 */
	public void isPingCalverex()
	{
		Log.d("WifiConnect", "isPingCalverex");

		try
		{
			String ip = "m.portal.example";// ping 的地址，可以换成任何一种可靠的外网
			Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
			// 读取ping的内容，可以不加
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			while ((content = in.readLine()) != null)
			{
				stringBuffer.append(content);
			}
			// ping的状态
			int status = p.waitFor();
			in.close();
			p.destroy();
			if (status == 0)
			{
				handler1.post(runnableUi);
			}

		}
		catch (IOException e)
		{

		}
		catch (InterruptedException e)
		{

		}

	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null)
		{
			return connectivity.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * Any result, including a cancelled login, reruns the full check if the user is now logged in,
	 * then rescans.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (checkKey())
		{
			checkHttp();
		}

		getWifiList();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sorts by descending level, so -40 comes before -70. Equal levels return 0, and the stable
	 * list sort keeps their scan order.
	 */
	class MyComparator implements Comparator<ScanResult>
	{

		@Override
		public int compare(ScanResult o1, ScanResult o2)
		{

			int index = 0;

			if (o1.level < o2.level)
			{
				index = 1;
			}
			else if (o1.level > o2.level)
			{
				index = -1;
			}

			return index;
		}

	}

}
