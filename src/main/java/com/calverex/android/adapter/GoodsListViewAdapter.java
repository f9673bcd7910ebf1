/*
 * Binds each goods of a category or search result to a list row with picture, name and price.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.GoodsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The goods list of a category or a search: picture, name and price a row.
 */
public class GoodsListViewAdapter extends FineBaseAdapter<GoodsList> {

	public GoodsListViewAdapter(Context context) {
		super(context);
	}

	public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
		setData(goodsLists);
	}

	@Override
	public int getConvertViewId(int position) {
		// One row layout for every position; the virtual order list reuses it.
		return R.layout.goods_list_item;
	}

	@Override
	public YunViewHolderInject<GoodsList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<GoodsList> {

		@Override
		public void loadData(GoodsList data, int position, View convertView) {
			((TextView) convertView.findViewById(R.id.textGoodsName)).setText(data.getGoods_name());
			((TextView) convertView.findViewById(R.id.textGoodsPrice)).setText("￥" + data.getGoods_price());
			// The image is loaded by the ImageLoader singleton. The price shown above is the plain
			// goods price, prefixed with the yuan sign, not the promotion price.
			ImageLoader.getInstance().displayImage(data.getGoods_image_url(),
					(ImageView) convertView.findViewById(R.id.imageGoodsPic));
		}
	}
}
