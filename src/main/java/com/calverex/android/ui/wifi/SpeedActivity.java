/*
 * Runs a two-phase network test and uploads its results. A start tap checks connectivity, Wi-Fi
 * and login. Then mystart resets state and launches together an arc animation, a background ping
 * of four hosts that yields average loss and delay, and a request for the client IP flag. When the
 * arc reaches 180 and the pings are done, newTextSpeed starts a download on a worker thread while
 * testSpeedRun turns the byte count into a KB/s gauge. At the end the on-screen figures, Wi-Fi
 * details and the last location fix are posted, followed by a points request, and the shared flags
 * isStop and downFinish let onStop or the back key wind every stage down.
 */
package com.calverex.android.ui.wifi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.Constants;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.widget.MyUpdateDialog;
import com.calverex.android.ui.wifi.xiujiyuan.HositoryWifiActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import lib.DisplayUtil;
import lib.IsNetwork;
import lib.view.ArcProgressbar;
import lib.view.YiBiaoPan;
import lib.view.inverseSeekBar;

/**
 * 爱测速Activity
 * 
 */
public class SpeedActivity extends Activity {

	/**
	 * Hosts pinged in this order by NetPing; each matching output line adds a sample, so the
	 * averages cover only hosts whose ping output could be parsed.
	 */
	private String[] pingArray = { "m.shop.example", "www.baidu.com",
			"www.taobao.com", "www.163.com" };

	private RelativeLayout imageBack;
	private TextView title_text;

	private TextView lostSpeedText;
	private TextView pingSpeedText;
	private TextView downSpeedText;

	private RelativeLayout yibianpanLayout1;
	private RelativeLayout yibianpanLayout;

	private TextView textBtn;
	private TextView textBtn2;

	private YiBiaoPan yibiaopan;
	private inverseSeekBar color_progressBar;// 自定义带颜色属性的ProgressBar
	private ArcProgressbar arcProgressbar;// 自定义圆的ProgressBar
	private RelativeLayout progressBarLayout;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Arc position, advanced by Pdspeed every 10 ms until it reaches 180. At 0.1 the arc alone
	 * needs about 1800 ticks, roughly 18 s. NetPing raises Pdspeed to 2.0 when the pings finish,
	 * so from PdTime 50 the remaining 130 take 65 ticks.
	 */
	private float PdTime = 0.0f;
	private float Pdspeed = 0.1f;
	/**
	 * Set by NetPing.onPostExecute; together with PdTime >= 180 it gates the download phase.
	 */
	private boolean isOK = false;

	Handler handler = new Handler();
	/**
	 * Whichever of this runnable and NetPing.onPostExecute sees both conditions last calls
	 * newTextSpeed. If the arc reaches 180 first, the runnable stops reposting and leaves the call
	 * to onPostExecute. Both run on the main thread, so the second phase starts once.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (PdTime < 180) {
					handler.postDelayed(this, 10);
					arcProgressbar.addProgress(Pdspeed);
					PdTime += Pdspeed;
				} else if (PdTime >= 180 && isOK) {
					yibianpanLayout.setVisibility(View.INVISIBLE);
					newTextSpeed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Scratch text that Ping overwrites with the last parsed loss and delay; these are not the
	 * displayed averages.
	 */
	String lost = "";
	String delay = "";
	/**
	 * Per-host samples filled by Ping on the background thread and read in onPostExecute; cleared
	 * at the start of each NetPing run.
	 */
	ArrayList<Integer> arrayListlost = new ArrayList<Integer>();

	ArrayList<Integer> arrayListdelay = new ArrayList<Integer>();

	private MyUpdateDialog builder;
	private MyApp myApp;

