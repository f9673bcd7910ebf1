/*
 * Builds the home screen by turning a JSON array of section objects into views appended to one
 * LinearLayout, plus an optional web page shown in a separate WebView. setHomeDate clears the
 * container, then checks each array element for a fixed list of keys in this order: adv_list,
 * home12, home1, home11, home2, home4, home6, home8, home10 and goods. For each key that is
 * present it inflates a layout, sizes images from the application's image height, starts loading
 * the images and wires up clicks. Every clickable image goes through OnImageViewClick to one
 * shared Jump instance. The isfirsthome5 flag lives across a whole pass, so only the later home10
 * sections get a top margin.
 */
package com.calverex.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.calverex.android.R;
import com.calverex.android.adapter.HomeGoodsMyGridViewListAdapter;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.model.AdvertList;
import com.calverex.android.model.Home10;
import com.calverex.android.model.Home11Data;
import com.calverex.android.model.Home1Data;
import com.calverex.android.model.Home6;
import com.calverex.android.model.Home8Data;
import com.calverex.android.model.HomeGoodsList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.custom.MyGridView;
import com.calverex.android.ui.type.TypeAcitivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Home 的所有适配器
 */
public class HomeAdapter {
	/**
	 * Shared image loader, used with options and animateFirstListener for the home4 and home10
	 * images; the other sections load their images through MyBackAsynaTask instead.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private Activity activity;
	private MyApp myApp;
	/**
	 * One Jump for the whole adapter, reused for every click target set up below.
	 */
	private Jump jump;
	private LinearLayout HomeView;
	private RelativeLayout webLayout;
	private WebView homeWebView;
	/**
	 * Loop index of setHomeDate's outer loop, kept as a field; the home11 block declares its own
	 * local i that hides it.
	 */
	private int i;
	/**
	 * True until the first home10 section of a pass has been built; setHomeDate sets it back to
	 * true on each call, so the first home10 block of every load gets no extra top margin.
	 */
	private boolean isfirsthome5 = true;

	/**
	 * Keeps references to the caller's views, and all later output goes into them. The application
	 * object is cast to MyApp, so the cast throws ClassCastException unless the activity's
	 * Application is a MyApp.
	 */
	public HomeAdapter(Activity mactivity, LinearLayout mHomeView,
			RelativeLayout mwebLayout, WebView mhomeWebView) {
		activity = mactivity;
		myApp = (MyApp) mactivity.getApplication();
		jump = new Jump(mactivity);
		HomeView = mHomeView;
		webLayout = mwebLayout;
		homeWebView = mhomeWebView;
	}

