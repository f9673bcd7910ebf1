/*
 * Loads one voucher category, chosen by the "voucher_state" extra, page by page and feeds the rows
 * to a VoucherListViewAdapter_Xiu. loadingListData posts pageno, the login key and the state. Its
 * callback sets list_flag from the has-more flag and stores the server's get_voucher_url in
 * VoucherTabActivity.DATA. It also broadcasts that URL within this package, then replaces or
 * extends the adapter data. Scrolling idle onto the footer with list_flag false sends a message
 * that advances pageno and loads again; onRestart reloads from page 1.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.model.VoucherList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherItemActivity extends Activity implements AbsListView.OnScrollListener
{
	private ListView listView;
	private View moreView;
	private int lastItem;
	private int pageno = 1;
	private VoucherListViewAdapter_Xiu adapter_Xiu;
	private ArrayList<VoucherList> lists;
	private MyApp myApp;
	/**
	 * Starts true so scrolling cannot request page 2 before the first response reports more pages;
	 * it is set true again while a page loads.
	 */
	private Boolean list_flag = true;
	private String voucher_state;

	private TextView textNoNoDatas;

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					pageno++;
					loadingListData();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voucher_item_listview);

		// The tab host passes "1", "2" or "3"; the value is sent unchanged in every request.
		voucher_state = getIntent().getStringExtra("voucher_state");

		listView = (ListView) findViewById(R.id.listView);

		moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);

		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);

		myApp = (MyApp) getApplication();
		adapter_Xiu = new VoucherListViewAdapter_Xiu(this);
		lists = new ArrayList<VoucherList>();

		listView.addFooterView(moreView);
		listView.setAdapter(adapter_Xiu);
		listView.setOnScrollListener(this);
		loadingListData();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		pageno = 1;
		loadingListData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// E.g. first visible 10 with 6 visible gives 15; a load can fire when that equals
		// getCount() - 1.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (lastItem == listView.getCount() - 1 && scrollState == SCROLL_STATE_IDLE && !list_flag)
		{
			list_flag = true;
			// 发送消息给Handler
			mHandler.sendEmptyMessage(0);
		}
	}

	public void loadingListData()
	{
		String url = "http://m.shop.example:80/mobile/index.php?act=member_voucher&op=voucher_list&curpage=" + pageno + "&page=10";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("voucher_state", voucher_state);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
		{

			@Override
			public void dataLoaded(ResponseData data)
			{
                if (data.getCode() == 200){
                    String json = data.getJson();
                    if (!data.isHasMore()){
                        list_flag = true;
                        listView.removeFooterView(moreView);
                    }else{
                        list_flag = false;
                        moreView.setVisibility(View.VISIBLE);
                    }

                    try {
                        JSONObject obj=new JSONObject(json);
                        String objJson=obj.getString("voucher_list");
                        // getString throws if either key is missing; the catch below then skips
                        // the broadcast and any list update.
                        String vouchersUrl = obj.getString("get_voucher_url");
                        VoucherTabActivity.DATA=vouchersUrl;
                        Intent intent=new Intent();
                        intent.setAction("vounvherBroadcastReceiver");
                        intent.setPackage(getPackageName());
                        intent.putExtra("data", vouchersUrl);
                        // The tab activity shows its title layout when this URL is non-empty and
                        // hides it otherwise.
                        sendBroadcast(intent);
                        // Treats an empty string, the literal "null" and "[]" as no vouchers and
                        // shows the no-data text; rows already shown stay.
                        if (objJson != null && !objJson.equals("") && !objJson.equals("null") && !objJson.equals("[]"))
                        {
                             if (pageno == 1)
                            {
                                lists.clear();
                            }
                            ArrayList<VoucherList> voucherLists=VoucherList.newInstanceList(objJson);
                            lists.clear();
                            lists.addAll(voucherLists);

                            // Page 1 replaces the adapter's rows and later pages append to them,
                            // so the adapter, not lists, holds every loaded row.
                            if (pageno == 1)
                            {
                                adapter_Xiu.setData(voucherLists);
                            }
                            else
                            {
                                adapter_Xiu.addData(voucherLists);
                            }

                        }
                        else
                        {
                            textNoNoDatas.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }


                }
                else
                {
                    Toast.makeText(VoucherItemActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    // After a failed later page, pageno steps back and list_flag reopens so the
                    // next scroll retries that page.
                    if (pageno > 1)
                    {
                        pageno--;
                        list_flag = false;
                    }
                }


            }
		});
	}

}
