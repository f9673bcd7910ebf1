/*
 * Binds each virtual order to a goods-list row showing the goods picture, goods name and order
 * amount.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.VirtualList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The member's virtual (e-ticket) orders: goods picture, goods name and order amount a row.
 */
public class VirtualOrderListViewAdapter extends FineBaseAdapter<VirtualList> {

	public VirtualOrderListViewAdapter(Context context) {
		super(context);
	}

	public void setVirtualLists(ArrayList<VirtualList> virtualLists) {
		setData(virtualLists);
	}

	@Override
	public int getConvertViewId(int position) {
		// Reuses the goods list row layout, so the price field holds the order amount here.
		return R.layout.goods_list_item;
	}

	@Override
	public YunViewHolderInject<VirtualList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<VirtualList> {

		@Override
		public void loadData(VirtualList data, int position, View convertView) {
			((TextView) convertView.findViewById(R.id.textGoodsName)).setText(data.getGoods_name());
			((TextView) convertView.findViewById(R.id.textGoodsPrice)).setText("￥" + data.getOrder_amount());
			// The picture is the ordered goods' image, loaded by the shared ImageLoader into the
			// reused row.
			ImageLoader.getInstance().displayImage(data.getGoods_image_url(),
					(ImageView) convertView.findViewById(R.id.imageGoodsPic));
		}
	}
}