	/**
	 * Rebuilds the whole container from RequestData's JSON, which must be an array of objects. One
	 * element may hold several section keys, and their views are appended in the order of the
	 * checks below, not in the key order of the JSON. A JSONException stops the loop and is only
	 * printed, so sections built before it stay on screen. For example, with three elements where
	 * the second has a malformed goods entry, element one's views and element two's earlier
	 * sections remain, while element three never appears.
	 */
	public void setHomeDate(ResponseData RequestData) {
		// Reset on every load so the home10 margin rule starts over.
		isfirsthome5 = true;
		try {
			// 取Json
			String json = RequestData.getJson();
			// 判断数据是否空
			JSONArray arr = new JSONArray(json);
			// Number of section objects; with zero the loop does nothing and the container is
			// simply left empty by the next step.
			int size = arr == null ? 0 : arr.length();
			// 把老数据删除
			HomeView.removeAllViews();
			// 循环总layout
			for (i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				// Reparses the element into a separate JSONObject; every lookup below reads from
				// this copy.
				JSONObject JsonObj = new JSONObject(obj.toString());
				// 轮播
				if (!JsonObj.isNull("adv_list")) {
					// isNull is true both when the key is missing and when it holds JSON null, so
					// either case skips the section.
					String advertJson = JsonObj.getString("adv_list");
					JSONObject itemObj = new JSONObject(advertJson);
					String item = itemObj.getString("item");
					// getString returns the array's text, so an empty JSON array yields exactly
					// "[]" and no banner is added.
					if (!item.equals("[]")) {
						ArrayList<AdvertList> advertList = AdvertList
								.newInstanceList(item);
						// The banner is appended at this point, so it comes before any other
						// section of the same element.
						initHeadImage(advertList);
					}
				}
				// 专题
				if (!JsonObj.isNull("home12")) {

					// The web page lives outside HomeView, so removeAllViews does not touch it,
					// and nothing here hides it again on later loads.
					webLayout.setVisibility(View.VISIBLE);
					// Setting a WebViewClient keeps link clicks loading inside this WebView; the
					// override only returns the base result, which is false.
					homeWebView.setWebViewClient(new WebViewClient() {
						// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							return super.shouldOverrideUrlLoading(view, url);
						}
					});

					// These settings are applied again for every home12 section, before loadUrl
					// below.
					homeWebView.getSettings().setSupportZoom(true);
					// 设置缓存
					homeWebView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
					WebSettings webSettings = homeWebView.getSettings();

					// 设置自适应屏幕，两者合用
					webSettings
							.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置布局适应性
					// 设置字体大小
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
					// 启用定位
					webSettings.setGeolocationEnabled(true);
					// JavaScript可用
					webSettings.setJavaScriptEnabled(true);
					// 启用DOM存储
					webSettings.setDomStorageEnabled(true);

					// 扩大比例的缩放
					webSettings.setUseWideViewPort(true);

					// 自适应屏幕
					webSettings.setLoadWithOverviewMode(true);

					// home12 must carry a url key; without it getString throws JSONException and
					// the rest of the pass is lost.
					JSONObject item = new JSONObject(JsonObj
							.getString("home12"));
					homeWebView.loadUrl(item.getString("url"));

				}

				// Home1
				if (!JsonObj.isNull("home1")) {
					Home1Data bean = Home1Data.newInstanceList(JsonObj
							.getString("home1"));
					// Inflating with a null parent leaves the view detached until addView at the
					// end of this block.
					View home1View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home1, null);
					ImageView imageView = (ImageView) home1View
							.findViewById(R.id.ImageViewHome1Imagepic01);
					// Width fills the parent and height comes from MyApp's shared image height.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());
					imageView.setLayoutParams(params);
					// The title row is changed only when the title is neither empty nor the text
					// "null"; otherwise it stays as inflated.
					if (!bean.getTitle().equals("")
							&& !bean.getTitle().equals("null")
							&& bean.getTitle() != null) {
						TextView textView = (TextView) home1View
								.findViewById(R.id.TextViewHome1Title01);
						LinearLayout TextViewTitlelayout = (LinearLayout) home1View
								.findViewById(R.id.TextViewTitlelayout);
						TextViewTitlelayout.setVisibility(View.VISIBLE);
						textView.setText(bean.getTitle());
					}
					new MyBackAsynaTask(bean.getImage(), imageView).execute();
					// The click uses the section's type and data, and the title and image URL are
					// passed along as well.
					OnImageViewClick(imageView, bean.getType(), bean.getData(),
							bean.getTitle(), bean.getImage());
					HomeView.addView(home1View);
				}
				// Home11
				if (!JsonObj.isNull("home11")) {
					Home11Data bean = Home11Data.newInstanceList(JsonObj
							.getString("home11"));
					View home11View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home11, null);
					TextView TextViewTitle = (TextView) home11View
							.findViewById(R.id.TextViewTitle);

					LinearLayout TextViewTitlelayout = (LinearLayout) home11View
							.findViewById(R.id.TextViewTitlelayout);

					// Unlike home1, this block hides the title row explicitly when the title is
					// empty; a title of "null" would be shown as text.
					if (!bean.getTitle().equals("")) {
						TextViewTitlelayout.setVisibility(View.VISIBLE);
						TextViewTitle.setText(bean.getTitle());
					} else {
						TextViewTitlelayout.setVisibility(View.GONE);
					}
					// Parallel id arrays: slot n pairs imgarr[n] with titlearr[n], and both must
					// hold eight entries to match the loop below.
					int imgarr[] = { R.id.imageView1, R.id.imageView2,
							R.id.imageView3, R.id.imageView4, R.id.imageView5,
							R.id.imageView6, R.id.imageView7, R.id.imageView8 };
					int titlearr[] = { R.id.column1, R.id.column2,
							R.id.column3, R.id.column4, R.id.column5,
							R.id.column6, R.id.column7, R.id.column8 };

					LinearLayout home11_line_2 = (LinearLayout) home11View
							.findViewById(R.id.home11_line_2);

					// The second row is shown only when count is the string "8"; any other value,
					// such as "4", hides it.
					if (bean.getCount().equals("8")) {
						home11_line_2.setVisibility(View.VISIBLE);
					} else {
						home11_line_2.setVisibility(View.GONE);
					}
					// All eight slots are filled whatever the count, so with count "4" the hidden
					// row still gets images and clicks. From their use here, getValue's first
					// argument selects 1 for the image URL, 2 for the title, 3 for the type and 4
					// for the data, and the second argument is the slot from 0 to 7.
					for (int i = 0; i < 8; i++) {
						ImageView imageView = (ImageView) home11View
								.findViewById(imgarr[i]);
						new MyBackAsynaTask(bean.getValue(1, i), imageView)
								.execute();
						OnImageViewClick(imageView, bean.getValue(3, i),
								bean.getValue(4, i), bean.getValue(2, i),
								bean.getValue(1, i));

						TextView titletext = (TextView) home11View
								.findViewById(titlearr[i]);
						titletext.setText(bean.getValue(2, i));
					}

					HomeView.addView(home11View);
				}

