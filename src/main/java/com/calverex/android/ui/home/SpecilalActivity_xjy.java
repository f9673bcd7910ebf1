/*
 * Shows a special-topic page by reading a special_id extra, requesting that page's data and
 * handing a successful response to HomeAdapter, which fills HomeView and the web layout. A failed
 * response reveals the no-network panel, whose retry button repeats the same request. A
 * ViewFlipper banner is also managed here: initHeadImage builds one page and one indicator dot per
 * advert, a Timer advances the flipper every five seconds on the UI thread, and flings move it
 * either way. setImageBackground keeps the dots matching the displayed child, and onDestroy
 * cancels the timer.
 */
package com.calverex.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calverex.android.R;
import com.calverex.android.adapter.HomeViewPagerAdapter;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.AdvertList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.article.ArticleActivity;
import com.calverex.android.ui.search.SearchActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.NewTabActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lib.view.ViewFlipperScrollViewXJY;

/*
 * 首页的实现思路
 * 从网络拿数据
 * */
public class SpecilalActivity_xjy extends Activity implements OnTouchListener,
		OnGestureListener {

	private int i;
	private int count;
	private String special_id;
	private Button buttonVisitThe;
	private TextView header_title;
	private RelativeLayout refeshLayout;
	private RelativeLayout relativeLayoutNowifi;
	private LinearLayout HomeView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 变量
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper
			.getDisplayImageOptions(); // 图片载入参数
	// 页码的view
	private ArrayList<ImageView> imageViews;

	private Timer timer;
	private ViewFlipper viewPager;

	private LinearLayout ll_point;
	private ViewFlipperScrollViewXJY viewFlipperScrollView;

	private ArrayList<View> arrayList = new ArrayList<View>();

	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	private GestureDetector mGestureDetector;
	private HomeAdapter homeAdapter;
	private boolean isfirsthome5 = true;
	
	private RelativeLayout imageBack;
	private RelativeLayout webLayout;
	private WebView homeWebView;
	private RelativeLayout title_max_layout;
	private ImageView list_style_shop_new;
	
	private MyApp myApp;// 判断是否有网络
	
	private boolean isfirst = true;// 判断是否第一次加载
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);
		init();
		// init() must run first, because it assigns HomeView, webLayout and homeWebView, which
		// this constructor receives.
		homeAdapter = new HomeAdapter(SpecilalActivity_xjy.this, HomeView,webLayout,homeWebView);
	}


	protected void init() {
		// The extra is null when the activity is started without it, so both null and empty are
		// handled below.
		special_id = getIntent().getStringExtra("special_id");
		myApp = (MyApp) getApplication();
		HomeView = (LinearLayout) findViewById(R.id.HomeView);
		timer = new Timer(true);
		// 获取无网络状态下控件
		relativeLayoutNowifi = (RelativeLayout) findViewById(R.id.relativeLayoutNowifi);
		buttonVisitThe = (Button) findViewById(R.id.buttonVisitThe);
		//控件设置
		header_title= (TextView) findViewById(R.id.title_text);
		refeshLayout = (RelativeLayout) findViewById(R.id.refeshLayout);
		
		// 根据 special_id 判断标题
		imageBack=(RelativeLayout) findViewById(R.id.imageBack);
		// A non-empty id shows the back button and blanks the title until the response supplies
		// special_name. Otherwise the default id "9" is used, the back button is hidden, and a
		// title-bar icon that opens TypeAcitivity is added.
		if(special_id!=null&&!special_id.equals("")){
			imageBack.setVisibility(View.VISIBLE);
			header_title.setText("");
		}else{
			special_id="9";
			imageBack.setVisibility(View.INVISIBLE);
			header_title.setText("示例商城");
	        list_style_shop_new = new ImageView(this) ;
		    title_max_layout=(RelativeLayout) findViewById(R.id.title_max_layout);
		    list_style_shop_new.setVisibility(View.VISIBLE);
		    list_style_shop_new.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpecilalActivity_xjy.this,TypeAcitivity.class);
					startActivity(intent);
				}
			});
		    list_style_shop_new.setImageResource(R.drawable.list_style_shop_new);
		    // The icon is added only in this default branch, so nested special pages never get it.
		    title_max_layout.addView(list_style_shop_new);
		}
		imageBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Retry reuses the current special_id, which is already resolved to the extra or the
		// default.
		buttonVisitThe.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
					loadUIData(); // 无网络状态下重新获取接口数据
			}
		});
		
		// The left pair animates forward moves (timer ticks and right-to-left flings); the right
		// pair animates backward moves.
		left_in = AnimationUtils.loadAnimation(SpecilalActivity_xjy.this,
				R.anim.push_left_in);
		left_out = AnimationUtils.loadAnimation(SpecilalActivity_xjy.this,
				R.anim.push_left_out);
		right_in = AnimationUtils.loadAnimation(SpecilalActivity_xjy.this,
				R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(SpecilalActivity_xjy.this,
				R.anim.push_right_out);
		viewFlipperScrollView = (ViewFlipperScrollViewXJY) findViewById(R.id.viewFlipperScrollView);
		viewPager = (ViewFlipper) findViewById(R.id.viewpager);
		// This activity is the gesture listener. Both the flipper's touch listener and the scroll
		// view feed this detector, so swipes reach onFling.
		mGestureDetector = new GestureDetector(this);
		viewPager.setOnTouchListener(this);

		viewFlipperScrollView.setGestureDetector(mGestureDetector);
		// 图片广告数据
		loadUIData();
		TextView textHomeSearch = new TextView(this);
		textHomeSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SpecilalActivity_xjy.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
		
		webLayout = (RelativeLayout) findViewById(R.id.webLayout);
		homeWebView = (WebView) findViewById(R.id.homeWebView);
	}

	/**
	 * Creates one dot per advert. Weight 1 with fill-parent width makes the dots share ll_point's
	 * width equally. ll_point must already be assigned, as initHeadImage does before calling here.
	 */
	public void initPoint(ArrayList<AdvertList> mImageList) {
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < mImageList.size(); i++) {
			ImageView imageView = new ImageView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			imageView.setLayoutParams(params);
			ll_point.addView(imageView);
			imageViews.add(imageView);
		}
	}

	// 初始化viewPage
	public void initPagerChild(ArrayList<AdvertList> mImageList) {
		// The page list is replaced. onFling checks its size to block swiping when there is only
		// one page.
		arrayList = new ArrayList<View>();
		for (int i = 0; i < mImageList.size(); i++) {
			AdvertList advert = mImageList.get(i);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			LayoutParams relativeLayoutParams = new LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			relativeLayout.setLayoutParams(relativeLayoutParams);

			ImageView imageView = new ImageView(this);
			relativeLayout.addView(imageView);
			LayoutParams layoutParams = new LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(layoutParams);
			// A caption is added only for a non-empty title: a single white centred line on a
			// bottom strip whose 0x70 alpha is 112/255, about 44% opaque black.
			if (advert.getTitle() != null && !advert.getTitle().equals("")) {
				TextView textView = new TextView(this);
				textView.setText(advert.getTitle());
				textView.setLines(1);
				relativeLayout.addView(textView);
				LayoutParams layoutParamsTitle = new LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsTitle.addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				textView.setLayoutParams(layoutParamsTitle);
				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(0x70000000);
				textView.setPadding(0, 10, 0, 10);
			}
			// The advert image loads asynchronously into the page's ImageView.
			new MyBackAsynaTask(advert.getImage(), imageView).execute();
			// Each page's click target follows the advert's type and data.
			OnImageViewClick(imageView, advert.getType(), advert.getData(),
					advert.getTitle(), advert.getImage());
			arrayList.add(relativeLayout);
			viewPager.addView(relativeLayout);
		}
		initPoint(mImageList);
	}

	/** 初始化顶部图片x列表 */
	public void initHeadImage(final ArrayList<AdvertList> mImageList) {
		viewPager = (ViewFlipper) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);

		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		
		initPagerChild(mImageList);

		// TimerTask runs on the timer's own thread, so view changes go through runOnUiThread. The
		// first tick comes after 5000 ms and then every 5000 ms. showNext wraps from the last
		// child back to 0, so the index passed on always matches a dot.
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewPager.setInAnimation(left_in);
						viewPager.setOutAnimation(left_out);
						viewPager.showNext();
						setImageBackground(viewPager.getDisplayedChild());
					}
				});
			};
		}, 5000, 5000);
		// This local adapter is separate from the homeAdapter field.
		HomeViewPagerAdapter homeAdapter = new HomeViewPagerAdapter(this);
		homeAdapter.setArrayList(arrayList);
		// The banner height comes from MyApp.getImage_Height, while the width fills the parent.
		LayoutParams params = new LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				myApp.getImage_Height());
		viewPager.setLayoutParams(params);
		// Highlights the first dot to match the flipper's initial child.
		setImageBackground(0);
	}

	/**
	 * 设置选中的brief，其他不选中
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Requires imageViews, set by initPoint. For example, with three dots and selectItems 1,
		// dot 1 gets the current drawable and dots 0 and 2 get the plain one.
		for (int i = 0; i < imageViews.size(); i++) {
			if (i == selectItems) {
				imageViews.get(i).setBackgroundResource(
						R.drawable.android_activities_cur);
			} else {
				imageViews.get(i).setBackgroundResource(
						R.drawable.android_activities_bg);
			}
		}
	}

	/** 网络访问和加载数据 */
	public void loadUIData() {
		// The request is keyed by special_id; the callback below reports success or failure.
		RemoteDataHandler.asyncStringGet("http://m.mall.example:80"
				+ "/mobile/index.php?act=index&op=special3&special_id="+special_id,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Code 200 shows the content and hides the no-network panel. The title
						// falls back to "活动列表" when special_name is empty.
						if (data.getCode() == 200) {
							refeshLayout.setVisibility(View.VISIBLE);
							relativeLayoutNowifi.setVisibility(View.GONE);
							isfirsthome5 = true;
							if(!data.getSpecial_name().equals("")){
								header_title.setText(data.getSpecial_name());
							}else{
								header_title.setText("活动列表");
							}
							homeAdapter.setHomeDate(data);
						} else {
							// 请求没有数据是提示打开网络
							if(!isfirst){
								if (!myApp.getWifiManager().isWifiEnabled()) {
		                            Toast.makeText(SpecilalActivity_xjy.this, "请打开网络连接",
		                                    Toast.LENGTH_SHORT).show();
		                        } else {
		                            if (myApp.getWifiinfo() == null) {
		                                Toast.makeText(SpecilalActivity_xjy.this, "请打开网络连接",
		                                        Toast.LENGTH_SHORT).show();
		                            }
		                        }
								
							}
							isfirst = false;
							relativeLayoutNowifi.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	public void OnImageViewClick(View view, String type, String data,
			String title, String imgurl) {
		// Parameters are copied into finals so the anonymous listener can capture them.
		final String type1 = type;
		final String data1 = data;
		final String title1 = title;
		final String imgurl1 = imgurl;

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dispatch by type. keyword opens NewTabActivity with the data as both keyword and
				// gc_name. special opens another instance of this activity for that id. goods
				// opens details. url and article are handled below. Any other type does nothing.
				if (type1.equals("keyword")) {
					Intent intent = new Intent(SpecilalActivity_xjy.this,
							NewTabActivity.class);
					intent.putExtra("keyword", data1);
					intent.putExtra("gc_name", data1);
					startActivity(intent);
				} else if (type1.equals("special")) {
					Intent intent = new Intent(SpecilalActivity_xjy.this,
							SpecilalActivity_xjy.class);
					intent.putExtra("special_id", data1);
					startActivity(intent);
				} else if (type1.equals("goods")) {
					Intent intent = new Intent(SpecilalActivity_xjy.this,
							M6DetailsActivity.class);
					intent.putExtra("goods_id", data1);
					startActivity(intent);
				} else {
					if (type1.equals("url")) {
						String _data = data1;
						// 专题页面在URL后面添加标示
						if(data1.contains("special.html")){
							_data = data1+"&client=app";
						}
						Intent intent = new Intent(SpecilalActivity_xjy.this,
								SubjectWebActivity.class);
						intent.putExtra("data", _data);
						intent.putExtra("title", title1);
						intent.putExtra("imgurl", imgurl1);
						startActivity(intent);
					}
					if (type1.equals("article")) {
						Intent intent = new Intent(SpecilalActivity_xjy.this,ArticleActivity.class);
						intent.putExtra("article_id", data1);
						intent.putExtra("title", title1);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		count = 1;
	}

	/** 生命周期结束 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁定时器
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {

		return mGestureDetector.onTouchEvent(arg1);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent,
			float velocityX, float velocityY) {
		// Uses a 50-pixel threshold. Starting at x=300 and ending at x=200 gives 100, which is
		// over 50, so the next page shows. A swipe the other way shows the previous page. Both
		// need nonzero horizontal velocity and more than one page.
		if (startEvent.getX() - endEvent.getX() > 50) {
			if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
				viewPager.setInAnimation(left_in);
				viewPager.setOutAnimation(left_out);
				viewPager.showNext();
				setImageBackground(viewPager.getDisplayedChild());
			}
		} else if (endEvent.getX() - startEvent.getX() > 50) {
			if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
				viewPager.setInAnimation(right_in);
				viewPager.setOutAnimation(right_out);
				viewPager.showPrevious();
				setImageBackground(viewPager.getDisplayedChild());
			}
		}
		// Returns false, so the fling is not reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
