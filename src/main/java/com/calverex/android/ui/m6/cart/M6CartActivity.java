/*
 * Shows the member's grocery cart in an expandable list, with a select-all box, a running total
 * and a checkout button. Loading posts the login key to the cart-list endpoint. The parsed lines
 * are wrapped in one shop group and handed to the adapter, and then the bottom bar's listeners are
 * bound. The adapter writes back through setTatol and the all-check callback, and it calls refesh
 * after a successful deletion. Checkout collects the checked lines into a cart_id string for the
 * pay screen, and the cart reloads each time the activity restarts.
 */
package com.calverex.android.ui.m6.cart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.M6CartBeen;
import com.calverex.android.ui.cart.CartBeen;
import com.calverex.android.ui.m6.pay.PayM6Activity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;

import lib.FineActivity;

/**
 * 购物车
 */
public class M6CartActivity extends FineActivity {

    //title
    private TextView title_text;
    private RelativeLayout imageBack;

    //list
    private ExpandableListView cartList;

    //adpater
    private M6CartAdpater m6CartAdpater;

    /**
     * Select-all box, driven both by user taps and by the adapter's all-check callback.
     */
    private CheckBox allChooseCheckBox;
    /**
     * Shows the formatted total written by setTatol.
     */
    private TextView tatolText;
    private TextView okBtn;
    /**
     * Price-type label, switched between the current-price and V-card-price texts by the m6_vip
     * flag.
     */
    private TextView typeText;

    //backdata
    private MyApp myApp;
    private Gson gson;
    private MyHttp http = new MyHttp<>();
    /**
     * Replaced on each load and dismissed in both callbacks of that request.
     */
    private ProgressDialog progressDialog;

