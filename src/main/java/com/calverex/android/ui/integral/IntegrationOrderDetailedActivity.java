/*
 * Shows one points-shop order. The order id arrives as the "id" intent extra, a POST to the
 * order_info endpoint fills the screen, and a second POST to verify_order writes the order off.
 * onCreate runs init() to bind the views and read the extra, then event() wires the back and
 * write-off clicks and starts the load, because both requests send order_id together with the
 * login key. Gson parses the JSON reply into OrderInfoBeen. Its fields fill the header texts, the
 * first product, a vertical list of LogisticsView rows for the shipment trail, and a QR code built
 * from the order number.
 */
package com.calverex.android.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntegrationOrderDetailedActivity extends Activity {
    /**
     * Holds this activity so the anonymous listeners and callbacks can use it as the Context for
     * toasts and finish().
     */
    private IntegrationOrderDetailedActivity context = this;
    private RelativeLayout imageBack;
    private MyApp myApp;
    private Intent preIntent;
    private Gson gson;
    private BitmapUtils bitmapUtils;
    private String order_id;
    /**
     * The last order reply, which stays null until the order_info request succeeds.
     */
    private OrderInfoBeen orderInfoBeen;
    private TextView titleText;
    private TextView point_ordersn;
    private TextView point_shippingtime;
    private TextView point_orderstatetext;
    private ImageView point_goodsimage;  //商品图片
    private TextView point_goodsname;  //商品名称
    private TextView point_goodspoints; //商品积分
    private LinearLayout eListView;  //物流列表
    private TextView e_name;  //快递公司名称
    private TextView e_order; //快递单号
    private ImageView img; //快递当前状态的图标
    private ImageView QRCodeImg;  //二维码
    private TextView writeOffText; //核销


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_order_detailed);
        init();
        event();
    }

    private void init() {
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("订单详情");
        myApp = (MyApp) IntegrationOrderDetailedActivity.this.getApplication();
        gson = new Gson();
        bitmapUtils = new BitmapUtils(context);
        preIntent = this.getIntent();
        // Read once here and sent as order_id by both requests, so init() must run before event().
        order_id = preIntent.getStringExtra("id");
        point_ordersn = (TextView) findViewById(R.id.point_ordersn);
        point_shippingtime = (TextView) findViewById(R.id.point_shippingtime);
        point_orderstatetext = (TextView) findViewById(R.id.point_orderstatetext);
        point_goodsimage = (ImageView) findViewById(R.id.point_goodsimage);//商品图片
        point_goodsname = (TextView) findViewById(R.id.point_goodsname);//商品名称
        point_goodspoints = (TextView) findViewById(R.id.point_goodspoints);//商品积分
        eListView = (LinearLayout) findViewById(R.id.eListView);
        e_name = (TextView) findViewById(R.id.e_name);
        e_order = (TextView) findViewById(R.id.e_order);
        img = (ImageView) findViewById(R.id.img);//快递当前状态的图标
        QRCodeImg = (ImageView) findViewById(R.id.QRCodeImg);  //二维码
        writeOffText = (TextView) findViewById(R.id.writeOffText);
    }

    private void event() {
        // Back just closes the activity, and nothing is saved first.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        // Starts the async load; the write-off listener set below does not depend on the load
        // having finished.
        http(); //请求网络数据
        writeOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWriteOffHttp();
            }
        });

    }

    private void doWriteOffHttp() {
        String http_url = "https://m.shop.example/mobile/index.php?act=member_index&op=verify_order"; //自己服务器的网络接口
        // Debug builds switch to the alternate host and port, while the act/op query stays the
        // same.
        if (HttpHelper.isDebug) {
            http_url = "http://m.shop.example:18012/mobile/index.php?act=member_index&op=verify_order";
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("order_id", order_id);
        MyHttp<String> http = new MyHttp<>();
        http.send(HttpRequest.HttpMethod.POST, http_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String scr = responseInfo.result;
                // Gson maps the reply onto WriteOffBeen by field name, so the reply must contain a
                // datas object for the state check below.
                WriteOffBeen writeBeen = gson.fromJson(scr, WriteOffBeen.class);
                // State 1 means the server accepted the write-off, so its message is shown and the
                // screen closes; any other state gets a generic failure toast.
                if (writeBeen.datas.state == 1) {
                    Toast.makeText(context, writeBeen.datas.msg, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "核销失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP errors land here, and the order view is left as it was.
                Toast.makeText(context, "核销失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void http() {
        String http_url = "https://m.shop.example/mobile/index.php?act=member_index&op=order_info"; //自己服务器的网络接口
        // Same host switch as the write-off request, so both calls always reach the same server.
        if (HttpHelper.isDebug) {
            http_url = "http://m.shop.example:18012/mobile/index.php?act=member_index&op=order_info";
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("order_id", order_id);
        MyHttp<String> http = new MyHttp<>();
        http.send(HttpRequest.HttpMethod.POST, http_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String scr = responseInfo.result;
                orderInfoBeen = gson.fromJson(scr, OrderInfoBeen.class);
                // A non-null error field means the server returned no order, so only a toast is
                // shown and no view is filled.
                if (orderInfoBeen.datas.error != null) {
                    // 没有数据
                    Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                } else {
                    //判断是否需要核销按钮
                    if ("true".equals(orderInfoBeen.datas.order_info.point_orderallowVerify)) {
                        // The write-off button shows only when point_orderallowVerify is exactly
                        // the string "true"; "True" or "1" hide it.
                        writeOffText.setVisibility(View.VISIBLE);
                    } else {
                        writeOffText.setVisibility(View.GONE);
                    }
                    point_ordersn.setText("订单编号：" + orderInfoBeen.datas.order_info.point_ordersn);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // point_addtime holds Unix seconds as text, and appending "000" turns it into
                    // milliseconds for Date. For example, "90" becomes 90000 ms, which is then
                    // formatted in the device time zone.
                    point_shippingtime.setText("下单时间：" + sdf.format(new Date(Long.valueOf(orderInfoBeen.datas.order_info.point_addtime + "000"))));
                    point_orderstatetext.setText(orderInfoBeen.datas.order_info.point_orderstatetext);

                    // Only the first product is shown, so prod_list must hold at least one entry
                    // or get(0) throws.
                    bitmapUtils.display(point_goodsimage, orderInfoBeen.datas.order_info.prod_list.get(0).point_goodsimage);
                    point_goodsname.setText(orderInfoBeen.datas.order_info.prod_list.get(0).point_goodsname);
                    point_goodspoints.setText(orderInfoBeen.datas.order_info.prod_list.get(0).point_goodspoints + "积分");
                    // 把路由信息插入列表
                    String ename = "承运来源: " + orderInfoBeen.datas.order_info.express_info.e_name;
                    String eorder = "运单编号: " + orderInfoBeen.datas.order_info.point_shippingcode;
                    e_name.setText(ename);
                    e_order.setText(eorder);

                    // Each trail entry becomes one row appended to eListView. Index 0 gets the
                    // green point and the last index hides its lower line. With three entries,
                    // rows 0, 1 and 2 are green, plain and plain, and row 2 has no line below; a
                    // single entry is both green and has no line below.
                    for (int i = 0; i < orderInfoBeen.datas.order_info.express_info.detail.size(); i++) {
                        // Re-read on every pass; it is the same list whose size bounds the loop.
                        ArrayList<OrderInfoBeen.datas.order_info.express_info.detail> list = orderInfoBeen.datas.order_info.express_info.detail;
                        LogisticsView logisticsView;
                        if (i == 0) {
                            logisticsView = new LogisticsView(context, true); // 第一个绿色点
                        } else {
                            logisticsView = new LogisticsView(context, false);  //非第一个绿色点
                        }
                        if (i == list.size() - 1) {
                            logisticsView.hintBelowLine();  //隐藏最后一条线
                        }
                        logisticsView.setMsgAndTime(list.get(i).content, list.get(i).time);
                        eListView.addView(logisticsView);
                    }
                    //加入二维码
                    String s = orderInfoBeen.datas.order_info.point_ordersn;
                    try {
                        // The QR code encodes the order number text, so scanning it yields
                        // point_ordersn.
                        QRCodeImg.setImageBitmap(create2DCode(s));
                    } catch (WriterException e) {
                        // If encoding fails, the image gets no bitmap, only a white background.
                        QRCodeImg.setBackgroundColor(Color.WHITE);
                        e.printStackTrace();

                    }

                }
            }

            // Only transport failures come here; server-side errors arrive through onSuccess and
            // the error field.
            @Override
            public void onFailure(HttpException error, String msg) {
                // 没网
                Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 二维码的生成
     */
    public Bitmap create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 300, 300);
        // Reading the size back from the matrix keeps the pixel array and the bitmap in step with
        // what the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Row-major fill: the module at (x, y) lands at index y * width + x, so (5, 2) in a
        // 300-wide matrix is index 605.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Unset modules stay 0, which in ARGB_8888 is fully transparent, so the light
                    // areas show whatever is behind the ImageView.
                    pixels[y * width + x] = Color.BLACK;
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because each pixel row is packed back to back in the array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


}
