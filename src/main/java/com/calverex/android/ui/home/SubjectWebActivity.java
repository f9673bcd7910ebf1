/*
 * Shows a web page given by the "data" extra, with a title bar, a thin progress bar and a share
 * button. Before loading, placeholders are resolved: {needlogin} sends a logged-out user to login
 * and finishes, and {phone} is replaced with the login name. The WebViewClient records the current
 * URL, rewrites mall login pages to carry an app flag and login key, and shows a local error page
 * if a load fails before any page has finished. A JavaScript bridge lets pages request navigation,
 * but only while the recorded URL passes Constants.isOwnPage. Share results go to UMShareAPI
 * through onActivityResult.
 */
package com.calverex.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.common.Constants;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.NewTabActivity;
import com.umeng.socialize.UMShareAPI;

import lib.DisplayUtil;
import lib.UMShare;

/**
 * 专题-webview
 */
public class SubjectWebActivity extends Activity {
	private String data;
	private WebView web;
	private TextView textGoodsTabTitleName;
	private String title;
	/**
	 * Becomes true after the first finished page; after that, load errors no longer switch to the
	 * error page.
	 */
	private boolean OK = false;
	private volatile String pageUrl;// the page now shown, as the bridge's calls come on another thread
	private RelativeLayout imageBack;
	private UMShare umshare ;		//友盟分享
	
