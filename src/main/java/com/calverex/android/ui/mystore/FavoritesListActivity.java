/*
 * Shows the member's favorite goods as an endlessly scrolling list and opens goods details on tap.
 * onResume resets pageno to 1 and loads; onScroll asks for the next page when the last row comes
 * into view. pageno, hasMore and loading are shared between the scroll listener and the request
 * callback. loading holds off a second scroll-triggered request, hasMore comes from the last
 * successful page, and a failed page rolls pageno back.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.FineBaseAdapter;

/**
 * 我的收藏：收藏的商品，点击进入商品详情
 */
public class FavoritesListActivity extends Activity implements AbsListView.OnScrollListener {
	private ListView listView;
	private TextView textNoNoDatas;
	private MyApp myApp;
	private BitmapUtils bitmapUtils;
	private FineBaseAdapter<JSONObject> adapter;
	/**
	 * 1-based page number sent as curpage. onScroll increments it before a load, and the callback
	 * decrements it again if that load fails.
	 */
	private int pageno = 1;
	private boolean hasMore;
	/**
	 * Set when a request is posted and cleared first thing in its callback, whatever the outcome.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_view);
		myApp = (MyApp) getApplication();
		bitmapUtils = new BitmapUtils(this);
		((TextView) findViewById(R.id.title_text)).setText("我的收藏");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new FavoritesAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FavoritesListActivity.this, M6DetailsActivity.class);
				intent.putExtra("goods_id", adapter.getItem(position).optString("goods_id"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 详情页里可能取消了收藏，回来时重新加载
		pageno = 1;
		loadingListData();
	}

	private void loadingListData() {
		String url = "http://m.shop.example/mobile/index.php?act=member_favorites&op=favorites_list&page=10&curpage=" + pageno;
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_favorites&op=favorites_list&page=10&curpage=" + pageno;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		loading = true;
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				loading = false;
				boolean loaded = false;
				try {
					JSONObject datas = new JSONObject(data.getJson());
					if (datas.has("error")) {
						Toast.makeText(FavoritesListActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
					} else if (data.getCode() == 200) {
						// Page 1 replaces the rows and later pages append. The old rows stay on
						// screen until the first page's response arrives.
						if (pageno == 1) {
							adapter.removeAllData();
						}
						JSONArray array = datas.getJSONArray("favorites_list");
						ArrayList<JSONObject> page = new ArrayList<JSONObject>();
						for (int i = 0; i < array.length(); i++) {
							page.add(array.getJSONObject(i));
						}
						adapter.addData(page);
						// Updated only on success, so after a failure the previous value still
						// decides whether scrolling loads more.
						hasMore = data.isHasMore();
						loaded = true;
					}
				} catch (JSONException e) {
					Toast.makeText(FavoritesListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				// A failed page rolls the counter back so the next scroll asks for the same page
				// again. For example, if pageno 3 fails it becomes 2, and the next scroll sets it
				// to 3. A failed page 1 stays at 1.
				if (!loaded && pageno > 1) {
					pageno--;
				}
				textNoNoDatas.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, for example first 5 + visible 5 >= total 10.
		// totalItemCount > 0 stops an empty list from triggering, so page 2 is asked for only
		// after page 1 filled some rows.
		if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			pageno++;
			loadingListData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Binds favorite rows: the name, the price prefixed with ￥, and the image loaded through the
	 * activity's BitmapUtils. optString turns missing fields into empty text.
	 */
	private class FavoritesAdapter extends FineBaseAdapter<JSONObject> {
		FavoritesAdapter() {
			super(FavoritesListActivity.this);
		}

		@Override
		public int getConvertViewId(int position) {
			return R.layout.account_goods_item;
		}

		@Override
		public YunViewHolderInject<JSONObject> getNewHolder(int position) {
			return new YunViewHolderInject<JSONObject>() {
				@Override
				public void loadData(JSONObject bean, int position, View convertView) {
					((TextView) convertView.findViewById(R.id.textGoodsName)).setText(bean.optString("goods_name"));
					((TextView) convertView.findViewById(R.id.textGoodsPrice)).setText("￥" + bean.optString("goods_price"));
					bitmapUtils.display((ImageView) convertView.findViewById(R.id.imageGoodsPic), bean.optString("goods_image_url"));
				}
			};
		}
	}
}
