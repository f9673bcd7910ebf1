/*
 * Renders a home tab whose content comes from one paged JSON endpoint. Each start reads the
 * current Wi‑Fi BSSID and SSID and sends them with the page number. The response's special_id then
 * decides whether to build the page, prompt the user, or ask the host activity to switch tabs. The
 * first accepted response stacks banner, web and tile sections from data.home into HomeView, then
 * moves that container into a pull-to-refresh list as its header, with the response's posts as the
 * rows. Later pages and refreshes go through LordMoreGeeData, which clears or appends to the
 * shared postsBeans list and advances geePage, while count changes returned from the post screen
 * are merged in onActivityResult.
 */
package com.calverex.android.ui.home;

import android.app.Activity;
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
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.adapter.HomeGoodsMyGridViewListAdapter;
import com.calverex.android.adapter.HomeViewPagerAdapter;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.geecloud.Bean.NewHomeBean;
import com.calverex.android.geecloud.Bean.PostIdTalkZan;
import com.calverex.android.geecloud.acticity.StretchActivity;
import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.geecloud.adapter.GeeHomeAdapter;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvertList;
import com.calverex.android.model.Home10;
import com.calverex.android.model.Home11Data;
import com.calverex.android.model.Home1Data;
import com.calverex.android.model.Home6;
import com.calverex.android.model.Home8Data;
import com.calverex.android.model.HomeGoodsList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.custom.MyGridView;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.search.SearchActivity;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import lib.UMShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the touch and gesture listener for the ViewFlipper banner, so swipes on it reach
 * onFling through mGestureDetector. Several paths cast the host to NewMainActivity, so the
 * fragment must be hosted by that activity or those casts throw ClassCastException.
 */
public class HomeActivityGee extends Fragment implements OnTouchListener, OnGestureListener {
    private View view;
    private RelativeLayout imageBack;
    private TextView title_text;
    private Timer timer;
    private RelativeLayout relativeLayoutNowifi;
    private Button buttonVisitThe;
    private RelativeLayout refeshLayout;
    private RelativeLayout title_max_layout;
    private MyApp myApp;
    private LinearLayout HomeView;
    private ImageView iv_comment;
    private Animation right_out;
    private Animation left_in;
    private Animation right_in;
    private Animation left_out;
    private LinearLayout viewFlipperScrollView;
    private LinearLayout ll_point;
    private ViewFlipper viewPager;
    private GestureDetector mGestureDetector;
    private ArrayList<ImageView> imageViews;
    private Jump jump;
    /**
     * Static, so every instance shares it. It is set when this fragment opens another screen or
     * receives a result, and onStart reads it to skip a reload on return and then clears it.
     */
    public static boolean onActivityResult = false;
    private boolean isfirst;
    private RelativeLayout webLayout;
    private WebView homeWebView;


    public UMShare share;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Universal Image Loader singleton, used with options and animateFirstListener by the sections
     * that load through displayImage rather than MyBackAsynaTask.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();

    /**
     * Pages placed in the ViewFlipper by initPagerChild; onFling only swipes when this holds more
     * than one page.
     */
    private ArrayList<View> arrayList = new ArrayList<View>();

    /**
     * Reset to true at the start of each build and cleared by the first home10 section, so only
     * that section takes the first branch.
     */
    private boolean isfirsthome5 = true;

    /**
     * Layout container that doForReLoadHome detaches from viewFlipperScrollView and installs as
     * the list header.
     */
    private LinearLayout gee_home_lvparent;

    /**
     * Filled by doForBssid from the current connection and sent as the mac and ssid query
     * parameters; tempBssid keeps the value from the call before.
     */
    private String bssid = "";
    private String ssid = "";
    private String tempBssid = "";
    private String resultHttp = "";
    /**
     * Becomes true once a response with special_id "0" has been rendered. After that, a response
     * is rendered only when its special_id matches topicId or is "0", and any other value raises
     * the changMain prompt.
     */
    private boolean flag = false;

    private View headView;
    private View home11View;

    /**
     * Index of the last post opened from the list, set in the item click handler; -1 means none
     * has been opened.
     */
    private int geePositionClickTag = -1;

    private GeeHomeAdapter geeHomeAdapter;
    /**
     * Rows of the post list. It is replaced when the page is first built, then cleared on refresh
     * and appended to by LordMoreGeeData.
     */
    private ArrayList<NewHomeBean.DataBean.PostsBean> postsBeans;

    /**
     * Next page to request. http() resets it to 1, the first build moves it to 2, and each
     * successful load-more adds one, so the first pull-up asks for page 2.
     */
    private int geePage = 1;//page
    private String geeUrl = "m.home-portal.example/acdsite/?calverex_api=get_home&page=";
    /**
     * lv and geeHome are created in doForReLoadHome and stay null until then, which is why the
     * load-more callbacks test lv before using it.
     */
    private XListView lv;
    private View geeHome;

    /**
     * Request code used when opening a post; onActivityResult matches it before merging the
     * returned count changes.
     */
    private final int REQUEST_CODE_FOR_REULT = 1000;

    public HomeActivityGee() {
        homeAdapter = new HomeViewPagerAdapter(getActivity());
    }


    /**
     * Inflates the layout and wires the views through init before Jump and the "home" preferences
     * are created. No request is sent here; onStart triggers the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab_home_gee, container, false);

        init(view);
        jump = new Jump(getActivity());
        sPreferences = getActivity().getSharedPreferences("home", Context.MODE_PRIVATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return view;
    }

    /**
     * Full reload from page 1. The BSSID and SSID are refreshed first so that loadUIData sends the
     * current network in its query.
     */
    public void http() {
        geePage = 1;
        doForBssid();
        loadUIData();
    }