    private ArrayList<String> stringList= new ArrayList<String>();
    private ArrayList<ArrayList<String>> nestedStringLists= new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_m6cart);
        myApp= (MyApp) getApplication();
        gson=new Gson();
        // Views and the adapter must exist before the request starts, because its callback uses
        // them.
        inView();
        inData();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Reloads the cart whenever the user comes back, so quantities or deletions made on other
        // screens show up here.
        refesh();
    }

    private void inData(){
        http();
    }



    private void http(){
        // A cancelable spinner stays up until the request ends.
        progressDialog=ProgressDialog.show(context, "", "请稍等。。", true, true);

        //request
        String url="https://m.shop.example/mobile/index.php?act=member_cart&op=cart_list";
        // Debug builds use the test server instead of the live one.
        if(HttpHelper.isDebug){
            url="http://m.shop.example:18012/mobile/index.php?act=member_cart&op=cart_list";
        }
        RequestParams params = new RequestParams();
        // Sends the login key plus a fixed cart_type of 1.
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("cart_type","1");
        Log.d("M6Cart","cart_type");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String srt = responseInfo.result;
                Log.d("M6Cart","cart_type");
                Log.d("M6Cart",srt);
                CartBeen cartBeen = gson.fromJson(srt, CartBeen.class);
                // A non-null error in the payload is shown as a toast, and the current list is
                // left as it was.
                if(cartBeen.datas.error!=null){
                    Toast.makeText(context, cartBeen.datas.error, Toast.LENGTH_SHORT).show();
                }else{

                    // All lines go into a single group under a fixed shop name.
                    ArrayList<M6CartBeen> m6CartBeens=new ArrayList<>();
                    M6CartBeen m6CartBeen=new M6CartBeen();
                    m6CartBeen.shopName="M6生鲜超市";
                    m6CartBeen.cart_lists =cartBeen.datas.cart_list;
                    // 默认最小单位: every line, also those whose row is never shown
                    for (CartBeen.datas.cart_list line : cartBeen.datas.cart_list) {
                        // nowunit is the quantity in smallest units, and nowNum is the pack count
                        // by integer division. For example, goods_num "6" with unit 2 gives
                        // nowunit 6 and nowNum 3, and goods_num "5" gives nowNum 2.
                        line.nowunit = Integer.parseInt(line.goods_num);
                        line.nowNum = line.nowunit / line.unit;
                    }
                    // The group is added only when there are lines, so an empty cart yields zero
                    // groups and an empty list.
                    if(cartBeen.datas.cart_list.size()!=0){
                        m6CartBeens.add(m6CartBeen);
                    }
                    // Setting the adapter again makes the list rebuild from the new data on every
                    // reload.
                    m6CartAdpater.setData(m6CartBeens);
                    cartList.setAdapter(m6CartAdpater);
                    // Every group is expanded so item rows show without tapping the header.
                    for (int i=0;i<m6CartAdpater.getGroupCount();i++){
                        cartList.expandGroup(i);
                    }

                    //全选
                    allChooseCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Pushes the box's new state into every group and line, then
                            // recomputes the total.
                            m6CartAdpater.setAllChange(allChooseCheckBox.isChecked());
                        }
                    });
                    // The adapter calls this after each total change to tick or clear select-all.
                    m6CartAdpater.setAllCheckListener(new AllCheckListener() {
                        @Override
                        public void onAllCheckListener(boolean isAll) {
                            allChooseCheckBox.setChecked(isAll);
                        }
                    });
                    // 点击结算
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPay();
                        }
                    });

                    // m6_vip "0" selects the current-price label, and any other value selects the
                    // V-card label.
                    if(cartBeen.datas.m6_vip.equals("0")){
                        setTypeNormal();
                    }else {
                        setTypeNotNormal();
                    }
                    //取消全选状态和总价
                    allChooseCheckBox.setChecked(false);
                    setTatol(0.00);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the previous list stays and only a toast is shown.
                progressDialog.dismiss();
                Toast.makeText(context,"购物车加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setTypeNotNormal(){
        typeText.setText("（V卡价）");
        typeText.setTextColor(getResources().getColor(R.color.red_btn));
    }

    private void setTypeNormal(){
        typeText.setText("（现价）");
        typeText.setTextColor(getResources().getColor(R.color.text_black));
    }

    private void goPay(){
        String cart_id="";
        for (int x=0;x<m6CartAdpater.getData().size();x++){
            for (int y=0;y<m6CartAdpater.getData().get(x).cart_lists.size();y++){
                if(m6CartAdpater.getData().get(x).cart_lists.get(y).isCheck){
                    cart_id=cart_id+m6CartAdpater.getData().get(x).cart_lists.get(y).cart_id+"|"
                            +m6CartAdpater.getData().get(x).cart_lists.get(y).nowunit+",";
                }
            }
        }

        // An empty string means nothing was checked, so checkout is blocked with a prompt.
        if(cart_id.equals("")){
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent=new Intent(context,PayM6Activity.class);
            // The pay screen receives the id string plus a fixed cartFlag extra.
            intent.putExtra("cart_id",cart_id);
            intent.putExtra("cartFlag","cartFlag");
            startActivity(intent);
        }
    }

    /**
     * 刷新事件
     */
    public void refesh(){
        // Called by the adapter after a successful delete and by onRestart; it reruns the full
        // load.
        http();
    }

    /**
     * 设置总计
     * @param tatol
     */
    public void setTatol(double tatol){
        // new BigDecimal(double) keeps the double's exact binary value, which is then rounded
        // half-up to two places. So 3.5 shows as "3.50" and 0 as "0.00".
        BigDecimal b   =   new BigDecimal(tatol);
        tatolText.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    /**
     * 初始化view并设置事件
     */
    private void inView(){
        //title栏设置
        title_text=(TextView)findViewById(R.id.title_text);
        imageBack=(RelativeLayout)findViewById(R.id.imageBack);
        title_text.setText("我的菜篮子");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back closes the cart screen.
                M6CartActivity.this.finish();
            }
        });
        cartList=(ExpandableListView)findViewById(R.id.cartList);
        // Removes the default expand indicator from group headers.
        cartList.setGroupIndicator(null);

        // The single adapter instance is created here and reused on every reload through setData.
        m6CartAdpater = new M6CartAdpater(context);

        allChooseCheckBox=(CheckBox)findViewById(R.id.allChooseCheckBox);
        tatolText=(TextView)findViewById(R.id.tatolText);
        okBtn=(TextView)findViewById(R.id.okBtn);
        typeText=(TextView)findViewById(R.id.typeText);
    }

}
