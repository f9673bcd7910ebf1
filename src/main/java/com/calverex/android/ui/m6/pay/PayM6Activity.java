/*
 * Runs a single checkout screen. On creation it posts a step-one purchase request. From the reply
 * it fills in the goods rows, the totals, the card balance and the default address, and it keeps
 * the hashes that the order needs later. Picking an address posts a change-address request, which
 * refreshes the cash-on-delivery hashes. Submitting posts step two with every collected field, but
 * only while the last balance check passed; on success it opens the order-finished screen. When
 * the screen comes back to the front, step one is posted again, but only the balance and the
 * enough/not-enough state are refreshed.
 */
package com.calverex.android.ui.m6.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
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
import com.calverex.android.model.BuySetp1Been;
import com.calverex.android.model.PayGoodsListBeen;
import com.calverex.android.ui.m6.adr.M6LogisticsTypeActivity;
import com.calverex.android.ui.m6.order.OrderFinishActivity;
import com.calverex.android.ui.m6.recharge.M6RechargeActivity;
import com.calverex.android.ui.type.BuyStep2Been;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * M6购买支付 详情
 */
public class PayM6Activity extends FineActivity {
    /**
     * Shared by getM6Amount, bugStep1 and buySetp2: each one overwrites it before sending, and
     * each callback dismisses whatever dialog the field holds when the reply arrives.
     */
    private ProgressDialog progressDialog;
    private Gson gson;

    private TextView title_text;
    private RelativeLayout imageBack;

    private LinearLayout goodsListView; /* 商品列表 */
    private TextView goodsTatolText; /* 商品总价 */
    private TextView vCardTatolTitle; /* 卡余额标题 */
    private TextView normalType; /* 价格类型：现价/v卡价 */
    private TextView vCardTatolText; /* 卡余额/v卡余额 金额 */

    private TextView orderTotalText; /* 订单总价 */
    private TextView submitBtn; /* 提交订单 */

    private RelativeLayout noAdrLayout;
    private RelativeLayout adrLayout; /* 收货地址 */
    private RelativeLayout yesAdrLayout; /* 已选收货地址 */

    private TextView nameText; /* 收货人姓名 */
    private TextView phoneText; /* 收货人电话 */
    private TextView adrTypeText; /* 地址类型 */
    private TextView adrTextText; /* 详细地址 */
    private TextView vCardText; /* 卡充值 */

    private MyApp myApp;

    /**
     * Read from the intent in inData; only when it equals the literal "cartFlag" do step one and
     * step two send ifcart=1.
     */
    private String cartFlag = ""; /* 判断是否为购物车购买 */
    /**
     * Login token read once in onCreate and sent as "key" in every request this screen makes.
     */
    private String key; /* 登陆令牌值 */
    private String cart_id = ""; /* cart_id */
    /**
     * vat_hash and freight_hash come from the step-one reply; the two offpay hashes come from
     * changeAddress; freight_hash is sent only to change_address, and the other three only to step
     * two.
     */
    private String vat_hash = ""; /* 发票哈希值 */
    private String freight_hash = ""; /* 配送哈希值 */
    private String offpay_hash = ""; /* 城市货到付款哈希值 */
    private String offpay_hash_batch = ""; /* 城市批量货到付款哈希值 */
    /**
     * pay_name, invoice_id, voucher, pd_pay, password and fcode are never reassigned in this
     * class, so step two always sends these initial values.
     */
    private String pay_name = "online"; /* 支付方式代码 */
    private String invoice_id = ""; /* 发票ID */
    private String voucher = ""; /* 代金券 */
    private String pd_pay = "0"; /* 是否使用预存款 */
    private String password = ""; /* 支付密码 */
    private String fcode = "";
    /**
     * Set from the step-one default address or from the address picker, and reset to "" when the
     * picker returns result code 2.
     */
    private String address_id = ""; /* 地址id */