    /**
     * Reloads unless the fragment is returning from a screen it opened after an earlier load
     * succeeded. With onActivityResult and isGetSuccess both true it skips; a first load that
     * failed still retries. The static flag is cleared afterwards so the next ordinary start
     * reloads.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!onActivityResult || !isGetSuccess) {
            http();
        }
        onActivityResult = false;
    }


    /**
     * Reads the current connection from WifiManager. getBSSID can return null when no network is
     * connected; encoding a null later throws, which makes the request drop its mac and ssid
     * parameters.
     */
    public void doForBssid() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        tempBssid = bssid;
        bssid = wifiInfo.getBSSID();
        ssid = wifiInfo.getSSID();
    }


    /**
     * Registers this fragment with MyApp, adds a message icon to the title bar, and looks up the
     * views that loadUIData and doForReLoadHome later fill. It must run before any load, because
     * those paths use HomeView, webLayout, relativeLayoutNowifi and the flipper fields without
     * null checks.
     */
    protected void init(View view) {
        myApp = (MyApp) getActivity().getApplication();
        myApp.setHomeActivityGee(this);
        gee_home_lvparent = (LinearLayout) view.findViewById(R.id.gee_home_lvparent);
        iv_comment = new ImageView(getActivity());
        iv_comment.setVisibility(LinearLayout.VISIBLE);
        title_max_layout = (RelativeLayout) view.findViewById(R.id.title_max_layout);
        // Sets the static onActivityResult flag so that coming back from the opened screen skips a
        // reload. A login key that is null, empty or the literal "null" counts as logged out and
        // opens LoginActivity; any other key opens StretchActivity.
        iv_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onActivityResult = true;
                if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                    Intent intent = new Intent(getActivity(), StretchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }


            }
        });
        iv_comment.setImageResource(R.drawable.home_message);
        iv_comment.setPadding(15, 20, 0, 20);
        title_max_layout.addView(iv_comment);
        HomeView = (LinearLayout) view.findViewById(R.id.HomeView);
        imageBack = (RelativeLayout) view.findViewById(R.id.imageBack);
        imageBack.setVisibility(View.GONE);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("爱生活");

        // Daemon timer; onDetach is the only place that cancels and purges it.
        timer = new Timer(true);

        relativeLayoutNowifi = (RelativeLayout) view.findViewById(R.id.relativeLayoutNowifi);
        buttonVisitThe = (Button) view.findViewById(R.id.buttonVisitThe);
        // Retry button on the no-connection panel. It calls loadUIData directly, so it reuses the
        // current geePage, BSSID and SSID without reading Wi‑Fi again.
        buttonVisitThe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadUIData();
            }
        });
        refeshLayout = (RelativeLayout) view.findViewById(R.id.refeshLayout);


        // Slide animations for the ViewFlipper: the left pair is used when swiping to the next
        // page, the right pair when swiping back.
        left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
        left_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
        right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
        right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);


        viewFlipperScrollView = (LinearLayout) view.findViewById(R.id.viewFlipperScrollView);

        viewPager = (ViewFlipper) view.findViewById(R.id.viewpager);
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        // The GestureDetector receives this fragment as its OnGestureListener, and onTouch
        // forwards the flipper's touches to it.
        mGestureDetector = new GestureDetector(this);
        viewPager.setOnTouchListener(this);
        TextView textHomeSearch = new TextView(getActivity());
        textHomeSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

            }
        });

        // Area that holds the WebView for a home12 section. doForReLoadHome hides it first and
        // shows it again only when a home12 entry is present.
        webLayout = (RelativeLayout) view.findViewById(R.id.webLayout);
        homeWebView = (WebView) view.findViewById(R.id.homeWebView);
    }


    /**
     * Creates one unselected indicator dot per advert, 40 px tall with padding, and keeps them in
     * imageViews so setImageBackground can mark the current page. The dots are appended to
     * ll_point, after any dots already there.
     */
    public void initPoint(ArrayList<AdvertList> list) {
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40));
            imageView.setImageResource(R.drawable.pagecontrol_unselected);
            imageView.setPadding(5, 10, 5, 10);
            ll_point.addView(imageView);
            imageViews.add(imageView);
        }
    }


    /**
     * Rebuilds the flipper pages from the advert list. Each page is a full-size RelativeLayout
     * holding the image and, when the title is non-empty, a one-line white caption on a bar at the
     * bottom. Clicks go through OnImageViewClick with the advert's type, data, title and image,
     * and the indicator dots are created last, one per advert.
     */
    public void initPagerChild(ArrayList<AdvertList> list) {
        arrayList = new ArrayList<View>();
        arrayList.clear();
        viewPager.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final AdvertList advert = list.get(i);
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(layoutParams);
            final ImageView imageView = new ImageView(getActivity());
            relativeLayout.addView(imageView);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (advert.getTitle() != null && !advert.getTitle().equals("")) {
                TextView textView = new TextView(getActivity());
                textView.setText(advert.getTitle());
                textView.setLines(1);
                relativeLayout.addView(textView);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                textView.setLayoutParams(lp);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                // 0x70000000 is black with alpha 0x70, about 44% opaque (112 of 255), so the image
                // shows through behind the caption.
                textView.setBackgroundColor(0x70000000);
                textView.setPadding(0, 10, 0, 10);
            }


            new MyBackAsynaTask(advert.getImage(), imageView).execute();
            imageLoader.displayImage(advert.getImage(), imageView, options, animateFirstListener);

            OnImageViewClick(imageView, advert.getType(), advert.getData(), advert.getTitle(), advert.getImage());
            arrayList.add(relativeLayout);
            viewPager.addView(relativeLayout);
        }
        initPoint(list);

    }

    /**
     * Appends a looping ConvenientBanner to HomeView, as wide as its parent and as tall as MyApp's
     * image height, with a LocalImageHolderView created for each page. startTurning(5000) moves to
     * the next page every 5000 ms. The indicator uses the plain dot, then the focused dot, aligned
     * to the right.
     */
    public void initHeadImage(ArrayList<AdvertList> mImageList) {
        ConvenientBanner convenientBanner = new ConvenientBanner<AdvertList>(getActivity());
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                myApp.getImage_Height());
        convenientBanner.setLayoutParams(params);
        convenientBanner.setCanLoop(true);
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

    //page chang point effect
    private void setImageBackground(int selectItems) {
        // Marks the dot at selectItems as selected and every other dot unselected; an index
        // outside the list leaves all dots unselected. initPoint must have filled imageViews
        // first.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == selectItems) {
                imageViews.get(i).setImageResource(R.drawable.pagecontrol_selected);
            } else {
                imageViews.get(i).setImageResource(R.drawable.pagecontrol_unselected);
            }
        }

    }


    // http requeest HOMEINFO
    public void loadUIData() {
        // Requests the current geePage with the BSSID as mac and the SSID as ssid, both
        // URL-encoded. Android wraps a UTF-8 SSID in double quotes, so the quotes are stripped
        // first: "Home" is sent as Home.
        RequestParams params = new RequestParams();
        String url = "http://" + geeUrl + geePage;
        try {
            url = url + "&mac=" + URLEncoder.encode(bssid);
            url = url + "&ssid=" + URLEncoder.encode(ssid.replace("\"", ""));
        } catch (Exception e) {
            url = "http://" + geeUrl + geePage;
        }

        MyHttp http = new MyHttp<String>();

        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            // Records a successful load, which onStart and onFailure rely on. The dispatch depends
            // on data.special_id. Before the first render, only "0" builds the page and sets flag;
            // any other value hands off to the host's home tab. After that, a value equal to
            // topicId or "0" goes to doForReLoadHome, and any other value goes to the changMain
            // prompt.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isGetSuccess = true;
                JSONObject jsonObject;
                String result = responseInfo.result.toString();
                try {
                    jsonObject = new JSONObject(result);
                    ResponseData data = new ResponseData();
                    data.setJson(jsonObject.optJSONObject("data").optString("home"));
                    data.setCode(200);

                    if (flag) {
                        if (topicId.equals(jsonObject.optJSONObject("data").getString("special_id")) || jsonObject.optJSONObject("data").getString("special_id").equals("0")) {
                            doForReLoadHome(jsonObject);
                        } else {
                            changMain(jsonObject);
                        }

                    } else {
                        if (jsonObject.optJSONObject("data").getString("special_id").equals("0")) {
                            flag = true;

                            doForReLoadHome(jsonObject);

                        } else {
                            // Clears NewMainActivity.lordGeeHome and calls the host's jump with
                            // the main_tab_home id.
                            NewMainActivity activity = (NewMainActivity) getActivity();
                            NewMainActivity.lordGeeHome = false;
                            ((NewMainActivity) getActivity()).jump(R.id.main_tab_home);

                        }

                    }


                } catch (JSONException e) {
                    // A parse error is only printed: isGetSuccess stays true and the current views
                    // are left as they are.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The no-connection panel appears only when nothing has loaded yet; after a
                // success, the existing page stays visible on failure.
                if (!isGetSuccess) {
                    relativeLayoutNowifi.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    //启动对话框
    private boolean isShow = false;

    /**
     * Shows a confirm dialog. Its positive button clears NewMainActivity.lordGeeHome and calls the
     * host's jump with main_tab_home; its negative button only dismisses. isShow stays true until
     * a button is pressed, so repeated calls in the meantime open no second dialog.
     */
    protected void changMain(final JSONObject jsonObject) {
        if (!isShow) {
            isShow = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("发现了一些新鲜事，是否查看?");
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShow = false;
                    NewMainActivity activity = (NewMainActivity) getActivity();
                    NewMainActivity.lordGeeHome = false;
                    ((NewMainActivity) getActivity()).jump(R.id.main_tab_home);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShow = false;
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * i is the field used as the outer loop index in doForReLoadHome; the home11 loop declares its
     * own local i instead.
     */
    private int i;
    private int count;

    /**
     * Set at the end of the first completed build. Once it is true, doForReLoadHome only hides the
     * web area and updates topicId, and the sections are not rebuilt.
     */
    private boolean isLordHome = false;

    /**
     * Builds the page from data.home, an array in which each entry may carry adv_list, home12,
     * home1, home11, home2, home4, home6, home8, home10 and goods. Sections are added to HomeView
     * in that fixed order within an entry, and entries are handled in array order. The whole
     * response is then bound with Gson to fill the post list, and the list view is installed.
     */
    private void doForReLoadHome(JSONObject jsonObject) throws JSONException {
        webLayout.setVisibility(View.GONE);
        ResponseData data = new ResponseData();
        try {
            data.setCode(200);
            // topicId is saved before the isLordHome check, so every accepted response updates it
            // even when the page is not rebuilt.
            topicId = jsonObject.optJSONObject("data").getString("special_id");
            data.setJson(jsonObject.optJSONObject("data").getString("home"));
        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(getActivity(), "请求错误，请重试", Toast.LENGTH_SHORT).show();
        }
        if (!isLordHome) {

            if (data.getCode() == 200) {
                refeshLayout.setVisibility(View.VISIBLE);
                relativeLayoutNowifi.setVisibility(View.GONE);


                isfirsthome5 = true;
                try {
                    String json = data.getJson();
                    JSONArray arr = new JSONArray(json);
                    int size = arr == null ? 0 : arr.length();

                    // Clears sections left by an earlier attempt, so a retried build does not
                    // stack duplicates.
                    HomeView.removeAllViews();
                    for (i = 0; i < size; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        JSONObject JsonObj = new JSONObject(obj.toString());

                        // adv_list holds an object whose item field is an array string. The
                        // literal "[]" means there are no adverts and skips the banner.
                        if (!JsonObj.isNull("adv_list")) {
                            String advertJson = JsonObj.getString("adv_list");
                            JSONObject itemObj = new JSONObject(advertJson);
                            String item = itemObj.getString("item");
                            if (!item.equals("[]")) {
                                ArrayList<AdvertList> advertList = AdvertList.newInstanceList(item);
                                initHeadImage(advertList);
                            }
                        }

                        // home12 is an object whose url field is loaded into the shared WebView.
                        // JavaScript, DOM storage, geolocation and zoom are enabled and caching is
                        // off. The wide viewport with overview mode fits pages to the screen
                        // width, and because a WebViewClient is set, link navigation stays inside
                        // the WebView.
                        if (!JsonObj.isNull("home12")) {
                            webLayout.setVisibility(View.VISIBLE);
                            homeWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    return super.shouldOverrideUrlLoading(view, url);
                                }

                            });
                            homeWebView.getSettings().setSupportZoom(true);
                            homeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            WebSettings settings = homeWebView.getSettings();
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setTextSize(WebSettings.TextSize.NORMAL);
                            settings.setGeolocationEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            homeWebView.loadUrl(new JSONObject(JsonObj.getString("home12")).getString("url"));
                        }
                        // One full-width image as tall as MyApp.getImage_Height(). The title bar
                        // is shown only for a non-empty title, and the click target comes from the
                        // bean's type and data.
                        if (!JsonObj.isNull("home1")) {

                            Home1Data bean = Home1Data.newInstanceList(JsonObj.getString("home1"));
                            View home1View = getActivity().getLayoutInflater()
                                    .inflate(R.layout.tab_home_item_home1, null);
                            ImageView imageView = (ImageView) home1View.findViewById(R.id.ImageViewHome1Imagepic01);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    myApp.getImage_Height());
                            imageView.setLayoutParams(params);
                            if (!bean.getTitle().equals("") && !bean.getTitle().equals("") && bean.getTitle() != null) {
                                TextView textView = (TextView) home1View.findViewById(R.id.TextViewHome1Title01);
                                LinearLayout TextViewTitlelayout = (LinearLayout) home1View.findViewById(R.id.TextViewTitlelayout);
                                TextViewTitlelayout.setVisibility(View.VISIBLE);
                                textView.setText(bean.getTitle());
                            }
                            new MyBackAsynaTask(bean.getImage(), imageView).execute();
                            OnImageViewClick(imageView, bean.getType(), bean.getData(), bean.getTitle(), bean.getImage());
                            HomeView.addView(home1View);

                        }

                        // Grid of eight icons with captions. bean.getValue(field, index) is read
                        // with field 1 as the image, 2 as the caption and title, 3 as the type and
                        // 4 as the data, matching OnImageViewClick's parameter order. The second
                        // row is visible only when count is the string "8", but all eight slots
                        // are filled in either case.
                        if (!JsonObj.isNull("home11")) {

                            Home11Data bean = Home11Data.newInstanceList(JsonObj.getString("home11"));
                            home11View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home11, null);
                            TextView TextViewTitle = (TextView) home11View.findViewById(R.id.TextViewTitle);
                            LinearLayout TextViewTitlelayout = (LinearLayout) home11View.findViewById(R.id.TextViewTitlelayout);
                            if (!bean.getTitle().equals("")) {
                                TextViewTitlelayout.setVisibility(View.VISIBLE);
                                TextViewTitle.setText(bean.getTitle());
                            } else {
                                TextViewTitlelayout.setVisibility(View.GONE);
                            }

                            // Parallel arrays: index i pairs imageView(i+1) with column(i+1).
                            int[] imgarr = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
                                    R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8};
                            int[] titlearr = {R.id.column1, R.id.column2, R.id.column3, R.id.column4,
                                    R.id.column5, R.id.column6, R.id.column7, R.id.column8};
                            LinearLayout home11_line_2 = (LinearLayout) home11View.findViewById(R.id.home11_line_2);
                            if (bean.getCount().equals("8")) {
                                home11_line_2.setVisibility(View.VISIBLE);
                            } else {
                                home11_line_2.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < 8; i++) {

                                ImageView imageView = (ImageView) home11View.findViewById(imgarr[i]);
                                new MyBackAsynaTask(bean.getValue(1, i), imageView).execute();
                                OnImageViewClick(imageView, bean.getValue(3, i), bean.getValue(4, i), bean.getValue(2, i), bean.getValue(1, i));
                                TextView titletext = (TextView) home11View.findViewById(titlearr[i]);
                                titletext.setText(bean.getValue(2, i));
                            }
                            HomeView.addView(home11View);
                        }

                        // A square image beside two stacked rectangles. The square takes the full
                        // image height and each rectangle half of it, so a height of 400 px gives
                        // 400 and 200. All three clicks pass the section title rather than a title
                        // for each image.
                        if (!JsonObj.isNull("home2")) {

                            Home8Data bean = Home8Data.newInstanceDetelis(JsonObj.getString("home2"));
                            View home2View = getActivity().getLayoutInflater()
                                    .inflate(R.layout.tab_home_item_home2_left, null);
                            ImageView imageViewRectangle1 = (ImageView) home2View
                                    .findViewById(R.id.ImageViewRectangle1);
                            ImageView imageViewRectangle2 = (ImageView) home2View
                                    .findViewById(R.id.ImageViewRectangle2);
                            ImageView imageViewSquare = (ImageView) home2View.findViewById(R.id.ImageViewSquare);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height());
                            imageViewSquare.setLayoutParams(params);
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height() / 2);
                            imageViewRectangle1.setLayoutParams(params2);
                            imageViewRectangle2.setLayoutParams(params2);

                            new MyBackAsynaTask(bean.getSquare_image(), imageViewSquare).execute();
                            new MyBackAsynaTask(bean.getRectangle1_image(), imageViewRectangle1).execute();
                            new MyBackAsynaTask(bean.getRectangle2_image(), imageViewRectangle2).execute();

                            OnImageViewClick(imageViewSquare, bean.getSquare_type(), bean.getSquare_data(),
                                    bean.getTitle(), bean.getSquare_image());
                            OnImageViewClick(imageViewRectangle1, bean.getRectangle1_type(),
                                    bean.getRectangle1_data(), bean.getTitle(), bean.getRectangle1_image());
                            OnImageViewClick(imageViewRectangle2, bean.getRectangle2_type(),
                                    bean.getRectangle2_data(), bean.getTitle(), bean.getRectangle2_image());
                            if (!bean.getTitle().equals("") && !bean.getTitle().equals("null")
                                    && bean.getTitle() != null) {
                                TextView textView = (TextView) home2View.findViewById(R.id.TextViewHome1Title01);
                                LinearLayout TextViewTitlelayout = (LinearLayout) home2View
                                        .findViewById(R.id.TextViewTitlelayout);
                                TextViewTitlelayout.setVisibility(View.VISIBLE);
                                textView.setText(bean.getTitle());
                            }
                            HomeView.addView(home2View);
                        }

                        // Same three-image arrangement as home2 in the other inflated layout. Here
                        // the images load through the Universal Image Loader, and the title is set
                        // on the TextViewTitle id.
                        if (!JsonObj.isNull("home4")) {

                            Home8Data bean = Home8Data.newInstanceDetelis(JsonObj.getString("home4"));
                            View home4View = getActivity().getLayoutInflater()
                                    .inflate(R.layout.tab_home_item_home2_rehit, null);
                            ImageView imageViewSquare = (ImageView) home4View.findViewById(R.id.ImageViewSquare);
                            ImageView imageViewRectangle1 = (ImageView) home4View
                                    .findViewById(R.id.ImageViewRectangle1);
                            ImageView imageViewRectangle2 = (ImageView) home4View
                                    .findViewById(R.id.ImageViewRectangle2);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height());
                            imageViewSquare.setLayoutParams(params);
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height() / 2);
                            imageViewRectangle1.setLayoutParams(params2);
                            imageViewRectangle2.setLayoutParams(params2);

                            imageLoader.displayImage(bean.getSquare_image(), imageViewSquare, options,
                                    animateFirstListener);
                            imageLoader.displayImage(bean.getRectangle1_image(), imageViewRectangle1, options,
                                    animateFirstListener);
                            imageLoader.displayImage(bean.getRectangle2_image(), imageViewRectangle2, options,
                                    animateFirstListener);
                            OnImageViewClick(imageViewSquare, bean.getSquare_type(), bean.getSquare_data(),
                                    bean.getTitle(), bean.getSquare_image());
                            OnImageViewClick(imageViewRectangle1, bean.getRectangle1_type(),
                                    bean.getRectangle1_data(), bean.getTitle(), bean.getRectangle1_image());
                            OnImageViewClick(imageViewRectangle2, bean.getRectangle2_type(),
                                    bean.getRectangle2_data(), bean.getTitle(), bean.getRectangle2_image());

                            if (!bean.getTitle().equals("")) {
                                LinearLayout TextViewTitlelayout = (LinearLayout) home4View
                                        .findViewById(R.id.TextViewTitlelayout);
                                TextViewTitlelayout.setVisibility(View.VISIBLE);
                                TextView textView = (TextView) home4View.findViewById(R.id.TextViewTitle);
                                textView.setText(bean.getTitle());
                            }

                            HomeView.addView(home4View);
                        }

                        // Two images, both at the full image height, each clicking through with
                        // its own title; the section title bar appears only for a non-empty title.
                        if (!JsonObj.isNull("home6")) {
                            Home6 bean = Home6.newInstanceList(JsonObj.getString("home6"));
                            View home6View = getActivity().getLayoutInflater()
                                    .inflate(R.layout.tab_home_item_home6, null);
                            TextView view1 = (TextView) home6View.findViewById(R.id.TextViewTitle);
                            ImageView imageViewSquare = (ImageView) home6View.findViewById(R.id.ImageViewSquare);
                            ImageView imageViewRectangle1 = (ImageView) home6View
                                    .findViewById(R.id.ImageViewRectangle1);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height());
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height());
                            imageViewSquare.setLayoutParams(params);
                            imageViewRectangle1.setLayoutParams(params2);
                            new MyBackAsynaTask(bean.getSquare_image(), imageViewSquare).execute();
                            new MyBackAsynaTask(bean.getRectangle1_image(), imageViewRectangle1).execute();
                            OnImageViewClick(imageViewSquare, bean.getSquare_type(), bean.getSquare_data(),
                                    bean.getSquare_title(), bean.getSquare_image());
                            OnImageViewClick(imageViewRectangle1, bean.getRectangle1_type(),
                                    bean.getRectangle1_data(), bean.getRectangle1_title(), bean.getRectangle1_image());
                            if (bean.getRectangle1_title() != null && !bean.getRectangle1_title().equals("")) {
                                TextView Square_title = (TextView) home6View.findViewById(R.id.Square_title);
                                Square_title.setVisibility(View.VISIBLE);
                                Square_title.setText(bean.getSquare_title());
                            }
                            if (bean.getSquare_title() != null && !bean.getSquare_title().equals("")) {
                                TextView Rectangle1_title = (TextView) home6View.findViewById(R.id.Rectangle1_title);
                                Rectangle1_title.setVisibility(View.VISIBLE);
                                Rectangle1_title.setText(bean.getRectangle1_title());
                            }
                            if (bean.getTitle() != null && !bean.getTitle().equals("")) {
                                TextView TextViewTitle = (TextView) home6View.findViewById(R.id.TextViewTitle);
                                LinearLayout TextViewTitlelayout = (LinearLayout) home6View
                                        .findViewById(R.id.TextViewTitlelayout);
                                TextViewTitlelayout.setVisibility(View.VISIBLE);
                                TextViewTitle.setText(bean.getTitle());
                            }
                            HomeView.addView(home6View);
                        }

                        // Three images share one LayoutParams object, so all are full width and
                        // full image height. Each of the three captions, and the section title,
                        // appears only when it is non-empty and not the literal "null".
                        if (!JsonObj.isNull("home8")) {

                            Home8Data bean = Home8Data.newInstanceDetelis(JsonObj.getString("home8"));
                            View home8View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home8,
                                    null);
                            ImageView imageViewSquare = (ImageView) home8View.findViewById(R.id.ImageViewSquare);
                            ImageView imageViewRectangle1 = (ImageView) home8View
                                    .findViewById(R.id.ImageViewRectangle1);
                            ImageView imageViewRectangle2 = (ImageView) home8View
                                    .findViewById(R.id.ImageViewRectangle2);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, myApp.getImage_Height());

                            imageViewSquare.setLayoutParams(params);
                            imageViewRectangle1.setLayoutParams(params);
                            imageViewRectangle2.setLayoutParams(params);

                            new MyBackAsynaTask(bean.getSquare_image(), imageViewSquare).execute();
                            new MyBackAsynaTask(bean.getRectangle1_image(), imageViewRectangle1).execute();
                            new MyBackAsynaTask(bean.getRectangle2_image(), imageViewRectangle2).execute();

                            OnImageViewClick(imageViewSquare, bean.getSquare_type(), bean.getSquare_data(),
                                    bean.getSquare_title(), bean.getSquare_image());
                            OnImageViewClick(imageViewRectangle1, bean.getRectangle1_type(),
                                    bean.getRectangle1_data(), bean.getRectangle1_title(), bean.getRectangle1_image());
                            OnImageViewClick(imageViewRectangle2, bean.getRectangle2_type(),
                                    bean.getRectangle2_data(), bean.getRectangle2_title(), bean.getRectangle2_image());

                            if (!bean.getTitle().equals("") && !bean.getTitle().equals("null")
                                    && bean.getTitle() != null) {
                                LinearLayout TextViewTitlelayout = (LinearLayout) home8View
                                        .findViewById(R.id.TextViewTitlelayout);
                                TextViewTitlelayout.setVisibility(View.VISIBLE);
                                TextView textView = (TextView) home8View.findViewById(R.id.TextViewTitle);
                                textView.setText(bean.getTitle());
                            }

                            if (!bean.getRectangle2_title().equals("") && !bean.getRectangle2_title().equals("null")
                                    && bean.getRectangle2_title() != null) {
                                TextView Rectangle2Title = (TextView) home8View.findViewById(R.id.Rectangle2Title);
                                Rectangle2Title.setVisibility(View.VISIBLE);
                                Rectangle2Title.setText(bean.getRectangle2_title());
                            }
                            if (!bean.getSquare_title().equals("") && !bean.getSquare_title().equals("null")
                                    && bean.getSquare_title() != null) {
                                TextView SquareTitle = (TextView) home8View.findViewById(R.id.SquareTitle);
                                SquareTitle.setVisibility(View.VISIBLE);
                                SquareTitle.setText(bean.getSquare_title());
                            }
                            if (!bean.getRectangle1_title().equals("") && !bean.getRectangle1_title().equals("null")
                                    && bean.getRectangle1_title() != null) {
                                TextView Rectangle1_title = (TextView) home8View.findViewById(R.id.Rectangle1Title);
                                Rectangle1_title.setVisibility(View.VISIBLE);
                                Rectangle1_title.setText(bean.getRectangle1_title());
                            }

                            HomeView.addView(home8View);
                        }

                        // Four square tiles with captions, loaded through the Universal Image
                        // Loader. Each click handler uses that square's own type, data, title and
                        // image.
                        if (!JsonObj.isNull("home10")) {

                            String home10Json = JsonObj.getString("home10");
                            JSONObject home5obj = new JSONObject(home10Json);
                            String title = home5obj.getString("title");
                            Home10 home10 = Home10.newInstanceList(home10Json);
                            View home10View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home5,
                                    null);
                            // Only the first home10 section of a build takes this branch; every
                            // later one takes the else branch.
                            if (isfirsthome5) {
                                isfirsthome5 = false;
                            } else {
                                isfirsthome5 = false;
                                LinearLayout layout = (LinearLayout) home10View.findViewById(R.id.home5layout);
                                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                layoutParam.setMargins(0, 30, 0, 0);
                            }

                            ImageView imageView1 = (ImageView) home10View.findViewById(R.id.imageView1);
                            imageLoader.displayImage(home10.getSquare1_image(), imageView1, options,
                                    animateFirstListener);
                            ImageView imageView2 = (ImageView) home10View.findViewById(R.id.imageView2);
                            imageLoader.displayImage(home10.getSquare2_image(), imageView2, options,
                                    animateFirstListener);
                            ImageView imageView3 = (ImageView) home10View.findViewById(R.id.imageView3);
                            imageLoader.displayImage(home10.getSquare3_image(), imageView3, options,
                                    animateFirstListener);
                            ImageView imageView4 = (ImageView) home10View.findViewById(R.id.imageView4);
                            imageLoader.displayImage(home10.getSquare4_image(), imageView4, options,
                                    animateFirstListener);

                            OnImageViewClick(imageView1, home10.getSquare1_type(), home10.getSquare1_data(),
                                    home10.getSquare1_title(), home10.getSquare1_image());
                            OnImageViewClick(imageView2, home10.getSquare2_type(), home10.getSquare2_data(),
                                    home10.getSquare2_title(), home10.getSquare2_image());
                            OnImageViewClick(imageView3, home10.getSquare3_type(), home10.getSquare3_data(),
                                    home10.getSquare3_title(), home10.getSquare3_image());
                            OnImageViewClick(imageView4, home10.getSquare4_type(), home10.getSquare4_data(),
                                    home10.getSquare4_title(), home10.getSquare4_image());

                            TextView column1 = (TextView) home10View.findViewById(R.id.column1);
                            TextView column2 = (TextView) home10View.findViewById(R.id.column2);
                            TextView column3 = (TextView) home10View.findViewById(R.id.column3);
                            TextView column4 = (TextView) home10View.findViewById(R.id.column4);
                            column1.setText(home10.getSquare1_title());
                            column2.setText(home10.getSquare2_title());
                            column3.setText(home10.getSquare3_title());
                            column4.setText(home10.getSquare4_title());

                            HomeView.addView(home10View);

                        }

                        // goods holds a title and an item array string, and an item of "[]" adds
                        // nothing. Otherwise a MyGridView lists the goods through
                        // HomeGoodsMyGridViewListAdapter, and the title shows when it is
                        // non-empty.
                        if (!JsonObj.isNull("goods")) {

                            String goodsJson = JsonObj.getString("goods");
                            JSONObject itemObj = new JSONObject(goodsJson);
                            String item = itemObj.getString("item");
                            String title = itemObj.getString("title");
                            if (!item.equals("[]")) {
                                ArrayList<HomeGoodsList> goodsList = HomeGoodsList.newInstanceList(item);
                                View goodsView = getActivity().getLayoutInflater()
                                        .inflate(R.layout.tab_home_item_goods, null);
                                TextView textView = (TextView) goodsView.findViewById(R.id.TextViewTitle);
                                TextView more = (TextView) goodsView.findViewById(R.id.more);
                                MyGridView gridview = (MyGridView) goodsView.findViewById(R.id.gridview);
                                HomeGoodsMyGridViewListAdapter adapter = new HomeGoodsMyGridViewListAdapter(
                                        getActivity(), myApp);
                                adapter.setHomeGoodsList(goodsList);
                                gridview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                if (!title.equals("")) {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(title);
                                }

                                // The more link is hidden; its listener would open TypeAcitivity
                                // only if the link were made visible.
                                more.setVisibility(View.GONE);
                                more.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(getActivity(), TypeAcitivity.class);
                                        startActivity(intent);
                                    }
                                });
                                HomeView.addView(goodsView);
                            }
                        }

                    }
                } catch (JSONException e1) {
                    // A JSON error in any section returns here, before the list is installed and
                    // before isLordHome is set. The next accepted response therefore attempts the
                    // whole build again.
                    e1.printStackTrace();
                    return;
                }


                // The full response is also bound to NewHomeBean, whose data.posts become the list
                // rows; the adapter is created only on the first pass.
                Gson gson = new Gson();
                NewHomeBean homeBean = gson.fromJson(jsonObject.toString(), NewHomeBean.class);
                postsBeans = (ArrayList<NewHomeBean.DataBean.PostsBean>) homeBean.getData().getPosts();
                if (geeHomeAdapter == null)
                    geeHomeAdapter = new GeeHomeAdapter(getActivity(), postsBeans);
                // A fresh list view is inflated for each build, with pull-up loading enabled.
                lv = null;
                geeHome = null;
                if (geeHome == null) {
                    geeHome = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_geecloud, null);
                    lv = (XListView) geeHome.findViewById(R.id.listview_geehome);
                    lv.setPullLoadEnable(true);
                }
                //点击
                geeHomeAdapter.setOnItemClickListener(new GeeHomeAdapter.OnXItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Opens the post URL in WebActivity for a result, passing
                        // REQUEST_CODE_FOR_REULT and the thumbnail, and records the position.
                        // onActivityResult later merges any count changes.
                        WebActivity.actionStartForResult(getActivity(),
                                postsBeans.get(position).getUrl(), true, REQUEST_CODE_FOR_REULT,
                                postsBeans.get(position).getThumbnail());
                        geePositionClickTag = position;
                    }

                });
                //上拉刷新。加载

                lv.setXListViewListener(new XListView.IXListViewListener() {

                    // Pull-down refresh empties postsBeans and restarts at page 1, while pull-up
                    // requests the current geePage. Both go through LordMoreGeeData.
                    @Override
                    public void onRefresh() {
                        postsBeans.clear();
                        geePage = 1;
                        LordMoreGeeData();
                    }

                    @Override
                    public void onLoadMore() {
                        LordMoreGeeData();
                    }
                });


                // A view can have only one parent, so the container is detached from
                // viewFlipperScrollView before it becomes the list header. ListView children use
                // AbsListView.LayoutParams, which is why its params are replaced.
                viewFlipperScrollView.removeView(gee_home_lvparent);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                gee_home_lvparent.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The header is added before setAdapter, which older Android versions require.
                lv.addHeaderView(gee_home_lvparent);
                lv.setDivider(null);
                // Page 1 arrived with this response, so the next load-more asks for page 2.
                geePage++;
                lv.setAdapter(geeHomeAdapter);
                viewFlipperScrollView.addView(geeHome);
            } else {
                if (!isfirst) {

                    if (!myApp.getWifiManager().isWifiEnabled()) {
                        ((NewMainActivity) getActivity()).jump(R.id.main_tab_wifi);
                        RadioButton mapRadioButton = (RadioButton) getActivity().findViewById(R.id.main_tab_wifi);
                        Toast.makeText(getActivity(), "请打开wifi", Toast.LENGTH_SHORT).show();
                        mapRadioButton.setChecked(true);
                    } else if (myApp.getWifiinfo() == null) {
                        ((NewMainActivity) getActivity()).jump(R.id.main_tab_wifi);
                        RadioButton mapRadioButton = (RadioButton) getActivity().findViewById(R.id.main_tab_wifi);
                        Toast.makeText(getActivity(), "请连接wifi", Toast.LENGTH_SHORT).show();
                        mapRadioButton.setChecked(true);
                    }
                }
                isfirst = false;
                relativeLayoutNowifi.setVisibility(View.VISIBLE);
            }
            isLordHome = true;
        }
    }


    /**
     * Sets the static flag so the next onStart keeps the current page when a load has already
     * succeeded. For an OK result from a post, the PostIdTalkZans extra lists count changes per
     * post. Each entry adds its talk count to comment_num and its zan count to like_num on
     * matching posts, both stored as strings: "5" plus 2 becomes "7".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResult = true;
        switch (requestCode) {
            case REQUEST_CODE_FOR_REULT:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        List<PostIdTalkZan> lists = (List<PostIdTalkZan>) data
                                .getSerializableExtra("PostIdTalkZans");
                        if (lists == null || lists.size() == 0) {
                            return;
                        }
                        for (PostIdTalkZan postIdTalkZan : lists) {
                            for (NewHomeBean.DataBean.PostsBean PostsBean1 : postsBeans) {
                                // Every matching post is updated, so several entries for the same
                                // post add up. Any exception, such as a non-numeric count or a
                                // null intent, is swallowed and keeps the changes applied so far.
                                if (postIdTalkZan.getpost_id() == PostsBean1.getId()) {
                                    PostsBean1.setComment_num((Integer.valueOf(PostsBean1.getComment_num()).intValue()
                                            + postIdTalkZan.gettalkChangeConut()) + "");
                                    PostsBean1.setLike_num((Integer.valueOf(PostsBean1.getLike_num()).intValue()
                                            + postIdTalkZan.getZanChangeCount()) + "");
                                }
                            }
                        }
                        geeHomeAdapter.notifyDataSetChanged();

                    } catch (Exception e) {

                    }
                }
                break;
            default:
                break;
        }
    }

    //公用接口。实现跳转
    public void OnImageViewClick(View view, String type, String data, String title, String imgurl) {
        // Single entry point for tile clicks. It hands the view and its target type, data, title
        // and image URL to the Jump created in onCreateView, so that object decides what every
        // section's click does.
        jump.jump(view, type, data, title, imgurl);


    }

    /**
     * Stops the daemon timer and drops the reference, so no timer task keeps running after the
     * fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    /**
     * Forwards flipper touches to the gesture detector, which calls back onDown, onFling and the
     * other listener methods below.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * A swipe needs more than 50 px of horizontal travel and a flipper with more than one page. A
     * leftward drag, for example from x 300 to 200 (difference 100), shows the next page with the
     * left animations; a rightward drag shows the previous page with the right ones. ViewFlipper
     * wraps around at both ends, and the dots then follow the displayed child.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1.getX() - e2.getX() > 50) {
            if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
                viewPager.setInAnimation(left_in);
                viewPager.setOutAnimation(left_out);
                viewPager.showNext();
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
        // Returns false in every case, so the fling is not reported as consumed.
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

    /**
     * Shared by pull-to-refresh and load-more. It reads Wi‑Fi again, builds the same URL as
     * loadUIData for the current geePage, and on success appends the non-null posts to postsBeans,
     * notifies the adapter and advances geePage. On page 1 the list is cleared first, and a
     * special_id other than "0" stops there and raises the changMain prompt without adding posts.
     */
    private void LordMoreGeeData() {
        doForBssid();
        RequestParams params = new RequestParams();
        String url = "http://" + geeUrl + geePage;
        try {
            url = url + "&mac=" + URLEncoder.encode(bssid);
            url = url + "&ssid=" + URLEncoder.encode(ssid.replace("\"", ""));
        } catch (Exception e) {
            url = "http://" + geeUrl + geePage;
        }
        MyHttp http = new MyHttp<String>();

        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                // lv is null until the first build; in that case the response is ignored.
                if (lv != null) {
                    // Re-enables pull-up loading and ends the refresh spinner before parsing, so
                    // the spinner stops even if parsing fails.
                    lv.setPullLoadEnable(true);
                    lv.stopRefresh();
                    JSONObject jsonObject;
                    try {

                        jsonObject = new JSONObject(result);
                        if (geePage == 1) {
                            postsBeans.clear();
                            if (!jsonObject.optJSONObject("data").getString("special_id").equals("0")) {
                                if (geeHomeAdapter != null) {
                                    geeHomeAdapter.notifyDataSetChanged();
                                }
                                changMain(jsonObject);
                                return;
                            }
                        }
                        Gson gson = new Gson();
                        NewHomeBean homeBean = gson.fromJson(jsonObject.toString(), NewHomeBean.class);
                        List<NewHomeBean.DataBean.PostsBean> list = homeBean.getData().getPosts();
                        for (NewHomeBean.DataBean.PostsBean postsBean : list) {
                            if (postsBean != null) {
                                postsBeans.add(postsBean);
                            }
                        }
                        // geePage and the load-more indicator only change when the adapter exists.
                        if (geeHomeAdapter != null) {
                            geeHomeAdapter.notifyDataSetChanged();
                            geePage++;
                            lv.stopLoadMore();
                        }
                    } catch (JSONException e) {
                        // A parse failure ends the load-more indicator but leaves geePage as it
                        // is, so the next pull-up asks for the same page.
                        Log.e("e", e.toString());
                        e.printStackTrace();
                        if (lv != null)
                            lv.stopLoadMore();
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (lv != null) {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }
        });
    }

    /**
     * Broadcast receiver that reruns loadUIData for any broadcast delivered to it. As an inner
     * class it holds this fragment and uses its current page and network values; RELOADBR_ACTION
     * is the action string kept with it.
     */
    public class ReLoadBR extends BroadcastReceiver {
        final String RELOADBR_ACTION = "home.reload.action";

        public ReLoadBR() {
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            loadUIData();
        }
    }

    /**
     * Becomes true after any successful response in loadUIData and is never reset, so later
     * failures keep the page instead of showing the no-connection panel.
     */
    private boolean isGetSuccess = false;
    private boolean isRun = false;
    private HomeViewPagerAdapter homeAdapter;
    private String isDefault;
    /**
     * special_id of the last accepted response, which loadUIData compares against to choose
     * between rendering and the prompt.
     */
    private String topicId;
    /**
     * Private "home" preferences, opened in onCreateView.
     */
    private SharedPreferences sPreferences;
}
