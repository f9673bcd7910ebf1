/*
 * Shows a web page in a WebView and, when the page reports article data, adds a native footer for
 * liking, commenting and sharing. onCreate reads the URL and article flag from the intent, and
 * initWebView then loads the page. The WebViewClient adds the login token to links on the app
 * hosts and routes custom-scheme links to selectFunction, which either opens a reply box or
 * decodes a command that opens payment, login or other screens. After each page finishes, a script
 * on the page supplies a post id, which starts the background tasks for counts, like state, likes
 * and comments. Net like and comment changes per post build up in PostIdTalkZans and are returned
 * as the activity result; onResume reloads with the token after a login started from the page.
 */
package com.calverex.android.geecloud.acticity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.ALiPayActivity;
import com.calverex.android.geecloud.Bean.ArtGetPageDateBean;
import com.calverex.android.geecloud.Bean.PostIdTalkZan;
import com.calverex.android.geecloud.Util.EncryptUtil;
import com.calverex.android.geecloud.Util.ZXingUtils;
import com.calverex.android.geecloud.Util.utilNet.LTextUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.WXPayActivity;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.MyStore;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.home.SpecilalActivity_xjy;
import com.calverex.android.ui.integral.IntegralGoodsListActivity;
import com.calverex.android.ui.mystore.LoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import lib.UMShare;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The background tasks read artGetPageDateBean, isLike, isreplyComment, parent_id, to_uid and the
 * reply text on their worker threads, so these must be set before a task is started.
 */
public class WebActivity extends BaseActivity {

    /**
     * Home page address. A load of exactly this URL gets '?token=' plus the login key, and its
     * host is one of the two hosts that isAppHost accepts.
     */
    public static final String ANB_HOME_RUL = "http://203.0.113.10/app/Wap/index.php";

    private WebView mWebView;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private ProgressBar mProgressBar;
    /**
     * 加载进度条
     */
    private ProgressBar mLoadingProgressBar;
    private TextView mTvTitle;
    private LinearLayout title;
    private MyStore bean;
    private MyApp myApp;
    /**
     * Set from the 'isArt' extra. It switches selectFunction to reply-link parsing and keeps the
     * header's right icon hidden on the start page.
     */
    private boolean isArticle = false;
    /**
     * True while the reply box answers an existing comment, so taskComment sends parent_id and
     * to_uid from the link instead of addressing the post author.
     */
    private boolean isreplyComment = false;
    /**
     * Current like state of the post, set by taskIsLike and flipped by taskLike; it decides
     * whether the next tap calls Like or unLike.
     */
    private boolean isLike = false;
    /**
     * Reply target parsed from the last reply link. Each keeps its old value if a later link omits
     * that key.
     */
    private String parent_id, to_uid, depth;
    private String myUid;
    /**
     * These views are filled by the generated injector in onCreate and are used only after that.
     */
    @InjectView(R.id.iv_web_zan)
    ImageView artIvZan;
    @InjectView(R.id.iv_web_talk)
    ImageView artIvTalk;
    @InjectView(R.id.iv_web_share)
    ImageView artTvShare;
    @InjectView(R.id.tv_web_zan)
    TextView artTvZan;
    @InjectView(R.id.tv_web_talk)
    TextView artTvTalk;
    @InjectView(R.id.art_commu_edit)
    TextView artEdit;
    @InjectView(R.id.tv_web_reply_cancl)
    TextView repTvCancl;
    @InjectView(R.id.tv_web_reply_send)
    TextView repTvSend;
    @InjectView(R.id.et_web_reply_content)
    EditText replyEdit;
    @InjectView(R.id.art_commu_lay)
    LinearLayout artFoot;
    @InjectView(R.id.reply_layout)
    RelativeLayout replyLayout;

    /**
     * Page data read from the page script in onPageFinished. Every article task reads its post id,
     * so the tasks are started only after this has been parsed.
     */
    private ArtGetPageDateBean artGetPageDateBean;
    private UMShare umshare;
    /**
     * Starting URL. onCreate replaces it with the 'url' extra and the token appends later extend
     * it, so the comparisons in onPageFinished and isAppHost use the form that carries the token.
     */
    private String PD_URL = ANB_HOME_RUL;
    /**
     * Set when onResume reloads after a login; the next back step then also closes the activity.
     */
    private Boolean isSuss = false;
    private Intent returnIntent;
    /**
     * Set just before LoginActivity is opened from a page command, so that onResume reloads with
     * the new token once.
     */
    private Boolean isFirst = false;
    private String shareImgUrl;
    /**
     * Result code for setResult: 0 (RESULT_CANCELED) until a like or comment succeeds, then -1
     * (RESULT_OK).
     */
    private int artResult = 0;
    private String goBUrl;
    String replyName = null;

