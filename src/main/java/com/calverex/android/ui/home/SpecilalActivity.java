/*
 * Fragment that shows a special-topic page. It reads special_id from the host activity's intent
 * and falls back to "9", which also swaps the back button for a category shortcut. It fetches the
 * page data and hands it to HomeAdapter, which fills HomeView and the web view. It can also build
 * a fling-driven ViewFlipper carousel with dot indicators, and a looping ConvenientBanner.
 * arrayList and imageViews hold one entry per advert in the same order, so the highlighted dot
 * tracks the flipper's displayed child.
 */
package com.calverex.android.ui.home;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.AdvertList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.search.SearchActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Timer;

import lib.view.ViewFlipperScrollViewXJY;

public class SpecilalActivity  extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
	private View view;
	private LinearLayout HomeView;
	private HomeAdapter homeAdapter;
	private RelativeLayout refeshLayout;
	private LinearLayout ll_point;
	private int i = 0;
	private ViewFlipperScrollViewXJY viewFlipperScrollView;
	private Animation left_in, left_out, right_in, right_out;
	private GestureDetector mGestureDetector;
	private ViewFlipper viewPager;
	private Timer timer;
	private ArrayList<ImageView> imageViews;
	/**
	 * Flipper pages; onFling only flips when this holds more than one page.
	 */
	private ArrayList<View> arrayList = new ArrayList<View>();
	private int count;
	private RelativeLayout title_max_layout;
	private RelativeLayout relativeLayoutNowifi;
	private Button buttonVisitThe;
	private boolean isfirsthome5 = true;
	/**
	 * Stays true until the first failed load, so that first failure shows no toast.
	 */
	private boolean isfirst = true;
	private WebView homeWebView;
	private RelativeLayout webLayout;
	private ImageView list_style_shop_new;
	private TextView header_title;
	private RelativeLayout imageBack;
	/**
	 * Sent as the special_id query field on every load.
	 */
	private String special_id;
	private MyApp myApp;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private Jump jump;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_home, container,false);
		jump=new Jump(getActivity());
		// init already issues the first data request, using the views looked up there.
		init(view);
		homeAdapter = new HomeAdapter(getActivity(),HomeView,webLayout, homeWebView);
		return view;
	}
	
	protected void init(View view) {
		// Empty or absent means the default page.
		special_id = getActivity().getIntent().getStringExtra("special_id");
		myApp = (MyApp) getActivity().getApplication();
		HomeView = (LinearLayout) view.findViewById(R.id.HomeView);
		timer = new Timer(true);
		relativeLayoutNowifi = (RelativeLayout) view.findViewById(R.id.relativeLayoutNowifi);
		buttonVisitThe = (Button) view.findViewById(R.id.buttonVisitThe);
		header_title = (TextView) view.findViewById(R.id.title_text);
		refeshLayout = (RelativeLayout) view.findViewById(R.id.refeshLayout);
		imageBack = (RelativeLayout) view.findViewById(R.id.imageBack);
		// A real id means this was opened from another screen, so it gets a back button and a list
		// title.
		if (special_id != null && !special_id.equals("")) {
			imageBack.setVisibility(View.VISIBLE);
			header_title.setText("活动列表");
		} else {
			special_id = "9";
			imageBack.setVisibility(View.INVISIBLE);
			header_title.setText("阿拉淘商城");
			list_style_shop_new = new ImageView(getActivity());
			title_max_layout = (RelativeLayout) view.findViewById(R.id.title_max_layout);
			list_style_shop_new.setVisibility(View.VISIBLE);
			// The added icon opens the category screen.
			list_style_shop_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), TypeAcitivity.class);
					startActivity(intent);
				}
			});
			
			list_style_shop_new.setImageResource(R.drawable.list_style_shop_new);
			title_max_layout.addView(list_style_shop_new);
		}

		// Back closes the whole host activity, not just this fragment.
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		// The retry button on the no-network layout repeats the same request.
		buttonVisitThe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadUIData();
			}
		});
		left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
		left_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
		right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
		viewFlipperScrollView = (ViewFlipperScrollViewXJY) view.findViewById(R.id.viewFlipperScrollView);
		viewPager = (ViewFlipper) view.findViewById(R.id.viewpager);
		ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
		// The same detector serves the flipper's own touches and the scroll view around it, so
		// horizontal flings reach onFling either way.
		mGestureDetector = new GestureDetector((GestureDetector.OnGestureListener) SpecilalActivity.this);
		viewPager.setOnTouchListener((View.OnTouchListener) SpecilalActivity.this);
		viewFlipperScrollView.setGestureDetector(mGestureDetector);
		webLayout = (RelativeLayout) view.findViewById(R.id.webLayout);
		homeWebView = (WebView) view.findViewById(R.id.homeWebView);

		loadUIData();

		TextView textHomeSearch = new TextView(getActivity());
		textHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
            }
        });
	}
	
	/**
	 * Adds one dot per advert, each weighted 1 so they share the row equally; existing dots are
	 * not cleared, so repeated calls append more.
	 */
	public void initPoint(ArrayList<AdvertList> list) {
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			ll_point.addView(imageView);
			imageViews.add(imageView);
		}
	}

	/**
	 * arrayList is replaced, but pages are appended to the flipper, which keeps any earlier
	 * children.
	 */
	public void initPagerChild(ArrayList<AdvertList> list) {
		arrayList = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			final AdvertList advert = list.get(i);
			RelativeLayout relativeLayout = new RelativeLayout(getActivity());
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT));
			ImageView imageView = new ImageView(getActivity());
			relativeLayout.addView(imageView);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT));
			// A caption is added only for a non-empty title, pinned to the bottom on a translucent
			// black strip (alpha 0x70) with 10 px vertical padding.
			if (advert.getTitle() != null && !advert.getTitle().equals("")) {
				TextView textView = new TextView(getActivity());
				textView.setText(advert.getTitle());
				textView.setLines(1);
				relativeLayout.addView(textView);
				RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				textView.setLayoutParams(lp);
				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(0x70000000);
				textView.setPadding(0, 10, 0, 10);
			}
			// The image loads through MyBackAsynaTask, and the click goes through Jump with this
			// advert's type, data and title.
			new MyBackAsynaTask(advert.getImage(), imageView).execute();
			OnImageViewClick(imageView, advert.getType(), advert.getData(), advert.getTitle());
			arrayList.add(relativeLayout);
			viewPager.addView(relativeLayout);
		}
		// Dots are built after the pages so both lists follow the advert order.
		initPoint(list);
	}
	/**
	 * Banner height comes from the application's image height; pages loop, turn every 5000 ms, and
	 * put indicators on the right. The banner is appended at the end of HomeView.
	 */
	public void initHeadImage(ArrayList<AdvertList> mImageList){
		ConvenientBanner convenientBanner=new ConvenientBanner(getActivity());
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,myApp.getImage_Height());
		convenientBanner.setLayoutParams(params);
		convenientBanner.setCanLoop(true);
		convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                },mImageList)
			   .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
			   .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
				.startTurning(5000);
		HomeView.addView(convenientBanner);
	}

	/**
	 * Example: with three dots and selectItems 1, dot 1 gets the current drawable and dots 0 and 2
	 * the normal one. initPoint must have run first, since imageViews is set only there.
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
	/**
	 * Each call sends the current special_id; the callback renders or shows the no-network layout.
	 */
	public void loadUIData() {
		RemoteDataHandler.asyncStringGet("http://m.mall.example:80/mobile/index.php?act=index&op=special3&special_id=" + special_id, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// A detached fragment has no activity, so a late response is dropped.
				if (getActivity() == null) {
					return;
				}
				// On success, content shows, the no-network layout hides, and the adapter renders
				// the response.
				if (data.getCode() == 200) {
					refeshLayout.setVisibility(View.VISIBLE);
					relativeLayoutNowifi.setVisibility(View.GONE);
					isfirsthome5 = true;
					homeAdapter.setHomeDate(data);
				} else {
					// Later failures toast if Wi-Fi is off, or if it is on but the app has no
					// connection info.
					if (!isfirst) {
						if (!myApp.getWifiManager().isWifiEnabled()) {
							Toast.makeText(getActivity(), "请打开网络连接", Toast.LENGTH_SHORT).show();
						} else {
							if (myApp.getWifiinfo() == null) {
								Toast.makeText(getActivity(), "请打开网络连接", Toast.LENGTH_SHORT).show();
							}
						}
					}
					isfirst = false;
					// The no-network layout with its retry button appears on every failure,
					// including the first.
					relativeLayoutNowifi.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void OnImageViewClick(View imageview, final String type, final String data, String title) {
		jump.jump(imageview,type,data,title);
	}

	@Override
	public void onStart() {
		super.onStart();
		count = 1;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Nulling the timer after cancel and purge makes a second detach a no-op.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Returns whatever the detector reports, so the flipper only consumes gestures the
		// detector handled.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Down events are not claimed here.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// A horizontal travel over 50 px decides direction. Example: start x 300, end x 200 gives
		// 100, so the next page slides in from the right; the reverse swipe shows the previous
		// page. The dot follows the flipper's displayed child.
		if (start.getX() - end.getX() > 50) {
			if (Math.abs(velocityX) > 0) {
				if (arrayList.size() > 1) {
					viewPager.setInAnimation(left_in);
					viewPager.setOutAnimation(left_out);
					viewPager.showNext();
					setImageBackground(viewPager.getDisplayedChild());
				}
			}
		} else if (end.getX() - start.getX() > 50) {
			if (Math.abs(velocityX) > 0) {
				if (arrayList.size() > 1) {
					viewPager.setInAnimation(right_in);
					viewPager.setOutAnimation(right_out);
					viewPager.showPrevious();
					setImageBackground(viewPager.getDisplayedChild());
				}
			}
		}
		// Flings are never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * Scrolls and single taps are left unconsumed so the surrounding views still receive them.
	 */
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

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