				// 左一二
				if (!JsonObj.isNull("home2")) {
					// home2 and home4 are both parsed with Home8Data.newInstanceDetelis; they
					// differ in the layout file and in how images are loaded.
					Home8Data bean = Home8Data.newInstanceDetelis(JsonObj
							.getString("home2"));
					View home2View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home2_left, null);
					ImageView imageViewRectangle1 = (ImageView) home2View
							.findViewById(R.id.ImageViewRectangle1);
					ImageView imageViewRectangle2 = (ImageView) home2View
							.findViewById(R.id.ImageViewRectangle2);
					ImageView imageViewSquare = (ImageView) home2View
							.findViewById(R.id.ImageViewSquare);
					// The square gets the full image height and each rectangle gets half of it
					// through integer division. With an image height of 401, for example, the
					// square is 401 and each rectangle is 200.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());
					imageViewSquare.setLayoutParams(params);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							myApp.getImage_Height() / 2);
					imageViewRectangle1.setLayoutParams(params2);
					imageViewRectangle2.setLayoutParams(params2);
					new MyBackAsynaTask(bean.getSquare_image(), imageViewSquare)
							.execute();
					new MyBackAsynaTask(bean.getRectangle1_image(),
							imageViewRectangle1).execute();
					new MyBackAsynaTask(bean.getRectangle2_image(),
							imageViewRectangle2).execute();
					// All three images pass the section title to their clicks, while home8 passes
					// each image's own title.
					OnImageViewClick(imageViewSquare, bean.getSquare_type(),
							bean.getSquare_data(), bean.getTitle(),
							bean.getSquare_image());
					OnImageViewClick(imageViewRectangle1,
							bean.getRectangle1_type(),
							bean.getRectangle1_data(), bean.getTitle(),
							bean.getRectangle1_image());
					OnImageViewClick(imageViewRectangle2,
							bean.getRectangle2_type(),
							bean.getRectangle2_data(), bean.getTitle(),
							bean.getRectangle2_image());
					if (!bean.getTitle().equals("")
							&& !bean.getTitle().equals("null")
							&& bean.getTitle() != null) {
						TextView textView = (TextView) home2View
								.findViewById(R.id.TextViewHome1Title01);
						LinearLayout TextViewTitlelayout = (LinearLayout) home2View
								.findViewById(R.id.TextViewTitlelayout);
						TextViewTitlelayout.setVisibility(View.VISIBLE);
						textView.setText(bean.getTitle());
					}
					HomeView.addView(home2View);
				}

				// 右一二
				if (!JsonObj.isNull("home4")) {
					Home8Data bean = Home8Data.newInstanceDetelis(JsonObj
							.getString("home4"));
					View home4View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home2_rehit, null);
					ImageView imageViewSquare = (ImageView) home4View
							.findViewById(R.id.ImageViewSquare);
					ImageView imageViewRectangle1 = (ImageView) home4View
							.findViewById(R.id.ImageViewRectangle1);
					ImageView imageViewRectangle2 = (ImageView) home4View
							.findViewById(R.id.ImageViewRectangle2);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());
					imageViewSquare.setLayoutParams(params);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							myApp.getImage_Height() / 2);
					imageViewRectangle1.setLayoutParams(params2);
					imageViewRectangle2.setLayoutParams(params2);
					// Images here go through the shared ImageLoader with the class options and
					// first-display listener, not through MyBackAsynaTask.
					imageLoader.displayImage(bean.getSquare_image(),
							imageViewSquare, options, animateFirstListener);
					imageLoader.displayImage(bean.getRectangle1_image(),
							imageViewRectangle1, options, animateFirstListener);

					imageLoader.displayImage(bean.getRectangle2_image(),
							imageViewRectangle2, options, animateFirstListener);

					OnImageViewClick(imageViewSquare, bean.getSquare_type(),
							bean.getSquare_data(), bean.getTitle(),
							bean.getSquare_image());
					OnImageViewClick(imageViewRectangle1,
							bean.getRectangle1_type(),
							bean.getRectangle1_data(), bean.getTitle(),
							bean.getRectangle1_image());
					OnImageViewClick(imageViewRectangle2,
							bean.getRectangle2_type(),
							bean.getRectangle2_data(), bean.getTitle(),
							bean.getRectangle2_image());
					// Only an empty title is left hidden here; a title of "null" is displayed.
					if (!bean.getTitle().equals("")) {
						LinearLayout TextViewTitlelayout = (LinearLayout) home4View
								.findViewById(R.id.TextViewTitlelayout);
						TextViewTitlelayout.setVisibility(View.VISIBLE);
						TextView textView = (TextView) home4View
								.findViewById(R.id.TextViewTitle);
						textView.setText(bean.getTitle());
					}
					HomeView.addView(home4View);
				}

				// Home6
				if (!JsonObj.isNull("home6")) {
					Home6 bean = Home6.newInstanceList(JsonObj
							.getString("home6"));
					View home6View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home6, null);
					TextView titleView = (TextView) home6View
							.findViewById(R.id.TextViewTitle);
					ImageView imageViewSquare = (ImageView) home6View
							.findViewById(R.id.ImageViewSquare);
					ImageView imageViewRectangle1 = (ImageView) home6View
							.findViewById(R.id.ImageViewRectangle1);
					// The square and the single rectangle both get the full image height, through
					// two separate but equal params objects.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());
					imageViewSquare.setLayoutParams(params);
					imageViewRectangle1.setLayoutParams(params2);
					new MyBackAsynaTask(bean.getSquare_image(), imageViewSquare)
							.execute();
					new MyBackAsynaTask(bean.getRectangle1_image(),
							imageViewRectangle1).execute();

					// Each image passes its own title to its click, not the section title.
					OnImageViewClick(imageViewSquare, bean.getSquare_type(),
							bean.getSquare_data(), bean.getSquare_title(),
							bean.getSquare_image());
					OnImageViewClick(imageViewRectangle1,
							bean.getRectangle1_type(),
							bean.getRectangle1_data(),
							bean.getRectangle1_title(),
							bean.getRectangle1_image());
					// Each caption appears only when its title is present and not empty; the null
					// check comes first, so a missing title just skips the caption.
					if (bean.getSquare_title() != null
							&& !bean.getSquare_title().equals("")) {
						TextView Square_title = (TextView) home6View
								.findViewById(R.id.Square_title);
						Square_title.setVisibility(View.VISIBLE);
						Square_title.setText(bean.getSquare_title());
					}
					if (bean.getRectangle1_title() != null
							&& !bean.getRectangle1_title().equals("")) {
						TextView Rectangle1_title = (TextView) home6View
								.findViewById(R.id.Rectangle1_title);
						Rectangle1_title.setVisibility(View.VISIBLE);
						Rectangle1_title.setText(bean.getRectangle1_title());
					}
					if (bean.getTitle() != null && !bean.getTitle().equals("")) {
						TextView TextViewTitle = (TextView) home6View
								.findViewById(R.id.TextViewTitle);
						LinearLayout TextViewTitlelayout = (LinearLayout) home6View
								.findViewById(R.id.TextViewTitlelayout);
						TextViewTitlelayout.setVisibility(View.VISIBLE);

						TextViewTitle.setText(bean.getTitle());
					}
					HomeView.addView(home6View);
				}
				// Home8
				if (!JsonObj.isNull("home8")) {
					Home8Data bean = Home8Data.newInstanceDetelis(JsonObj
							.getString("home8"));
					View home8View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home8, null);
					ImageView imageViewSquare = (ImageView) home8View
							.findViewById(R.id.ImageViewSquare);
					ImageView imageViewRectangle1 = (ImageView) home8View
							.findViewById(R.id.ImageViewRectangle1);
					ImageView imageViewRectangle2 = (ImageView) home8View
							.findViewById(R.id.ImageViewRectangle2);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());

					// One params object is shared by all three images, so each gets the full image
					// height, and any later change to params would reach all three.
					imageViewSquare.setLayoutParams(params);
					imageViewRectangle1.setLayoutParams(params);
					imageViewRectangle2.setLayoutParams(params);

					new MyBackAsynaTask(bean.getSquare_image(), imageViewSquare)
							.execute();
					new MyBackAsynaTask(bean.getRectangle1_image(),
							imageViewRectangle1).execute();
					new MyBackAsynaTask(bean.getRectangle2_image(),
							imageViewRectangle2).execute();

					OnImageViewClick(imageViewSquare, bean.getSquare_type(),
							bean.getSquare_data(), bean.getSquare_title(),
							bean.getSquare_image());
					OnImageViewClick(imageViewRectangle1,
							bean.getRectangle1_type(),
							bean.getRectangle1_data(),
							bean.getRectangle1_title(),
							bean.getRectangle1_image());
					OnImageViewClick(imageViewRectangle2,
							bean.getRectangle2_type(),
							bean.getRectangle2_data(),
							bean.getRectangle2_title(),
							bean.getRectangle2_image());

					// Each of the four caption checks needs a value that is neither empty nor
					// "null"; they are independent, so any mix of captions can show.
					if (!bean.getTitle().equals("")
							&& !bean.getTitle().equals("null")
							&& bean.getTitle() != null) {
						LinearLayout TextViewTitlelayout = (LinearLayout) home8View
								.findViewById(R.id.TextViewTitlelayout);
						TextViewTitlelayout.setVisibility(View.VISIBLE);
						TextView textView = (TextView) home8View
								.findViewById(R.id.TextViewTitle);
						textView.setText(bean.getTitle());
					}
					if (!bean.getRectangle2_title().equals("")
							&& !bean.getRectangle2_title().equals("null")
							&& bean.getRectangle2_title() != null) {
						TextView Rectangle2Title = (TextView) home8View
								.findViewById(R.id.Rectangle2Title);
						Rectangle2Title.setVisibility(View.VISIBLE);
						Rectangle2Title.setText(bean.getRectangle2_title());
					}
					if (!bean.getSquare_title().equals("")
							&& !bean.getSquare_title().equals("null")
							&& bean.getSquare_title() != null) {
						TextView SquareTitle = (TextView) home8View
								.findViewById(R.id.SquareTitle);
						SquareTitle.setVisibility(View.VISIBLE);
						SquareTitle.setText(bean.getSquare_title());
					}
					if (!bean.getRectangle1_title().equals("")
							&& !bean.getRectangle1_title().equals("null")
							&& bean.getRectangle1_title() != null) {
						TextView Rectangle1_title = (TextView) home8View
								.findViewById(R.id.Rectangle1Title);
						Rectangle1_title.setVisibility(View.VISIBLE);
						Rectangle1_title.setText(bean.getRectangle1_title());
					}
					HomeView.addView(home8View);
				}

				// Home10
				if (!JsonObj.isNull("home10")) {
					String home10Json = JsonObj.getString("home10");
					JSONObject home5obj = new JSONObject(home10Json);
					// The result is discarded, but getString still throws JSONException when the
					// title key is missing, which ends the pass here.
					home5obj.getString("title");

					Home10 home10 = Home10.newInstanceList(home10Json);
					View home10View = activity.getLayoutInflater().inflate(
							R.layout.tab_home_item_home5, null);
					// The first home10 of a load keeps the params it was inflated with; each later
					// one gets a 30-pixel top margin on home5layout. Three home10 sections
					// therefore get no margin, then 30, then 30.
					if (isfirsthome5) {
						isfirsthome5 = false;
					} else {
						isfirsthome5 = false;
						LinearLayout layout = (LinearLayout) home10View
								.findViewById(R.id.home5layout);
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						layoutParam.setMargins(0, 30, 0, 0);
						layout.setLayoutParams(layoutParam);
					}

					// There are four fixed slots, each loaded through the shared ImageLoader; the
					// captions below are set without any empty check.
					ImageView imageView1 = (ImageView) home10View
							.findViewById(R.id.imageView1);
					imageLoader.displayImage(home10.getSquare1_image(),
							imageView1, options, animateFirstListener);
					ImageView imageView2 = (ImageView) home10View
							.findViewById(R.id.imageView2);
					imageLoader.displayImage(home10.getSquare2_image(),
							imageView2, options, animateFirstListener);
					ImageView imageView3 = (ImageView) home10View
							.findViewById(R.id.imageView3);
					imageLoader.displayImage(home10.getSquare3_image(),
							imageView3, options, animateFirstListener);
					ImageView imageView4 = (ImageView) home10View
							.findViewById(R.id.imageView4);
					imageLoader.displayImage(home10.getSquare4_image(),
							imageView4, options, animateFirstListener);
					OnImageViewClick(imageView1, home10.getSquare1_type(),
							home10.getSquare1_data(), home10.getSquare1_title(),
							home10.getSquare1_image());
					OnImageViewClick(imageView2, home10.getSquare2_type(),
							home10.getSquare2_data(), home10.getSquare2_title(),
							home10.getSquare2_image());
					OnImageViewClick(imageView3, home10.getSquare3_type(),
							home10.getSquare3_data(), home10.getSquare3_title(),
							home10.getSquare3_image());
					OnImageViewClick(imageView4, home10.getSquare4_type(),
							home10.getSquare4_data(), home10.getSquare4_title(),
							home10.getSquare4_image());
					TextView column1 = (TextView) home10View
							.findViewById(R.id.column1);
					TextView column2 = (TextView) home10View
							.findViewById(R.id.column2);
					TextView column3 = (TextView) home10View
							.findViewById(R.id.column3);
					TextView column4 = (TextView) home10View
							.findViewById(R.id.column4);
					column1.setText(home10.getSquare1_title());
					column2.setText(home10.getSquare2_title());
					column3.setText(home10.getSquare3_title());
					column4.setText(home10.getSquare4_title());
					HomeView.addView(home10View);
				}
				// 商品列表
				if (!JsonObj.isNull("goods")) {
					// goods must carry both item and title keys; if either is missing the call
					// throws and the pass ends, even when item would have been empty.
					String goodsJson = JsonObj.getString("goods");
					JSONObject itemObj = new JSONObject(goodsJson);
					String item = itemObj.getString("item");
					String title = itemObj.getString("title");
					// An empty item array adds nothing, not even the title.
					if (!item.equals("[]")) {
						ArrayList<HomeGoodsList> goodsList = HomeGoodsList
								.newInstanceList(item);
						View goodsView = activity.getLayoutInflater().inflate(
								R.layout.tab_home_item_goods, null);
						TextView textView = (TextView) goodsView
								.findViewById(R.id.TextViewTitle);
						TextView more = (TextView) goodsView
								.findViewById(R.id.more);
						MyGridView gridview = (MyGridView) goodsView
								.findViewById(R.id.gridview);
						// Each goods section gets a new grid adapter, filled with the list before
						// it is attached to the grid.
						HomeGoodsMyGridViewListAdapter adapter = new HomeGoodsMyGridViewListAdapter(
								activity, myApp);
						adapter.setHomeGoodsList(goodsList);
						gridview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if (!title.equals("")) {
							textView.setVisibility(View.VISIBLE);
							textView.setText(title);
						} else {
							textView.setVisibility(View.GONE);
						}
						// The more link is hidden, yet its click handler that opens TypeAcitivity
						// is still installed.
						more.setVisibility(View.GONE);
						more.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										TypeAcitivity.class);
								activity.startActivity(intent);
							}
						});

						HomeView.addView(goodsView);
					}
				}
			}
		} catch (JSONException e) {
			// Printing is the only handling, so the caller gets no signal that the load stopped
			// early.
			e.printStackTrace();
		}
	}

	/**
	 * 首页轮播
	 * 
	 * @param mImageList
	 */
	private void initHeadImage(ArrayList<AdvertList> mImageList) {
		// Builds a new banner on every call and appends it to HomeView, so two adv_list sections
		// give two banners, each with the shared image height.
		ConvenientBanner convenientBanner = new ConvenientBanner<>(
				activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				myApp.getImage_Height());
		convenientBanner.setLayoutParams(params);
		// Looping lets the pages wrap from the last image back to the first.
		convenientBanner.setCanLoop(true);
		// setPages pairs the holder creator with mImageList; pages then turn automatically every
		// 5000 ms, with the two indicator drawables aligned to the parent's right.
		convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
			@Override
			public LocalImageHolderView createHolder() {
				return new LocalImageHolderView();
			}
		}, mImageList).setPageIndicator(
				new int[] { R.drawable.ic_page_indicator,
						R.drawable.ic_page_indicator_focused })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
				.startTurning(5000L);
		HomeView.addView(convenientBanner);
	}

	/***
	 * 点击跳转，减少重复代码
	 * 
	 * @param view
	 * @param type
	 * @param data
	 * @param title
	 * @param imgurl
	 */
	private void OnImageViewClick(View view, String type, String data,
			String title, String imgurl) {
		// Every clickable image in this class goes through here to the Jump created in the
		// constructor.
		jump.jump(view, type, data, title, imgurl);
	}
}
