/*
 * Shows a paged list of virtual orders, ten per page, and opens a goods detail screen when a row
 * is tapped. loadingfavoritesListData posts the current pageno with the stored login key. Its
 * callback sets list_flag, clears or extends lists, and pushes the rows to the adapter. Scrolling
 * onto the footer while idle, with list_flag false, goes through mHandler, which advances pageno
 * and loads again. A broadcast with action "test.5iningbo.com1" resets to page 1 and reloads; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.adapter.VirtualOrderListViewAdapter;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.model.VirtualList;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualListActivity extends Activity implements AbsListView.OnScrollListener
{
	private VirtualOrderListViewAdapter adapter;
	private ArrayList<VirtualList> lists;
	private View moreView;
	public int pageno = 1;
	private int lastItem;
	/**
	 * Three-state load gate: null while a next-page request is pending, false when the server
	 * reports more pages, true when it reports none. It starts null, so no scroll load can fire
	 * before the first response.
	 */
	private Boolean list_flag;
	private ListView listViewOrder;
	private RelativeLayout imageBack;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			pageno = 1;
			loadingfavoritesListData();
		}
	};
	private MyApp myApp;

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			pageno++;
			loadingfavoritesListData();
		}
	};

	private TextView textNoNoDatas;






	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virtual_list_view);

		myApp = (MyApp) getApplication();


		listViewOrder = (ListView) findViewById(R.id.listViewOrder);

		imageBack = (RelativeLayout) findViewById(R.id.imageBack);

		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);

		// The footer stays attached while more pages exist and is removed once the server reports
		// none, so getCount() then counts only rows.
		moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);
		adapter = new VirtualOrderListViewAdapter(this);
		lists = new ArrayList<VirtualList>();
		listViewOrder.addFooterView(moreView);
		listViewOrder.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		loadingfavoritesListData();

		listViewOrder.setOnScrollListener(this);
		registerBoradcastReceiver();// 注册广播
		//设置点击Item
		listViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3)
			{
				// For the footer row getItemAtPosition returns null, because it was added with no
				// data object, so the check below ignores taps on it.
				VirtualList bean=(VirtualList)listViewOrder.getItemAtPosition(arg2);
				if (bean == null)
				{
					return;
				}
				Intent intent = new Intent(VirtualListActivity.this, M6DetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				startActivity(intent);
			}
		});

		imageBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				VirtualListActivity.this.finish();

			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Zero-based index of the last visible position, e.g. first 5 with 8 visible gives 12.
		lastItem = firstVisibleItem + visibleItemCount - 1;// 减1是因为上面加了个addFooterView

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loads the next page only when the last position is on screen, scrolling has stopped and
		// the previous response reported more pages. Setting list_flag to null first blocks repeat
		// triggers until the response arrives.
		if (lastItem == listViewOrder.getCount() - 1 && scrollState == SCROLL_STATE_IDLE && Boolean.FALSE.equals(list_flag))
		{
			list_flag = null;
			// 发送消息给Handler
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);// 销毁在onCreate方法中动态注册的广播接收器
	}

	/***
	 * 动态注册广播
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("test.5iningbo.com1");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void loadingfavoritesListData()
	{
		// curpage takes pageno as it stands, so callers set pageno before calling.
		String url = "https://m.shop.example/mobile/index.php?act=member_vr_order&op=order_list&curpage=" + pageno+"&page=10";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
		{

			@Override
			public void dataLoaded(ResponseData data)
			{
				if (data.getCode() == 200)
				{
					String json = data.getJson();
					// A login value of 0 clears the stored key, so later requests send an empty
					// key.
					if(data.getLogin()==0)
					{
						myApp.setLoginKey("");
					}
					if (!data.isHasMore())
					{
						list_flag = true;
						listViewOrder.removeFooterView(moreView);
					}
					else
					{
						list_flag = false;
						moreView.setVisibility(View.VISIBLE);
					}
					if (pageno == 1)
					{
						lists.clear();
					}
					try
					{
						JSONObject object = new JSONObject(json);
						String order_group_list = object.getString("order_list");
						ArrayList<VirtualList> virtualLists = VirtualList.newInstanceList(order_group_list);

						lists.addAll(virtualLists);

						adapter.setVirtualLists(lists);

						adapter.notifyDataSetChanged();

						// An empty page shows the no-data text but leaves rows already shown in
						// place.
						if (virtualLists.size() == 0 || virtualLists == null)
						{
							textNoNoDatas.setVisibility(View.VISIBLE);
						}
					}
					catch (JSONException e)
					{
						textNoNoDatas.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}

					try
					{
						// getString throws when "error" is absent, so the toast and no-data text
						// appear only for responses that carry an error string.
						JSONObject jsonObject = new JSONObject(json);
						String error = jsonObject.getString("error");
						if (error != null)
						{
							Toast.makeText(VirtualListActivity.this, error, Toast.LENGTH_SHORT).show();
						}
						textNoNoDatas.setVisibility(View.VISIBLE);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					textNoNoDatas.setVisibility(View.VISIBLE);
					Toast.makeText(VirtualListActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					// After a failed later page, pageno steps back and list_flag reopens, so the
					// next scroll to the bottom retries that page.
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
