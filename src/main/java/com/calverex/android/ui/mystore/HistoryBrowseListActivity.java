/*
 * Lists goods viewed on this device from local HistoryBrowse records, with no network request, and
 * opens goods details on tap. onResume reads HistoryBrowse.findAll() into the adapter each time,
 * so changes made while the details screen was open appear on return.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.HistoryBrowse;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.lidroid.xutils.BitmapUtils;

import lib.FineBaseAdapter;

/**
 * 浏览历史：本机记录的看过的商品，最近的在前，点击进入商品详情
 */
public class HistoryBrowseListActivity extends Activity {
	private ListView listView;
	private TextView textNoNoDatas;
	/**
	 * One BitmapUtils per activity, used by the adapter to load each row's goods image.
	 */
	private BitmapUtils bitmapUtils;
	private HistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_view);
		bitmapUtils = new BitmapUtils(this);
		((TextView) findViewById(R.id.title_text)).setText("浏览历史");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HistoryBrowseListActivity.this, M6DetailsActivity.class);
				// Only the record's goods_id is passed to M6DetailsActivity, under the same extra
				// the favorites list uses.
				intent.putExtra("goods_id", adapter.getItem(position).getGoods_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从详情页回来时刚看过的商品排到最前
		adapter.setData(HistoryBrowse.findAll());
		// The empty text shows when findAll returned no records.
		textNoNoDatas.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private class HistoryAdapter extends FineBaseAdapter<HistoryBrowse> {
		HistoryAdapter() {
			super(HistoryBrowseListActivity.this);
		}

		@Override
		public int getConvertViewId(int position) {
			return R.layout.account_goods_item;
		}

		@Override
		public YunViewHolderInject<HistoryBrowse> getNewHolder(int position) {
			return new YunViewHolderInject<HistoryBrowse>() {
				@Override
				public void loadData(HistoryBrowse bean, int position, View convertView) {
					// The row layout is shared with the favorites list, which fills a price. This
					// binder fills only the name and image, so the price view is hidden on every
					// bind.
					convertView.findViewById(R.id.textGoodsPrice).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.textGoodsName)).setText(bean.getGoods_name());
					bitmapUtils.display((ImageView) convertView.findViewById(R.id.imageGoodsPic), bean.getGoods_image());
				}
			};
		}
	}
}
