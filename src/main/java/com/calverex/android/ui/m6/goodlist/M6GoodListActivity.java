/*
 * Shows goods from a remote list endpoint in an XListView, with a category popup and a sort popup
 * that each set query fields and reload from page one. onCreate runs init, which builds the
 * placeholder categories, the fixed sort entries, the adapters and the views. It then runs
 * control, which sends the first request and wires pull-to-refresh, load-more, the popups and item
 * clicks. The fields curpage, typeId, scortId and scortType are shared state: handlers change them
 * first, then call httpForData, which reads them into the URL. A sequence number ties each reply
 * to the newest request, so replies to superseded requests do not change the list.
 */
package com.calverex.android.ui.m6.goodlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.adapter.orderByListAdapter;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.OrderBy;
import com.calverex.android.ui.m6.cart.M6CartActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import lib.FineActivity;

/**
 * Paged goods list with a category popup and a sort popup. Every request goes through httpForData,
 * and its response reads the curpage it was sent with to decide whether to replace or append rows.
 */
public class M6GoodListActivity extends FineActivity {

    private XListView goodsListView;
    /**
     * Initial backing list given to the adapter; once a first page arrives the adapter holds the
     * parsed list instead, so reads go through adapter.getData().
     */
    private ArrayList<M6GoodListBeen.datas.goods_list> data;
    private M6GoodListAdapter adapter;
    private RelativeLayout imageBack;
    private TextView title_text;
    /**
     * Page size sent as the page query parameter, fixed at 10 rows per request.
     */
    int page = 10;
    /**
     * One-based number of the page to request. Refresh and every popup choice reset it to 1,
     * load-more increments it before sending, and a failed later page winds it back.
     */
    int curpage = 1;
    /**
     * Bumped by each httpForData call; a callback whose captured value no longer matches knows a
     * newer request has been sent since.
     */
    private int requestSeq;
    private ArrayList<TypeBy> typeByList;
    private ArrayList<OrderBy> orderByList;
    private TypeByListAdapter typeByListAdapter1;
    private orderByListAdapter orderByListAdapter2;
    private TextView text_category;
    private TextView tv_order;
    private LinearLayout ly_search;
    private View black_bg;
    private PopupWindow mPopWin1;
    private PopupWindow mPopWin2;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private ListView rootList1;
    private ListView rootList2;
    private LinearLayout total_category;
    private LinearLayout oforder;
    private Gson gson;
    private Context context;
    /**
     * Category id sent as gc_id; set only by the category popup and unset until a category is
     * picked.
     */
    private String typeId;
    /**
     * Sort key and direction sent as key and order; both stay unset until a sort entry is picked.
     */
    private String scortId;
    private String scortType;
    private String scortName;
    private String typeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m6_activity_goodlist);
        // init must run before control, because control uses the adapter and views that init
        // creates and sends the first request.
        init();
        control();
        // Tapping the title opens the cart screen.
        title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, M6CartActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Creates the category and sort lists and their adapters before any popup can show them, finds
     * the views, and binds the goods adapter to an empty list with load-more disabled until a
     * reply reports more pages.
     */
    private void init() {
        gson = new Gson();
        context = this;
        typeByList = new ArrayList<TypeBy>();
        httpInitType();
        typeByListAdapter1 = new TypeByListAdapter(context, typeByList);
        text_category = (TextView) findViewById(R.id.text_category);
        orderByList = new ArrayList<OrderBy>();
        initOrderBy();
        orderByListAdapter2 = new orderByListAdapter(context, orderByList);
        tv_order = (TextView) findViewById(R.id.tv_order);
        ly_search = (LinearLayout) findViewById(R.id.ly_search);
        black_bg = findViewById(R.id.black_bg);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("M6商城");
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        imageBack.setVisibility(View.VISIBLE);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        total_category = (LinearLayout) findViewById(R.id.total_category);
        oforder = (LinearLayout) findViewById(R.id.oforder);
        data = new ArrayList<M6GoodListBeen.datas.goods_list>();
        goodsListView = (XListView) findViewById(R.id.goodsListView);
        goodsListView.setPullLoadEnable(false);
        adapter = new M6GoodListAdapter(this, data);
        goodsListView.setAdapter(adapter);
        goodsListView.setPullLoadEnable(false);
    }

    // Fills the category list with placeholder entries
    private void httpInitType() {
        // Five entries that all carry id "1" with names name0 to name4, so whichever one is picked
        // the request sends gc_id=1.
        for (int i = 0; i < 5; i++) {
            TypeBy typeBy = new TypeBy("1", "name" + i);
            typeByList.add(typeBy);
        }
    }

    /**
     * Sends the first page request, then attaches the list and popup listeners; each of them
     * adjusts curpage or the filter fields and then calls httpForData.
     */
    private void control() {
        httpForData();
        goodsListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page one and empties the visible list at once, so the reply
                // to this request replaces rows instead of appending them.
                curpage = 1;
                adapter.clearData();
                adapter.notifyDataSetChanged();
                httpForData();
                // The spinner stops here without waiting for the reply; onSuccess and onFailure
                // stop it again.
                goodsListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so the URL carries the next page: after page 1
                // this sends curpage=2, which httpForData captures as reqPage 2, so its rows are
                // appended.
                curpage++;
                httpForData();
                goodsListView.stopLoadMore();
                // Load-more is switched off at once so it cannot fire again before this page
                // answers. onSuccess turns it back on only when hasmore is "true"; a failed page too.
                goodsListView.setPullLoadEnable(false);
            }
        });
        total_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup spans the search bar's width; the height passed is half the bar's
                // height, which showPopupWindow1 reduces further.
                showPopupWindow1(ly_search.getWidth(), ly_search.getHeight() / 2);
            }
        });
        oforder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow2(ly_search.getWidth(), ly_search.getHeight() / 2);
            }
        });
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(M6GoodListActivity.this, M6DetailsActivity.class);
                // The list has a header row, so positions are shifted by one
                i.putExtra("goods_id", adapter.getData().get(position - 1).goods_id);
                startActivity(i);
            }
        });
    }

    private void initOrderBy() {
        orderByList.add(new OrderBy("", "默认排序", ""));
        orderByList.add(new OrderBy("", "新品", ""));
        orderByList.add(new OrderBy("1", "价格", "3"));
        orderByList.add(new OrderBy("", "销量", "1"));
        orderByList.add(new OrderBy("", "人气", "2"));
    }

    /**
     * Inflates a new popup view and window on every call, but reuses the one category adapter, so
     * the highlighted row persists between openings. The window height is height*2/3 with integer
     * division: a 300px bar gives 150 here and 100px for the window.
     */
    private void showPopupWindow1(int width1, int height) {
        // Dims the screen behind the popup; the dismiss listener hides this layer again.
        black_bg.setVisibility(View.VISIBLE);
        layout1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category2, null);
        rootList1 = (ListView) layout1.findViewById(R.id.rootcategory2);
        rootList1.setAdapter(typeByListAdapter1);
        typeByListAdapter1.notifyDataSetChanged();
        mPopWin1 = new PopupWindow(layout1, width1, height * 2 / 3, true);
        mPopWin1.setBackgroundDrawable(new BitmapDrawable());
        mPopWin1.showAsDropDown(total_category, 5, 1);
        mPopWin1.update();
        mPopWin1.setOnDismissListener(new poponDismissListener());
        rootList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeByListAdapter1.setClickposition(position);
                typeByListAdapter1.notifyDataSetChanged();
                TypeBy data = typeByList.get(position);
                text_category.setText(typeByList.get(position).getName());
                // A new category restarts at page one so the reply replaces the current rows; the
                // chosen sort is kept.
                curpage = 1;
                typeId = data.getId();
                httpForData();
                if (mPopWin1 != null) {
                    mPopWin1.dismiss();
                }
            }
        });
    }

    /**
     * Built like the category popup but for sort entries; the sort adapter and its OrderBy objects
     * are shared across openings, so a direction flipped on one click is remembered for the next.
     */
    private void showPopupWindow2(int width2, int height) {
        black_bg.setVisibility(View.VISIBLE);
        layout2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category2, null);
        rootList2 = (ListView) layout2.findViewById(R.id.rootcategory2);
        rootList2.setAdapter(orderByListAdapter2);
        orderByListAdapter2.notifyDataSetChanged();
        mPopWin2 = new PopupWindow(layout2, width2, height * 2 / 3, true);
        mPopWin2.setBackgroundDrawable(new BitmapDrawable());
        mPopWin2.showAsDropDown(oforder, 5, 1);
        mPopWin2.update();
        mPopWin2.setOnDismissListener(new poponDismissListener());
        rootList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderByListAdapter2.setClickposition(position);
                orderByListAdapter2.notifyDataSetChanged();
                OrderBy data = orderByList.get(position);
                tv_order.setText(orderByList.get(position).getName());
                // Like a category change, a new sort restarts at page one and keeps the chosen
                // category.
                curpage = 1;
                // scortId is the sort key ("3" price, "1" sales, "2" popularity) and scortType the
                // direction after the flip: "价格" sends "2" first, then "1", and so on.
                scortId = data.getGc_type();
                // Selecting the same entry again flips the sort direction
                if (data.getOrder().equals("1")) {
                    data.setOrder("2");
                    orderByList.set(position, data);
                } else if (data.getOrder().equals("2")) {
                    data.setOrder("1");
                    orderByList.set(position, data);
                }
                // Entries whose order is neither "1" nor "2" are not flipped, so they send their
                // stored order value unchanged.
                scortType = data.getOrder();

                httpForData();
                if (mPopWin2 != null) {
                    mPopWin2.dismiss();
                }
            }
        });
    }

    /**
     * Shared by both popups to hide the dimming layer however either one closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            black_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Each call sends the page size, curpage, the chosen category and the chosen sort. A response
     * for curpage 1 replaces the adapter's rows, and later pages are appended.
     */
    private void httpForData() {
        // The debug flag from HttpHelper picks another port; the query string is the same either
        // way.
        String url = "http://m.mall.example/mobile/index.php?act=goods&op=goods_list";
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=goods&op=goods_list";
        }
        MyHttp http = new MyHttp();
        // seq and reqPage are captured now because requestSeq and curpage may change before the
        // reply arrives, for example when a refresh starts while a load-more is pending.
        final int seq = ++requestSeq;
        final int reqPage = curpage;
        // Every filter field is added on each call, so a later page keeps whatever category and
        // sort were last chosen.
        http.send(HttpRequest.HttpMethod.GET,
                url + "&page=" + page + "&curpage=" + String.valueOf(curpage)
                        + "&gc_id=" + typeId + "&key=" + scortId + "&order=" + scortType,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        String json = stringResponseInfo.result;
                        // A reply to an older request is discarded: if a category is picked while
                        // page 2 is loading, that reply carries seq 2 after requestSeq has become
                        // 3 and is ignored.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            M6GoodListBeen m6GoodListBeen = gson.fromJson(json, M6GoodListBeen.class);
                            // The page is the one captured when the request was sent.
                            if (reqPage == 1) {
                                adapter.setData(m6GoodListBeen.datas.goods_list);
                            } else {
                                adapter.addData(m6GoodListBeen.datas.goods_list);
                            }
                            // hasmore must be exactly the string "true" to enable load-more; any
                            // other value, including a different case, disables it.
                            if (!m6GoodListBeen.hasmore.equals("true")) {
                                goodsListView.setPullLoadEnable(false);
                            } else {
                                goodsListView.setPullLoadEnable(true);
                            }
                            adapter.notifyDataSetChanged();
                            goodsListView.stopRefresh();
                            goodsListView.stopLoadMore();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the indicators stop. A failed later page steps curpage back
                        // and turns load-more on again.
                        goodsListView.stopRefresh();
                        goodsListView.stopLoadMore();
                        // The rollback applies only to the newest request and only beyond page
                        // one: a failed page 3 sets curpage back to 2, so the next load-more asks
                        // for page 3 again.
                        if (seq == requestSeq && reqPage > 1) {
                            curpage = reqPage - 1;
                            goodsListView.setPullLoadEnable(true);
                        }
                    }
                });
    }

}
