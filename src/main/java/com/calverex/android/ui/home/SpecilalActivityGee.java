/*
 * Shows one special-topic page: a single JSON feed for special_id fills a header block through
 * HomeAdapter, a paged pull-to-refresh list of posts, and a share button built from the same
 * response. init wires the views and calls loadUIData, whose success path goes to reloadUI.
 * reloadUI builds the list, moves the header layout into it and hands paging to LordMoreGeeData.
 * reloadUI and LordMoreGeeData share geePage, postsBeans and lv. initHeadImage, initPagerChild and
 * initPoint build a banner carousel that a timer and flings advance, and setImageBackground keeps
 * its dots in step. Like and comment changes made in WebActivity come back through
 * onActivityResult.
 */
package com.calverex.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.adapter.HomeViewPagerAdapter;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.geecloud.Bean.NewHomeBean;
import com.calverex.android.geecloud.Bean.PostIdTalkZan;
import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.geecloud.adapter.GeeHomeAdapter;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvertList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.article.ArticleActivity;
import com.calverex.android.ui.search.SearchActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.NewTabActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.calverex.android.ui.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.UMShare;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecilalActivityGee extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	/**
	 * Slide animations loaded in init; the left pair is used for forward steps (timer and left
	 * fling), the right pair for backward flings.
	 */
	private Animation left_in, left_out, right_in, right_out;
	/**
	 * Banner carousel; each child is one ad page built by initPagerChild.
	 */
	private ViewFlipper viewPager;
	private MyApp myApp;
	/**
	 * One page view per banner; onFling checks its size so a single page is never swiped.
	 */
	private ArrayList<View> arrayList = new ArrayList<View>();
	
	// 图片轮播上的点图片数组
	private ArrayList<ImageView> imageViews;
	
	// 点的线性布局
	private LinearLayout ll_point;
	
	private int count;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	
	// 标题
	private TextView header_title;
	
	private GestureDetector mGestureDetector;
	private boolean isfirsthome5 = true;
	
	/**
	 * Created as a daemon timer (argument true), so it does not keep the process alive; onDestroy
	 * cancels it and sets it to null.
	 */
	private Timer timer;
	
	private LinearLayout HomeView;
	private WebView homeWebView;
	private HomeAdapter homeAdapter;
	private RelativeLayout webLayout, refeshLayout, relativeLayoutNowifi;
	private  RelativeLayout imageBack;
	private Button buttonVisitThe;
	private LinearLayout gee_home_lvparent;
	private String geeUrl="m.shop.example/acdsite/?calverex_api=get_subject&size=5";
	private XListView lv;
	public UMShare umshare;
	/**
	 * Page number of the next request; it starts at 1, becomes 2 after reloadUI shows the first
	 * page, rises with each parsed load-more, and pull-to-refresh resets it to 1.
	 */
	private int geePage = 1;
	private GeeHomeAdapter geeHomeAdapter;
	/**
	 * Posts shown by geeHomeAdapter; it is cleared and appended in place, always followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewHomeBean.DataBean.PostsBean> postsBeans;

	private RelativeLayout title_max_layout;
	private ImageView iv_share, list_style_shop_new;
	private View geeHome;

	/**
	 * Request code for WebActivity; onActivityResult handles no other code.
	 */
	private final int REQUEST_CODE_FOR_REULT= 1000;
	/**
	 * Position of the post last opened from the list; -1 before any click.
	 */
	private int geePositionClickTag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up all its views.
		setContentView(R.layout.tab_home_gee2);
		init();
	}


	protected void init() {
		umshare = UMShare.getUmShare();
		// A missing or empty extra falls back to "9" below, so every feed URL carries some
		// special_id.
		special_id = getIntent().getStringExtra("special_id");
		myApp = (MyApp) getApplication();
		HomeView = (LinearLayout) findViewById(R.id.HomeView);
		timer = new Timer(true);
		gee_home_lvparent = (LinearLayout) findViewById(R.id.gee_home_lvparent);
		relativeLayoutNowifi = (RelativeLayout) findViewById(R.id.relativeLayoutNowifi);
		buttonVisitThe = (Button) findViewById(R.id.buttonVisitThe);
		header_title = (TextView) findViewById(R.id.title_text);
		refeshLayout = (RelativeLayout) findViewById(R.id.refeshLayout);
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		
		// With an id, the back button shows and the title stays blank until reloadUI sets
		// special_name; without one, the page uses the default title, hides back and gets a
		// category button.
		if(special_id != null && !special_id.equals("")){
			imageBack.setVisibility(View.VISIBLE);
			header_title.setText("");
			title_max_layout = (RelativeLayout) findViewById(R.id.title_max_layout);
		}else{
			special_id = "9";
			imageBack.setVisibility(View.INVISIBLE);
			header_title.setText("阿拉淘商城");
			// The category button is built in code and appended to the title bar; tapping it opens
			// TypeAcitivity.
			list_style_shop_new = new ImageView(SpecilalActivityGee.this);
			title_max_layout = (RelativeLayout) findViewById(R.id.title_max_layout);
			list_style_shop_new.setVisibility(View.VISIBLE);
			list_style_shop_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpecilalActivityGee.this, TypeAcitivity.class);
					startActivity(intent);
				}
			});
			list_style_shop_new.setImageResource(R.drawable.list_style_shop_new);
			title_max_layout.addView(list_style_shop_new);
		}
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		// Retry button on the no-network layout; it repeats the request with the current geePage.
		buttonVisitThe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUIData();
			}
		});
		left_in = AnimationUtils
				.loadAnimation(SpecilalActivityGee.this, R.anim.push_left_in);
		left_out = AnimationUtils
				.loadAnimation(SpecilalActivityGee.this, R.anim.push_left_out);
		right_in = AnimationUtils
				.loadAnimation(SpecilalActivityGee.this, R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(SpecilalActivityGee.this,
				R.anim.push_right_out);
		
		viewFlipperScrollView = (LinearLayout) findViewById(R.id.viewFlipperScrollView);
		
		viewPager = (ViewFlipper) findViewById(R.id.viewpager);
		// The detector reports to this activity; onTouch feeds it flipper events so onFling can
		// page the banner.
		mGestureDetector = new GestureDetector(SpecilalActivityGee.this);
		viewPager.setOnTouchListener(SpecilalActivityGee.this);
		// reloadUI handles the response and uses homeAdapter and viewFlipperScrollView;
		// viewFlipperScrollView is found above, homeAdapter only at the end of init.
		loadUIData();
		
		TextView textHomeSearch = new TextView(this);
		textHomeSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mainintent = new Intent(SpecilalActivityGee.this,SearchActivity.class);
				startActivity(mainintent);
			}
		});
		
		webLayout = (RelativeLayout) findViewById(R.id.webLayout);
		homeWebView = (WebView) findViewById(R.id.homeWebView);
		// reloadUI passes it the data.home JSON through setHomeDate.
		homeAdapter = new HomeAdapter(SpecilalActivityGee.this, HomeView, webLayout, homeWebView);
	}
	
	@SuppressWarnings("deprecation")
	public void initPoint(ArrayList<AdvertList> mImageList){
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < mImageList.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
			imageView.setLayoutParams(params);
			ll_point.addView(imageView);
			imageViews.add(imageView);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void initPagerChild(ArrayList<AdvertList> mImageList){
		arrayList = new ArrayList<View>();
		for (int i = 0; i < mImageList.size(); i++) {
			AdvertList advert = mImageList.get(i);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			relativeLayout.setLayoutParams(layoutParams);
			ImageView imageView = new ImageView(this);
			relativeLayout.addView(imageView);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(relativeParams);
			// A caption is added only for a non-null, non-empty title; it is white, centred, on
			// semi-transparent black.
			if (advert.getTitle() != null && !advert.getTitle().equals("")) {
				TextView textView = new TextView(this);
				textView.setText(advert.getTitle());
				textView.setLines(1);
				relativeLayout.addView(textView);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				textView.setLayoutParams(lp);
				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(0x70000000);
				textView.setPadding(0, 10, 0, 10);
			}
			MyBackAsynaTask task = new MyBackAsynaTask(advert.getImage(),imageView);
			task.execute();

			// Each banner image routes taps by its advert type; see OnImageViewClick.
			OnImageViewClick(imageView,advert.getType(),advert.getData(),advert.getTitle(),advert.getImage());
			arrayList.add(relativeLayout);
			viewPager.addView(relativeLayout);
		}
		
		initPoint(mImageList);
	}
	
	/**
	 * Shows the flipper, builds pages and dots, then starts auto-advance: the first flip after
	 * 5000 ms and then every 5000 ms. TimerTask runs on the timer thread, so the flip is posted
	 * with runOnUiThread. The height comes from MyApp and dot 0 starts highlighted.
	 */
	@SuppressWarnings("deprecation")
	public void initHeadImage(ArrayList<AdvertList> mImageList){
		viewPager = (ViewFlipper) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		ll_point  = (LinearLayout) findViewById(R.id.ll_point);
		
		initPagerChild(mImageList);
		// 每5秒实现轮播
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						viewPager.setInAnimation(left_in);
						viewPager.setOutAnimation(left_out);
						viewPager.showNext();
						// showNext wraps from the last child to the first, so getDisplayedChild is
						// always a valid dot index.
						setImageBackground(viewPager.getDisplayedChild());
					}
				});
			}
		}, 5000, 5000);
		
		HomeViewPagerAdapter homeAdapter = new HomeViewPagerAdapter(this);
		homeAdapter.setArrayList(arrayList);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, myApp.getImage_Height());
		viewPager.setLayoutParams(params);
		setImageBackground(0);
	}
	/**
	 * Marks dot selectItems as current and every other dot as background; an index outside the
	 * range leaves all dots plain. Needs imageViews from initPoint.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < imageViews.size(); i++) {
			if (i == selectItems) {
				imageViews.get(i).setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.android_activities_bg);
			}
		}
	}

	private boolean isfirst = true;
	@SuppressWarnings("deprecation")
	private void reloadUI(String result) {
		try {
			// Kept in a field so the share button can read the share fields of this response
			// later.
			jsonObject = new JSONObject(result);
			if(jsonObject.optInt("result") == 1){
				
				// An empty special_name falls back to a fixed title.
				if(!jsonObject.optJSONObject("data").optString("special_name").equals("")){
					header_title.setText(jsonObject.optJSONObject("data").optString("special_name"));
				}else{
					header_title.setText("活动列表");
				}
				refeshLayout.setVisibility(View.VISIBLE);
				relativeLayoutNowifi.setVisibility(View.GONE);
				isfirsthome5 = true;
				ResponseData rd = new ResponseData();
				rd.setJson(jsonObject.optJSONObject("data").optString("home"));
				homeAdapter.setHomeDate(rd);

				Gson gson=new Gson();
				NewHomeBean homeBean = gson.fromJson(jsonObject.toString(), NewHomeBean.class);
				// Gson builds a List field as an ArrayList, which this cast relies on.
				postsBeans = (ArrayList<NewHomeBean.DataBean.PostsBean>) homeBean.getData().getPosts();
				// Created only on the first successful load and reused afterwards.
				if(geeHomeAdapter == null){
					geeHomeAdapter = new GeeHomeAdapter(SpecilalActivityGee.this,postsBeans);
				}
				lv = null;
				geeHome = null;
				if(geeHome == null){
					// A fresh list layout is inflated with pull-to-load-more enabled.
					geeHome = getLayoutInflater().inflate(R.layout.tab_home_item_geecloud, null);
					lv = (XListView)geeHome.findViewById(R.id.listview_geehome);
					lv.setPullLoadEnable(true);
				}
				// A tapped post opens its URL in WebActivity for a result, with its thumbnail; its
				// position is recorded.
				geeHomeAdapter.setOnItemClickListener(new GeeHomeAdapter.OnXItemClickListener() {
					@Override
					public void onItemClick(View view, int postion) {
						WebActivity.actionStartForResult(SpecilalActivityGee.this,postsBeans.get(postion).getUrl(),true,REQUEST_CODE_FOR_REULT,postsBeans.get(postion).getThumbnail());
						geePositionClickTag = postion;
					}
				});
				// Refresh empties the list, resets to page 1 and refetches; load-more fetches
				// geePage as it stands.
				lv.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						postsBeans.clear();
						geeHomeAdapter.notifyDataSetChanged();
						geePage = 1;
						LordMoreGeeData();
					}

					@Override
					public void onLoadMore() {
						LordMoreGeeData();
					}
				});

				// The header layout is detached from its parent first because a view may have only
				// one parent. It gets AbsListView params because list header rows need them.
				viewFlipperScrollView.removeView(gee_home_lvparent);
				getLayoutInflater();
				gee_home_lvparent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				lv.addHeaderView(gee_home_lvparent);
				lv.setDivider(null);
				// Page 1 is already shown, so the next load-more asks for page 2.
				geePage++;
				lv.setAdapter(geeHomeAdapter);
				viewFlipperScrollView.addView(geeHome);
				// Share icon for the title bar. On tap it reads the share url, image url, title
				// and description from data; a missing field raises JSONException and shows a
				// toast instead of opening the share panel.
				iv_share = new ImageView(SpecilalActivityGee.this);
				iv_share.setVisibility(View.VISIBLE);
				iv_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String special_share_url = jsonObject.optJSONObject("data").getString("special_share_url");
							String special_share_imageurl = jsonObject.optJSONObject("data").getString("special_share_imageurl");
							String special_share_title = jsonObject.optJSONObject("data").getString("special_share_title");
							String special_share_description = jsonObject.optJSONObject("data").getString("special_share_description");
							umshare.init(SpecilalActivityGee.this, special_share_title, special_share_url, special_share_imageurl, special_share_description);
							umshare.openShare(SpecilalActivityGee.this, false);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SpecilalActivityGee.this,"请求错误，请刷新",Toast.LENGTH_SHORT).show();
						}

					}
				});
				iv_share.setImageResource(R.drawable.share);
				iv_share.setPadding(15,20,0,20);
				title_max_layout.addView(iv_share);
			}else{
				// The network toast is skipped on the first failure and shown on later ones when
				// Wi-Fi is off or has no connection info. The no-network layout shows in every
				// case.
				if(!isfirst){
					if (!myApp.getWifiManager().isWifiEnabled()) {
						Toast.makeText(this, "请打开网络连接", Toast.LENGTH_SHORT).show();
					} else
						if (myApp.getWifiinfo() == null) {
							Toast.makeText(this, "请打开网络连接", Toast.LENGTH_SHORT).show();
						}
				}
				isfirst = false;
				relativeLayoutNowifi.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			relativeLayoutNowifi.setVisibility(View.VISIBLE);
		}
	}
	private String special_id;
	private JSONObject jsonObject = null;

	private LinearLayout viewFlipperScrollView;
	/**
	 * Fetches page geePage for special_id and appends its non-null posts to postsBeans. geePage
	 * advances only after a parsed page while the adapter exists. A failure or parse error only
	 * stops the list's refresh and load-more indicators. Nothing happens while lv is null.
	 */
	private void LordMoreGeeData(){
		RequestParams mRequestParams = new RequestParams();
		// Example: geePage 2 and special_id "9" give the base URL followed by
		// "&page=2&special_id=9".
		String url = "http://"+ geeUrl +"&page="+geePage+"&special_id=" + special_id;
		MyHttp myHttp = new MyHttp();
		myHttp.send(HttpRequest.HttpMethod.GET,url, mRequestParams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				if(lv != null){
					lv.setPullLoadEnable(true);
					lv.stopRefresh();
					try {
						JSONObject jsonObject=new JSONObject(result);
						// Page 1 means a refresh, so old posts are dropped before appending.
						if(geePage == 1){
							postsBeans.clear();
						}
						Gson gson=new Gson();
						NewHomeBean homeBean = gson.fromJson(jsonObject.toString(),NewHomeBean.class);
						List<NewHomeBean.DataBean.PostsBean> list = homeBean.getData().getPosts();
						for(NewHomeBean.DataBean.PostsBean postsBean : list){
							// Null entries in the page are skipped.
							if(postsBean != null){
								postsBeans.add(postsBean);
							}
						}
						if(geeHomeAdapter != null){
							geeHomeAdapter.notifyDataSetChanged();
							geePage++;
							lv.stopLoadMore();
						}
					} catch (Exception e) {
						Log.e("e",e.toString());
						e.printStackTrace();
						if(lv != null){
							lv.stopLoadMore();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(lv != null){
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Requests the page at the current geePage, which is 1 from init since only a shown page
	 * advances it. Success goes to reloadUI; a network failure shows the no-network layout.
	 */
	public void loadUIData() {
		RequestParams mRequestParams = new RequestParams();
		String url = "http://"+ geeUrl +"&page="+geePage+"&special_id=" + special_id;
		MyHttp myHttp = new MyHttp();
		myHttp.send(HttpRequest.HttpMethod.GET,url, mRequestParams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				reloadUI(result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				relativeLayoutNowifi.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case REQUEST_CODE_FOR_REULT:
				if(resultCode==RESULT_OK){
					try
					{
						List<PostIdTalkZan> lists = (List<PostIdTalkZan>) data.getSerializableExtra("PostIdTalkZans");
						if(lists !=null && lists.size()!=0)
						{
							for (PostIdTalkZan postIdTalkZan:lists) {
								for (NewHomeBean.DataBean.PostsBean PostsBean1:postsBeans) {
									if(postIdTalkZan.getpost_id() == PostsBean1.getId()){
										PostsBean1.setComment_num(""+(Integer.valueOf(PostsBean1.getComment_num())+postIdTalkZan.gettalkChangeConut()));
										PostsBean1.setLike_num(""+(Integer.valueOf(PostsBean1.getLike_num())+postIdTalkZan.getZanChangeCount()));
									}
								}
							}
							// Refreshes the list once after all changes are applied.
							geeHomeAdapter.notifyDataSetChanged();
						}
					}catch (Exception e) {

					}
				}
				break;
		}
	}

	/**
	 * Routes a banner tap by type. keyword opens NewTabActivity with data as both keyword and
	 * gc_name, special opens SpecilalActivity_xjy with special_id, and goods opens
	 * M6DetailsActivity with goods_id. url opens SubjectWebActivity with data, title and imgurl,
	 * and article opens ArticleActivity. Other types do nothing; type must not be null.
	 */
	public void OnImageViewClick(View view, final String type, final String data,
                                 final String title,final String imgurl) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("keyword")) {
					Intent intent = new Intent(SpecilalActivityGee.this, NewTabActivity.class);
					intent.putExtra("keyword", data);
					intent.putExtra("gc_name", data);
					startActivity(intent);
				}
				else if (type.equals("special")) {
					Intent intent = new Intent(SpecilalActivityGee.this, SpecilalActivity_xjy.class);
					intent.putExtra("special_id", data);
					startActivity(intent);
				} else if (type.equals("goods")) {
					Intent intent = new Intent(SpecilalActivityGee.this, M6DetailsActivity.class);
					intent.putExtra("goods_id", data);
					startActivity(intent);
				} else if (type.equals("url")) {
					String url = data;
					// A link to special.html gets "&client=app" appended, which expects a query
					// string already present.
					if(data.contains("special.html")){
						url = data + "&client=app";
					}
					Intent intent = new Intent(SpecilalActivityGee.this, SubjectWebActivity.class);
					intent.putExtra("data", url);
					intent.putExtra("title", title);
					intent.putExtra("imgurl", imgurl);
					startActivity(intent);
				}
				if (type.equals("article")) {
					Intent intent = new Intent(SpecilalActivityGee.this, ArticleActivity.class);
					intent.putExtra("article_id", data);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		count = 1;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the flipper goes through the detector, which calls onFling when a fling
		// ends.
		return mGestureDetector.onTouchEvent(event);
	}
	
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * Pages the banner on a horizontal fling. Dragging left by more than 50 px goes forward,
	 * dragging right goes back; either needs nonzero horizontal speed and more than one page.
	 * Example: down at x=300 and up at x=200 gives 100 > 50, so showNext runs. It returns false,
	 * so the event is not consumed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1.getX()-e2.getX()>50){  
			if (Math.abs(velocityX) > 0.0f && arrayList.size() > 1) {
				viewPager.setInAnimation(left_in);
				viewPager.setOutAnimation(left_out);
				viewPager.showNext();
				setImageBackground(viewPager.getDisplayedChild());
			}
        }else if(e2.getX()-e1.getX()>50){  
			if (Math.abs(velocityX) > 0.0f && arrayList.size() > 1) {
				viewPager.setInAnimation(right_in);
				viewPager.setOutAnimation(right_out);
				viewPager.showPrevious();
				setImageBackground(viewPager.getDisplayedChild());
			}
        }  
		return false;
	}
	
	public void onLongPress(MotionEvent e) {
		
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	public void onShowPress(MotionEvent e) {
		
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
