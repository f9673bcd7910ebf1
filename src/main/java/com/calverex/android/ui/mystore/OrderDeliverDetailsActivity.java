/*
 * Shows shipping tracking for one order: onCreate wires the title, the views and an empty adapter,
 * then loadingDeliverData posts the login key and order id and, in its callback, fills in the
 * carrier name, the tracking number and the list of tracking steps. A reply that fails or cannot
 * be parsed hides the details block ll and shows the no-data text instead.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.adapter.OrderDeliverDetailsAdapter;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息
 */
public class OrderDeliverDetailsActivity extends Activity {

    private TextView title_text;    // 标题文字
    private MyApp myApp;
    private ListView listViewOrder;
    private RelativeLayout imageBack;
    private TextView textNoNoDatas;

    private TextView deliverName;
    private TextView deliverCode;
    private OrderDeliverDetailsAdapter adapter;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_deliver_view);

        // 设置标题
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("物流信息");
        myApp = (MyApp) getApplication();

        // The order id comes from the launching intent's "order_id" extra and is passed straight
        // into the request; getStringExtra gives null if the extra was never set.
        String order_id = getIntent().getStringExtra("order_id");

        listViewOrder = (ListView) findViewById(R.id.listViewOrder);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
        deliverName = (TextView) findViewById(R.id.deliverName);
        deliverCode = (TextView) findViewById(R.id.deliverCode);
        ll = (LinearLayout) findViewById(R.id.ll);

        // The adapter is attached while empty, so the list shows nothing until the callback hands
        // it the tracking steps and calls notifyDataSetChanged.
        adapter = new OrderDeliverDetailsAdapter(this);

        listViewOrder.setAdapter(adapter);
        //加载网络数据
        loadingDeliverData(order_id);

        //返回上一页
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载网络数据
     */
    public void loadingDeliverData(String order_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries the session key held by the application object plus the order id,
        // both as plain string parameters.
        params.put("key", myApp.getLoginKey());
        params.put("order_id", order_id);

        RemoteDataHandler.asyncPost2("https://m.shop.example/mobile/index.php?act=member_order&op=search_deliver", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Only code 200 takes the parsing path; every other code goes to the failure
                // branch, which shows the empty view and the loading-failure toast.
                if (data.getCode() == 200) {

                    String json = data.getJson();
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject(json);
                        String express_name = jsonObject.getString("express_name");
                        String shipping_code = jsonObject.getString("shipping_code");
                        // deliver_info is read as text and parsed again as a JSON array two lines
                        // below; if any of the three keys is missing or the text is not an array,
                        // the catch hides ll and shows the no-data view.
                        String deliver_info = jsonObject.getString("deliver_info");

                        deliverName.setText(express_name);
                        deliverCode.setText(shipping_code);
                        adapter.setjsonArray(new JSONArray(deliver_info));
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        ll.setVisibility(View.GONE);
                        textNoNoDatas.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    // The reply is parsed a second time to look for an "error" key: when it is
                    // present its text is toasted and the empty view is shown, even if the fields
                    // above were already filled; when it is absent getString throws and this catch
                    // leaves the view as it is.
                    try {
                        String error =  new JSONObject(json).getString("error");
                        if (error != null ){
                            Toast.makeText(OrderDeliverDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                        textNoNoDatas.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.GONE);
                    }catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else {
                    // 提示数据加载异常
                    textNoNoDatas.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.GONE);
                    Toast.makeText(OrderDeliverDetailsActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