    /**
     * Gate for the submit button; only setEnough and setNotEnough change it after a balance
     * comparison.
     */
    private boolean isEnough = true; /* 是否可以买，是否够余额 */
    /**
     * Parsed from the step-one reply and reused by getM6Amount; until step one succeeds it stays
     * 0.00, so any non-negative balance compares as enough.
     */
    private double store_goods_total = 0.00; /* 商品总额 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paym6);
        gson = new Gson();
        myApp = (MyApp) getApplication();
        key = myApp.getLoginKey();
        // inView must run first: inData attaches listeners to these views, and the replies of the
        // requests it starts write into them.
        inView();
        inData();
    }

    /**
     * 触发事件
     */
    private void inData() {
        // Both extras must be read before bugStep1 runs, because it sends cart_id and tests
        // cartFlag.
        cart_id = getIntent().getStringExtra("cart_id");
        cartFlag = getIntent().getStringExtra("cartFlag");

        adrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 选择地址
                Intent intent = new Intent(context, M6LogisticsTypeActivity.class);
                // Request code 1 matches the address branches in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 提交订单
                if (isEnough) {
                    buySetp2();
                } else {
                    Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                }

            }
        });

        vCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 充值
                Intent intent = new Intent(context, M6RechargeActivity.class);
                // onActivityResult has no branch for code 2; the balance is refreshed instead by
                // onRestart when this screen returns to the front.
                startActivityForResult(intent, 2);
            }
        });

        // Started last, once every listener is in place.
        bugStep1();
    }

    /**
     * 设置非V卡
     */
    private void setNotVcard() {
        vCardTatolTitle.setText("账户余额");
        normalType.setText("(现价)");
        normalType.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 设置是V卡模式
     */
    private void setVCard() {
        vCardTatolTitle.setText("v卡余额");
        normalType.setText("(v卡价)");
        normalType.setTextColor(getResources().getColor(R.color.red_btn));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity comes back from the stopped state, for example after the recharge
        // screen, so the balance shown is re-fetched.
        getM6Amount();
    }

    /**
     * 获取M6余额
     */
    private void getM6Amount() {
        progressDialog = ProgressDialog.show(context, "", "请稍等。。", true, true);
        RequestParams params = new RequestParams();
        String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=buy_step1";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=buy_step1";
        }
        // goods_id goes in the query string; every other step-one parameter goes in the POST body.
        url = url + "&goods_id=" + getIntent().getStringExtra("goods_id");
        params.addBodyParameter("key", key);
        // buy_step1所需参数
        params.addBodyParameter("cart_id", cart_id);
        if (cartFlag.equals("cartFlag")) {
            params.addBodyParameter("ifcart", "1");
        }
        params.addBodyParameter("m6_version", "1");
        Log.d("PayM6", getIntent().getStringExtra("cart_id"));
        MyHttp http = new MyHttp();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String srt = responseInfo.result;
                Log.d("PayM6", srt);
                try {
                    BuySetp1Been buySetp1Been = gson.fromJson(srt, BuySetp1Been.class);
                    // The reply is the same step-one data, but only m6_amount is used here;
                    // hashes, goods rows and address are left as they are.
                    vCardTatolText.setText("￥" + buySetp1Been.datas.m6_amount);

                    // Uses the total kept from bugStep1, for example 120.50 against a balance of
                    // 100 gives setNotEnough; equal amounts count as enough.
                    if (store_goods_total > Double.valueOf(buySetp1Been.datas.m6_amount)) {
                        setNotEnough();
                    } else {
                        setEnough();
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, so the balance text and the enough state
                    // keep their previous values.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the dialog is closed without any message and the old
                // balance stays.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 获取 购买的时候第一步，获取详情额
     */
    private void bugStep1() {
        progressDialog = ProgressDialog.show(context, "", "请稍等。。", true, true);
        RequestParams params = new RequestParams();
        String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=buy_step1";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=buy_step1";
        }
        url = url + "&goods_id=" + getIntent().getStringExtra("goods_id");
        params.addBodyParameter("key", key);
        // buy_step1所需参数
        params.addBodyParameter("cart_id", cart_id);
        if (cartFlag.equals("cartFlag")) {
            params.addBodyParameter("ifcart", "1");
        }
        params.addBodyParameter("m6_version", "1");
        Log.d("PayM6", getIntent().getStringExtra("cart_id"));
        MyHttp http = new MyHttp();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String srt = responseInfo.result;
                Log.d("PayM6", srt);
                try {
                    BuySetp1Been buySetp1Been = gson.fromJson(srt, BuySetp1Been.class);
                    // "0" selects the account-balance labels; any other value selects the v-card
                    // labels.
                    if (buySetp1Been.datas.m6_vip.equals("0")) {
                        setNotVcard();
                    } else {
                        setVCard();
                    }
                    // Saved for later: freight_hash is needed by changeAddress below, and vat_hash
                    // by step two.
                    vat_hash = buySetp1Been.datas.vat_hash;
                    freight_hash = buySetp1Been.datas.freight_hash;
                    vCardTatolText.setText("￥" + buySetp1Been.datas.m6_amount);

                    // 取store_cart_list中第一个店铺的数据
                    JSONObject storeCartList = new JSONObject(srt).getJSONObject("datas").getJSONObject("store_cart_list");
                    String str = String.valueOf(storeCartList.get(String.valueOf(storeCartList.keys().next())));
                    Log.d("PayM6", str);
                    PayGoodsListBeen payGoodsListBeen = gson.fromJson(str, PayGoodsListBeen.class);
                    // If goods_list is empty, this get(0) throws; control then goes to the catch
                    // below, which closes the screen.
                    Log.d("PayM6", payGoodsListBeen.goods_list.get(0).goods_name);
                    for (int i = 0; i < payGoodsListBeen.goods_list.size(); i++) {
                        addGoodsView(payGoodsListBeen.goods_list.get(i));
                    }

                    // The order total shows the raw string, while the goods total below adds the
                    // currency sign.
                    orderTotalText.setText(payGoodsListBeen.store_goods_total);
                    goodsTatolText.setText("￥" + payGoodsListBeen.store_goods_total);
                    // With no address_info, the address views keep their layout defaults and
                    // address_id stays "".
                    if (buySetp1Been.datas.address_info != null) {
                        noAdrLayout.setVisibility(View.GONE);
                        yesAdrLayout.setVisibility(View.VISIBLE);
                        address_id = buySetp1Been.datas.address_info.address_id;
                        // freight_hash must already be assigned above, because changeAddress sends
                        // it to fetch the offpay hashes for this city and area.
                        changeAddress(buySetp1Been.datas.address_info.city_id, buySetp1Been.datas.address_info.area_id);
                        nameText.setText(buySetp1Been.datas.address_info.true_name);
                        adrTextText.setText(buySetp1Been.datas.address_info.area_info+buySetp1Been.datas.address_info.address);
                        phoneText.setText(buySetp1Been.datas.address_info.mob_phone);
                        adrTypeText.setText(buySetp1Been.datas.address_info.show_address_type);
                    }


                    /**商品总额**/
                    store_goods_total = Double.valueOf(payGoodsListBeen.store_goods_total);

                    // Same comparison as in getM6Amount, for example a total of 88 against a
                    // balance of 88.00 gives setEnough.
                    if (store_goods_total > Double.valueOf(buySetp1Been.datas.m6_amount)) {
                        setNotEnough();
                    } else {
                        setEnough();
                    }


                } catch (Exception e) {
                    // Any failure from the parse through this point (bad JSON, a missing field, a
                    // non-numeric amount) shows an error and closes the screen, even when some
                    // views are already filled.
                    e.printStackTrace();
                    Toast.makeText(context, "获取订单信息失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The screen stays open with no order data; only re-entering it, not onRestart,
                // rebuilds the goods rows.
                progressDialog.dismiss();
                Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 设置够了
     */
    private void setEnough() {
        // Enough balance hides the recharge link, shows the submit button in the pay colour and
        // sets the flag that submit checks.
        vCardText.setVisibility(View.GONE);
        submitBtn.setBackground(getResources().getDrawable(R.color.red_pay_btn));

        vCardTatolText.setTextColor(getResources().getColor(R.color.red));
        isEnough = true;
    }

    /**
     * 设置不够
     */
    private void setNotEnough() {
        // Shows the recharge link and greys both the submit button and the balance text; submit
        // then only shows a toast.
        vCardText.setVisibility(View.VISIBLE);
        submitBtn.setBackground(getResources().getDrawable(R.color.text_gray));
        vCardTatolText.setTextColor(getResources().getColor(R.color.text_gray));
        isEnough = false;
    }


    /**
     * 改变地址
     *
     * @param city_id
     * @param area_id
     */
    private void changeAddress(String city_id, String area_id) {
        // Shows no progress dialog and runs in parallel with anything else in flight; both offpay
        // hashes keep their old values until this reply is parsed.
        String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=change_address";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=change_address";
        }
        MyHttp http = new MyHttp();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("freight_hash", freight_hash);
        params.addBodyParameter("city_id", city_id);
        params.addBodyParameter("area_id", area_id);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String src = responseInfo.result;
                Log.d("PayM6", src);
                Log.d("PayM6", "返回了");
                try {
                    JSONObject jsonObject = new JSONObject(src);
                    // getString and getJSONObject throw when a key is missing or datas is not an
                    // object; every such case lands in the catch, which reports low stock and
                    // closes the screen.
                    offpay_hash = jsonObject.getJSONObject("datas").getString("offpay_hash");
                    offpay_hash_batch = jsonObject.getJSONObject("datas").getString("offpay_hash_batch");
                    JSONObject content = jsonObject.getJSONObject("datas").getJSONObject("content");
                    content.keys();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "库存不足，无法购买", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the previous offpay hashes are kept, so a later submit
                // sends the values for the earlier address.
                Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 购买支付
     */
    private void buySetp2() {
        progressDialog = ProgressDialog.show(context, "", "请稍等。。", true, true);
        RequestParams params = new RequestParams();
        String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=buy_step2";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_buy&op=buy_step2";
        }
        params.addBodyParameter("key", key);

        // Same cart rule as step one: ifcart is added only for cart purchases.
        if (cartFlag.equals("cartFlag")) {
            params.addBodyParameter("ifcart", "1");
        }

        Log.e("cart_id",cart_id);
        Log.e("address_id",address_id);
        Log.e("vat_hash",vat_hash);
        Log.e("offpay_hash",offpay_hash);
        Log.e("offpay_hash_batch",offpay_hash_batch);
        Log.e("pay_name",pay_name);
        Log.e("invoice_id",invoice_id);
        Log.e("voucher",voucher);
        Log.e("pd_pay",pd_pay);
        Log.e("fcode",fcode);
        // All fields are sent as they currently stand, so a submit before changeAddress has
        // answered still carries the empty or earlier offpay hashes.
        params.addBodyParameter("cart_id", cart_id);

        params.addBodyParameter("address_id", address_id);

        params.addBodyParameter("vat_hash", vat_hash);

        params.addBodyParameter("offpay_hash", offpay_hash);

        params.addBodyParameter("offpay_hash_batch", offpay_hash_batch);

        params.addBodyParameter("pay_name", pay_name);

        params.addBodyParameter("invoice_id", invoice_id);

        params.addBodyParameter("voucher", voucher);

        params.addBodyParameter("pd_pay", pd_pay);

        params.addBodyParameter("password", password);

        params.addBodyParameter("fcode", fcode);
        Log.d("PayM6", "ifcart" +":1");
        Log.d("PayM6", "cart_id:" + cart_id);
        Log.d("PayM6", "address_id:" + address_id);
        Log.d("PayM6", "vat_hash:" + vat_hash);
        Log.d("PayM6", "offpay_hash:" + offpay_hash);
        Log.d("PayM6", "offpay_hash_batch:" + offpay_hash_batch);
        Log.d("PayM6", "pay_name:" + pay_name);
        Log.d("PayM6", "invoice_id:" + invoice_id);
        Log.d("PayM6", "voucher:" + voucher);
        Log.d("PayM6", "pd_pay:" + pd_pay);
        Log.d("PayM6", "fcode:" + fcode);


        MyHttp http = new MyHttp();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String srt = responseInfo.result;
                Log.d("PayM6", srt);
                try {
                    BuyStep2Been buyStep2Been = gson.fromJson(srt, BuyStep2Been.class);
                    // A non-null datas.error is a refusal from the server: its text is shown and
                    // the screen stays open, so the user can retry.
                    if (buyStep2Been.datas.error != null) {
                        Toast.makeText(context, buyStep2Been.datas.error, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, OrderFinishActivity.class);
                        // OrderFinishActivity receives the server's m6_order_id under "order_id",
                        // and this screen then closes.
                        intent.putExtra("order_id", buyStep2Been.datas.m6_order_id);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // An unparseable reply is treated as a failed purchase and also closes the
                    // screen.
                    Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加商品view
     *
     * @param goods_list
     */
    private void addGoodsView(PayGoodsListBeen.goods_list goods_list) {
        // One row view per goods item, appended to the end of goodsListView; nothing clears the
        // list, so each call adds a row.
        PayM6GoodsView payM6GoodsView = new PayM6GoodsView(context);
        payM6GoodsView.setDate(goods_list);
        goodsListView.addView(payM6GoodsView);
    }

    /**
     * 初始化View
     */
    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        title_text.setText("订单详情");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        goodsListView = (LinearLayout) findViewById(R.id.goodsListView);
        adrLayout = (RelativeLayout) findViewById(R.id.adrLayout);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        vCardText = (TextView) findViewById(R.id.vCardText);
        // The underline flag makes the recharge text look like a link.
        vCardText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        noAdrLayout = (RelativeLayout) findViewById(R.id.noAdrLayout);
        yesAdrLayout = (RelativeLayout) findViewById(R.id.yesAdrLayout);
        adrTypeText = (TextView) findViewById(R.id.adrTypeText);
        goodsTatolText = (TextView) findViewById(R.id.goodsTatolText);
        orderTotalText = (TextView) findViewById(R.id.orderTotalText);
        vCardTatolText = (TextView) findViewById(R.id.vCardTatolText);

        nameText = (TextView) findViewById(R.id.nameText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        adrTypeText = (TextView) findViewById(R.id.adrTypeText);
        adrTextText = (TextView) findViewById(R.id.adrTextText);

        vCardTatolTitle = (TextView) findViewById(R.id.vCardTatolTitle);
        normalType = (TextView) findViewById(R.id.normalType);
    }

    /**
     * 监听返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the address picker carries the chosen address in extras;
        // changeAddress then refreshes the offpay hashes for the new city and area.
        if (requestCode == 1 && resultCode == 1) {
            // 切换地址
            noAdrLayout.setVisibility(View.GONE);
            yesAdrLayout.setVisibility(View.VISIBLE);
            address_id = data.getStringExtra("address_id");
            changeAddress(data.getStringExtra("city_id"), data.getStringExtra("area_id"));
            nameText.setText(data.getStringExtra("true_name"));
            adrTextText.setText(data.getStringExtra("area_info") + data.getStringExtra("address"));
            phoneText.setText(data.getStringExtra("mob_phone"));
            adrTypeText.setText(data.getStringExtra("show_address_type"));
        }
        // Result code 2 clears the address: the placeholder layout shows and step two sends an
        // empty address_id; any other result code, such as a back press, changes nothing.
        if (requestCode == 1 && resultCode == 2) {
            // 清除地址
            noAdrLayout.setVisibility(View.VISIBLE);
            yesAdrLayout.setVisibility(View.INVISIBLE);
            address_id = "";
        }

    }
}
