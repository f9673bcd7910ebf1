/*
 * Holds app-wide state in the Application object: the logged-in member, device services, screen
 * sizes and references to screens other code calls back into. getInstance returns the object set
 * in onCreate and is null before that. Only loginKey and loginName are written to the sys_init
 * preferences and read back at start-up. Every other field starts at its default again on each
 * launch.
 */
package com.calverex.android.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.calverex.android.NewMainActivity;
import com.calverex.android.ui.home.HomeActivity;
import com.calverex.android.ui.home.HomeActivityGee;
import com.calverex.android.ui.home.HomeActivityGee2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the logged-in member, the WiFi state and the screens that others call back.
 * The login key and name are kept in the sys-init preferences, so a login outlives a restart.
 */
public class MyApp extends Application {

	/**
	 * Assigned in onCreate, which Android runs before any activity, so screens can reach the app
	 * without a Context.
	 */
	private static MyApp instance;

	private SharedPreferences sysInitSharedPreferences;
	private WifiManager wifiManager;
	private NotificationManager mNotificationManager;

	/**
	 * Empty until set or restored from preferences; onCreate reads it back, defaulting to "".
	 */
	private String loginKey = "";
	private String loginName = "";
	private String member_id = "";
	private String member_name = "";
	private String member_avatar = "";
	private String seller_name = "";
	private String store_id = "";
	private String store_name = "";
	private String grade_id = "";
	private String first_start_flag = "";
	/**
	 * Starts as "0" and stays there until setConnect is called.
	 */
	private String connect = "0";
	private String ongOingID = "";
	private String createtime = "";
	private String certificationduration = "";
	private String redirectUrl = "";
	private boolean isCheckLogin = true;
	private double latitude;
	private double longitude;
	private int screen_width;
	private int image_Height;

	private WebView sockeIOtWebView;
	private RadioButton myStoreButton, typeButton, cartButton, homeButton;
	private HomeActivity homeActivity;
	private HomeActivityGee homeActivityGee;
	private HomeActivityGee2 homeActivityGee2;
	private NewMainActivity newMainActivity;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// MODE_PRIVATE keeps the file readable only by this app. The same instance is shared
		// through getSysInitSharedPreferences.
		sysInitSharedPreferences = getSharedPreferences("sys_init", Context.MODE_PRIVATE);
		loginKey = sysInitSharedPreferences.getString("loginKey", "");
		loginName = sysInitSharedPreferences.getString("loginName", "");
		// Looked up on the application context so the service holds no activity.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screen_width = dm.widthPixels;
		// Half the screen width, used as the height of home grid pictures so they come out square
		// in two columns; a 1080-pixel-wide screen gives 540.
		image_Height = dm.widthPixels / 2;
		// Must run before any adapter calls ImageLoader.getInstance().displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
		// The field changes at once, so the getter sees the new key right away, while apply writes
		// to disk in the background.
		sysInitSharedPreferences.edit().putString("loginKey", loginKey).apply();
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
		// Saved the same way as the key so the two stay paired after a restart.
		sysInitSharedPreferences.edit().putString("loginName", loginName).apply();
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		// Member details are kept in memory only and are empty again after a restart until set
		// anew.
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public void setFirst_start_flag(String first_start_flag) {
		this.first_start_flag = first_start_flag;
	}

	public boolean isIsCheckLogin() {
		return isCheckLogin;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public WifiInfo getWifiinfo() {
		// Asks the WifiManager on each call, so the result reflects the current connection, not a
		// saved one.
		return wifiManager.getConnectionInfo();
	}

	public SharedPreferences getSysInitSharedPreferences() {
		return sysInitSharedPreferences;
	}

	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	public int getImage_Height() {
		return image_Height;
	}

	public int getScreen_width() {
		return screen_width;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getConnect() {
		return connect;
	}

	public void setConnect(String connect) {
		this.connect = connect;
	}

	public String getOngOingID() {
		return ongOingID;
	}

	public void setOngOingID(String ongOingID) {
		this.ongOingID = ongOingID;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCertificationduration() {
		return certificationduration;
	}

	public void setCertificationduration(String certificationduration) {
		this.certificationduration = certificationduration;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public WebView getSockeIOtWebView() {
		return sockeIOtWebView;
	}

	public void setSockeIOtWebView(WebView sockeIOtWebView) {
		this.sockeIOtWebView = sockeIOtWebView;
	}

	public void setMyStoreButton(RadioButton myStoreButton) {
		this.myStoreButton = myStoreButton;
	}

	public void setTypeButton(RadioButton typeButton) {
		this.typeButton = typeButton;
	}

	public void setCartButton(RadioButton cartButton) {
		this.cartButton = cartButton;
	}

	public void setHomeButton(RadioButton homeButton) {
		this.homeButton = homeButton;
	}

	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	/**
	 * The screen references are plain fields. A screen stays referenced from here until another
	 * one replaces it with a new set call.
	 */
	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public HomeActivityGee getHomeActivityGee() {
		return homeActivityGee;
	}

	public void setHomeActivityGee(HomeActivityGee homeActivityGee) {
		this.homeActivityGee = homeActivityGee;
	}

	public HomeActivityGee2 getHomeActivityGee2() {
		return homeActivityGee2;
	}

	public void setHomeActivityGee2(HomeActivityGee2 homeActivityGee2) {
		this.homeActivityGee2 = homeActivityGee2;
	}

	public NewMainActivity getNewMainActivity() {
		return newMainActivity;
	}

	public void setNewMainActivity(NewMainActivity newMainActivity) {
		this.newMainActivity = newMainActivity;
	}
}
