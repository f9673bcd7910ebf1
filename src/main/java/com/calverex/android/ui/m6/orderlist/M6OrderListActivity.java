/*
 * Shows the signed-in member's orders in a pull-to-refresh list that pages through a POST
 * endpoint. onCreate wires the views and an adapter over an empty list, then control sends the
 * first request and installs refresh and load-more handlers that adjust pageno before calling
 * loadHttpData again. Each response is parsed with Gson: page 1 replaces the adapter's list, later
 * pages append to it, and the response's hasmore flag decides whether load-more stays enabled.
 * Failed or empty responses roll pageno back so the next load-more asks for the same page again.
 */
package com.calverex.android.ui.m6.orderlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public class M6OrderListActivity extends Activity {

    private Context                                                 context;
    private MyApp                                                   myApp;
    private ImageView                                               backbtn;
    private TextView                                                title_text;
    private XListView                                               xlistview;
    private M6OrderListAdapter                                      orderListAdapter;
    private MyHttp                                                  httpUtils;
    /**
     * Page number sent under curpage, starting at 1; onRefresh resets it to 1, onLoadMore raises
     * it before the request, and a failure lowers it back.
     */
    private int                                                     pageno  = 1;
    private Gson                                                    gson;
    /**
     * Starts as the list handed to the adapter; after each successful response it points at that
     * response's order groups, so after page 1 it is the adapter's own backing list.
     */
    private ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity> data;
    /**
     * Fixed value sent under the page parameter on every request; nothing changes it.
     */
    private String                                                  curpage = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m6_activity_orderlist);
        init();
        control();
    }

    private void init() {
        myApp = (MyApp) getApplication();
        context = M6OrderListActivity.this;
        gson = new Gson();
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("订单列表");
        backbtn = (ImageView) findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        xlistview = (XListView) findViewById(R.id.xlistview);
        data = new ArrayList<>();
        orderListAdapter = new M6OrderListAdapter(M6OrderListActivity.this, data);
        xlistview.setAdapter(orderListAdapter);
        xlistview.setDivider(null);
        // Load-more stays off until a response reports hasmore, so an empty list cannot trigger
        // paging.
        xlistview.setPullLoadEnable(false);
    }

    private void control() {
        loadHttpData();
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared before the request; if it then fails, pageno stays 1 and
                // the list stays empty until the next refresh.
                pageno = 1;
                orderListAdapter.setData(null);
                loadHttpData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, e.g. from page 2 this asks for page 3, and a failure
                // sets it back to 2.
                pageno++;
                loadHttpData();
            }
        });

    }

    private void loadHttpData() {
        String url = "https://m.shop.example/mobile/index.php?act=member_order&op=order_list";
        // The debug flag switches to the plain HTTP host on port 18012.
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_order&op=order_list";
        }
        RequestParams params = new RequestParams();
        // The member's login key identifies whose orders are returned.
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("curpage", String.valueOf(pageno));
        params.addBodyParameter("page", String.valueOf(curpage));

        httpUtils = new MyHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Undoes the increment from onLoadMore so the same page is asked for next time;
                // page 1 is never lowered.
                if (pageno > 1) {
                    pageno--;
                }
                // Both indicators are stopped because the request may have come from either
                // gesture.
                xlistview.stopLoadMore();
                xlistview.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String src = responseInfo.result;
                Log.e("onSuccess", src);
                M6OrderListBeen M6OrderListBeen = gson.fromJson(src, com.calverex.android.ui.m6.orderlist.M6OrderListBeen.class);
                // A missing body, datas or order_group_list is handled the same way as a network
                // failure.
                if (M6OrderListBeen == null || M6OrderListBeen.getDatas() == null || M6OrderListBeen.getDatas().getOrder_group_list() == null) {
                    if (pageno > 1) {
                        pageno--;
                    }
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    return;
                }
                data = (ArrayList<com.calverex.android.ui.m6.orderlist.M6OrderListBeen.DatasEntity.OrderGroupListEntity>) M6OrderListBeen.getDatas().getOrder_group_list();
                Log.e("item num", data.size() + "aaaa");
                // Page 1 makes this list the adapter's backing list; later pages copy its items
                // into the list the adapter already holds.
                if (pageno == 1) {
                    orderListAdapter.setData(data);
                } else {
                    orderListAdapter.addData(data);
                }
                // Load-more is enabled only while the server reports more pages.
                if (M6OrderListBeen.isHasmore()) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }
                // Needed because setData with a non-null list and addData do not notify the
                // adapter themselves.
                orderListAdapter.notifyDataSetChanged();
                xlistview.stopLoadMore();
                xlistview.stopRefresh();
            }
        });

    }

}
