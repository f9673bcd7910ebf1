/*
 * Lists points goods page by page in an XListView: onCreate binds the views and the adapter in
 * inView, then inData enables pull-to-refresh, sends the first request and wires item clicks plus
 * the refresh and load-more callbacks. Each request is a POST for the page held in curpage, ten
 * items per page; page 1 replaces the adapter data and later pages append to it. curpage is shared
 * state: load-more raises it before the request and a failed request lowers it again, so the next
 * attempt asks for the same page. Tapping a row opens IntegralGoodsActivity with that row's
 * pgoods_id.
 */
package com.calverex.android.ui.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

public class IntegralGoodsListActivity extends FineActivity {

    private RelativeLayout imageBack;
    private TextView title_text;
    private XListView listView;

    private IntegralGoodsListAdapter integralGoodsListAdapter;
    private Gson gson;
    private MyApp myApp;
    /**
     * Page size as text, sent both as a body parameter and in the query string.
     */
    private String page = "10";// 每一页多少
    /**
     * Page number starting at 1; refresh resets it and load-more raises it.
     */
    private int curpage = 1;// 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralgoodslist);
        gson = new Gson();
        myApp = (MyApp) getApplication();
        inView();
        inData();
    }

    private void inData() {

        // Load-more starts off and is only turned on after a response whose hasmore is not
        // "false".
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        http();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent(context, IntegralGoodsActivity.class);
                // The adapter index is position - 1, so list position 1 maps to the first item of
                // the adapter data.
                intent.putExtra("id", integralGoodsListAdapter.getDataList().get(position - 1).pgoods_id);
                startActivity(intent);

            }
        });


        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新
                curpage = 1;
                http();
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                curpage++;
                http();
            }
        });
    }

    private void http() {
        String url = "http://m.points-mall.example/mobile/index.php?act=pointlist&op=plist";
        if (HttpHelper.isDebug) {
            url = "http://m.points-mall.example:18012/mobile/index.php?act=pointlist&op=plist";

        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("page", page);
        params.addBodyParameter("curpage", String.valueOf(curpage));
        MyHttp http = new MyHttp();
        // The page values go in the URL query as well as the POST body.
        http.send(HttpRequest.HttpMethod.POST,
                url + "&page=" + page + "&curpage=" + String.valueOf(curpage),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String scr = responseInfo.result;
                        PointListBeen pointListBeen = gson.fromJson(scr, PointListBeen.class);

                        // On an error response the page counter steps back (never below 1) and
                        // both loading indicators stop, leaving the shown data as it was.
                        if (pointListBeen.datas.error != null) {
                            Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                            if (curpage > 1) {
                                curpage--;
                            }
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        } else {
                            // Balance and app reach the adapter before setData or addData, so rows
                            // bound after this see the current balance and login key.
                            integralGoodsListAdapter.setmember_points(pointListBeen.datas.member_points);
                            integralGoodsListAdapter.setmyApp(myApp);

                            if (curpage == 1) {
                                integralGoodsListAdapter.setData(pointListBeen.datas.pointprod_list);
                            } else {
                                integralGoodsListAdapter.addData(pointListBeen.datas.pointprod_list);
                            }

                            // Only the exact string "false" turns load-more off; any other value,
                            // e.g. "true", turns it on.
                            if (pointListBeen.hasmore.equals("false")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Both indicators are stopped because one handler serves refresh and
                            // load-more alike.
                            listView.stopRefresh();
                            listView.stopLoadMore();

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Same rollback as the error branch: e.g. a failed load of page 3 sets
                        // curpage back to 2, so the next load-more asks for 3 again.
                        if (curpage > 1) {
                            curpage--;
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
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
        listView = (XListView) findViewById(R.id.listView);

        // Created once; every later response only replaces or extends its data.
        integralGoodsListAdapter = new IntegralGoodsListAdapter(context);
        listView.setAdapter(integralGoodsListAdapter);
    }

}
