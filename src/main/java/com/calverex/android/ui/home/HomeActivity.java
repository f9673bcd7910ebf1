/*
 * Serves the home tab. Each time the fragment starts, it reads the current Wi-Fi BSSID and SSID
 * and sends them as query parameters on a GET request. The JSON reply goes through
 * doForReLoadHome, which hands it to HomeAdapter or shows the no-Wi-Fi layout. The first reply is
 * always rendered. Later replies whose special_id differs from the stored topicId may first raise
 * a confirmation dialog (changMain). The fields flag, topicId, changeHiddenBackToFront, isShow and
 * isfirst carry this state between requests. The fragment also builds a ViewFlipper slide banner
 * whose dots follow swipes seen through its own GestureDetector callbacks, and a looping
 * ConvenientBanner carousel.
 */
package com.calverex.android.ui.home;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.geecloud.acticity.StretchActivity;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvertList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.search.SearchActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;

import lib.UMShare;
import lib.view.ViewFlipperScrollViewXJY;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private LinearLayout HomeView;
    private RelativeLayout imageBack;// 左上角返回图标
    private TextView title_text;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private Timer timer;
    private int count;
    private int i;
    private LinearLayout ll_point;
    private ViewFlipper viewPager;
    private ArrayList<View> arrayList = new ArrayList<View>();
    private ArrayList<ImageView> imageViews;// 点
    private ViewFlipperScrollViewXJY viewFlipperScrollView;
    private GestureDetector mGestureDetector;// 滑动事件监听
    private Animation left_in;
    private Animation left_out;
    private Animation right_in;
    private Animation right_out;
    private WebView homeWebView;
    private RelativeLayout refeshLayout;
    private RelativeLayout webLayout;
    private RelativeLayout relativeLayoutNowifi;
    private Button buttonVisitThe;
    private boolean isfirsthome5 = true;
    /**
     * Empty until doForBssid runs; loadUIData appends it URL-encoded as the mac parameter.
     */
    private String bssid = "";
    private String ssid = "";
    /**
     * Holds the BSSID seen before the latest doForBssid call.
     */
    private String tempBssid = "";
    /**
     * special_id of the last reply rendered by doForReLoadHome; each later reply is compared
     * against it.
     */
    private String topicId = "";
    private String isDefault = "";
    private String resultHttp = "";
    /**
     * False until the first successful reply, which is then rendered without any dialog.
     */
    private boolean flag = false;
    private Jump jump;
    private MyApp myApp;
    public UMShare share;
    private boolean isRun = false;

    private HomeAdapter homeAdapter;
    private SharedPreferences sPreferences;
    private View view;
    /**
     * Set when the fragment becomes visible again and cleared after each successful reply; while
     * set, a changed special_id reloads silently instead of prompting.
     */
    private boolean changeHiddenBackToFront = false;// 用来判断是否要从后台到前台
    private RelativeLayout title_max_layout;//右上角的布局
    private ImageView iv_comment;//右上角的评论图标

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // init looks views up in this root, so it must be inflated first.
        view = inflater.inflate(R.layout.tab_home, container, false);
        init(view);
        // Jump is created here and used by every slide click handler attached in initPagerChild.
        jump = new Jump(getActivity());
        sPreferences = getActivity().getSharedPreferences("home", Context.MODE_PRIVATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Needs HomeView, webLayout and homeWebView, which init assigns, so it must come after
        // init(view).
        homeAdapter = new HomeAdapter(getActivity(), HomeView, webLayout, homeWebView);

        return view;
    }

    public void http() {

        // Refreshes the network identity first so the request URL carries the current BSSID and
        // SSID.
        doForBssid();
        loadUIData();// 开始解析数据
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to the fragment triggers a new request.
        http();
    }

    // 读取当前连接的wifi的BSSID和SSID
    public void doForBssid() {
        // Any exception from the Wi-Fi lookup is swallowed, and the fields keep whatever was last
        // assigned.
        try {
            WifiManager wifiManager = (WifiManager) getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            tempBssid = bssid;
            bssid = wifiInfo.getBSSID();
            ssid = wifiInfo.getSSID();
        } catch (Exception e) {
        }
    }

    protected void init(View view) {
        // Registers this fragment with the application object so other code holding MyApp can
        // reach it.
        myApp = (MyApp) getActivity().getApplication();
        myApp.setHomeActivity(this);
        // 右上角的评论
        iv_comment = new ImageView(getActivity());
        iv_comment.setVisibility(View.VISIBLE);
        title_max_layout = (RelativeLayout) view.findViewById(R.id.title_max_layout);
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login key that is null, empty or the literal text "null" counts as logged out
                // and opens the login screen.
                if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else
                    startActivity(new Intent(getActivity(), StretchActivity.class));
            }
        });

        iv_comment.setImageResource(R.drawable.home_message);//替换图标
        iv_comment.setPadding(15, 20, 0, 20);
        // The icon is built in code and appended to the title bar layout rather than declared in
        // the layout file.
        title_max_layout.addView(iv_comment);


        HomeView = (LinearLayout) view.findViewById(R.id.HomeView);
        imageBack = (RelativeLayout) view.findViewById(R.id.imageBack);
        imageBack.setVisibility(View.GONE);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("爱生活");
        // Daemon timer; it is only cancelled in onDetach.
        timer = new Timer(true);

        relativeLayoutNowifi = (RelativeLayout) view
                .findViewById(R.id.relativeLayoutNowifi);

        buttonVisitThe = (Button) view.findViewById(R.id.buttonVisitThe);
        buttonVisitThe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button re-requests with the BSSID and SSID already stored; it does not
                // call doForBssid again.
                loadUIData();
            }
        });

        refeshLayout = (RelativeLayout) view.findViewById(R.id.refeshLayout);


        // 动画
        left_in = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_in);
        left_out = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_out);
        right_in = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_in);
        right_out = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_out);
        // 点和viewpager
        viewFlipperScrollView = (ViewFlipperScrollViewXJY) view
                .findViewById(R.id.viewFlipperScrollView);
        viewPager = (ViewFlipper) view.findViewById(R.id.viewpager);
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        // The fragment itself is the gesture listener, and onTouch forwards the flipper's touch
        // events to this detector.
        mGestureDetector = new GestureDetector(this);// 滑动监听器
        viewPager.setOnTouchListener(this);
        // The scroll view shares the same detector so that flings inside it also reach onFling.
        viewFlipperScrollView.setGestureDetector(mGestureDetector);
        viewFlipperScrollView
                .setRefreshListening(new ViewFlipperScrollViewXJY.Refresh() {

                    @Override
                    public void onRefresh(int opreation) {
                        // The operation code is ignored; any pull-to-refresh re-sends the request.
                        loadUIData();
                    }
                });


        TextView textHomeSearch = new TextView(getActivity());
        textHomeSearch.setOnClickListener(new View.OnClickListener() {//添加一个点击搜索事件

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        SearchActivity.class);
                startActivity(intent);
            }
        });

        webLayout = (RelativeLayout) view.findViewById(R.id.webLayout);
        homeWebView = (WebView) view.findViewById(R.id.homeWebView);

    }

    // 初始化点
    public void initPoint(ArrayList<AdvertList> list) {
        // Creates one dot per advert, and setImageBackground later indexes this list to mark the
        // current slide.
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Weight 1 on every dot splits the row width equally among them.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            imageView.setLayoutParams(layoutParams);
            ll_point.addView(imageView);
            imageViews.add(imageView);
        }
    }

    // 初始化子pager
    public void initPagerChild(ArrayList<AdvertList> list) {
        // arrayList is replaced on each call; onFling uses its size to decide whether swiping is
        // allowed.
        this.arrayList = new ArrayList<View>();
        this.arrayList.clear();
        // Clears old slides so repeated calls don't stack children in the flipper.
        viewPager.removeAllViews();
        for (final AdvertList advert : list) {
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(params1);
            ImageView imageView = new ImageView(getActivity());
            relativeLayout.addView(imageView);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params2);
            // A caption strip is added only when the advert has a non-empty title.
            if (advert.getTitle() != null && !advert.getTitle().equals("")) {
                TextView textView = new TextView(getActivity());
                textView.setText(advert.getTitle());
                textView.setLines(1);
                relativeLayout.addView(textView);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.TRUE);
                textView.setLayoutParams(params3);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                // The caption gets a semi-transparent black background so white text stays
                // readable over the image.
                textView.setBackgroundColor(0x70000000);
                textView.setPadding(0, 10, 0, 10);
            }

            new MyBackAsynaTask(advert.getImage(), imageView).execute();
            imageLoader.displayImage(advert.getImage(), imageView,
                    options, animateFirstListener);

            // Tapping a slide goes through Jump with this advert's type, data, title and image
            // URL.
            OnImageViewClick(imageView, advert.getType(), advert.getData(),
                    advert.getTitle(), advert.getImage());

            this.arrayList.add(relativeLayout);
            viewPager.addView(relativeLayout);
        }
        // Dots are built after the slides so that dot i matches flipper child i.
        initPoint(list);
    }

    /***
     * 轮播图
     *
     * @param mImageList
     */
    public void initHeadImage(ArrayList<AdvertList> mImageList) {
        ConvenientBanner convenientBanner = new ConvenientBanner<AdvertList>(getActivity());
        // Banner height comes from the app-wide image height kept in MyApp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, myApp.getImage_Height());
        convenientBanner.setLayoutParams(params);
        convenientBanner.setCanLoop(true); // 是否可循环
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, mImageList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .startTurning(5000);
        HomeView.addView(convenientBanner);
    }

    // 选择点
    private void setImageBackground(int selectItems) {
        // Marks only index selectItems as current; for example, with three dots and selectItems 1,
        // only the middle dot gets the current drawable.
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

    public void loadUIData() {
        RequestParams params = new RequestParams();
        String url = "http://m.shop.example/mobile/index.php?act=index&op=index4";
        // In debug builds the request goes to the alternate port.
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=index&op=index4";
        }
        //when connect wifi
        try {
            // A null BSSID or SSID makes encoding throw, and the catch below replaces the URL with
            // the plain one that has no network parameters.
            String encodemac = URLEncoder.encode(bssid);
            url += "&mac=" + encodemac;
            // The SSID comes back wrapped in double quotes, which are stripped before encoding, so
            // "Cafe" with its quotes becomes Cafe.
            String encodessid = URLEncoder.encode(ssid.replace("\"", ""));
            url += "&ssid=" + encodessid;
        } catch (Exception e) {
            url = "http://m.shop.example/mobile/index.php?act=index&op=index4";
        }
        MyHttp http = new MyHttp();
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            // A failed request is ignored and the current screen is left as it is.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(
                    ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment is detached, and then there is no
                // activity to show anything in.
                if (getActivity() == null) {
                    return;
                }
                String result = responseInfo.result.toString();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ResponseData data = new ResponseData();
                    data.setJson(jsonObject.getString("datas"));
                    data.setCode(200);
                    // Once a first reply has been handled, the special_id decides between
                    // prompting the user and reloading silently.
                    if (flag) {
                        // A special_id of "0" prompts only while NewMainActivity.lordGeeHome is
                        // false; the early return skips the flag reset at the end.
                        if ("0".equals(jsonObject.getString("special_id"))) {
                            if (!NewMainActivity.lordGeeHome) {
                                changMain(jsonObject);
                                return;
                            }
                        }
                        // A changed special_id prompts only when lordGeeHome is false and the
                        // fragment has not just become visible; otherwise the page reloads without
                        // asking.
                        if (!topicId
                                .equals(jsonObject.getString("special_id"))) {
                            if (!NewMainActivity.lordGeeHome) {
                                if (!changeHiddenBackToFront) {
                                    changeHiddenBackToFront = false;
                                    changMain(jsonObject);
                                } else {
                                    doForReLoadHome(jsonObject);
                                }

                            } else {
                                doForReLoadHome(jsonObject);
                            }

                        } else {
                            doForReLoadHome(jsonObject);
                        }

                    } else {
                        // The first reply is rendered directly and marks later replies for
                        // comparison.
                        flag = true;
                        doForReLoadHome(jsonObject);
                    }
                    // Cleared so that the next reply is not treated as a return from hidden.
                    changeHiddenBackToFront = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the hidden-to-visible transition sets the flag that loadUIData checks.
        if (hidden == false) {
            changeHiddenBackToFront = true;
        } else {
            changeHiddenBackToFront = false;
        }

        super.onHiddenChanged(hidden);
    }

    private boolean isShow = false;//控制只能显示一个Dialog

    protected void changMain(final JSONObject jsonObject) {
        // Guards against stacking dialogs when several replies arrive while one is still open.
        if (!isShow) {
            isShow = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            // Not cancelable, so only the two buttons can clear isShow; a back press would
            // otherwise leave the guard set.
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage("发现了一些新鲜事，是否查看?");
            builder.setPositiveButton("查看",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            isShow = false;
                            try {
                                // For special_id "0" the tap sets lordGeeHome, which stops later
                                // "0" replies from prompting, and switches to the home tab without
                                // rendering here.
                                if ("0".equals(jsonObject
                                        .getString("special_id"))) {
                                    NewMainActivity.lordGeeHome = true;
                                    ((NewMainActivity) getActivity())
                                            .jump(R.id.main_tab_home);
                                    return;
                                }
                            } catch (Exception e) {
                            }
                            ((NewMainActivity) getActivity())
                                    .jump(R.id.main_tab_home);
                            doForReLoadHome(jsonObject);

                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            isShow = false;
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
    }

    private void doForReLoadHome(JSONObject jsonObject) {
        // The web layout is hidden before each render or error display.
        webLayout.setVisibility(View.GONE);

        ResponseData data = new ResponseData();
        try {
            // If a key is missing, the fields read before it stay updated (topicId may already
            // hold the new id), and a toast is shown.
            data.setCode(Integer.valueOf(jsonObject.getString("code")));
            topicId = jsonObject.getString("special_id");
            isDefault = jsonObject.getString("is_default");
            data.setJson(jsonObject.getString("datas"));
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e("doForReLoadHome", "doForReLoadHome");
            Toast.makeText(getActivity(), "请求错误，请重试", Toast.LENGTH_SHORT).show();
        }
        // A code of 200 renders the data and hides the no-Wi-Fi layout; any other code shows that
        // layout.
        if (data.getCode() == 200) {
            refeshLayout.setVisibility(View.VISIBLE);
            relativeLayoutNowifi.setVisibility(View.GONE);
            isfirsthome5 = true;
            homeAdapter.setHomeDate(data);
        } else {

            // isfirst is only ever assigned false, so every non-200 reply runs this check;
            // disabled Wi-Fi or missing connection info sends the user to the Wi-Fi tab with a
            // toast and checks its radio button.
            if (!isfirst) {
                if (!myApp.getWifiManager().isWifiEnabled()) {
                    ((NewMainActivity) getActivity())
                            .jump(R.id.main_tab_wifi);
                    RadioButton mapRadioButton = (RadioButton) getActivity()
                            .findViewById(R.id.main_tab_wifi);
                    Toast.makeText(getActivity(), "请打开wifi", Toast.LENGTH_SHORT).show();
                    mapRadioButton.setChecked(true);
                } else {
                    if (myApp.getWifiinfo() == null) {
                        ((NewMainActivity) getActivity())
                                .jump(R.id.main_tab_wifi);
                        RadioButton mapRadioButton = (RadioButton) getActivity()
                                .findViewById(R.id.main_tab_wifi);
                        Toast.makeText(getActivity(), "请连接wifi", Toast.LENGTH_SHORT).show();
                        mapRadioButton.setChecked(true);
                    }
                }
            }
            isfirst = false;
            relativeLayoutNowifi.setVisibility(View.VISIBLE);

        }
    }

    private boolean isfirst;

    public void OnImageViewClick(View view, String type, String data,
                                 String title, String imgurl) {

        // Delegates to Jump, which handles what the view does for this advert's type and data.
        jump.jump(view, type, data, title, imgurl);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check and the reset make a second detach skip the cancel.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports for this event.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here leaves the down event unconsumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Needs more than 50 px of horizontal travel; for example, a drag from x=300 to x=200
        // moves 100 px left and shows the next slide.
        if (e1.getX() - e2.getX() > 50) {
            // Swiping needs at least two slides; the velocity test only rules out a zero
            // horizontal speed.
            if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
                viewPager.setInAnimation(left_in);
                viewPager.setOutAnimation(left_out);
                viewPager.showNext();
                // Keeps the dot row in step with the child the flipper now shows.
                setImageBackground(viewPager.getDisplayedChild());
            }
        } else if (e2.getX() - e1.getX() > 50) {
            if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
                viewPager.setInAnimation(right_in);
                viewPager.setOutAnimation(right_out);
                viewPager.showPrevious();
                setImageBackground(viewPager.getDisplayedChild());
            }
        }
        // Always returns false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Any broadcast delivered to this receiver re-sends the request; onReceive does not check the
     * intent's action.
     */
    public class ReLoadBR extends BroadcastReceiver {
        final String RELOADBR_ACTION = "home.reload.action";

        @Override
        public void onReceive(Context context, Intent intent) {
            loadUIData();
        }
    }



}
