/*
 * Shows a screen with a title bar, a back control and a WebView that opens a fixed page with
 * JavaScript turned on. Each link followed inside that page is loaded back into the same WebView.
 * An Apache HttpClient is built next to it, and its connection manager is shut down in the finally
 * block once the page setup ends.
 */
package com.calverex.android.ui.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WebActivity extends Activity{

    private Context context;
    private WifiManager mWifiManager;
    private WifiActivity wifiActivity;
    private WifiAdmin wifiAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_home_web);
        TextView top_title_text = (TextView) findViewById(R.id.title);
        top_title_text.setText("验证");
        // The back area closes only this activity and returns to whatever screen started it.
        RelativeLayout imageView = (RelativeLayout) findViewById(R.id.imageBack);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });
        WebView homeweb = null;
        homeweb = (WebView) findViewById(R.id.homeweb);

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        // 实例化HTTPGET对象
        HttpGet httpGet = new HttpGet("http://www.baidu.com");

        try {
            homeweb.loadUrl("http://auth.example");
            homeweb.getSettings().setJavaScriptEnabled(true);
            // Loading the URL here and returning true keeps every navigation inside this WebView,
            // so the system does not hand the link to another app.
            homeweb.setWebViewClient(new WebViewClient() {//这个是回调WebViewClient这个
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the WebView setup threw, so the client's connections are
            // released on both paths.
            httpClient.getConnectionManager().shutdown();
        }

    }

}