	/**
	 * True while no test is running; mystart clears it, and the ping loop, the download loop and
	 * testSpeedRun all treat it as the stop signal.
	 */
	private boolean isStop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_activiey);
		// The dialog is only used as a yes/no prompt, so its progress and value views are hidden
		// once here.
		builder = new MyUpdateDialog(this);
		builder.progress.setVisibility(View.INVISIBLE);
		builder.shuzhi.setVisibility(View.INVISIBLE);
		myApp = (MyApp) getApplication();
		initView();
	}

	private void initView() {
		//标题头
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("爱速度");
		//上行部分TextSpeed
		lostSpeedText = (TextView) findViewById(R.id.lostSpeedText);
		pingSpeedText = (TextView) findViewById(R.id.pingSpeedText);
		downSpeedText = (TextView) findViewById(R.id.downSpeedText);
		//仪表盘
		yibianpanLayout1 = (RelativeLayout) findViewById(R.id.yibianpanLayout1);// 里面的文字白框1块
		yibianpanLayout1.setVisibility(View.VISIBLE);
		yibianpanLayout = (RelativeLayout) findViewById(R.id.yibianpanLayout);// 测试中的红色框3块
		yibianpanLayout.setVisibility(View.INVISIBLE);
		textBtn = (TextView) findViewById(R.id.textBtn);// 开始检测按钮
		textBtn2 = (TextView) findViewById(R.id.textBtn2);//历史记录
		yibiaopan = (YiBiaoPan) findViewById(R.id.yibiaopan);// 里面的仪表盘
		yibiaopan.zhuan(0);
		
		//仪表盘下面的Progressbar
		color_progressBar = (inverseSeekBar) findViewById(R.id.color_progressBar);
		// Screen width sizes the arc: its diameter is the width minus 50 dp.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heigth = dm.heightPixels;

		arcProgressbar = (ArcProgressbar) findViewById(R.id.arcProgressbar);
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
		progressBarLayout.setVisibility(View.INVISIBLE);
		arcProgressbar.setBarStrokeWidth(DisplayUtil.dip2px(this, 3.0f));
		arcProgressbar.setBgColor(getResources().getColor(R.color.transparent));
		arcProgressbar
				.setDiameter(width - DisplayUtil.dip2px(this, 50.0f));
		arcProgressbar.setBgStrokeWidth(DisplayUtil.dip2px(this, 15.0f));
		arcProgressbar.setBarColor(getResources().getColor(R.color.green));

		// 设置textBtn按钮可见
		textBtn.setVisibility(View.VISIBLE);
		textBtn2.setVisibility(View.VISIBLE);
		//跳转到历史记录
		textBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SpeedActivity.this,
						HositoryWifiActivity.class);
				startActivity(intent);
			}
		});

		// 开始检测按钮
		textBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				start();
			}
		});

		// 自动获取地址
		mLocationClient = new LocationClient(getApplicationContext());
		initLocation();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	//开始检测按钮的点击事件
	private void start() {
		// Without a network only a toast is shown. On Wi-Fi the test starts at once; otherwise the
		// dialog asks first because of mobile data use. On either path a missing login key (null,
		// empty or the text "null") sends the user to LoginActivity instead.
		if (IsNetwork.isNetworkAvailable(SpeedActivity.this)) {// 判断网络是否可以连接
			if (IsNetwork.isWifi(SpeedActivity.this)) {//判断是否是WiFi环境
				//用户登录验证
				if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
					builder.dismiss();
					Intent intent = new Intent(SpeedActivity.this, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(SpeedActivity.this, getString(R.string.not_login_prompt), Toast.LENGTH_SHORT).show();
				} else {
					mystart();
				}
			} else {
				builder.tv2.setText("使用移动数据测速会产生巨大流量，是否继续？");
				builder.btu_on.setText("确定");
				builder.btu_on.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
							builder.dismiss();
							Intent intent = new Intent(SpeedActivity.this, LoginActivity.class);
							startActivity(intent);
							Toast.makeText(SpeedActivity.this, getString(R.string.not_login_prompt), Toast.LENGTH_SHORT).show();
						} else {
							builder.dismiss();
							mystart();
						}
					}
				});
				builder.btu_off.setText("取消");
				builder.btu_off.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						builder.dismiss();
					}
				});
				builder.show();
			}
		} else {
			Toast.makeText(SpeedActivity.this, "无法连接到网络", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resets flags and counters, swaps the idle panel for the testing panel, then starts the arc,
	 * the pings and the IP lookup together. The counters are reset after the runnable is posted,
	 * but still before its first run, since both happen on the main thread.
	 */
	private void mystart() {
		//初始化界面、参数
		isStop = false;
		downFinish = false;
		isOK = false;

		yibianpanLayout1.setVisibility(View.INVISIBLE);
		yibianpanLayout.setVisibility(View.VISIBLE);
		textBtn.setVisibility(View.INVISIBLE); // 隐藏开始检测按钮
		textBtn2.setVisibility(View.INVISIBLE);
		arcProgressbar.setStart(); // 开始第一遍动画
		handler.postDelayed(runnable, 10); // 执行第一次的方法

		PdTime = 0.0f;
		Pdspeed = 0.1f;
		nowCurrent = 0;
		lastCurrent = 0;
		textSpeedTime = 0;
		
		yibiaopan.zhuan(0);
		
		// 启动AsyncTask计算丢包率和延迟
		new NetPing().execute();

		testIp();// 访问自己的服务器 判断用户当前是否在宁波
	}

	/**
	 * Pings run off the main thread because each Ping blocks until its process exits; the averages
	 * are shown on the main thread in onPostExecute.
	 */
	private class NetPing extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			arrayListlost.clear();
			arrayListdelay.clear();
			for (int i = 0; i < pingArray.length; i++) {
				// A stop between hosts ends the loop early and leaves Pdspeed slow; onPostExecute
				// still runs and averages whatever was collected.
				if (isStop) {
					return result;
				}
				result = Ping(pingArray[i], i);
			}

			Pdspeed = 2.0f;// 加快进度动画
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int lost = 0;
			int delay = 0;
			// Averages use integer division, so losses of 0, 0, 50 and 0 show 12; with no loss
			// sample at all the loss reads 100.
			for (int i = 0; i < arrayListlost.size(); i++) { // 丢包率的计算
				lost = lost + arrayListlost.get(i);
			}

			if (arrayListlost.size() != 0)
				lostSpeedText.setText(String.valueOf(lost
						/ arrayListlost.size()));
			else
				lostSpeedText.setText("100");

			for (int i = 0; i < arrayListdelay.size(); i++) { // 延迟的计算
				delay = delay + arrayListdelay.get(i);
			}

			if (arrayListdelay.size() != 0)
				pingSpeedText
						.setText(String.valueOf(delay / arrayListdelay.size()));
			else
				pingSpeedText.setText("0");

			isOK = true;

			// If the arc already reached 180, the runnable has stopped reposting, so only this
			// call can start the download phase.
			if (PdTime >= 180) {
				yibianpanLayout.setVisibility(View.INVISIBLE);
				newTextSpeed();
			}
		}
	}

	/**
	 * Runs the system ping with two echo requests and a 4 s deadline, waiting for exit before
	 * reading the output. Returns "success" for exit status 0, "faild" otherwise, and "" if the
	 * process cannot be run or the wait is interrupted.
	 */
	public String Ping(String str, int time) {
		String resault = "";
		Process p;
		try {
			p = Runtime.getRuntime().exec("ping -c 2 -w 4 " + str);

			int status = p.waitFor();

			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line);

				Log.d("line", line);
				// For "2 packets transmitted, 2 received, 0% packet loss", skipping 10 characters
				// past "received" lands on the percentage, giving "0"; text that does not parse as
				// a number is dropped.
				if (line.contains("packet loss")) {
					int i = line.indexOf("received");
					int j = line.indexOf("%");
					System.out.println("丢包率:" + line.substring(i + 10, j + 1));
					lost = line.substring(i + 10, j);
					try {
						arrayListlost.add(Integer.parseInt(lost));
					} catch (Exception e) {
					}
				}

				// For "rtt min/avg/max/mdev = 12.345/23.456/34.567/1.234 ms", the first slash at
				// or after index 20 ends the minimum. The text from there to the next dot is the
				// whole-number average, "23".
				if (line.contains("avg")) {
					int i = line.indexOf("/", 20);
					int j = line.indexOf(".", i);
					System.out.println("延迟:" + line.substring(i + 1, j));
					delay = line.substring(i + 1, j);
					arrayListdelay.add(Integer.parseInt(delay));
				}
			}

			if (status == 0) {
				resault = "success";
			} else {
				resault = "faild";
			}

			input.close();
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return resault;

	}

	// 删除
	@Override
	public boolean deleteFile(String filePath) {
		// Takes a full path, not a name in the app's private directory, and removes it only when
		// it is an existing regular file; directories and missing paths return false.
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Runs on its own thread from newTextSpeed, reading the download in 4 KB chunks and discarding
	 * the data. It publishes the running byte total in nowCurrent for testSpeedRun. The loop also
	 * ends when isStop is set, and downFinish is set once the stream closes either way. An I/O
	 * error leaves downFinish false, so the sampler ends only at its time limit.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// 服务器文件路劲
				String url = "http://m.shop.example/mobile/smartsvnmac.dmg.zip";
				// With HttpHelper.isDebug the file comes from the plain-HTTP debug port instead.
				if (HttpHelper.isDebug){
					url = "http://m.shop.example:18012/mobile/smartsvnmac.dmg.zip";
				}
				// 创建链接
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				// 链接服务器
				conn.connect();
				// 返回输入流
				InputStream in = conn.getInputStream();
				// 创建缓冲流
				byte[] by = new byte[1024 * 4];
				// 读取成功的标志
				int len = -1;
				// 累加读取成功的数据
				int j = 0;
				// 开始下载
				try {
					while ((len = in.read(by)) != -1 && !isStop) {
						j += len;
						nowCurrent = j;
					}
				} finally {
					// 关闭输入流
					in.close();
				}
				downFinish = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private long nowCurrent = 0l;// 当前下载的大小
	private long lastCurrent = 0l;
	private int textSpeedTime = 0;// 累计计算时长
	private boolean downFinish = false;// 下载是否完成

	// 第二次动画
	private void newTextSpeed() {
		// Starts the sampler on the main thread and the download on a worker thread together, so
		// the sampler's elapsed time roughly matches the download's.
		yibianpanLayout1.setVisibility(View.VISIBLE);
		progressBarLayout.setVisibility(View.VISIBLE);
		handler.post(testSpeedRun);
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * Each run adds 10 to textSpeedTime and reposts after 100 ms, so textSpeedTime / 100 is
	 * elapsed seconds and 1500 is about 15 s. Once per second the gauge gets nowCurrent * 100 /
	 * textSpeedTime / 1024, in KB per second. For example, 5,242,880 bytes at textSpeedTime 500
	 * give 1,048,576 bytes/s, shown as 1024.
	 */
	private Runnable testSpeedRun = new Runnable() {

		@Override
		public void run() {
			textSpeedTime += 10;

			// 判断时长
			if (textSpeedTime <= 1500 && !downFinish) {
				handler.postDelayed(this, 100);

				if (textSpeedTime % 100 == 0) {
					yibiaopan
							.zhuan((int) ((nowCurrent * 100 / textSpeedTime) / 1024));// 仪表盘滚动
					lastCurrent = nowCurrent;
				}
				// The bottom bar moves on every tick, with textSpeedTime as its progress value.
				color_progressBar.setProgress(textSpeedTime);// 最下面的Progressbar滚动
			} else {
				boolean stoppedEarly = isStop; // the screen was left before the test's end
				// Setting isStop also ends the download loop when time ran out first.
				isStop = true;
				textBtn.setVisibility(View.VISIBLE);
				textBtn2.setVisibility(View.VISIBLE);
				textBtn.setText("重新测试");
				
				yibiaopan.zhuan(0);
				
				// textSpeedTime is at least 10 here, so the division is defined; upData later
				// reads this final figure back from the view.
				downSpeedText.setText(String.valueOf((nowCurrent * 100 / textSpeedTime) / 1024));
				progressBarLayout.setVisibility(View.INVISIBLE);

				if (stoppedEarly) {
					return; // a test left unfinished is neither saved nor rewarded
				}
				if (IsNetwork.isNetworkAvailable(SpeedActivity.this)) {
					upData();
				} else {
					Toast.makeText(SpeedActivity.this, "网络无法连接", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * Upload fields start as the text "null" and are sent that way unless the location listener,
	 * testIp or upData fill them.
	 */
	private String mobile = "null";// 电话
	private String longitude = "null";// 经度
	private String latitude = "null";// 纬度
	private String lacationname = "null";// 地址名称
	private String bandwidth = "null";// 下行媒体量
	private String signalstrength = "null";// WiFi信号强度，0-100
	private String signalstrengthvalue = "null";
	private String wifinumber = "null";// 监听到的wifi热点数量
	private String misspingrate = "null";// 丢包率
	private String pingdelay = "null";// ping延迟
	private String userIP = "null";// 用户当前IP
	private String certificationduration = "null";// 认证成功时长
	private String createtime = "null";// 测速时间
	/**
	 * Replaced by the flag in testIp's reply; it keeps "0" or the previous value if that reply
	 * fails or cannot be parsed.
	 */
	private String isCalveRex = "0";// 是否在宁波 1:在宁波 0：不在宁波
	private String redirectUrl = "";
	private String apmac = "";
	private String nasid = "";
	private String region = "";

	/**
	 * Gathers the figures as displayed in the text views, Wi-Fi details, the last location fix and
	 * session values from MyApp, and posts them. It then requests points without waiting for the
	 * post's outcome; both replies are only logged or ignored.
	 */
	private void upData() {
		if (myApp.getLoginName() != "") {
			mobile = myApp.getLoginName();
		}

		bandwidth = downSpeedText.getText().toString();
		WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifi_service.getConnectionInfo();
		userIP = intToIp(wifiInfo.getIpAddress());
		wifinumber = String.valueOf(wifi_service.getScanResults().size());
		misspingrate = lostSpeedText.getText().toString();
		pingdelay = pingSpeedText.getText().toString();
		// calculateSignalLevel maps the RSSI onto levels 0 to 99; the raw RSSI is sent alongside.
		signalstrength = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100));
		signalstrengthvalue = String.valueOf(wifiInfo.getRssi());
		if (myApp.getRedirectUrl() != "") {
			redirectUrl = myApp.getRedirectUrl();
			// ap_mac and nasid come from the portal redirect's query; a missing parameter becomes
			// the text "null" through String.valueOf.
			Uri portal = Uri.parse(redirectUrl);
			apmac = String.valueOf(portal.getQueryParameter("ap_mac"));
			nasid = String.valueOf(portal.getQueryParameter("nasid"));
		}
		if (myApp.getCreatetime() != "") {
			createtime = myApp.getCreatetime();
		}
		if (myApp.getCertificationduration() != "") {
			certificationduration = myApp.getCertificationduration();
		}
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("act", "wifiinfo");
		params.addQueryStringParameter("op", "wifiinfo_add");
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("locationX", longitude);
		params.addBodyParameter("locationY", latitude);
		params.addBodyParameter("lacationname", lacationname);
		params.addBodyParameter("signalstrength", signalstrength);
		params.addBodyParameter("signalstrengthvalue", signalstrengthvalue);
		params.addBodyParameter("wifinumber", wifinumber);
		params.addBodyParameter("misspingrate", misspingrate);
		params.addBodyParameter("bandwidth", bandwidth);
		params.addBodyParameter("pingdelay", pingdelay);
		params.addBodyParameter("userIP", userIP);
		params.addBodyParameter("certificationduration", certificationduration);
		params.addBodyParameter("createtime", createtime);
		params.addBodyParameter("isCalveRex", isCalveRex);
		params.addBodyParameter("redirectUrl", redirectUrl);
		params.addBodyParameter("apmac", apmac);
		params.addBodyParameter("region", region);
		
		Log.d("params", mobile + "+"
				+ longitude + "+" + latitude + "+" + lacationname + "+"
				+ signalstrength + "+" + signalstrengthvalue + "+" + wifinumber
				+ "+" + misspingrate + "+" + bandwidth + "+" + pingdelay + "+"
				+ userIP + "+" + certificationduration + "+" + createtime + "+"
				+ isCalveRex + "+" + redirectUrl +"+"+ apmac+"nasid"+nasid);
		
		
		Log.d("URL_CONTEXTPATH", "http://m.shop.example:18012/mobile/index.php");
		MyHttp http = new MyHttp();
		// Debug builds post to the plain-HTTP port instead of HTTPS.
		String url = "https://m.shop.example/mobile/index.php";
		if (HttpHelper.isDebug){
			url = "http://m.shop.example:18012/mobile/index.php";
		}
		http.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.d("onStart", "onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.d("onLoading", "onLoading");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("onSuccess", "onSuccess");
						Log.d("responseInfo", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("onFailure", "onFailure");
					}
				});
		addPoint();
	}

	/**
	 * Address and district are kept only when present, so a fix without them leaves the earlier
	 * text; coordinates are taken from every fix.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getAddrStr() != null) {
				lacationname = location.getAddrStr();
			}
			if (location.getDistrict() != null) {
				region = location.getDistrict();
			}
			longitude = String.valueOf(location.getLongitude());
			latitude = String.valueOf(location.getLatitude());
		}
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	// 百度地图定位参数
	private void initLocation() {
		// A scan span of 0 asks for a single fix rather than periodic updates, and address lookup
		// is enabled so the listener can read the address and district.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
	}
	
	private void testIp(){
		// The shared xUtils cache is cleared so this GET reaches the server instead of reusing an
		// earlier response. A reply that arrives after upData has run is not part of that upload.
		HttpUtils.sHttpCache.clear();
		MyHttp httpUtils = new MyHttp();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "app");
		params.addQueryStringParameter("op", "get_client_ip");
		httpUtils.send(HttpRequest.HttpMethod.GET, Constants.getNEWHOST() + "/mobile/index.php", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String srt = responseInfo.result;
				Gson gson = new Gson();
				try {
					UserIPBeen userIPBeen = gson.fromJson(srt, UserIPBeen.class);
					isCalveRex = userIPBeen.data.flag;
				} catch (Exception e) {
					e.printStackTrace(); // not the server's answer (an empty body, a page): isCalveRex stays
				}

			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * Posts the login key with state 2 after each upload; the reply is ignored.
	 */
	private void addPoint(){
		String url = "https://m.shop.example/mobile/index.php?act=member_index&op=point_add";
		if (HttpHelper.isDebug){
			url = "http://m.shop.example:18012/mobile/index.php?act=member_index&op=point_add";
		}
		
		MyHttp httpUtils = new MyHttp<>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("state", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	} 
	
	@Override
	protected void onStop() {
		// Setting both flags ends the ping loop and the download loop, and testSpeedRun finishes
		// on its next tick; because isStop is already true there, that result is not uploaded.
		isStop = true;
		downFinish = true;
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled: the test is halted as in onStop and the screen
		// closes, consuming the event. Other keys and repeats get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			isStop = true;
			downFinish = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