	private RelativeLayout title_max_layout;
	private ImageView share;
	private ProgressBar progressbar;
	private RelativeLayout relativeLayout;
	private MyApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_webview);
		
		myApp = (MyApp)getApplication();
		
		title_max_layout=(RelativeLayout) findViewById(R.id.title_max_layout);
	    share = new ImageView(this);
	    relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
	    progressbar = new ProgressBar(this, null, 
				android.R.attr.progressBarStyleHorizontal); 

		progressbar.setProgressDrawable(getResources().getDrawable( R.drawable.progressbar));  
		// The progress bar spans the full width and is 3 dp tall.
		progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(SubjectWebActivity.this, 3)));  
		
	    relativeLayout.addView(progressbar);
	    share.setImageDrawable(getResources().getDrawable(R.drawable.share));
	    share.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(SubjectWebActivity.this, 30),DisplayUtil.dip2px(SubjectWebActivity.this, 30)));
	    title_max_layout.addView(share);
	    // The whole title bar, not only the icon, opens the share panel.
	    title_max_layout.setOnClickListener(new OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 umshare.openShare(SubjectWebActivity.this,false);
			 }
		 });
	    
		// isVoucher "1" hides the title bar, which also hides the share button.
		if(getIntent().getStringExtra("isVoucher")!=null&&getIntent().getStringExtra("isVoucher").equals("1")){
			title_max_layout.setVisibility(View.GONE);
		}
		data = getIntent().getStringExtra("data");
		
		title = getIntent().getStringExtra("title");
		web = (WebView)findViewById(R.id.webViewID);
		
		imageBack = (RelativeLayout)findViewById(R.id.imageBack);
		
		textGoodsTabTitleName = (TextView)findViewById(R.id.title_text);
	
		if(title!=null&&!title.equals("")){
			textGoodsTabTitleName.setText(title);
		}else{
			textGoodsTabTitleName.setText("示例应用");
		}

		umshare =  UMShare.getUmShare();

		String imgurl = "";
		if(getIntent().getStringExtra("imgurl")!=null){
			imgurl = getIntent().getStringExtra("imgurl");
		}
		
		// Share content uses the title, the URL before placeholder substitution, and the image
		// URL, or an empty string when that is absent.
		umshare.init(SubjectWebActivity.this,title,data,imgurl,"来自示例应用分享");

		web.getSettings().setSupportZoom(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		WebSettings webSettings = web.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true); //关键点
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// A login name that is null, empty or the literal "null" counts as logged out. The return
		// skips loading and every listener setup below.
		if(data.contains("{needlogin}")){
			if(myApp.getLoginName()==null||myApp.getLoginName().equals("")||myApp.getLoginName().equals("null")){
				Intent intent = new Intent(SubjectWebActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				return ;
			}
		}
		Log.d("data", String.valueOf(data.contains("{phone}")));
		// For example, "…?mobile={phone}" with login name abc becomes "…?mobile=abc". Only null
		// removes the placeholder.
		if(data.contains("{phone}")){
			if(myApp.getLoginName()==null){
				data = data.replace("{phone}", "");
			}else{
				data = data.replace("{phone}", myApp.getLoginName());
				Log.d("data", data);
			}
		}
		// Turns HTML-escaped "&amp;" back into "&"; the pattern has no regex metacharacters.
		web.loadUrl(data.replaceAll("&amp;", "&"));

		imageBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web.setWebChromeClient(new WebChromeClient(){


			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears when a later load reports less than 100.
				if(newProgress==100){
					progressbar.setVisibility(View.GONE);
				}else{
					if(progressbar.getVisibility()==View.GONE){
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading", url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Records the URL before any rewrite, so bridge calls are checked against the page
				// being loaded.
				pageUrl = url;
				Log.d("onPageStarted", url);
				// The appflag check stops a rewritten URL from being rewritten again. For example,
				// ".../login.html" becomes ".../login.html?&appflag=1", plus "&key=" and the key
				// when a non-empty key other than "null" exists.
				if(isMallUrl(url)&&url.contains("login.html")&&!url.contains("appflag")){
					String url2 = "";
					if(url.contains("login.html?")){
						url2 = url+"&appflag=1";
						
					}else{
						url2 = url+"?&appflag=1";
					}
					if(myApp.getLoginKey()!=null){
						if(!myApp.getLoginKey().equals("")&&!myApp.getLoginKey().equals("null")){
							url2 = url2 +"&key="+myApp.getLoginKey();
						}
					}
					url2.replaceAll("&amp", "&");
					view.loadUrl(url2);
					// Returning skips super for the original URL because url2 is loaded in its
					// place.
					return;
				}
				super.onPageStarted(view, url, favicon);
			}
			@Override  
			public void onPageFinished(WebView view, String url) {  
				OK = true;
				Log.d("onPageFinished", url);
				super.onPageFinished(view, url);  
			}

			@Override  
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {  
				if (!OK){  
					view.loadUrl("file:///android_asset/error.html");  
				}  
			} 
		});

		// Bridge methods run on a WebView background thread, so loadUrl calls are posted to the
		// web view, while startActivity is called directly.
		web.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void mb_special_item_click(final String type,final String data1){
				if (!Constants.isOwnPage(pageUrl)) {
					return;
				}
				if(type.equals("keyword")){// 按关键字跳转到商品列表
					Intent intent = new Intent(SubjectWebActivity.this,NewTabActivity.class);
					intent.putExtra("keyword", data1);
					intent.putExtra("gc_name", data1);
					startActivity(intent);
				}else if (type.equals("special")) {
					web.post(new Runnable() {
						public void run() {
							// A special topic loads in this same web view rather than opening a
							// new activity.
							web.loadUrl(Constants.getNEWHOST()+"/wap/special.html?special_id="+data1+"&type=html");
						}
					});
				}else if (type.equals("goods")) {
					Intent intent = new Intent(SubjectWebActivity.this,M6DetailsActivity.class);
					intent.putExtra("goods_id", data1);
					startActivity(intent);
				}else {
					if(type.equals("url")){
						web.post(new Runnable() {
							public void run() {
								web.loadUrl(data1);
							}
						});
					}
				}
			}
		}, "1");

	}
	/**
	 * True only for an https URL whose host matches the mall host, ignoring case.
	 */
	private static boolean isMallUrl(String url) {
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "m.mall.example".equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so a share flow launched from this screen can
		// complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
