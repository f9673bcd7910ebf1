/*
 * Lets the member choose one of three delivery methods (cabinet, store and delivery), each shown
 * as an M6LogisticsTypeItem filled with that method's default address from the address_isdefault
 * operation. Tapping an item opens M6LogisticsListActivity for its address type, and the defaults
 * are fetched again in onRestart after the user returns. The checkboxes are made mutually
 * exclusive by hand. The OK button returns the checked item's address fields with result code 1
 * and finishes, or shows a toast if nothing is checked or the checked item has no address yet.
 */
package com.calverex.android.ui.m6.adr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AddressIsdefaultBeen;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import lib.FineActivity;

public class M6LogisticsTypeActivity extends FineActivity {

    private TextView title_text, okBtn;
    private RelativeLayout imageBack;
    private LinearLayout mainLayout;
    /**
     * The three items are also held in arrayListM6LogisticsTypeItems in the order cabinet, store,
     * delivery (indexes 0, 1, 2), while the screen shows store first.
     */
    private M6LogisticsTypeItem cabinetView, storeView, deliveryView;
    private MyApp myApp;
    private String key;
    private Gson gson;
    private MyHttp myHttp;
    /**
     * Stays -1 until a checkbox is clicked, then holds that item's list index, not its
     * address_type string.
     */
    private int type = -1;
    /**
     * Filled in inView in add order; the checkbox listeners and setType both rely on that order.
     */
    private ArrayList<M6LogisticsTypeItem> arrayListM6LogisticsTypeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m6logisticstype);
        myApp = (MyApp) getApplication();
        key = myApp.getLoginKey();
        gson = new Gson();
        myHttp = new MyHttp();
        inView();
        inData();
    }

    private void inData() {
        http();
        storeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, M6LogisticsListActivity.class);
                // Each item sends its own address_type and uses the same number as request code:
                // store "2", cabinet "1", delivery "0". These differ from the list indexes; for
                // example, cabinet is index 0 but type "1".
                intent.putExtra("type", "2");
                startActivityForResult(intent, 2);
            }
        });
        cabinetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, M6LogisticsListActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
            }
        });
        deliveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, M6LogisticsListActivity.class);
                intent.putExtra("type", "0");
                startActivityForResult(intent, 0);
            }
        });

        // Only one item may be checked at a time
        for (int i = 0; i < arrayListM6LogisticsTypeItems.size(); i++) {
            // fi keeps the loop index for the listener. For example, clicking the store checkbox
            // (index 1) clears all three, sets type to 1 and checks index 1. A click on a box that
            // is already checked first toggles it off, and then this listener checks it again, so
            // it stays checked.
            final int fi = i;
            arrayListM6LogisticsTypeItems.get(i).setOnChangeListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cleanCheck();
                    type = fi;
                    arrayListM6LogisticsTypeItems.get(fi).setCheck(true);
                }
            });
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts on the first checked item in list order; since at most one is checked, that
                // is the user's choice.
                for (int i = 0; i < arrayListM6LogisticsTypeItems.size(); i++) {
                    if (arrayListM6LogisticsTypeItems.get(i).getCheck()) {
                        // isHase is true only after setData received a record whose have is "1".
                        if (arrayListM6LogisticsTypeItems.get(i).isHase()) {
                            Intent intent = new Intent();
                            intent.putExtra("address_id", arrayListM6LogisticsTypeItems.get(i).getData().address_id);
                            intent.putExtra("city_id", arrayListM6LogisticsTypeItems.get(i).getData().city_id);
                            intent.putExtra("area_id", arrayListM6LogisticsTypeItems.get(i).getData().area_id);
                            intent.putExtra("true_name", arrayListM6LogisticsTypeItems.get(i).getData().true_name);
                            intent.putExtra("area_info", arrayListM6LogisticsTypeItems.get(i).getData().area_info);
                            intent.putExtra("address", arrayListM6LogisticsTypeItems.get(i).getData().address);
                            intent.putExtra("mob_phone", arrayListM6LogisticsTypeItems.get(i).getData().mob_phone);
                            intent.putExtra("show_address_type", arrayListM6LogisticsTypeItems.get(i).getData().show_address_type);
                            // The starting activity receives result code 1 along with the address
                            // extras copied from the item's stored record.
                            setResult(1, intent);
                            finish();
                        } else {
                            Toast.makeText(context, "请输入地址", Toast.LENGTH_SHORT).show();
                        }
                        // Returning after the first checked item means the toast below appears
                        // only when no item is checked.
                        return;
                    }
                }
                Toast.makeText(context, "请输入并选择地址", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts only the key. Parse errors, a null result, a missing datas block or a missing
     * datas.store stop before any item is filled; otherwise the store, box and delivery records go
     * to the store, cabinet and delivery items.
     */
    private void http() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", key);
        String url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_isdefault";
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_isdefault";
        }
        myHttp.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Log.d("devlog", srt);
                AddressIsdefaultBeen addressIsdefaultBeen;
                try {
                    addressIsdefaultBeen = gson.fromJson(srt, AddressIsdefaultBeen.class);
                } catch (JsonParseException ex) {
                    return;
                }
                if (addressIsdefaultBeen == null || addressIsdefaultBeen.datas == null || addressIsdefaultBeen.datas.store == null) {
                    return;
                }
                storeView.setData(addressIsdefaultBeen.datas.store);
                cabinetView.setData(addressIsdefaultBeen.datas.box);
                deliveryView.setData(addressIsdefaultBeen.datas.delivery);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure the items keep their previous data.
                Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Unchecks every item; the checkbox listener calls it before checking the clicked one.
     */
    private void cleanCheck() {
        for (int i = 0; i < arrayListM6LogisticsTypeItems.size(); i++) {
            arrayListM6LogisticsTypeItems.get(i).setCheck(false);
        }
    }

    /**
     * The items are built in code. setType gives each its list index (cabinet 0, store 1, delivery
     * 2), but mainLayout adds them in the order store, cabinet, delivery.
     */
    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        title_text.setText("收货方式");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        cabinetView = new M6LogisticsTypeItem(context);
        cabinetView.setTypeText("智能柜自提");
        arrayListM6LogisticsTypeItems.add(cabinetView);
        storeView = new M6LogisticsTypeItem(context);
        storeView.setTypeText("门店自提");
        arrayListM6LogisticsTypeItems.add(storeView);
        deliveryView = new M6LogisticsTypeItem(context);
        deliveryView.setTypeText("送货上门");
        arrayListM6LogisticsTypeItems.add(deliveryView);

        for (int i = 0; i < arrayListM6LogisticsTypeItems.size(); i++) {
            arrayListM6LogisticsTypeItems.get(i).setType(i);
        }

        mainLayout.addView(storeView);
        mainLayout.addView(cabinetView);
        mainLayout.addView(deliveryView);

        okBtn = (TextView) findViewById(R.id.okBtn);
    }

    /**
     * Fetches the defaults again after the user returns from the list screen, where tapping a row
     * may have changed a default address.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        http();
    }
}
