/*
 * Binds each recommended goods to one grid cell, showing its picture, name and promotion price.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.CommendList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The recommended goods under a goods detail: picture, name and price a cell.
 */
public class CommendGridViewAdapter extends FineBaseAdapter<CommendList> {

	public CommendGridViewAdapter(Context context) {
		super(context);
	}

	public void setCommendLists(ArrayList<CommendList> commendLists) {
		setData(commendLists);
	}

	@Override
	public int getConvertViewId(int position) {
		// Every cell uses the same grid layout whatever the position; the home goods grid uses it
		// too.
		return R.layout.goods_grid_item;
	}

	@Override
	public YunViewHolderInject<CommendList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<CommendList> {

		@Override
		public void loadData(CommendList data, int position, View convertView) {
			((TextView) convertView.findViewById(R.id.textGoodsName)).setText(data.getGoods_name());
			((TextView) convertView.findViewById(R.id.textGoodsPrice)).setText("￥" + data.getGoods_promotion_price());
			// The picture comes from the shared ImageLoader, which MyApp.onCreate sets up. The
			// cell's other text is already set when the image arrives.
			ImageLoader.getInstance().displayImage(data.getGoods_image_url(),
					(ImageView) convertView.findViewById(R.id.imageGoodsPic));
		}
	}
}
