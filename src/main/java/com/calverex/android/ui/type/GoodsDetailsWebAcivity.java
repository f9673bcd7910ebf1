/*
 * Shows a goods detail page in a WebView. It loads the product info page for the goods_id passed
 * in the intent extras and enables zoom, single-column layout and JavaScript. Its WebViewClient
 * keeps every link inside this WebView and replaces any failed load with the bundled error page. A
 * toggle button is hidden at start; its listener switches between rendering the mobile_body HTML
 * from the extras and loading a URL, with flag tracking which mode is current.
 */
package com.calverex.android.ui.type;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

/**
 * 图文详情页面
 *
 */
public class GoodsDetailsWebAcivity extends Activity {

    private String goods_id;
    private String mobile_body;
    private WebView web;
    private Button buttonGoods;
    private boolean flag;
    private RelativeLayout imageBack;
    private TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details_webview);

        // goods_id and mobile_body both come from the intent extras, so the starting intent must
        // carry extras.
        goods_id = getIntent().getExtras().getString("goods_id");

        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("图文详情");

        mobile_body = getIntent().getExtras().getString("mobile_body");
        web = (WebView) findViewById(R.id.web);
        buttonGoods = (Button) findViewById(R.id.buttonGoods);
        buttonGoods.setVisibility(View.GONE);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);


        web.getSettings().setSupportZoom(true);
        WebSettings set = web.getSettings();
        // Single-column layout fits the page content to the screen width.
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.loadUrl("http://m.shop.example:80/wap/tmpl/product_info.html?goods_id=" + goods_id + "&client=app");

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);

        buttonGoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // flag starts false, so the first press takes the else branch and later presses
                // alternate between the two branches.
                if (flag) {
                    flag = false;
                    buttonGoods.setText("电脑版");
                    // With a null base URL, the HTML string is rendered without resolving relative
                    // links against any site.
                    web.loadDataWithBaseURL(null, mobile_body, "text/html",
                            "utf-8", "");
                } else {
                    flag = true;
                    buttonGoods.setText("手机版");
                    web.loadUrl(goods_id);
                }
            }
        });

        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link is loaded in this same WebView, and returning true stops the
                // system from opening it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any load error swaps in the bundled error.html asset in place of the failed
                // page.
                view.loadUrl("file:///android_asset/error.html");
            }

        });


    }


}
