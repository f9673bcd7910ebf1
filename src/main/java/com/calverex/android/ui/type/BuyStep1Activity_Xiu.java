/*
 * Runs the order confirmation screen as a chain of three POST requests. buyStep1 loads the cart
 * grouped by store and the default address, and keeps freight_hash and vat_hash. changeAddress
 * sends that address's city and area with freight_hash, stores per-store freight and the offpay
 * hashes, rebuilds the store views and total, and only then wires the submit button. buyStep2
 * sends the cart, address, hashes and chosen vouchers. The hashes are shared fields that earlier
 * responses write and later requests read, so the calls must run in this order. A new address
 * chosen on the address list screen arrives through mBroadcastReceiver, which reruns
 * changeAddress.
 */
package com.calverex.android.ui.type;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.m6.orderlist.M6OrderListActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import lib.FineActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyStep1Activity_Xiu extends FineActivity {

    private LinearLayout goodsListView;
    private RelativeLayout adrLayout;
    private RelativeLayout adrNoBtnLayout;
    private RelativeLayout adrYesBtnLayout;
    private TextView adrYesNameText;
    private TextView adrYesAdrText;
    private TextView adrYesPhoneText;
    private TextView submitBtn;
    private TextView totalText;

    private TextView title_text;
    private RelativeLayout imageBack;

    /**
     * Login key from MyApp, sent as "key" in all three requests.
     */
    private String key;
    private String cart_id;
    /**
     * Read from the intent. When it equals "cartFlag", both buyStep1 and buyStep2 add ifcart=1;
     * any other value leaves ifcart out.
     */
    private String cartFlag;
    private MyApp myApp;
    /**
     * Empty until the buyStep1 response or an address broadcast supplies an id; buyStep2 sends
     * whatever is here.
     */
    private String address_id = "";
    /**
     * freight_hash and vat_hash are set from the buyStep1 response. freight_hash goes on to
     * changeAddress and vat_hash goes to buyStep2.
     */
    private String freight_hash = "";
    private String vat_hash = "";
    /**
     * Every successful changeAddress overwrites both offpay hashes, so buyStep2 sends the ones for
     * the latest address.
     */
    private String offpay_hash = "";
    private String offpay_hash_batch = "";
    /**
     * Rebuilt from voucherBeensMap at the start of each buyStep2.
     */
    private String voucher = "";
    /**
     * pay_name, pd_pay, password, fcode and invoice_id are never reassigned in this class, so
     * buyStep2 always sends these defaults.
     */
    private String pay_name = "online";
    private String pd_pay = "0";
    private String password = "";
    private String fcode = "";
    private String invoice_id = "";
    /**
     * Set once in onStart and never reset, so the receiver is registered only once per activity
     * instance however often onStart runs.
     */
    private boolean receiverRegistered = false;

    /**
     * Holds one entry per store, filled once by buyStep1. changeAddress writes freight into these
     * entries and rebuilds the views from them.
     */
    private ArrayList<StoreCartListBeen> arrStoreCartListBeens = new ArrayList<StoreCartListBeen>();
    private Gson gson;
    /**
     * Keyed by voucher_store_id, so a later voucher choice for a store replaces the earlier one.
     * It is not cleared when the views are rebuilt.
     */
    private HashMap<String, VoucherBeen> voucherBeensMap = new HashMap<String, VoucherBeen>();
    /**
     * The ShopListItem views currently shown, summed for the total; changeAddress clears and
     * refills this list.
     */
    private ArrayList<ShopListItem> arrayListShopListItems = new ArrayList<ShopListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buy_step1_view_xiu);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("确认订单");
        myApp = (MyApp) getApplication();
        gson = new Gson();//初始化Gson
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // inView must run first, because inData starts the request whose callback, like the
        // address click listener, uses the views it looks up.
        this.inView();
        this.inData();
    }

    private void inData() {
        // The starting intent must carry cartFlag, because buyStep1 and buyStep2 call equals on
        // it.
        this.cart_id = getIntent().getStringExtra("cart_id");
        this.cartFlag = getIntent().getStringExtra("cartFlag");

        this.key = myApp.getLoginKey();
        buyStep1();


        adrLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen address does not come back as an activity result; it arrives as a
                // broadcast handled by mBroadcastReceiver.
                Intent intent = new Intent(context, BuyAddressListActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 加载最初购物车信息
     */
    private void buyStep1() {
        MyHttp http = new MyHttp();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("cart_id", cart_id);
        if (cartFlag.equals("cartFlag")) {
            params.addBodyParameter("ifcart", "1");
        }
        String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=buy_step1";
        // HttpHelper.isDebug switches the request to the plain-HTTP debug endpoint on another
        // port, as in the other two requests.
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=buy_step1";
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String src = responseInfo.result;

                Log.d("src", src);


                try {

                    JSONObject jsonObject = new JSONObject(src);
                    // store_cart_list is an object keyed by store id. Each value is parsed into a
                    // StoreCartListBeen and tagged with that key as shopId, which changeAddress
                    // uses to match freight to stores.
                    Iterator<String> iterator = jsonObject.getJSONObject("datas").getJSONObject("store_cart_list").keys();//每个店铺Id
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        StoreCartListBeen storeCartListBeen = gson.fromJson(jsonObject.getJSONObject("datas").getJSONObject("store_cart_list").getString(key), StoreCartListBeen.class);
                        storeCartListBeen.setShopId(key);

                        // The store's voucher list is kept as its raw JSON text.
                        storeCartListBeen.setVoucher(jsonObject.getJSONObject("datas").getJSONObject("store_cart_list").getJSONObject(key).getString("store_voucher_list"));
                        arrStoreCartListBeens.add(storeCartListBeen);
                        // Each store's view is added at once, before any freight is known;
                        // changeAddress later rebuilds all of them.
                        setShopListItem(storeCartListBeen);
                    }

                    Log.d("src", src);

                    vat_hash = jsonObject.getJSONObject("datas").getString("vat_hash");
                    freight_hash = jsonObject.getJSONObject("datas").getString("freight_hash");
                    // When address_info comes back as a JSON array instead of an object, there is
                    // no usable address. The user is prompted, changeAddress is not called, and
                    // the submit button gets no listener.
                    if (jsonObject.getJSONObject("datas").get("address_info").getClass().toString().equals("class org.json.JSONArray")) {
                        Toast.makeText(context, "请设置收货地址", Toast.LENGTH_SHORT).show();
                    } else {
                        // The whole response is parsed a second time, into the typed model, only
                        // to read the address fields.
                        BuyStep1Been buyStep1Been = gson.fromJson(src, BuyStep1Been.class);

                        if (buyStep1Been.datas.address_info != null) {
                            BuyStep1Activity_Xiu.this.adrYesNameText.setText(buyStep1Been.datas.address_info.true_name);
                            BuyStep1Activity_Xiu.this.adrYesAdrText.setText(buyStep1Been.datas.address_info.area_info);
                            BuyStep1Activity_Xiu.this.adrYesPhoneText.setText(buyStep1Been.datas.address_info.mob_phone);
                            BuyStep1Activity_Xiu.this.address_id = buyStep1Been.datas.address_info.address_id;


                            BuyStep1Activity_Xiu.this.adrNoBtnLayout.setVisibility(View.GONE);
                            BuyStep1Activity_Xiu.this.adrYesBtnLayout.setVisibility(View.VISIBLE);
                            // Requests freight for this address; that request is also what wires
                            // the submit button.
                            changeAddress(buyStep1Been.datas.address_info.city_id, buyStep1Been.datas.address_info.area_id);
                        }

                    }

                } catch (JSONException e) {
                    // Any missing key in the expected shape lands here. The reply is reparsed for
                    // datas.error, which is shown before the screen closes. If that also fails, a
                    // generic load error is shown and the screen stays open.
                    try {
                        JSONObject jsonObject = new JSONObject(src);
                        Toast.makeText(context, jsonObject.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
                        finish();
                        e.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(context, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 改变邮递地址
     *
     * @param city_id
     * @param area_id
     */
    private void changeAddress(String city_id, String area_id) {
        String Change_url = "https://m.shop.example/mobile/index.php?act=member_buy&op=change_address";
        if (HttpHelper.isDebug) {
            Change_url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=change_address";
        }
        MyHttp http = new MyHttp();
        RequestParams p = new RequestParams();
        p.addBodyParameter("key", key);
        // Needs freight_hash from the buyStep1 response, so this must not run before that response
        // has been handled.
        p.addBodyParameter("freight_hash", freight_hash);
        p.addBodyParameter("city_id", city_id);
        p.addBodyParameter("area_id", area_id);

        http.send(HttpRequest.HttpMethod.POST, Change_url, p, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String src = responseInfo.result;

                Log.d("src", src);
                try {
                    JSONObject jsonObject = new JSONObject(src);
                    offpay_hash = jsonObject.getJSONObject("datas").getString("offpay_hash");
                    offpay_hash_batch = jsonObject.getJSONObject("datas").getString("offpay_hash_batch");
                    // content maps store id to freight. Each value is copied onto the store whose
                    // shopId matches; keys with no matching store are ignored.
                    Iterator<String> iterator = jsonObject.getJSONObject("datas").getJSONObject("content").keys();//每个邮递金额
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String freights = jsonObject.getJSONObject("datas").getJSONObject("content").getString(key);

                        for (int i = 0; i < arrStoreCartListBeens.size(); i++) {
                            if (key.equals(arrStoreCartListBeens.get(i).getShopId())) {
                                arrStoreCartListBeens.get(i).setFreight(freights);//邮递费
                            }

                        }

                    }
                    // Clearing the views and the item list before rebuilding keeps repeated
                    // address changes from duplicating stores.
                    goodsListView.removeAllViews();
                    arrayListShopListItems.clear();

                    for (int i = 0; i < arrStoreCartListBeens.size(); i++) {

                        setShopListItem(arrStoreCartListBeens.get(i));
                    }
                    // Sums getNewTotal over each store view. For example, 30.5 and 12 give
                    // "共计：42.50", since the 0.00 pattern always prints two decimals.
                    float total = 0;
                    for (int i = 0; i < arrayListShopListItems.size(); i++) {
                        total += arrayListShopListItems.get(i).getNewTotal();
                    }

                    totalText.setText("共计：" + new DecimalFormat("0.00").format(total));

                    // The submit listener is set only here, after the freight and offpay hashes
                    // for the current address are known.
                    submitBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            buyStep2();
                        }
                    });
                } catch (JSONException e) {
                    // A missing field such as offpay_hash lands here; the screen reports
                    // insufficient stock and closes.
                    e.printStackTrace();
                    Toast.makeText(context, "库存不足，无法购买", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 购买完成 提交信息
     */
    private void buyStep2() {
        String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=buy_step2";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=buy_step2";
        }
        MyHttp http = new MyHttp();
        RequestParams p = new RequestParams();
        p.addBodyParameter("key", key);
        if (cartFlag.equals("cartFlag")) {
            p.addBodyParameter("ifcart", "1");
        }
        p.addBodyParameter("cart_id", cart_id);
        p.addBodyParameter("address_id", address_id);
        p.addBodyParameter("vat_hash", vat_hash);
        p.addBodyParameter("offpay_hash", offpay_hash);
        p.addBodyParameter("offpay_hash_batch", offpay_hash_batch);

        p.addBodyParameter("pay_name", pay_name);
        p.addBodyParameter("invoice_id", invoice_id);

        // Reset first so that repeated submits do not append the vouchers twice.
        voucher = "";
        // Each chosen voucher becomes "t_id|store_id|price," with a trailing comma, skipping
        // entries whose voucher_t_id is the text "null". For example, t_id 7, store 3 and price 5
        // give "7|3|5,".
        for (String s : voucherBeensMap.keySet()) {
            if (!voucherBeensMap.get(s).voucher_t_id.equals("null")) {
                voucher += voucherBeensMap.get(s).voucher_t_id + "|" + voucherBeensMap.get(s).voucher_store_id + "|" + voucherBeensMap.get(s).voucher_price + ",";
            }
        }

        p.addBodyParameter("voucher", voucher);

        p.addBodyParameter("pd_pay", pd_pay);
        p.addBodyParameter("password", password);
        p.addBodyParameter("fcode", fcode);

        http.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String src = responseInfo.result;

                // A non-null pay_sn means the order was created, so the order list opens and this
                // screen closes. A non-null error is shown as a toast.
                BuyStep2Been buyStep2Been = gson.fromJson(src, BuyStep2Been.class);
                if (buyStep2Been.datas.pay_sn != null) {
                    Intent intent = new Intent(context, M6OrderListActivity.class);
                    startActivity(intent);
                    finish();
                }

                if (buyStep2Been.datas.error != null) {
                    Toast.makeText(context, buyStep2Been.datas.error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // After a network failure the order may still have been placed, so the message
                // points to the order list instead of retrying.
                Toast.makeText(context, "网络错误，订单提交结果未知，请查看订单列表", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载店铺商品
     *
     * @param storeCartListBeen
     */
    protected void setShopListItem(StoreCartListBeen storeCartListBeen) {
        // Builds one ShopListItem per store. Its voucher callback records the choice and
        // recomputes the total over all current items.
        ShopListItem shopListItem = new ShopListItem(context);
        shopListItem.setData(storeCartListBeen);
        shopListItem.setOnVoucherBtnListener(new VoucherBtnListener() {

            @Override
            public void onVoucherBtnListener(String voucher_t_id, String voucher_store_id, String voucher_price) {

                VoucherBeen voucherBeen = new VoucherBeen();
                voucherBeen.voucher_t_id = voucher_t_id;
                voucherBeen.voucher_store_id = voucher_store_id;
                voucherBeen.voucher_price = voucher_price;

                // Keyed by store id, so each store holds at most one voucher.
                voucherBeensMap.put(voucher_store_id, voucherBeen);

                float total = 0;
                for (int i = 0; i < arrayListShopListItems.size(); i++) {
                    total += arrayListShopListItems.get(i)
                            .getNewTotal();
                }

                totalText.setText("共计："
                        + new DecimalFormat("0.00").format(total));
            }
        });
        // Adding the item to the list makes this store count in the totals; a HomeLline separator
        // follows each store view.
        arrayListShopListItems.add(shopListItem);

        goodsListView.addView(shopListItem);
        HomeLline homeLline = new HomeLline(context);
        goodsListView.addView(homeLline);
    }

    private void inView() {
        this.adrNoBtnLayout = (RelativeLayout) findViewById(R.id.adrNoBtnLayout);
        this.adrYesBtnLayout = (RelativeLayout) findViewById(R.id.adrYesBtnLayout);
        this.adrYesNameText = (TextView) findViewById(R.id.adrYesNameText);
        this.adrYesAdrText = (TextView) findViewById(R.id.adrYesAdrText);
        this.adrYesPhoneText = (TextView) findViewById(R.id.adrYesPhoneText);
        this.goodsListView = (LinearLayout) findViewById(R.id.goodsListView);
        this.adrLayout = (RelativeLayout) findViewById(R.id.adrLayout);
        this.submitBtn = (TextView) findViewById(R.id.submitBtn);
        this.totalText = (TextView) findViewById(R.id.totalText);

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the three registered actions, only the first is handled; the other two are
            // received and ignored.
            if (intent.getAction().equals("test.5iningbo.com1")) {
                // 接收到广播后，获取数据。

                String cityId = intent.getStringExtra("cityId");
                String areaId = intent.getStringExtra("areaId");
                String tureName = intent.getStringExtra("tureName");
                String addressInFo = intent.getStringExtra("addressInFo");
                String mobPhone = intent.getStringExtra("mobPhone");

                // The broadcast's address replaces the current one, and changeAddress then
                // recomputes freight and hashes for it.
                address_id = intent.getStringExtra("addressId");

                adrYesNameText.setText(tureName);
                adrYesAdrText.setText(addressInFo);
                adrYesPhoneText.setText(mobPhone);

                adrYesBtnLayout.setVisibility(View.VISIBLE);
                adrNoBtnLayout.setVisibility(View.GONE);
                changeAddress(cityId, areaId);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (!receiverRegistered) {
            registerBoradcastReceiver();//  注册广播监听
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onStart.
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * Registers the receiver at runtime for three actions.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("test.5iningbo.com1");
        myIntentFilter.addAction("test.5iningbo.com2");
        myIntentFilter.addAction("test.5iningbo.com3");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


}
