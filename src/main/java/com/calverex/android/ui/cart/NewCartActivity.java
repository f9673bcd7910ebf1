/*
 * Shows the member's cart grouped by store and sends the checked items to checkout. Each onResume
 * reloads the list from the server, regroups the items by store name into a fresh MyCartBeen,
 * hands the groups to the CartAdapter and recomputes the total. setTotal sums goods_sum over
 * checked items and refreshes the list. The checkout button packs the checked items into one
 * cart_id string for the order screen. myCartBeen stays null until the first successful load, and
 * each handler that reads it does nothing until then.
 */
package com.calverex.android.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.type.BuyStep1Activity_Xiu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

import lib.FineActivity;

public class NewCartActivity extends FineActivity {

    private RelativeLayout imageBack;
    private TextView title_text;
    private ListView listView;
    private CartAdapter cartAdapter;

    private TextView textCartGoodsAllPrice;
    private Button buttonSendCart;

    private MyCartBeen myCartBeen;

    private MyHttp http;
    private Gson gson;
    private MyApp myApp;
    private NewCartActivity newCartActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcart);
        myApp = (MyApp) getApplication();
        gson = new Gson();
        http = new MyHttp();
        // Assigned before inView, which hands it to the CartAdapter; reversing these calls would
        // give the adapter null. inView must also precede inData, which attaches listeners to the
        // views that inView finds.
        newCartActivity=this;
        inView();
        inData();
    }

    private void inData() {
        title_text.setText("购物车");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonSendCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String cartID="";
                // Until the cart has loaded, a click does nothing.
                if(myCartBeen!=null){
                    for (int i=0;i<myCartBeen.arrayListShops.size();i++){
                        for (int j=0;j<myCartBeen.arrayListShops.get(i).arrayList.size();j++){
                            if(myCartBeen.arrayListShops.get(i).arrayList.get(j).isCheck){
                                // Each checked item adds cart_id|goods_num and a comma, so item 12
                                // with quantity 2 and item 15 with quantity 1 give 12|2,15|1,
                                // keeping the trailing comma.
                                cartID+="" + myCartBeen.arrayListShops.get(i).arrayList.get(j).cart_id + "|" + myCartBeen.arrayListShops.get(i).arrayList.get(j).goods_num + ",";
                            }
                        }
                    }
                    // An empty string means nothing is checked, so a toast is shown instead of
                    // opening checkout.
                    if(cartID.equals("")){
                        Toast.makeText(context,"请选择您要购买的商品",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(context, BuyStep1Activity_Xiu.class);
                        intent.putExtra("cart_id", cartID);
                        intent.putExtra("cartFlag", "cartFlag");
                        intent.putExtra("buystep_flag", "0");
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Posts the login key and rebuilds the grouped cart from the reply.
     */
    private void getCartList() {
        String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_list";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_cart&op=cart_list";
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                Log.d("cartlist",result);
                CartBeen cartBeen = gson.fromJson(result, CartBeen.class);
                // On an error the message is toasted, and the previous myCartBeen and list stay as
                // they were.
                if(cartBeen.datas.error!=null){
                    Toast.makeText(context,cartBeen.datas.error,Toast.LENGTH_SHORT).show();
                }else{
                    // group cart items by store name
                    myCartBeen=new MyCartBeen();
                    // Groups keep first-appearance order: items from stores A, B, A become group A
                    // with items 1 and 3, then group B with item 2.
                    for (int i=0;i<cartBeen.datas.cart_list.size();i++){
                        // no becomes true once the item joins an existing group; a new Shop is
                        // created only when no group name matched.
                        boolean no=false;
                        for (int j=0;j<myCartBeen.arrayListShops.size();j++){
                            if(myCartBeen.arrayListShops.get(j).name.equals(cartBeen.datas.cart_list.get(i).store_name)){
                                myCartBeen.arrayListShops.get(j).arrayList.add(cartBeen.datas.cart_list.get(i));
                                no=true;
                            }
                        }
                        if (!no){
                            Shop shop=new Shop();
                            shop.name=cartBeen.datas.cart_list.get(i).store_name;
                            shop.arrayList.add(cartBeen.datas.cart_list.get(i));
                            myCartBeen.arrayListShops.add(shop);
                        }
                    }
                    // The adapter gets the new groups before setTotal, which then calls
                    // notifyDataSetChanged.
                    cartAdapter.setData(myCartBeen.arrayListShops);
                    setTotal();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The last loaded cart stays on screen after a network failure.
                Toast.makeText(context,"购物车加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sums goods_sum of the checked items as floats and shows the result with two decimals, so
     * 12.5 and 3 give 15.50. Float.valueOf throws on a null or non-numeric subtotal.
     */
    public void setTotal() {
        float total = 0f;
        if (myCartBeen != null) {
            for (int i = 0; i < myCartBeen.arrayListShops.size(); i++) {
                for (int j=0;j < myCartBeen.arrayListShops.get(i).arrayList.size(); j++) {
                    if (myCartBeen.arrayListShops.get(i).arrayList.get(j).isCheck) {
                        total += Float.valueOf(myCartBeen.arrayListShops.get(i).arrayList.get(j).goods_sum);
                    }
                }
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            textCartGoodsAllPrice.setText(decimalFormat.format(total) + "元");
            cartAdapter.notifyDataSetChanged();
        }
    }

    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends the current groups to the adapter without a network call.
                if (myCartBeen != null) {
                    cartAdapter.setData(myCartBeen.arrayListShops);
                }
            }
        });
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        listView = (ListView) findViewById(R.id.listView);
        cartAdapter = new CartAdapter(context);
        cartAdapter.setNewCartActivity(newCartActivity);
        listView.setAdapter(cartAdapter);
        textCartGoodsAllPrice = (TextView) findViewById(R.id.textCartGoodsAllPrice);
        buttonSendCart = (Button) findViewById(R.id.buttonSendCart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the cart refreshes each time the activity resumes, including the
        // first start.
        getCartList();
    }
}