    /**
     * Gets one entry per article page parsed during this visit, and the last entry is the current
     * page. The list is returned under 'PostIdTalkZans'.
     */
    private List<PostIdTalkZan> PostIdTalkZans = new ArrayList<>();
    /**
     * Entry for the current page and also the last element of the list; like and comment changes
     * are recorded here.
     */
    private PostIdTalkZan PostIdTalkZan;
    /**
     * Net like change for the current page, reset to 0 when new page data arrives; for example, a
     * like followed by an unlike gives 1 and then 0.
     */
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must follow setContentView, because the injector looks up the footer and reply views in
        // the inflated layout.
        ButterKnife.inject(this);
        myApp = (MyApp) getApplication();
        // initView runs before the intent is read because initWebView, called below, needs
        // mWebView and the progress bars.
        initView();
        Intent intent = getIntent();
        // A missing 'url' extra makes url.equals throw, and the catch then leaves PD_URL at the
        // home URL and isArticle false. An empty string also keeps the home URL but still reads
        // 'isArt'.
        try {
            String url = intent.getStringExtra("url");
            shareImgUrl = intent.getStringExtra("shareImgUrl");
            if (!url.equals("")) PD_URL = url;
            isArticle = intent.getBooleanExtra("isArt", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to "0" if reading the member id throws.
        try {
            myUid = myApp.getMember_id();
        } catch (Exception e) {
            myUid = "0";
        }
        // Created once and filled again before each setResult, so the caller always gets the
        // latest list.
        returnIntent = new Intent();
        initWebView();
    }

    /**
     * Shared by the like text and the like icon. A login key that is null, empty or the text
     * "null" counts as logged out, and the tap then opens LoginActivity instead of toggling the
     * like.
     */
    private View.OnClickListener ZanClickLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                new taskLike().execute();
            } else {
                startActivity(new Intent(WebActivity.this, LoginActivity.class));
            }
        }
    };
    /**
     * Opens the reply box for a top-level comment (getInfo false), again only with a usable login
     * key.
     */
    private View.OnClickListener talkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                showReply(true, false);
            } else {
                startActivity(new Intent(WebActivity.this, LoginActivity.class));
            }
        }
    };

    /**
     * Called from the page-data callback once the page reports a post; it shows the footer, sets
     * the title from the page, and wires the share, like and comment controls. It also turns the
     * header's right icon into a share button, replacing what changrIvHeadRight set, because the
     * callback runs after onPageFinished has returned.
     */
    private void ArticleVoid() {
        artFoot.setVisibility(View.VISIBLE);
        mTvTitle.setText(mWebView.getTitle());
        // share
        artTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons pass the page title, PD_URL and the image from the
                // 'shareImgUrl' extra; by this point PD_URL may carry the token.
                umshare = UMShare.getUmShare();
                umshare.init(WebActivity.this, mWebView.getTitle(), PD_URL, shareImgUrl, "来自掌上城市的分享");
                umshare.openShare((Activity) v.getContext(), false);
            }
        });

        // zan

        artTvZan.setOnClickListener(ZanClickLisenter);
        artIvZan.setOnClickListener(ZanClickLisenter);

        // talk
        artEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                    showReply(true, false);
                } else {
                    startActivity(new Intent(WebActivity.this, LoginActivity.class));
                }
            }
        });
        artTvTalk.setOnClickListener(talkClickListener);
        artIvTalk.setOnClickListener(talkClickListener);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.share);
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umshare = UMShare.getUmShare();
                umshare.init(WebActivity.this, mWebView.getTitle(), PD_URL, shareImgUrl, "来自掌上城市的分享");
                umshare.openShare((Activity) v.getContext(), false);
            }
        });

    }

    /**
     * Strips every leading and trailing run of element, repeating until neither end has it.
     * Example with '/': "//a/b//" becomes "/a/b/" on the first pass and "a/b" on the second, where
     * both flags are false.
     */
    public static String trimFirstAndLastChar(String source, char element) {
        boolean beginIndexFlag = true;
        boolean endIndexFlag = true;
        do {
            int beginIndex = source.indexOf(element) == 0 ? 1 : 0;
            int endIndex = source.lastIndexOf(element) + 1 == source.length() ? source.lastIndexOf(element) : source.length();
            source = source.substring(beginIndex, endIndex);
            beginIndexFlag = (source.indexOf(element) == 0);
            endIndexFlag = (source.lastIndexOf(element) + 1 == source.length());
        } while (beginIndexFlag || endIndexFlag);
        return source;
    }

    /**
     * Returns the raw login key, which may be null; each caller here tests for null or empty
     * itself.
     */
    private String getKey() {
        return myApp.getLoginKey();
    }

    /**
     * Turns a result from evaluateJavascript, which arrives JSON-encoded, into the plain string.
     * For example, "\"x.jpg\"" gives x.jpg, while "null", numbers or text that cannot be parsed
     * give null.
     */
    private static String jsString(String value) {
        try {
            Object o = new JSONTokener(value).nextValue();
            return o instanceof String ? (String) o : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Compares the host of url, ignoring case, with the hosts of the home URL and of PD_URL. A
     * null url or a URL without a host gives false. Token appending and custom-scheme handling
     * both depend on this check.
     */
    private boolean isAppHost(String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        return host.equalsIgnoreCase(Uri.parse(ANB_HOME_RUL).getHost())
                || host.equalsIgnoreCase(Uri.parse(PD_URL).getHost());
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set on every key press, before the branch, so the caller sees the current
        // list however the activity ends.
        boolean b = true;
        returnIntent.putExtra("PostIdTalkZans", (Serializable) PostIdTalkZans);
        setResult(artResult, returnIntent);
        // Back with history steps back in the page, and after a post-login reload it also
        // finishes. Other keys, and back with no history, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            if (isSuss) {
                isSuss = false;
                finish();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 初始化设置WebView
     */
    private void initWebView() {
        // 开启JavaScript支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only an exact home URL gets the token here. A URL from the intent is loaded as given and
        // gets the token only on later link clicks.
        if (PD_URL.equals(ANB_HOME_RUL)) {
            PD_URL = PD_URL + "?token=" + getKey();
        }
        mWebView.loadUrl(PD_URL);

        // 设置Web视图
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            //进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });

        // Every navigation returns true. Custom-scheme links are consumed here, and web links are
        // loaded again by hand so the token can be added.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A custom-scheme link is ignored unless the page now shown is on one of the app
                // hosts.
                if (url != null && url.contains("calverex://") && !isAppHost(view.getUrl())) {
                    return true;
                }
                // 11 is the length of the scheme prefix through "//", so in this branch the passed
                // text keeps the leading '?'. The next branch passes the text straight after the
                // prefix.
                if (url != null && url.contains("calverex://?")) {
                    int i = url.indexOf("calverex://?");
                    String json = url.substring(i + 11, url.length());
                    selectFunction(json);
                } else if (url != null && url.contains("calverex://")) {
                    int i = url.indexOf("calverex://");
                    String json = url.substring(i + 11, url.length());
                    selectFunction(json);
                } else {
                    // The token goes onto the link; for example, ".../p?a=1" becomes
                    // ".../p?a=1&token=K". PD_URL gets the token once as well, so onPageFinished
                    // can still match the start page.
                    String mKey = getKey();
                    if (mKey != null && !mKey.equals("") && isAppHost(url)) {
                        if (url.contains("?")) {
                            url += "&token=" + mKey;
                            if (!PD_URL.contains("token"))
                                PD_URL = PD_URL + "&token=" + mKey;
                        } else {
                            url += "?token=" + mKey;
                            if (!PD_URL.contains("token"))
                                PD_URL = PD_URL + "?token=" + mKey;
                        }
                    }
                    view.loadUrl(url);
                }

                return true;
            }

            //加载页面
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The footer is hidden for each new page and comes back only if that page reports
                // article data.
                mProgressBar.setVisibility(View.VISIBLE);
                artFoot.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // For non-article views, changrIvHeadRight below sets the icon visible again in
                // every case, so this choice matters mainly for article views.
                if (PD_URL.equals(url)) {
                    mIvRight.setVisibility(View.VISIBLE);
                    if (isArticle) {
                        mIvRight.setVisibility(View.GONE);
                    }
                } else {
                    mIvRight.setVisibility(View.INVISIBLE);
                }
                // Asks the page for its data. The value arrives as a JSON string literal, so the
                // outer quotes are cut and the backslashes removed before Gson reads it. Any
                // failure, such as a page without that function, is swallowed and leaves the
                // footer hidden.
                mWebView.evaluateJavascript("calverex_get_page_data()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            String s = value.substring(1, value.length() - 1);
                            s = s.replace("\\", "");
                            // num restarts at 0 and a fresh entry is appended for this post, so
                            // changes made on earlier pages stay in their own entries.
                            num = 0;
                            artGetPageDateBean = new Gson().fromJson(s, ArtGetPageDateBean.class);
                            PostIdTalkZan = new PostIdTalkZan();
                            PostIdTalkZan.setpost_id(artGetPageDateBean.getData().getPost_id());
                            PostIdTalkZans.add(PostIdTalkZan);
                            ArticleVoid();
                            // Both tasks read artGetPageDateBean, which is set just above.
                            new taskGetArtInfo().execute();
                            new taskIsLike().execute();
                        } catch (Exception e) {
                        }
                    }
                });
                // Runs before the page-data callback, so on article pages ArticleVoid later
                // overrides the icon set here.
                changrIvHeadRight(url);
            }

        });
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_webview);
        mIvLeft = (ImageView) findViewById(R.id.iv_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        title = (LinearLayout) findViewById(R.id.web_title);
        // Closes with the result when there is no history. Otherwise it steps back, and after a
        // post-login reload it also closes.
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mWebView.canGoBack()) {
                    returnIntent.putExtra("PostIdTalkZans", (Serializable) PostIdTalkZans);
                    setResult(artResult, returnIntent);
                    finish();
                } else {
                    mWebView.goBack();
                    if (isSuss) {
                        isSuss = false;
                        returnIntent.putExtra("PostIdTalkZans", (Serializable) PostIdTalkZans);
                        setResult(artResult, returnIntent);
                        finish();
                    }
                }
            }
        });
        // Until a finished page sets another action, the right icon opens the nearby-activity
        // screen.
        mIvRight.setOnClickListener(new mIvRightListener(0));
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loadingBar);
    }

    /**
     * Handles the text after the custom-scheme prefix. In article views it is a reply link: the
     * first 6 characters are dropped and the rest is read as key=value pairs split on '&'; for
     * example, "to_uid=7&parent_id=3" sets to_uid to "7" and parent_id to "3". Otherwise the text
     * is a Base64 command whose JSON 'open' field picks the action.
     */
    private void selectFunction(String json) {
        if (isArticle) {
            try {
                json = json.substring(6, json.length());
                String[] strings = stringAnalytical(json, "&");
                String[] kv;
                // A pair with no value after '=' makes kv[1] throw. The catch below then drops the
                // whole link, including the reply box.
                for (int i = 0; i < strings.length; i++) {
                    kv = stringAnalytical(strings[i], "=");
                    if ("to_uid".equals(kv[0])) {
                        to_uid = kv[1];
                    } else if ("parent_id".equals(kv[0])) {
                        parent_id = kv[1];
                    } else if ("depth".equals(kv[0])) {
                        depth = kv[1];
                    } else if ("username".equals(kv[0])) {
                        replyName = kv[1];
                    }
                }
                // The hint URL-decodes the username from the link, so UTF-8 percent escapes are
                // shown as text.
                if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                    showReply(true, true);
                    replyEdit.setHint("回复" + URLDecoder.decode(replyName, "UTF-8") + ":");
                } else {
                    startActivity(new Intent(WebActivity.this, LoginActivity.class));
                }
            } catch (Exception e) {
            }
        } else {
            // If decoding or parsing fails, jsonObject stays null and the link does nothing.
            String response = EncryptUtil.decryptBASE64(json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
            }
            if (jsonObject != null && jsonObject.toString() != null) {
                // optString gives "" for a missing key, so the equals checks below need no null
                // test. The checks are separate ifs, and 'userinfo' matches two of them.
                String code = jsonObject.optString("open");
                String type = jsonObject.optString("type");
                // Payment passes the whole command object to the chosen payment screen; any other
                // 'type' does nothing.
                if (code.equals("pay")) {
                    if (type.equals("WXpay")) {
                        WXPayActivity.actionStart(WebActivity.this, jsonObject);
                    }
                    if (type.equals("Alipay")) {
                        ALiPayActivity.actionStart(WebActivity.this, jsonObject);
                    }
                }
                if (code.equals("bazaar")) {
                    Intent intent = new Intent(WebActivity.this, SpecilalActivity_xjy.class);
                    intent.putExtra("special_id", "43");
                    startActivity(intent);
                }
                if (code.equals("exchange")) {
                    Intent intent = new Intent(WebActivity.this, IntegralGoodsListActivity.class);
                    startActivity(intent);
                }
                if (code.equals("userinfo")) {
                    // Starts the member-data request. The second 'userinfo' block below then hides
                    // the loader and opens login when no key is present, so the request has
                    // already been sent by then.
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                    loadingMyStoreData();
                }
                if (code.equals("volunteermap")) {
                }
                if (code.equals("initiateActivity")) {
                    Intent intent = new Intent(WebActivity.this, ActivitiesLaunchActivity2.class);
                    startActivity(intent);
                }
                if (code.equals("login")) {
                    // isFirst makes onResume reload the page with the new token when the user
                    // comes back from login.
                    isFirst = true;
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                if (code.equals("userinfo")) {
                    String mKey = getKey();
                    if (mKey == null || mKey.equals("")) {
                        mLoadingProgressBar.setVisibility(View.GONE);
                        isFirst = true;
                        Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Starts a plain web view. 'isArt' is absent, so onCreate treats the page as not an article.
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Same as above, but also passes the article flag.
     */
    public static void actionStart(Context context, String url, Boolean isArticle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isArt", isArticle);
        context.startActivity(intent);
    }

    /**
     * Article entry used when a result is wanted. The caller gets the 'PostIdTalkZans' list with
     * RESULT_OK after a like or comment, and with RESULT_CANCELED otherwise.
     */
    public static void actionStartForResult(Activity context, String url, Boolean isArticle, int requestCode, String shareImgUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isArt", isArticle);
        intent.putExtra("shareImgUrl", shareImgUrl);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onResume() {
        // Runs once after a login started from the page: the current URL gets the new token and is
        // reloaded, and isSuss makes the next back step close the activity. If the key is still
        // missing or the host is not an app host, nothing is reloaded, but isFirst is still
        // cleared.
        if (isFirst) {
            String url = mWebView.getUrl();
            String mKey = getKey();
            isFirst = false;
            if (mKey != null && !mKey.equals("") && isAppHost(url)) {
                if (url.contains("?")) {
                    url += "&token=" + mKey;
                } else {
                    url += "?token=" + mKey;
                }
                isSuss = true;
                mWebView.loadUrl(url);
                goBUrl = mWebView.getUrl();
            }
        }
        super.onResume();
    }

    /**
     * 加载后台MyStore数据
     */
    public void loadingMyStoreData() {

        String url = "http://m.citystore.example:80/mobile/index.php?act=member_index";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", myApp.getLoginKey());
        // Non-200 replies only hide the loader.
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                mLoadingProgressBar.setVisibility(View.GONE);

                if (data.getCode() == 200) {

                    String json = data.getJson();

                    try {
                        JSONObject obj = new JSONObject(json);

                        // The branch depends on whether 'error' exists. If it is present, it is
                        // shown as a toast. If it is missing, getString throws JSONException, and
                        // that catch handles success by reading 'member_info' and opening
                        // MyMsgActivity with request code 1.
                        String error = obj.getString("error");

                        if (error != null) {

                            Toast.makeText(WebActivity.this, error, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            JSONObject obj = new JSONObject(json);

                            String objJson = obj.getString("member_info");
                            bean = MyStore.newInstanceList(objJson);

                            Intent intent = new Intent(WebActivity.this, MyMsgActivity.class);

                            intent.putExtra("Username", bean.getUsername());
                            intent.putExtra("nick_name", bean.getNick_name());
                            intent.putExtra("Avator", bean.getAvator());
                            intent.putExtra("Point", bean.getPoint());
                            intent.putExtra("Predepoit", bean.getPredepoit());
                            WebActivity.this.startActivityForResult(intent, 1);

                            // 关闭进度条
                            mLoadingProgressBar.setVisibility(View.GONE);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Splits with StringTokenizer, so each character of divisionChar is a delimiter and empty
     * pieces are skipped. For example, "a&&b" gives {"a","b"}, and "" gives an empty array.
     */
    public static String[] stringAnalytical(String string, String divisionChar) {
        StringTokenizer tokenizer = new StringTokenizer(string, divisionChar);
        String[] str = new String[tokenizer.countTokens()];
        for (int i = 0; tokenizer.hasMoreTokens(); i++) {
            str[i] = new String();
            str[i] = tokenizer.nextToken();
        }
        return str;
    }

    /**
     * show true opens the reply box over the footer and wires its controls; show false hides the
     * keyboard and brings the footer back. getInfo sets isreplyComment, so every call, including a
     * close, also decides whether the next send is a reply.
     */
    private void showReply(Boolean show, Boolean getInfo) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getInfo) isreplyComment = true;
        else isreplyComment = false;
        if (show) {
            artFoot.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyEdit.setText("");
            replyEdit.setFocusable(true);
            replyEdit.setFocusableInTouchMode(true);
            replyEdit.requestFocus();
            // The previous layout listener is removed first, so repeated opens do not stack
            // listeners.
            if (replyLayoutListener != null) replyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(replyLayoutListener);
            replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(replyLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The keyboard counts as open when the visible frame ends more than 200 px
                    // above the root view's bottom; for example, a root height of 1920 and a frame
                    // bottom of 1100 give 820. If the keyboard was open and then closes while the
                    // box is empty, the reply box closes too.
                    Rect r = new Rect();
                    replyLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = replyLayout.getRootView().getHeight();
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference > 200) {
                        keyboardShown = true;
                    } else if (keyboardShown && TextUtils.isEmpty(replyEdit.getText().toString())) {
                        showReply(false, false);
                        keyboardShown = false;
                    }
                }
            });
            // Requests the keyboard for the field that has just taken focus.
            inputManager.showSoftInput(replyEdit, 0);

            replyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus closes the box, even with text in it, without clearing the
                    // text.
                    if (!hasFocus) {
                        replyLayout.setVisibility(View.GONE);
                        artFoot.setVisibility(View.VISIBLE);
                    }
                }
            });

            repTvCancl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyLayout.setVisibility(View.GONE);
                    artFoot.setVisibility(View.VISIBLE);
                }
            });

            repTvSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                        // Empty text gives a toast; otherwise taskComment sends it.
                        if (!TextUtils.isEmpty(replyEdit.getText().toString())) {
                            new taskComment().execute();
                        } else {
                            Toast.makeText(WebActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        startActivity(new Intent(WebActivity.this, LoginActivity.class));
                    }
                }
            });


        } else {
            // Hides the keyboard using the field's window token before the box itself goes.
            inputManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
            replyLayout.setVisibility(View.GONE);
            artFoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the layout listener across its callbacks to remember whether the keyboard had been
     * opened.
     */
    boolean keyboardShown = false;
    /**
     * Held so that the next showReply(true, ...) can remove the listener added before.
     */
    private ViewTreeObserver.OnGlobalLayoutListener replyLayoutListener;

    /**
     * Toggles the like on the server, calling unLike if isLike is set and Like otherwise, with the
     * post id. Only a reply whose 'result' is 1 counts; any other reply, or an error, returns null
     * and onPostExecute changes nothing.
     */
    private class taskLike extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_id", artGetPageDateBean.getData().getPost_id());
                JSONObject object = null;
                if (isLike) {
                    object = UtilGcNet.doPost("Article", "unLike", jsonObject);
                } else {
                    object = UtilGcNet.doPost("Article", "Like", jsonObject);
                }
                if (object != null) {
                    if (1 == object.getInt("result")) {
                        return object;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res == null) return;
            // After success, the icon, count text, isLike and num change together; for example, a
            // count of "12" becomes "13" on a like. The net change is stored in the current entry,
            // and artResult becomes RESULT_OK.
            if (isLike) {
                artIvZan.setImageResource(R.drawable.icon_pointaixin);
                artTvZan.setText(artTvZan.getText() == null ? "" + 0 : "" + (Integer.valueOf(artTvZan.getText().toString()) - 1));
                isLike = false;
                num = num - 1;
                PostIdTalkZan.setZanChangeCount(num);
                PostIdTalkZans.set(PostIdTalkZans.size() - 1, PostIdTalkZan);
            } else {
                artIvZan.setImageResource(R.drawable.icon_hong);
                artTvZan.setText(artTvZan.getText() == null ? "" + 1 : "" + (Integer.valueOf(artTvZan.getText().toString()) + 1));
                isLike = true;
                num = num + 1;
                PostIdTalkZan.setZanChangeCount(num);
                PostIdTalkZans.set(PostIdTalkZans.size() - 1, PostIdTalkZan);
            }
            artResult = -1;
        }

    }

    /**
     * 根据返回的链接更改 标题右侧的图片和事件
     */
    private void changrIvHeadRight(String url) {
        // Outside article views the icon is always shown. The home URL without 'c=' or 'a=' gets
        // the map icon and action 0, so the home URL plus '?token=K' still counts as home. Three
        // detail pages get the share icon and action 1 for that URL. Other pages get action 2,
        // which does nothing, and keep the previous image.
        if (!isArticle) {
            mIvRight.setVisibility(View.VISIBLE);
        }
        // 根据url 来判断显示哪个图片和点击事件
        if (url.contains(ANB_HOME_RUL) && !url.contains("c=") && !url.contains("a=")) {
            mIvRight.setImageResource(R.drawable.volumteer_map);
            mIvRight.setOnClickListener(new mIvRightListener(0));
        } else if (url.contains("a=jk_detail") || url.contains("a=gy_detail") || url.contains("a=zc_detail")) {
            mIvRight.setImageResource(R.drawable.share);
            mIvRight.setOnClickListener(new mIvRightListener(1, url));
        } else {
            mIvRight.setOnClickListener(new mIvRightListener(2));
        }
    }

    /**
     * Click handler whose type selects the action: 0 opens the nearby-activity screen, 1 shares,
     * and any other value does nothing.
     */
    private class mIvRightListener implements View.OnClickListener {

        private int type;
        private String url;
        private String title;
        private String imgUrl;

        public mIvRightListener(int type) {
            this.type = type;
        }

        /**
         * For sharing, the title and image are read from the page banner when the listener is
         * built. Both arrive asynchronously, so a tap before the callbacks run shares with a null
         * title and image.
         */
        public mIvRightListener(int type, String url) {
            this.type = type;
            this.url = url;
            mWebView.evaluateJavascript("$('.xmxq-banner img:first').attr('src')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    imgUrl = jsString(value);
                }
            });
            mWebView.evaluateJavascript("$('.xmxq-banner span:first').text()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    title = jsString(value);
                }
            });
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 0:
                    // 打开志愿地图
                    Intent intent = new Intent(WebActivity.this, ActivityNearActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    // 打开分享
                    umshare = UMShare.getUmShare();
                    umshare.init(WebActivity.this, title, url, imgUrl, "来自掌上城市的分享");
                    umshare.openShare((Activity) v.getContext(), false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Loads the like and comment counts for the post into the footer. Only a reply with 'result' 1
     * is used, and optString leaves a missing count as empty text.
     */
    private class taskGetArtInfo extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_id", artGetPageDateBean.getData().getPost_id());
                JSONObject object = UtilGcNet.doPost("Article", "getArticleInfo", jsonObject);
                if (object != null) {
                    if (1 == object.getInt("result"))
                        return object;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res != null) {
                try {
                    JSONObject jsonObject = res.getJSONObject("data");
                    artTvZan.setText(jsonObject.optString("countLike"));
                    artTvTalk.setText(jsonObject.optString("countComments"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads whether the current user likes the post. A data.result of 1 means liked and any other
     * value means not liked; a null reply leaves isLike as it was.
     */
    private class taskIsLike extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_id", artGetPageDateBean.getData().getPost_id());
                return UtilGcNet.doPost("Article", "isLike", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            if (res == null) {
                return;
            }
            try {

                if (1 == res.getJSONObject("data").getInt("result")) {
                    isLike = true;
                    artIvZan.setImageResource(R.drawable.icon_hong);
                } else {
                    isLike = false;
                    artIvZan.setImageResource(R.drawable.icon_pointaixin);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the comment text for the post, as a reply with parent_id and to_uid when
     * isreplyComment is set, and otherwise addressed to the post author.
     */
    private class taskComment extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (isreplyComment) {
                    jsonObject.put("parent_id", parent_id);
                    jsonObject.put("to_uid", to_uid);
                } else {
                    jsonObject.put("to_uid", artGetPageDateBean.getData().getPost_author());
                }
                String content = replyEdit.getText().toString();
                jsonObject.put("content", content);
                jsonObject.put("post_id", artGetPageDateBean.getData().getPost_id());
                return UtilGcNet.doPost("Article", "Comment", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            Log.e("res", String.valueOf(res));
            try {
                // A null reply, or a 'result' other than 1, is reported as a failure, and the box
                // stays open with its text.
                if (res == null || 1 != res.getInt("result")) {
                    Toast.makeText(WebActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    // On success, the page is told about the new comment through its callback
                    // function, with depth "1" and parent "0" for a top-level comment. The text is
                    // read here, before showReply(false, false) below hides the box.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("comment", replyEdit.getText().toString());
                    jsonObject.put("comment_id", res.optJSONObject("data").optString("comment_id"));
                    // The display name comes from the stored nick name, falling back to the member
                    // name when that is empty, and is passed through LTextUtil.phoneNumberEncrypt.
                    String nick_name = getSharedPreferences("llh_perferences", Context.MODE_PRIVATE).getString("nick_name", "");
                    if (nick_name.length() == 0) nick_name = myApp.getMember_name();
                    jsonObject.put("user_name", LTextUtil.phoneNumberEncrypt(nick_name));
                    jsonObject.put("uid", myApp.getMember_id());
                    jsonObject.put("user_avatar", myApp.getMember_avatar());
                    if (isreplyComment) {
                        jsonObject.put("parent_id", parent_id);
                        jsonObject.put("to_uid", to_uid);
                        jsonObject.put("depth", depth);
                    } else {
                        jsonObject.put("parent_id", "0");
                        jsonObject.put("to_uid", artGetPageDateBean.getData().getPost_author());
                        jsonObject.put("depth", "1");
                    }
                    // The JSON is placed inside a single-quoted script string, so each single
                    // quote in it is escaped with a backslash.
                    String script = "calverex_comment_callback('" + jsonObject.toString().replace("'", "\\'") + "')";
                    Toast.makeText(WebActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                    mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                // The counts are fetched again once the page has run the callback.
                                new taskGetArtInfo().execute();
                            } catch (Exception e) {
                            }
                        }
                    });
                    showReply(false, false);
                    // Records one more comment on the current entry and sets RESULT_OK.
                    PostIdTalkZan.settalkChangeConut(PostIdTalkZan.gettalkChangeConut() + 1);
                    PostIdTalkZans.set(PostIdTalkZans.size() - 1, PostIdTalkZan);
                    artResult = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Renders the whole page content into one bitmap, adds a square QR image below it, and writes
     * the result to a fixed file in external storage, replacing any earlier one. Example: a width
     * of 1080 and a content height of 3000 at scale 1.5 give h = 4500, a 1080 x 5580 canvas, and
     * the QR drawn at y = 4500.
     */
    private void drawWebview(WebView mWebView) {
        Log.e("drawWebview", "mWebView");
        float i = mWebView.getScale();
        int h = (int) (mWebView.getContentHeight() * i);
        Bitmap bitmap = Bitmap.createBitmap(mWebView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        mWebView.draw(c);
        int bHight = bitmap.getHeight();
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight() + bitmap.getWidth(), bitmap.getConfig());
        Canvas canvas = new Canvas(bitmap3);
        // The page bitmap is drawn at the top of the taller canvas before the QR image is added
        // below it.
        canvas.drawBitmap(bitmap, new Matrix(), null);

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        Bitmap bitmaps = ZXingUtils.createQRImage("http://203.0.113.11/portal/app/Wap/index.php",
                bitmap.getWidth(), bitmap.getWidth());
        canvas.drawBitmap(bitmaps, 0, bHight, null);
        if (null != bitmaps && !bitmaps.isRecycled()) {
            bitmaps.recycle();
        }

        File file = new File(Environment.getExternalStorageDirectory(), "geecloud_share" + ".jpg");
        try {

            FileOutputStream fos = new FileOutputStream(file);
            // Written in PNG format, which is lossless, so the quality value of 100 has no effect.
            bitmap3.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != bitmap3 && !bitmap3.isRecycled()) {
            bitmap3.recycle();
        }


    }

}
