/*
 * Builds the app's bottom-tab screen: it registers eight intent-backed tabs, points seven radio
 * buttons at them, and stores those buttons and a WebView in the shared MyApp object. On create it
 * clears the stored login key unless the check-login flag is set. It fetches member details when a
 * usable key remains, and it opens the wifi tab when Wi-Fi is off or MyApp has no connection info.
 * It also asks the server for update settings. Both network calls are asynchronous and write their
 * results into MyApp or start the update dialog later. The WebView exposes an "Android" JavaScript
 * bridge whose callbacks record connection state in MyApp and rebroadcast incoming messages as
 * "get_msg".
 */
package com.calverex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvSettingBeen;
import com.calverex.android.model.IMMemberInFo;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.cart.NewCartActivity;
import com.calverex.android.ui.home.HomeActivity;
import com.calverex.android.ui.home.SpecilalActivity;
import com.calverex.android.ui.map.MapActivity;
import com.calverex.android.ui.mystore.MyStoreActivity;
import com.calverex.android.ui.mystore.UpdateManager;
import com.calverex.android.ui.type.TypeAcitivity;
import com.calverex.android.ui.widget.MyOutDialog;
import com.calverex.android.ui.widget.MyUpdateDialog;
import com.calverex.android.ui.wifi.WebActivity;
import com.calverex.android.ui.wifi.WifiActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {

	/**
	 * Application-wide state holder, shared with other screens through getApplication().
	 */
	private MyApp myApp;
	/**
	 * Each tag must match both its addTab call and the matching setCurrentTabByTag call in the
	 * click listener, because tabs are selected only by tag.
	 */
	public static final String TAB_TAG_HOME = "home";
	public static final String TAB_TAG_SPECILAL = "specilal";
	public static final String TAB_TAG_TYPE = "type";
	public static final String TAB_TAG_MYSTORE = "mystore";
	public static final String TAB_TAG_CART = "cart";
	public static final String TAB_TAG_WIFI = "wifi";
	public static final String TAB_TAG_MAP = "map";
	public static final String TAB_TAG_WEB = "web";
	/**
	 * Content intents for the tabs; TabHost starts the matching activity when its tab is shown.
	 */
	private Intent homeIntent;
	private Intent specilalIntent;
	private Intent typeIntent;
	private Intent mystoreIntent;
	private Intent cartIntent;
	private Intent wifiIntent;
	private Intent mapIntent;
	private Intent webIntent;
	
	private TabHost tabHost;
	private RadioButton btn_home;
	private RadioButton btn_specilal;
	private RadioButton btn_type;
	private RadioButton btn_mystore;
	private RadioButton btn_cart;
	private RadioButton btn_wifi;
	public  RadioButton btn_map;
	
	private MyUpdateDialog builder;
	/**
	 * WebView that carries the JavaScript bridge; it is stored in MyApp during onCreate.
	 */
	public  WebView SokectIOWebViewID;
	private int oldButton;
	

	private MyOutDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		SokectIOWebViewID = (WebView) findViewById(R.id.SokectIOWebViewID);
		
		dialog = new MyOutDialog(this);
		myApp = (MyApp) getApplication();
		// With the check-login flag off, the key is blanked, which also makes the member lookup
		// below skip.
		if(!myApp.isIsCheckLogin()){
			myApp.setLoginKey("");
		}

		// A key triggers the lookup only if it is non-null, non-empty and not the literal text
		// "null"; for example, a key stored as the string "null" is skipped.
		if(myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")){
			info_get_user_list(myApp.getLoginKey());
		}
		myApp.setSockeIOtWebView(SokectIOWebViewID);
		homeIntent = new Intent(this, HomeActivity.class);
		typeIntent = new Intent(this, TypeAcitivity.class);
		mystoreIntent = new Intent(this, MyStoreActivity.class);
		cartIntent = new Intent(this, NewCartActivity.class);
		
		wifiIntent = new Intent(this,WifiActivity.class);
		mapIntent = new Intent(this, MapActivity.class);
		webIntent = new Intent(this,WebActivity.class);
		specilalIntent = new Intent(this,SpecilalActivity.class);
		tabHost = getTabHost();
		// Tab order is home, wifi, map, type, mystore, cart, web, specilal. The first tab added
		// becomes the current tab unless setCurrentTabByTag changes it later.
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_HOME)
				.setIndicator("home")
				.setContent(homeIntent));
		
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_WIFI)
				.setIndicator("wifi")
				.setContent(wifiIntent));
	
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MAP)
				.setIndicator("map")
				.setContent(mapIntent));

		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_TYPE)
				.setIndicator("type")
				.setContent(typeIntent));
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MYSTORE)
				.setIndicator("mystore")
				.setContent(mystoreIntent));
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_CART)
				.setIndicator("cart")
				.setContent(cartIntent));
		
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_WEB)
				.setIndicator("web")
				.setContent(webIntent));
		
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SPECILAL)
				.setIndicator("specilal")
				.setContent(specilalIntent));
		
		
		
		// The web tab has no button here, so the listener below never selects it.
		btn_home = (RadioButton) findViewById(R.id.main_tab_home);
		btn_type = (RadioButton) findViewById(R.id.main_tab_type);
		btn_mystore = (RadioButton) findViewById(R.id.main_tab_mystore);
		btn_cart = (RadioButton) findViewById(R.id.main_tab_cart);
		btn_wifi = (RadioButton) findViewById(R.id.main_tab_wifi);
		btn_map = (RadioButton) findViewById(R.id.main_tab_map);
		btn_specilal = (RadioButton) findViewById(R.id.main_tab_specilal);
		// One listener serves all seven buttons and chooses the tab by view id.
		MyRadioButtonClickListener listener= new MyRadioButtonClickListener();
		
		btn_home.setOnClickListener(listener);
		btn_type.setOnClickListener(listener);
		btn_mystore.setOnClickListener(listener);
		btn_cart.setOnClickListener(listener);
		btn_wifi.setOnClickListener(listener);
		btn_map.setOnClickListener(listener);
		btn_specilal.setOnClickListener(listener);

		myApp.setMyStoreButton(btn_mystore);
		myApp.setTypeButton(btn_type);
		myApp.setCartButton(btn_cart);
		myApp.setHomeButton(btn_home);
		myApp.setCartButton(btn_wifi);
		myApp.setHomeButton(btn_map);
		
		// Sets MyApp's first-start flag to the string "1".
		myApp.setFirst_start_flag("1");
		
        // Either Wi-Fi being disabled or MyApp having no connection info makes the wifi tab
        // current and checks its button, so the user lands there instead of on home.
        if(myApp.getWifiManager().isWifiEnabled() == false){
        	tabHost.setCurrentTabByTag(TAB_TAG_WIFI);
        	RadioButton btn_changeCity = (RadioButton) tabHost.findViewById(R.id.main_tab_wifi);
        	btn_changeCity.setChecked(true);
        	
        }else if(myApp.getWifiinfo() == null){
        	tabHost.setCurrentTabByTag(TAB_TAG_WIFI);
        	RadioButton btn_changeCity = (RadioButton) tabHost.findViewById(R.id.main_tab_wifi);
        	btn_changeCity.setChecked(true);
        }
		// Only starts the request; the update prompt, if any, comes later from its success
		// callback.
		versionUpdate();
        SokectIOWebViewID.getSettings().setSupportZoom(true);
        SokectIOWebViewID.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings=SokectIOWebViewID.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		SokectIOWebViewID.loadUrl(myApp.getLoginKey());
		// The client keeps every navigation inside this WebView by loading the URL itself and
		// returning true. When a load fails, it shows the bundled error page instead.
		SokectIOWebViewID.setWebViewClient(new WebViewClient(){  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            view.loadUrl(url);  
	            return true;  
	        }  
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	            super.onPageStarted(view, url, favicon);  
	        }  
	        public void onPageFinished(WebView view, String url) {  
	            super.onPageFinished(view, url);  
	        }  
	        public void onReceivedError(WebView view, int errorCode,  
	                String description, String failingUrl) {  
	        	view.loadUrl("file:///android_asset/error.html");
	        }  
	    });  
		// Page scripts reach the bridge as window.Android; only methods annotated with
		// @JavascriptInterface can be called.
		SokectIOWebViewID.addJavascriptInterface(new AndroidJavaScriptInterface(), "Android");
	    
	}
	
	/**
	 * Posts the login key to the member chat endpoint and, on a 200 response, copies the fields of
	 * the returned member_info into MyApp.
	 */
	public void info_get_user_list(String key) {
		String url = "https://m.shop.example/mobile/index.php?act=member_chat&op=get_user_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				 // Any other code is dropped without feedback.
				 if (data.getCode() == 200) {
				try {
					String json = data.getJson();
					JSONObject obj = new JSONObject(json);
					// member_info is a nested JSON string parsed by IMMemberInFo.newInstanceList.
					// If the key is absent, getString throws JSONException, which is caught below
					// and skips all the setters.
					String member_info = obj.getString("member_info");
					IMMemberInFo memberINFO = IMMemberInFo.newInstanceList(member_info);
					myApp.setMember_avatar(memberINFO.getMember_avatar());
					myApp.setMember_id(memberINFO.getMember_id());
					myApp.setMember_name(memberINFO.getMember_name());
					myApp.setSeller_name(memberINFO.getSeller_name());
					myApp.setStore_id(memberINFO.getStore_id());
					myApp.setStore_name(memberINFO.getStore_name());
					myApp.setGrade_id(memberINFO.getGrade_id());
					
					
					
					// getString throws if "error" is absent, so the toast appears only when the
					// response carries that key; the member fields are already stored by this
					// point either way.
					String error = obj.getString("error");
					if(error != null){
						Toast.makeText(MainActivity.this,error, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 }
			}
		});
	}


	/**
	 * Requests the advertisement settings, which also carry the Android update notice, and
	 * compares the server's version with the installed version name.
	 */
	public void versionUpdate() {
		String url = "https://m.shop.example/mobile/index.php";
		// With HttpHelper.isDebug set, the request goes to a different host and port.
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php";
		}
		MyHttp http = new MyHttp();
		RequestParams params = new RequestParams();
		// The act and op query parameters select the adv_setting action.
		params.addQueryStringParameter("act", "index");
		params.addQueryStringParameter("op", "adv_setting");
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					// Start and failure are ignored, so a failed check shows the user nothing.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						try {
							// A parse error, or a null anywhere on the datas.update_notic.android
							// path, ends in the empty catch, so the check then does nothing.
							AdvSettingBeen advSettingBeen = gson.fromJson(result,AdvSettingBeen.class);
							String VersionName = SystemHelper
									.getAppVersionName(MainActivity.this);
							// A prompt is considered only when the installed version name is
							// non-empty and differs from mobile_apk_version. Update mode "1"
							// suppresses it; "2" passes mode "2" to UpdateManager, and any other
							// value passes "3". Example: installed 1.0, server 1.1, android_update
							// "2" leads to checkUpdateInfo("2", msg).
							if (!VersionName.equals(advSettingBeen.datas.update_notic.android.mobile_apk_version)&& !VersionName.equals("")) {
								if (!advSettingBeen.datas.update_notic.android.android_update
										.equals("1")) {
									if (advSettingBeen.datas.update_notic.android.android_update
											.equals("2")) {
										UpdateManager mUpdateManager = new UpdateManager(MainActivity.this,advSettingBeen.datas.update_notic.android.mobile_apk);
										mUpdateManager.checkUpdateInfo("2",advSettingBeen.datas.update_notic.android.msg);
									} else {
										UpdateManager mUpdateManager = new UpdateManager(MainActivity.this,advSettingBeen.datas.update_notic.android.mobile_apk);
										mUpdateManager.checkUpdateInfo("3",advSettingBeen.datas.update_notic.android.msg);
									}
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Maps each radio button id to its tab tag; an id with no case leaves the current tab as it
	 * is.
	 */
	class MyRadioButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The cast holds because this listener is attached only to the RadioButtons above.
			switch (((RadioButton) view).getId()) {
			case R.id.main_tab_home:
				tabHost.setCurrentTabByTag(TAB_TAG_HOME);
				break;

			case R.id.main_tab_type:
				tabHost.setCurrentTabByTag(TAB_TAG_TYPE);
			break;

			case R.id.main_tab_mystore:
				tabHost.setCurrentTabByTag(TAB_TAG_MYSTORE);
			break;

			case R.id.main_tab_cart:
				tabHost.setCurrentTabByTag(TAB_TAG_CART);
			break;
			case R.id.main_tab_specilal:
				tabHost.setCurrentTabByTag(TAB_TAG_SPECILAL);
			break;
			case R.id.main_tab_wifi:
				tabHost.setCurrentTabByTag(TAB_TAG_WIFI);
			break;
			case R.id.main_tab_map:
				tabHost.setCurrentTabByTag(TAB_TAG_MAP);
			break;
			}
		}
	}

	
	
	/**
	 * Bridge methods called from the WebView page; they run on a WebView background thread, not
	 * the UI thread.
	 */
	final class AndroidJavaScriptInterface {
		@JavascriptInterface
		public void connect(String message){
			myApp.setConnect("0");
		}
		
		/**
		 * Sets connect state to "1", then forwards the message as a "get_msg" broadcast with the
		 * text in the "msg" extra. Nothing is sent when the message is the empty object "{}".
		 */
		@JavascriptInterface
		public void get_msg(String message) {
			myApp.setConnect("1");
			if(myApp.getOngOingID().equals("-1") && message.equals("{}")){
				
			}
			
			if(!message.equals("{}")){
				// The ongoing ids "0", "-1" and "-2" block forwarding. Example: with id "15" and
				// message {"t":"hi"} a broadcast goes out; with id "-1" nothing is sent.
				if(myApp.getOngOingID().equals("0") || myApp.getOngOingID().equals("-1") || myApp.getOngOingID().equals("-2")  ){
					
				}else{
					Intent msgIntent = new Intent("get_msg");
					msgIntent.putExtra("msg", message);
					sendBroadcast(msgIntent);
				}
			}
		}
		
	}
}
