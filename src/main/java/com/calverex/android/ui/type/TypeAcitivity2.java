/*
 * Shows a list of product categories fetched from a remote URL, with a panel and retry button
 * shown when loading fails. onCreate wires the views and starts loadingTypeData, whose
 * asynchronous callback either fills the adapter from the response's class_list or shows the
 * panel. Tapping a row opens TypeNextActivity with that category's gc_id and gc_name, and the
 * search icon opens SearchActivity. The istab extra, true when absent, decides whether a back
 * button appears and how the Back key behaves. checknum and isfirst carry state between key
 * presses and between load attempts.
 */
package com.calverex.android.ui.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.adapter.TypeListViewAdapter;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.model.Type;
import com.calverex.android.ui.custom.MyListView;
import com.calverex.android.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 * 
 **/
public class TypeAcitivity2 extends Activity {
    private MyListView typeListView;
    private TypeListViewAdapter adapter;
    private ImageView imageSearch;
    
    private RelativeLayout relativeLayoutNowifi;
    private Button buttonVisitThe;
    private boolean istab; // 是否从tab栏跳转
    private MyApp myApp;
    /**
     * Counts Back presses since the last other key; while it is 0, Back only shows the exit
     * prompt.
     */
    private int checknum = 0;
    /**
     * Cleared after the first failed load, so that failure shows only the panel, while later
     * failures (such as a retry) may also show a toast.
     */
    private boolean isfirst = true; // 判断不开网络是否第一次访问
    
    protected ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_type);
        
        myApp = (MyApp) TypeAcitivity2.this.getApplication();
        
        relativeLayoutNowifi = (RelativeLayout) findViewById(R.id.relativeLayoutNowifi);
        buttonVisitThe = (Button) findViewById(R.id.buttonVisitThe);
        buttonVisitThe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Retry sends the same request again; on success the callback hides the panel.
                loadingTypeData();
            }
        });
        RelativeLayout imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        //获取传来的是否从tab栏跳转过来的值
        istab = this.getIntent().getBooleanExtra("istab", true);
        // The back button shows only when not opened from the tab bar.
        if (!istab) { //不是从tab栏跳转过来
            imageBack.setVisibility(View.VISIBLE);
        } else {
            imageBack.setVisibility(View.GONE);
        }
        imageBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        
        
        typeListView = (MyListView) findViewById(R.id.typeListView);
        imageSearch = (ImageView) findViewById(R.id.imageSearch);
        adapter = new TypeListViewAdapter(this);
        typeListView.setAdapter(adapter);
        // The adapter has no data from this activity yet; the load callback sets the list and
        // notifies again.
        adapter.notifyDataSetChanged();
        loadingTypeData();
        
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The cast assumes every adapter item is a Type.
                Type bean = (Type)typeListView.getItemAtPosition(arg2);
                Intent intent = new Intent(TypeAcitivity2.this, TypeNextActivity.class);
                intent.putExtra("gc_id", bean.getGc_id());
                intent.putExtra("gc_name", bean.getGc_name());
                startActivity(intent);
            }
        });
        imageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TypeAcitivity2.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }
    
    /**
     * 读取分类数据
     */
    public void loadingTypeData(){
        String url = "http://m.shop.example:80/mobile/index.php?act=goods_class";
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback(){
            @Override
            public void dataLoaded(ResponseData data) {
                // Any code other than 200 takes the failure branch.
                if(data.getCode() == 200) {
                    relativeLayoutNowifi.setVisibility(View.GONE);
                    String json = data.getJson();
                    try {
                        JSONObject jo = new JSONObject(json);
                        // class_list is read as a raw string for Type.newInstanceList to parse; a
                        // missing key throws JSONException, which is only printed, so the adapter
                        // keeps its previous list.
                        String array = jo.getString("class_list");
                        ArrayList<Type> typeList = Type.newInstanceList(array);
                        adapter.setTypeList(typeList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!isfirst) { //第一次不提示
                        // Wifi switched off gives the "turn on" toast; switched on but with
                        // getWifiinfo null gives the "connect" toast; otherwise no toast is shown.
                        if (!myApp.getWifiManager().isWifiEnabled()) {
                            Toast.makeText(TypeAcitivity2.this, "请打开网络连接", Toast.LENGTH_SHORT).show();
                        } else if (myApp.getWifiinfo() == null) {
                            Toast.makeText(TypeAcitivity2.this, "请连接网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                    isfirst = false;
                    // Reveals the panel holding the retry button.
                    relativeLayoutNowifi.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not opened from the tab bar, a Back press finishes the activity
        // before the default handling runs.
        if (!istab && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The default handling still runs after finish().
            return super.onKeyDown(keyCode, event);
        }
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: the first Back finds checknum 0, shows the prompt and sets it to 1; a
            // second Back finds 1 and finishes.
            if (checknum == 0) {
                Toast.makeText(this, getString(R.string.app_out_prompt), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            checknum++;
            // Returning true consumes Back, so the default handling never runs in this branch.
            return true;
        } else {
            // Any other key resets the count, so the next Back shows the prompt again.
            checknum = 0;
            return super.onKeyDown(keyCode, event);
        }
    }
}
