/*
 * Shows a home tab that fetches a paged JSON feed over HTTP and renders it as a header area plus a
 * pull-to-refresh list of posts, with each request tagged with the current Wi-Fi BSSID and SSID.
 * onStart calls http, which resets paging and refreshes the Wi-Fi identifiers before loadUIData
 * sends the request. A successful response either asks the user through changMain, when its
 * special_id differs from the stored topicId, or goes to doForReLoadHome, which rebuilds the list.
 * Load-more requests go through LordMoreGeeData, which appends posts and advances geePage. The
 * flags isGetSuccess, isShow and isLordHome, plus the static onActivityResult, coordinate reloads
 * with the dialog, sharing and returns from the post screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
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
import com.google.gson.Gson;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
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
import com.calverex.android.ui.search.SearchActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as touch and gesture listener, so horizontal flings on the ViewFlipper banner page
 * through advert slides.
 */
public class HomeActivityGee2 extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private MyApp myApp;
    private Timer timer;
    private View home11View;
    private WebView homeWebView;
    private Animation left_in, left_out, right_in, right_out;
    private ArrayList<ImageView> imageViews;
    private ViewFlipper viewPager;
    private int i;
    private int count;
    private LinearLayout ll_point;
    /**
     * Slide views built by initPagerChild; onFling pages only when this holds more than one slide.
     */
    private ArrayList<View> arrayList = new ArrayList<>();
    private LinearLayout HomeView;
    private HomeAdapter homeAdapter;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private RelativeLayout webLayout;
    private RelativeLayout relativeLayoutNowifi;
    private View view;
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private boolean isfirsthome5 = true;
    private boolean isfirst;
    private int sp = 1;
    private SharedPreferences sPreferences;
    private String isDefault;
    private ImageView iv_comment;
    private RelativeLayout refeshLayout;
    /**
     * Refreshed by doForBssid before each request; tempBssid keeps the BSSID read the time before.
     */
    private String bssid = "", ssid = "", tempBssid = "";
    private TextView title_text;
    private RelativeLayout imageBack;
    private Button buttonVisitThe;
    private LinearLayout gee_home_lvparent;
    private XListView lv;
    private GestureDetector mGestureDetector;
    private LinearLayout viewFlipperScrollView;
    /**
     * special_id of the feed now shown; while it is null, loadUIData skips the topic comparison
     * and loads directly.
     */
    private String topicId = null;
    private View headView;
    private RadioButton _main_tab_home;
    /**
     * Static flag set when the share sheet opens or an activity result arrives, so the next
     * onStart skips the reload if data is already loaded; onStart clears it afterwards.
     */
    public static boolean onActivityResult = false;
    private String resultHttp = "";
    private View geeHome;
    /**
     * Backs geeHomeAdapter: replaced on a full rebuild, appended to by load-more, and edited in
     * place by onActivityResult.
     */
    private ArrayList<NewHomeBean.DataBean.PostsBean> postsBeans;
    private RelativeLayout title_max_layout;
    private GeeHomeAdapter geeHomeAdapter;
    private int geePositionClickTag = -1;
    /**
     * Page number of the next request. A full rebuild of page 1 leaves it at 2, and each
     * successful load-more adds one.
     */
    private int geePage = 1;
    /**
     * Page saved before a reset to 1, so a cancelled dialog or a skipped rebuild can restore it.
     */
    private int tmpLastPage = 0;
    private String geeUrl = "m.homeportal.example/acdsite/?calverex_api=get_home&page=";
    /**
     * Request code for WebActivity, matched in onActivityResult.
     */
    private final int REQUEST_CODE_FOR_REULT = 1000;
    private Jump jump;
    /**
     * Becomes true after a loadUIData response is parsed without error; gates sharing and decides
     * whether a failure shows the no-network panel.
     */
    private boolean isGetSuccess = false;
    private JSONObject mHomeDataObj = null;//主界面数据
    private boolean isRun = false;//线程是否运行
    private boolean isShow = false;//显示提示框
    /**
     * Set true at the end of every full pass of doForReLoadHome; while it stays true, a later call
     * only restores geePage. Pull-to-refresh and confirming the dialog clear it so the next
     * response rebuilds the list.
     */
    private boolean isLordHome = false;//等待重新拉取主数据完成

    public UMShare umshare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run before homeAdapter is created, because it assigns HomeView, webLayout and
        // homeWebView, which the adapter receives.
        view = inflater.inflate(R.layout.tab_home_gee, container, false);
        init(view);
        jump = new Jump(getActivity());
        sPreferences = getActivity().getSharedPreferences("home", Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        homeAdapter = new HomeAdapter(getActivity(), HomeView, webLayout, homeWebView);
        return view;
    }

    /**
     * Saves the current page in tmpLastPage before restarting at page 1, so doForReLoadHome or a
     * cancelled dialog can put it back; Wi-Fi identifiers are read before the URL is built.
     */
    public void http(boolean isDealy) {
        tmpLastPage = geePage;
        geePage = 1;
        doForBssid();
        loadUIData(true);
    }

    public void setMainTab(RadioButton rb) {
        _main_tab_home = rb;
    }

    /**
     * 当主界面启动完成 ,重新加载数据
     */
    @Override
    public void onStart() {
        super.onStart();
        // Skips the reload only when returning from the share sheet or a result while data is
        // already loaded; any other start refetches.
        if (!onActivityResult || !isGetSuccess) {
            http(false);
        }
        onActivityResult = false;
    }


    /**
     * Keeps the previous BSSID, then reads the current connection; Android usually returns the
     * SSID wrapped in double quotes, which the URL builders strip.
     */
    public void doForBssid() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        tempBssid = bssid;
        bssid = wifiInfo.getBSSID();
        ssid = wifiInfo.getSSID();
    }

    /*
     * 初始化
     */
    protected void init(View view) {
        // Registers this fragment with the application object so other code can reach it.
        umshare = UMShare.getUmShare();
        myApp = (MyApp) getActivity().getApplication();
        myApp.setHomeActivityGee2(this);
        gee_home_lvparent = (LinearLayout) view.findViewById(R.id.gee_home_lvparent);

        // The share button is built in code and appended to the title bar rather than inflated
        // from the layout.
        iv_comment = new ImageView(getActivity());
        iv_comment.setVisibility(View.VISIBLE);
        title_max_layout = (RelativeLayout) view.findViewById(R.id.title_max_layout);

        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing reads fields of mHomeDataObj, so it waits until a load has succeeded; a
                // missing key makes getString throw, which ends in the error toast instead of a
                // share.
                if (isGetSuccess) {
                    onActivityResult = true;
                    try {
                        String special_share_url = mHomeDataObj.optJSONObject("data").getString("special_share_url");
                        String special_share_imageurl = mHomeDataObj.optJSONObject("data").getString("special_share_imageurl");
                        String special_share_title = mHomeDataObj.optJSONObject("data").getString("special_share_title");
                        String special_share_description = mHomeDataObj.optJSONObject("data").getString("special_share_description");
                        // Same substitution of the default title as in doForReLoadHome, so the
                        // share title matches the tab label.
                        if (special_share_title.equals("首页")) {
                            special_share_title = "爱生活";
                        }
                        umshare.init(getActivity(), special_share_title, special_share_url, special_share_imageurl, special_share_description);
                        umshare.openShare(getActivity(), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "请求错误，请刷新", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "数据还未加载完成，请稍后再分享", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_comment.setImageResource(R.drawable.share);
        iv_comment.setPadding(15, 20, 0, 20);
        title_max_layout.addView(iv_comment);

        HomeView = (LinearLayout) view.findViewById(R.id.HomeView);
        imageBack = (RelativeLayout) view.findViewById(R.id.imageBack);
        imageBack.setVisibility(View.GONE);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("爱生活");
        // A previous timer is cancelled before replacing it; the new one runs as a daemon thread.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        /***未连接网络界面*********/
        relativeLayoutNowifi = (RelativeLayout) view.findViewById(R.id.relativeLayoutNowifi);
        buttonVisitThe = (Button) view.findViewById(R.id.buttonVisitThe);
        buttonVisitThe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network panel, with the topic check enabled.
                loadUIData(true);
            }
        });
        refeshLayout = (RelativeLayout) view.findViewById(R.id.refeshLayout);

        left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
        left_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
        right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
        right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
        viewFlipperScrollView = (LinearLayout) view.findViewById(R.id.viewFlipperScrollView);
        viewPager = (ViewFlipper) view.findViewById(R.id.viewpager);
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        // The fragment itself is the gesture listener; banner touches reach it through onTouch.
        mGestureDetector = new GestureDetector(this);
        viewPager.setOnTouchListener(this);

        TextView textHomeSearch = new TextView(getActivity());
        textHomeSearch.setOnClickListener(new ImageView.OnClickListener() {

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

    /**
     * 初始化小圆点
     */
    public void initPoint(ArrayList<AdvertList> list) {
        // One unselected dot per advert, appended to ll_point; setImageBackground later highlights
        // the dot of the visible slide.
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, 40));
            imageView.setImageResource(R.drawable.pagecontrol_unselected);
            imageView.setPadding(5, 10, 5, 10);
            ll_point.addView(imageView);
            imageViews.add(imageView);
        }
    }

    /**
     * 初始化Viewpager里的子View
     */
    public void initPagerChild(ArrayList<AdvertList> list) {
        // Removing all flipper children first keeps repeated calls from stacking slides.
        arrayList = new ArrayList<View>();
        arrayList.clear();
        viewPager.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            AdvertList advert = list.get(i);
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(getActivity());
            relativeLayout.addView(imageView);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // 有标题时在图片底部显示标题
            if (advert.getTitle() != null && !advert.getTitle().equals("")) {
                TextView textView = new TextView(getActivity());
                textView.setText(advert.getTitle());
                textView.setLines(1);
                relativeLayout.addView(textView);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // MATCH_PARENT and RelativeLayout.TRUE are both -1, so this turns on bottom
                // alignment.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(lp);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                // Semi-transparent black behind white text, alpha 0x70 of 0xFF.
                textView.setBackgroundColor(0x70000000);
                textView.setPadding(0, 10, 0, 10);
            }
            new MyBackAsynaTask(advert.getImage(), imageView).execute();
            imageLoader.displayImage(advert.getImage(), imageView,
                    options,
                    animateFirstListener);
            // Click handling is delegated to Jump with the advert's type, data, title and image.
            OnImageViewClick(imageView, advert.getType(), advert.getData(), advert.getTitle(), advert.getImage());
            arrayList.add(relativeLayout);
            viewPager.addView(relativeLayout);
        }
        // Dots are built after the slides, so dot i matches flipper child i.
        initPoint(list);
    }

    public void initHeadImage(ArrayList<AdvertList> mImageList) {
        // The banner takes its height from the application object, loops, and turns every 5000 ms;
        // each call adds a new banner to HomeView.
        ConvenientBanner convenientBanner = new ConvenientBanner<LocalImageHolderView>(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, myApp.getImage_Height());
        convenientBanner.setLayoutParams(params);
        convenientBanner.setCanLoop(true);
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, mImageList)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        ;
        convenientBanner.startTurning(5000);
        HomeView.addView(convenientBanner);
    }

    /**
     * 在变换的时候修改图片位置
     */
    private void setImageBackground(int selectItems) {
        // Marks only the dot at selectItems as selected; e.g. with 3 dots and selectItems 1, dot 1
        // is selected and dots 0 and 2 are not.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == selectItems) {
                imageViews.get(i).setImageResource(
                        R.drawable.pagecontrol_selected);
            } else {
                imageViews.get(i).setImageResource(
                        R.drawable.pagecontrol_unselected);
            }
        }
    }

    /**
     * isReloadHead decides whether a changed special_id prompts the user (true) or the response is
     * applied directly (false); changMain passes false after the user has already agreed.
     */
    public void loadUIData(boolean isReloadHead) {
        RequestParams params = new RequestParams();
        String url = "http://" + geeUrl + geePage;
        // If encoding throws, for example when the BSSID or SSID is null, the URL falls back to
        // the page alone without mac and ssid.
        try {
            url = url + "&mac=" + URLEncoder.encode(bssid);
            url = url + "&ssid=" + URLEncoder.encode(ssid.replace("\"", ""));
        } catch (Exception e1) {
            url = "http://" + geeUrl + geePage;
        }
        MyHttp http = new MyHttp<String>();
        http.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            ResponseData data = new ResponseData();
                            data.setJson(jsonObject.optJSONObject("data").optString("home"));
                            data.setCode(200);
                            // Prompts only when a topic is already shown, the caller wants the
                            // head check, and the server's special_id differs; any other case goes
                            // to doForReLoadHome.
                            if (topicId != null && isReloadHead && !topicId.equals(jsonObject.optJSONObject("data").getString("special_id"))) {
                                changMain(jsonObject, false);
                            } else {
                                //加载默认主数据
                                doForReLoadHome(jsonObject);
                            }
                            // Set even when only the dialog was shown; a parse error or missing
                            // key skips it and is only printed.
                            isGetSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The callback can arrive after the fragment has left its activity, when
                        // there is no context for views or toasts.
                        if (getActivity() == null) {
                            return;
                        }
                        if (lv != null) {
                            lv.stopRefresh();
                        }
                        // Content already shown stays visible; the no-network panel appears only
                        // if nothing has loaded yet.
                        if (!isGetSuccess) {
                            relativeLayoutNowifi.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * isShow keeps to one dialog at a time; further calls while it is open are ignored. more is
     * true when called from load-more and false from a full refresh.
     */
    protected void changMain(final JSONObject jsonObject, final boolean more) {
        if (!isShow) {
            isShow = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("发现了一些新鲜事，是否查看?");
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming switches to the home tab and clears isLordHome, so
                    // doForReLoadHome rebuilds instead of only restoring the page. From load-more
                    // the feed is refetched from page 1 without the topic check; from a refresh
                    // the already fetched JSON is applied.
                    isShow = false;
                    ((NewMainActivity) getActivity()).jump(R.id.main_tab_home);
                    if (more) {
                        isLordHome = false;
                        tmpLastPage = geePage;
                        geePage = 1;
                        loadUIData(false);
                    } else {
                        try {
                            isLordHome = false;
                            doForReLoadHome(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (lv != null) {
                        lv.setPullLoadEnable(true);
                        lv.stopRefresh();
                        lv.stopLoadMore();
                    }
                    // After a cancelled refresh, the page saved by http is restored so load-more
                    // continues where it was; e.g. geePage 3, http set it to 1, cancel puts back
                    // 3. A cancelled load-more never reset it.
                    if (!more && geePage == 1) {
                        geePage = tmpLastPage;
                    }
                    isShow = false;
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    //加载默认主数据
    private void doForReLoadHome(JSONObject jsonObject) throws JSONException {
        // While isLordHome is set, this only restores the page saved by http, so a refresh with an
        // unchanged topic keeps the current list; e.g. after pages 1 and 2 geePage is 3, onStart's
        // refetch sets it to 1, and this puts it back to 3.
        if (isLordHome) {
            geePage = tmpLastPage;
        } else {
            mHomeDataObj = jsonObject;
            webLayout.setVisibility(View.GONE);
            ResponseData data = new ResponseData();
            try {
                // topicId is stored first so later comparisons use this feed; the code becomes 200
                // only if every read here succeeds.
                topicId = jsonObject.optJSONObject("data").getString("special_id");
                String s_title = jsonObject.optJSONObject("data").getString("special_share_title");
                if (s_title.equals("首页")) {
                    _main_tab_home.setText("爱生活");
                    title_text.setText("爱生活");
                } else {
                    _main_tab_home.setText(s_title);
                    title_text.setText(s_title);
                }
                data.setJson(jsonObject.optJSONObject("data").getString("home"));
                data.setCode(200);
            } catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(getActivity(), "请求错误，请重试", Toast.LENGTH_SHORT).show();
            }
            if (data.getCode() == 200) {
                refeshLayout.setVisibility(View.VISIBLE);
                relativeLayoutNowifi.setVisibility(View.GONE);
                isfirsthome5 = true;
                //加载主数据界面
                if (geeHome != null) {
                    viewFlipperScrollView.removeView(geeHome);
                }
                // 添加页面数据到主界面
                homeAdapter.setHomeDate(data);
                Gson gson = new Gson();
                // The full response is parsed again into beans for the list; Gson fills List
                // fields with ArrayList, which the cast relies on.
                NewHomeBean homeBean = gson.fromJson(jsonObject.toString(), NewHomeBean.class);
                postsBeans = (ArrayList<NewHomeBean.DataBean.PostsBean>) homeBean.getData().getPosts();
                geeHomeAdapter = null;
                if (geeHomeAdapter == null) {
                    geeHomeAdapter = new GeeHomeAdapter(getActivity(), postsBeans);
                }
                lv = null;
                geeHome = null;
                if (geeHome == null) {
                    geeHome = getActivity().getLayoutInflater().inflate(
                            R.layout.tab_home_item_geecloud, null);
                    lv = (XListView) geeHome
                            .findViewById(R.id.listview_geehome);
                    lv.setPullLoadEnable(true);
                }
                // Opens the post in WebActivity for a result; its counts of comments and likes
                // come back in onActivityResult.
                geeHomeAdapter.setOnItemClickListener(new GeeHomeAdapter.OnXItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        boolean isComment = true;
                        WebActivity.actionStartForResult(getActivity(), postsBeans.get(position).getUrl(), isComment, REQUEST_CODE_FOR_REULT, postsBeans.get(position).getThumbnail());
                        geePositionClickTag = position;
                    }
                });

                // Pull-to-refresh clears isLordHome so the refetch rebuilds the list; pulling up
                // loads the next page.
                lv.setXListViewListener(new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        isLordHome = false;
                        http(true);
                    }

                    @Override
                    public void onLoadMore() {
                        LordMoreGeeData();
                    }
                });
                // The header view is detached from its old parent first, since a view that still
                // has a parent cannot be added to the list.
                viewFlipperScrollView.removeView(gee_home_lvparent);
                if (gee_home_lvparent.getParent() != null) {
                    ((ViewGroup) gee_home_lvparent.getParent()).removeViewInLayout(gee_home_lvparent);
                }
                getActivity().getLayoutInflater();

                // ListView header views need AbsListView layout params.
                gee_home_lvparent.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                lv.addHeaderView(gee_home_lvparent);
                lv.setDivider(null);
                //页码 +1，供加载更多使用
                geePage++;
                lv.setAdapter(geeHomeAdapter);
                viewFlipperScrollView.addView(geeHome);
            } else {
                // Without loaded data, the user is sent to the Wi-Fi tab with a prompt if Wi-Fi is
                // off or has no connection info; the no-network panel is shown in any case.
                if (!isfirst) {
                    if (!myApp.getWifiManager().isWifiEnabled()) {
                        ((NewMainActivity) getActivity())
                                .jump(R.id.main_tab_wifi);
                        RadioButton mapRadioButton = (RadioButton) getActivity()
                                .findViewById(R.id.main_tab_wifi);
                        Toast.makeText(getActivity(), "请打开wifi", Toast.LENGTH_SHORT).show();
                        mapRadioButton.setChecked(true);
                    } else if (myApp.getWifiinfo() == null) {
                        ((NewMainActivity) getActivity())
                                .jump(R.id.main_tab_wifi);
                        RadioButton mapRadioButton = (RadioButton) getActivity()
                                .findViewById(R.id.main_tab_wifi);
                        Toast.makeText(getActivity(), "请连接wifi", Toast.LENGTH_SHORT).show();
                        mapRadioButton.setChecked(true);
                    }
                }
                isfirst = false;
                relativeLayoutNowifi.setVisibility(View.VISIBLE);
            }
            // From here on, later calls only restore the page until refresh or the dialog clears
            // the flag.
            isLordHome = true;
        }
    }

    /**
     * 获取PostIdTalkZan 改变列表数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResult = true;
        switch (requestCode) {
            case REQUEST_CODE_FOR_REULT:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Each record adds its comment and like deltas to every post with the same
                        // id; counts are strings, e.g. "5" plus 2 gives "7". Any exception, such
                        // as null data or a non-numeric count, is swallowed and leaves the list
                        // unchanged.
                        List<PostIdTalkZan> lists = (List<PostIdTalkZan>) data.getSerializableExtra("PostIdTalkZans");
                        if (lists != null && lists.size() != 0) {
                            for (PostIdTalkZan postIdTalkZan : lists) {
                                for (NewHomeBean.DataBean.PostsBean PostsBean : postsBeans) {
                                    if (postIdTalkZan.getpost_id() == PostsBean.getId()) {
                                        PostsBean.setComment_num("" + (Integer.valueOf(PostsBean.getComment_num()) + postIdTalkZan.gettalkChangeConut()));
                                        PostsBean.setLike_num("" + (Integer.valueOf(PostsBean.getLike_num()) + postIdTalkZan.getZanChangeCount()));
                                    }
                                }
                            }
                            geeHomeAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 图片的点击事件
     */
    public void OnImageViewClick(View view, String type, String data, String title, String imgurl) {
        // Delegates advert clicks to the Jump helper created in onCreateView.
        jump.jump(view, type, data, title, imgurl);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal travel of more than 50 px picks the direction, e.g. from x 300 to x 200 is
        // 100, which shows the next slide with left animations; the reverse shows the previous
        // one. After each move the dot of the shown child is highlighted.
        if (e1.getX() - e2.getX() > 50) {
            // Fling left
            if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
                viewPager.setInAnimation(left_in);
                viewPager.setOutAnimation(left_out);
                viewPager.showNext();
                setImageBackground(viewPager.getDisplayedChild());
            }
        } else if (e2.getX() - e1.getX() > 50) {
            // Fling right
            if (Math.abs(velocityX) > 0 && arrayList.size() > 1) {
                viewPager.setInAnimation(right_in);
                viewPager.setOutAnimation(right_out);
                viewPager.showPrevious();
                setImageBackground(viewPager.getDisplayedChild());
            }
        }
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
     * 该函数在这里是为了 ListView 上拉加载时 调URL地址数据
     */
    private void LordMoreGeeData() {
        doForBssid();
        RequestParams params = new RequestParams();
        String url = "http://" + geeUrl + geePage;
        try {
            url = url + "&mac=" + URLEncoder.encode(bssid);
            url = url + "&ssid=" + URLEncoder.encode(ssid.replace("\"", ""));
        } catch (Exception e1) {
            url = "http://" + geeUrl + geePage;
        }
        MyHttp http = new MyHttp<String>();
        http.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.toString();
                        // The response is ignored if the list has not been built yet.
                        if (lv != null) {
                            lv.setPullLoadEnable(true);
                            lv.stopRefresh();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                //比较 主题ID是否相同
                                if (!topicId.equals(jsonObject.optJSONObject("data").getString("special_id"))) {
                                    changMain(jsonObject, true);
                                } else {
                                    Gson gson = new Gson();
                                    NewHomeBean homeBean = gson.fromJson(jsonObject.toString(), NewHomeBean.class);
                                    List<NewHomeBean.DataBean.PostsBean> list = homeBean.getData().getPosts();
                                    // Null posts are skipped; the page advances only after an
                                    // append, e.g. page 2 appended moves geePage to 3.
                                    for (NewHomeBean.DataBean.PostsBean postsBean : list) {
                                        if (postsBean != null) {
                                            HomeActivityGee2.this.postsBeans.add(postsBean);
                                        }
                                    }
                                    if (geeHomeAdapter != null) {
                                        geeHomeAdapter.notifyDataSetChanged();
                                        geePage++;
                                        lv.stopLoadMore();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("e", e.toString());
                                e.printStackTrace();
                                if (lv != null) {
                                    lv.stopLoadMore();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request leaves geePage as it was, so the next load-more asks
                        // for the same page again.
                        if (lv != null) {
                            lv.stopRefresh();
                            lv.stopLoadMore();
                        }
                    }
                });
    }

    // 广播接收，重新加载主界面数据
    public class ReLoadBR extends BroadcastReceiver {
        /**
         * Action string for broadcasts meant for this receiver.
         */
        final String RELOADBR_ACTION = "home.reload.action";

        @Override
        public void onReceive(Context context, Intent intent) {
            loadUIData(true);
        }
    }


}
