/*
 * Shows a list of addresses fetched from the server for the address_type given in the launching
 * Intent, and returns the tapped entry to the caller. onCreate reads address_type, inView binds
 * the views and attaches an empty adapter, then inData starts the request and installs the row
 * click handler. On a successful response the JSON is parsed with Gson and its area_list is handed
 * to the adapter. A tapped row's fields are copied into a result Intent with result code 1 and the
 * activity finishes.
 */
package com.calverex.android.ui.m6.adr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.M6AddressListBeen;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lib.FineActivity;

public class M6AddressListActivity extends FineActivity {
    private TextView title_text;
    private RelativeLayout imageBack;
    private ListView adrListView;
    private M6AddressListAdapter m6AddressListAdapter;
    private Gson gson;
    private MyHttp myHttp;
    private String page = "20";
    private int curpage = 1;
    /**
     * Comes from the launching Intent and may be null if that extra is absent; it is both sent as
     * a POST body parameter and echoed back in the result Intent.
     */
    private String address_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m6addresslist);
        gson = new Gson();
        myHttp = new MyHttp();
        // Must be read before inData runs, because http() puts it into the request body.
        address_type = getIntent().getStringExtra("address_type");
        // inView must come before inData: the request callbacks and the click listener both use
        // adrListView and m6AddressListAdapter.
        inView();
        inData();
    }

    private void inData() {
        http();
        // Rows are read back from the adapter's data list by position, so the positions match
        // whatever list was last passed to setData.
        adrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.putExtra("name", m6AddressListAdapter.getDataList().get(position).name);
                intent.putExtra("id", m6AddressListAdapter.getDataList().get(position).id);
                intent.putExtra("storeid_boxid", m6AddressListAdapter.getDataList().get(position).storeid_boxid);
                intent.putExtra("address_info", m6AddressListAdapter.getDataList().get(position).address_info);
                intent.putExtra("tel", m6AddressListAdapter.getDataList().get(position).tel);
                intent.putExtra("address_type", address_type);
                // The same address_info value is returned under two keys, "address_info" and
                // "addressText".
                intent.putExtra("addressText", m6AddressListAdapter.getDataList().get(position).address_info);
                // Uses result code 1 rather than RESULT_OK (which is -1), so the caller's
                // onActivityResult must test for 1.
                setResult(1, intent);
                finish();
            }
        });
    }

    private void http() {
        RequestParams params = new RequestParams();
        String url;
        // HttpHelper.isDebug switches between the debug host on port 18012 and the default port;
        // both point to the same op=m6address_list endpoint.
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=index&op=m6address_list";//接口
        } else {
            url = "http://m.shop.example/mobile/index.php?act=index&op=m6address_list";//接口
        }
        params.addBodyParameter("address_type", address_type);

        Log.d("devtag", url);
        myHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                adrListView.computeScroll();
                String srt = responseInfo.result;
                Log.d("devtag", srt);
                M6AddressListBeen m6AddressListBeen;
                // Malformed JSON is caught and the method returns silently, so the list keeps its
                // earlier contents.
                try {
                    m6AddressListBeen = gson.fromJson(srt, M6AddressListBeen.class);
                } catch (JsonParseException ex) {
                    return;
                }
                // Gson returns null for an empty body, and datas may be absent from a valid reply;
                // both cases leave the list unchanged.
                if (m6AddressListBeen == null || m6AddressListBeen.datas == null) {
                    return;
                }

                // Replaces the adapter's rows with this response's list rather than appending to
                // them.
                m6AddressListAdapter.setData(m6AddressListBeen.datas.area_list);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures show no message, and the list stays as it was.
                adrListView.computeScroll();
            }
        });
    }

    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The screen title is taken from the caller's "title" extra.
        title_text.setText(getIntent().getStringExtra("title"));
        adrListView = (ListView) findViewById(R.id.adrListView);
        m6AddressListAdapter = new M6AddressListAdapter(context);
        adrListView.setAdapter(m6AddressListAdapter);
    }
}
