/*
 * Shows a web page passed in the launching intent in a WebView, with a title bar, a thin progress
 * bar and a back button. onCreate reads the "data" URL and "title" extras. If the URL carries
 * {needlogin} and no login name is stored, it opens LoginActivity instead. Otherwise it fills
 * {phone} with the login name and loads the page. A WebViewClient reloads mall login pages with an
 * app flag and the stored login key, and on pages flagged as paid either returns result 1 or
 * starts NewMainActivity. A JavaScript bridge lets pages open search, goods details or other URLs,
 * checked against pageUrl, which onPageStarted keeps current.
 */
package com.calverex.android.ui.mystore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.common.Constants;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.NewTabActivity;

import lib.DisplayUtil;
import lib.UMShare;

@SuppressLint("NewApi")
public class YongYiActivity extends Activity {

	private MyApp myApp;
	private RelativeLayout title_max_layout;// 整个标题布局
    private RelativeLayout imageBack;//返回按钮
    private TextView textGoodsTabTitleName;//TITLE
    private WebView web;//WebView
    private String data;//传过来的地址
    private String title;//传过来的标题
    private ProgressBar progressbar;
    private RelativeLayout relativeLayout;
    private  UMShare umshare;
    /**
     * Set once any page finishes loading; after that, load errors no longer swap in the local
     * error page.
     */
    private boolean OK = false;
    private volatile String pageUrl;// the page now shown, as the bridge's calls come on another thread
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.subject_webview);
		
		
		myApp = (MyApp) getApplication();
		title_max_layout = (RelativeLayout) findViewById(R.id.title_max_layout);
		relativeLayout =  (RelativeLayout) findViewById(R.id.relativeLayout);
		
		// Horizontal bar, full width and 3 dp high converted to pixels, added into relativeLayout;
		// the chrome client below shows, updates and hides it.
		progressbar = new ProgressBar(this, null,
	            android.R.attr.progressBarStyleHorizontal);
			progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
			progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(this, 3.0F)));
			
			
			relativeLayout.addView(progressbar);
		// Empty listener makes the title area clickable, so taps on it are consumed and do
		// nothing.
		title_max_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		
		data = getIntent().getStringExtra("data");
		title = getIntent().getStringExtra("title");
		web = (WebView) findViewById(R.id.webViewID);
		
		
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        textGoodsTabTitleName = (TextView) findViewById(R.id.title_text);
        
        
	   // A missing or empty title falls back to a fixed default text.
	   if(title!=null&&!title.equals("")){
		   textGoodsTabTitleName.setText(title);
	   }else{
		   textGoodsTabTitleName.setText("爱宁波");
	   }
		
		
		web.getSettings().setSupportZoom(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings webSetting = web.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setTextSize(WebSettings.TextSize.NORMAL);
		webSetting.setGeolocationEnabled(true);
		webSetting.setJavaScriptEnabled(true);//是否允许执行js，默认为false
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		
		// A login name that is null, empty or the text "null" counts as logged out, so the login
		// screen opens and this activity closes without loading anything or wiring the WebView
		// listeners.
		if(data.contains("{needlogin}")&&(myApp.getLoginName()==null||myApp.getLoginName().equals("")||myApp.getLoginName().equals("null"))){
			Intent intent = new Intent(YongYiActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			
			Log.d("data", String.valueOf(data.contains("{phone}")));
			// With no login name, {phone} is removed, so ...?tel={phone} becomes ...?tel=;
			// otherwise the name takes its place.
			if(data.contains("{phone}")){
				if(myApp.getLoginName()==null){
					data = data.replace("{phone}", "");
				}else{
					data = data.replace("{phone}", myApp.getLoginName());
					Log.d("data", data);
				}
			}
			
			// HTML-escaped ampersands become plain ones before loading, so a=1&amp;b=2 loads as
			// a=1&b=2.
			web.loadUrl(data.replaceAll("&amp;", "&"));
		
		
        imageBack.setOnClickListener(new View.OnClickListener() {
     	   
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
	
        
        // Progress below 100 shows the bar again if hidden and sets its value; 100 hides it.
        web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE){
						progressbar.setVisibility(View.VISIBLE);
					}
						
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
        
        
        
        web.setWebViewClient(new WebViewClient() {  
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		return super.shouldOverrideUrlLoading(view, url);
        	}
        	
        	// 登录页加上应用标记和登录key后重新加载
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// Recorded before any check, so the bridge sees the page being loaded, including
        		// login pages that get reloaded.
        		pageUrl = url;
        		Log.d("onPageStarted", url);
        		// Only https mall login pages without appflag are rewritten, and the appflag check
        		// stops the reload from being rewritten again. For example, .../login.html?x=1
        		// becomes .../login.html?x=1&appflag=1, and .../login.html becomes
        		// .../login.html?&appflag=1.
        		if (isMallUrl(url)&&url.contains("login.html")&&!url.contains("appflag")) {
        			
        			if(url.contains("login.html?")){
        				url = url+"&appflag=1";
        			}else{
        				url = url+"?&appflag=1";
        			}
				
					
				// The key is added only when one is stored and it is not empty or the text "null".
				if(myApp.getLoginKey()!=null&&!myApp.getLoginKey().equals("")&&!myApp.getLoginKey().equals("null")){
					url+="&key="+myApp.getLoginKey();
				}
				url.replaceAll("&amp", "&");
				// The key value is masked in the log line.
				Log.d("url", url.replaceAll("&key=[^&]*", "&key=***"));
				view.loadUrl(url);
				
				
				}else {
					
				super.onPageStarted(view, url, favicon);
				}
        	}
        	
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
				OK = true;
				Log.d("onPageFinished", url);
				super.onPageFinished(view, url);
				
				
				// Reached only when the launcher set isyongyi to yes and the finished URL contains
				// yongyi_pay=yes.
				if(getIntent().getStringExtra("isyongyi")!=null&&getIntent().getStringExtra("isyongyi").equals("yes")&&(url.contains("yongyi_pay=yes"))){
					// With isM6 equal to 1, result code 1 goes back to the caller and this screen
					// closes instead of showing the toast and starting the main screen.
					if(getIntent().getStringExtra("isM6")!=null&&getIntent().getStringExtra("isM6").equals("1")){
						setResult(1,new Intent());
						finish();
						return;
					}
					
					Toast.makeText(YongYiActivity.this, "支付成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(YongYiActivity.this,NewMainActivity.class);
					startActivity(intent);
				}
				
			}
        	//发生错误的处理
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
				
				// Before any page has finished, a failure shows the bundled error page; later
				// failures leave the WebView as it is.
				if (!OK) {
					view.loadUrl("file:///android_asset/error.html");
				}
        		
        	}
        });   
        
        
       // Bridge methods run off the UI thread, so WebView loads are posted to it, while intents
       // are started directly.
       web.addJavascriptInterface(new Object() {
        	
			@JavascriptInterface
			public void mb_special_item_click(String item_type, String object_id) {
				// Calls are ignored unless Constants.isOwnPage accepts the page now shown.
				if (!Constants.isOwnPage(pageUrl)) {
					return;
				}
				
				// keyword opens NewTabActivity with object_id as both keyword and gc_name; special
				// loads a special page URL on the new host; goods opens details by goods_id; url
				// loads object_id as given; any other type does nothing.
				if (item_type.equals("keyword")) {
					Intent intent = new Intent(YongYiActivity.this,
							NewTabActivity.class);
					intent.putExtra("keyword", object_id);
					intent.putExtra("gc_name", object_id);
					startActivity(intent);
				} else if (item_type.equals("special")) {
				
					
					web.post(new Runnable() {
						public void run() {
							web.loadUrl(Constants.getNEWHOST()
									+ "/wap/special.html?special_id="+object_id+"&type=html");
						}
					});
				} else if (item_type.equals("goods")) {
					Intent intent = new Intent(YongYiActivity.this,
							M6DetailsActivity.class);
					intent.putExtra("goods_id", object_id);
					startActivity(intent);

				} else if (item_type.equals("url")) {
					web.post(new Runnable() {
						public void run() {
							web.loadUrl(object_id);
						}
					});
				}
			}
		}, "1");
		}
		
	}

	/**
	 * True only for an https URL whose host is m.mall.example, with case ignored for both; null
	 * gives false.
	 */
	private static boolean isMallUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "m.mall.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Only hands the result on to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
