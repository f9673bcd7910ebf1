/*
 * Shows the signed-in member's addresses of one address type in a list, fetched by POST from the
 * address_list operation and handed to M6LogisticsAdapter. The type comes from the launching
 * intent and is sent with every request and passed to the edit screen. Tapping a row asks the
 * server to make that address the default and closes the screen when no error comes back.
 * Long-pressing a row opens M6LogisticsEditActivity for that address, and the add button opens it
 * for a new one. The list is fetched again in onRestart, so changes made on the edit screen appear
 * on return.
 */
package com.calverex.android.ui.m6.adr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AddressListBeen;
import com.calverex.android.model.SetDefaultBeen;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

public class M6LogisticsListActivity extends FineActivity {

    private RelativeLayout title_max_layout;
    private TextView title_text, addBtn;
    private ListView adrListView;
    private RelativeLayout imageBack;
    private MyApp myApp;
    /**
     * key is the login key read once in onCreate; type is the raw "type" extra
     * (M6LogisticsTypeActivity passes "0", "1" or "2"), sent as address_type and forwarded to the
     * edit screen.
     */
    private String key, type;
    private Gson gson;
    private MyHttp myHttp;
    /**
     * Created in inView; the click handlers index its getDataList by row position, so the rows
     * shown must match the list it holds.
     */
    private M6LogisticsAdapter m6LogisticsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m6logisticslist);
        myApp = (MyApp) getApplication();
        key = myApp.getLoginKey();
        gson = new Gson();
        myHttp = new MyHttp();
        type = getIntent().getStringExtra("type");
        // inView must run first: inData attaches listeners to addBtn and adrListView, and the http
        // callback writes into m6LogisticsAdapter, all of which inView creates.
        inView();
        inData();
    }

    private void inData() {
        // The request is asynchronous, so the listeners below are in place before any rows arrive.
        http();
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, M6LogisticsEditActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        adrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, so the address_id sent is the one
                // for the tapped row.
                setDefault(m6LogisticsAdapter.getDataList().get(position).address_id);
            }
        });
        adrListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                editAdr(m6LogisticsAdapter.getDataList().get(position).address_id);
                // Returning true consumes the long press, so the plain click handler (set default)
                // does not also run.
                return true;
            }
        });
    }

    /**
     * Posts key and address_id; on a response, a non-null datas.error is shown as a toast,
     * otherwise the screen closes. A transport failure only shows a toast and leaves the screen
     * open.
     */
    private void setDefault(String address_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", key);
        requestParams.addBodyParameter("address_id", address_id);
        String url = "https://m.mall.example/mobile/index.php?act=member_address&op=set_default";
        // The debug flag switches both the scheme and the host port to the debug server; the same
        // switch appears in http.
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=member_address&op=set_default";
        }
        myHttp.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Log.d("devlog", srt);
                SetDefaultBeen setDefaultBeen = gson.fromJson(srt, SetDefaultBeen.class);
                if (setDefaultBeen.datas.error != null) {
                    Toast.makeText(context, setDefaultBeen.datas.error, Toast.LENGTH_SHORT).show();
                } else {
                    // Closing returns to the screen that opened this list.
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "设置默认地址失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The add button sends only type, so the edit screen can tell editing from adding by the
     * isEdit flag and the address_id sent here.
     */
    private void editAdr(String address_id) {
        Intent intent = new Intent(context, M6LogisticsEditActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("address_id", address_id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Posts key and address_type. Malformed JSON, a null result or a missing datas block return
     * early and leave the rows already shown; otherwise datas.address_list replaces the adapter's
     * data.
     */
    private void http() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", key);
        requestParams.addBodyParameter("address_type", type);
        String url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_list";
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_list";
        }
        myHttp.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Log.d("devlog", srt);
                AddressListBeen addressListBeen;
                try {
                    addressListBeen = gson.fromJson(srt, AddressListBeen.class);
                } catch (JsonParseException ex) {
                    return;
                }
                if (addressListBeen == null || addressListBeen.datas == null) {
                    return;
                }
                m6LogisticsAdapter.setData(addressListBeen.datas.address_list);
            }

            // Failures are ignored, so the list keeps whatever it showed before.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Looks up the title views, sets the title and back action, attaches the adapter, and builds
     * the add button in code before appending it to the title bar layout.
     */
    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        title_text.setText("收货地址");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        adrListView = (ListView) findViewById(R.id.adrListView);
        m6LogisticsAdapter = new M6LogisticsAdapter(context);
        adrListView.setAdapter(m6LogisticsAdapter);
        title_max_layout = (RelativeLayout) findViewById(R.id.title_max_layout);
        addBtn = new TextView(context);
        addBtn.setText("添加");
        addBtn.setTextColor(getResources().getColor(R.color.white));
        addBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title_max_layout.addView(addBtn);
    }

    /**
     * onRestart runs when the user comes back from the edit screen, not on first start, so the
     * first load comes from inData and this one picks up added or edited addresses.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        http();
    }
}
