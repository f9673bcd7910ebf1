/*
 * Shows one points-goods detail page: onCreate reads the goods id from the launching Intent,
 * inView binds the views, and inData starts the detail request and sets the exchange button from
 * whether a login key exists. The POST response is parsed by Gson into IntegralGoodsBeen and,
 * unless its error is set, fills the image, texts, web body and button. The button's final state
 * depends on step order: stock first, then the points comparison, then the not-yet-started state,
 * each later step overwriting text, background or listener set earlier. The listener from inData
 * can therefore be replaced when the response handler runs.
 */
package com.calverex.android.ui.integral;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;

import lib.FineActivity;

/**
 * 微积分内容页
 */
public class IntegralGoodsActivity extends FineActivity {

    private RelativeLayout imageBack;
    private TextView title_text;

    private WebView webView;
    private ImageView pgoods_image;
    private TextView pgoods_name;
    private TextView pgoods_points;
    private TextView pgoods_price;
    private TextView pgoods_storage;

    private MyApp myApp;
    private String id;
    private Gson gson;
    private IntegralGoodsBeen integralGoodsBeen;
    /**
     * Balance parsed from datas.member_points; only set when that string is not "-1", otherwise it
     * keeps its earlier value (0 at first).
     */
    private float member_points;// 用户微积分
    /**
     * Goods points parsed in onSuccess; setPointText also writes it, rounded to two decimals.
     */
    private float point;//商品积分

    private BitmapUtils bitmapUtils;
    private TextView pointText;
    private Button okBtn;
    private TextView pgoods_summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralgoods);
        myApp = (MyApp) getApplication();
        // Goods id sent under the key "id" by the list screen; it becomes the request's id and is
        // forwarded to IntegralGoodsPayActivity.
        id = getIntent().getStringExtra("id");
        gson = new Gson();
        bitmapUtils = new BitmapUtils(context);
        // inView has to run first, because inData and the response handler use okBtn and the text
        // views it looks up.
        inView();
        inData();
    }

    private void inData() {

        http();
        // A null or empty login key counts as not logged in; then the button turns gray, reads 请登入
        // and its click only shows a toast.
        if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, IntegralGoodsPayActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });



        } else {
            okBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_shape));
            okBtn.setText("请登入");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 没登入
                    Toast.makeText(context, "请登入", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    private void http() {
        String url = "http://m.points-mall.example/mobile/index.php?act=pointlist&op=pinfo";
        // The debug flag only switches to the port-18012 host; both URLs call the same pinfo
        // action.
        if (HttpHelper.isDebug) {
            url = "http://m.points-mall.example:18012/mobile/index.php?act=pointlist&op=pinfo";

        }
        RequestParams params = new RequestParams();
        // The login key is added as-is, so a logged-out user sends a null or empty key.
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("id", id);

        MyHttp http = new MyHttp();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String scr = responseInfo.result;

                        // Stored in the field so the parsed response stays reachable after the
                        // callback; fields absent from the JSON stay null.
                        integralGoodsBeen = gson.fromJson(scr, IntegralGoodsBeen.class);
                        // Any non-null error, even an empty string, counts as failure; the views
                        // then keep their layout defaults and the inData listener stays.
                        if (integralGoodsBeen.datas.error != null) {
                            Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                        } else {

                            bitmapUtils.display(pgoods_image, integralGoodsBeen.datas.prodinfo.pgoods_image_max);// 图片
                            pgoods_name.setText(integralGoodsBeen.datas.prodinfo.pgoods_name);// 名字
                            pgoods_points.setText(integralGoodsBeen.datas.prodinfo.pgoods_points);// 积分
                            pointText.setText(integralGoodsBeen.datas.prodinfo.pgoods_points);// 积分区域的积分
                            // Float.parseFloat throws NullPointerException on a null and
                            // NumberFormatException on non-numeric text, which would stop the rest
                            // of this handler.
                            point = Float.parseFloat(integralGoodsBeen.datas.prodinfo.pgoods_points);
                            pgoods_summary.setText(integralGoodsBeen.datas.prodinfo.pgoods_summary);// 描述
                            // Stock of zero or less disables the button and shows the cantbuy
                            // background; otherwise it is enabled with the buy background.
                            if(Integer.valueOf(integralGoodsBeen.datas.prodinfo.pgoods_storage)<=0){
                                okBtn.setEnabled(false);
                                okBtn.setBackground(context.getResources().getDrawable(R.drawable.cantbuybtn));
                            }else{
                                okBtn.setEnabled(true);
                                okBtn.setBackground(context.getResources().getDrawable(R.drawable.buybtn_shap));
                            }
                            // "-1" is tested before parsing, so that value never reaches
                            // parseFloat and skips the points check entirely.
                            if (!integralGoodsBeen.datas.member_points.equals("-1")) {

                                member_points = Float.parseFloat(integralGoodsBeen.datas.member_points);
                                // Example: balance 80 and price 100 give -20, so the button turns
                                // gray, reads 积分不足 and its click only shows that toast; enough
                                // points leave the inData listener in place.
                                if (member_points - point < 0) {
                                    // 积分不足

                                    okBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_shape));
                                    okBtn.setText("积分不足");
                                    okBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                            pgoods_price.setText("原价：￥" + integralGoodsBeen.datas.prodinfo.pgoods_price);// 原价
                            pgoods_storage.setText("已兑换：" + integralGoodsBeen.datas.prodinfo.pgoods_salenum);// 已兑换数量

                            // replaceAll treats "//" as a pattern and removes every occurrence,
                            // e.g. "a//b" becomes "ab"; the null encoding leaves the charset to
                            // the MIME type.
                            webView.loadData(integralGoodsBeen.datas.prodinfo.pgoods_body.replaceAll("//", ""), "text/html; charset=UTF-8", null);// 商品详情

                            // This check runs last, so "willbe" overrides the text, background and
                            // listener from the stock and points checks, but not the enabled flag.
                            if (integralGoodsBeen.datas.prodinfo.ex_state.equals("willbe")) {
                                // 即将开始状态
                                okBtn.setText("即将开始");
                                okBtn.setBackground(context.getResources().getDrawable(R.drawable.cantbuybtn));

                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(context,"即将开始",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }

                    // Failures are ignored: no toast, and the views and the inData listener stay
                    // as they were.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * 设置积分区域的积分数量，保留两位小数
     */
    private void setPointText(float p) {
        // Rounds half-up to two decimals and stores the result back into point before showing it;
        // e.g. 7.125f becomes 7.13.
        point = new BigDecimal(p).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        pointText.setText(String.valueOf(point));
    }


    /**
     * 初始化按钮
     */
    private void inView() {
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("微积分");

        // 图片
        webView = (WebView) findViewById(R.id.webView);
        pgoods_image = (ImageView) findViewById(R.id.pgoods_image);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int image_Width = wm.getDefaultDisplay().getWidth();
        // Both values come from the display width and the height is the one applied, so with
        // FILL_PARENT width the image area is a full-width square.
        int image_Height = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, image_Height);
        pgoods_image.setLayoutParams(params);

        pgoods_name = (TextView) findViewById(R.id.pgoods_name);
        pgoods_points = (TextView) findViewById(R.id.pgoods_points);
        pgoods_price = (TextView) findViewById(R.id.pgoods_price);
        pgoods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价加删除线
        pgoods_storage = (TextView) findViewById(R.id.pgoods_storage);
        pointText = (TextView) findViewById(R.id.pointText);

        pgoods_summary = (TextView) findViewById(R.id.pgoods_summary);
        okBtn = (Button) findViewById(R.id.okBtn);

    }


}
