package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.model.HomeGoodsList;
import com.calverex.android.ui.home.Jump;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The goods of a home goods block: picture, name and price a cell; the pictures are as high as
 * half the screen's width, square in a two-column grid. A tap on a cell opens that goods' detail.
 */
public class HomeGoodsMyGridViewListAdapter extends FineBaseAdapter<HomeGoodsList> {

	private MyApp myApp;

	public HomeGoodsMyGridViewListAdapter(Context context, MyApp myApp) {
		super(context);
		this.myApp = myApp;
	}

	public void setHomeGoodsList(ArrayList<HomeGoodsList> homeGoodsList) {
		setData(homeGoodsList);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.goods_grid_item;
	}

	@Override
	public YunViewHolderInject<HomeGoodsList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<HomeGoodsList> {

		@Override
		public void loadData(HomeGoodsList data, int position, View convertView) {
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			imageView.getLayoutParams().height = myApp.getImage_Height();
			((TextView) convertView.findViewById(R.id.textGoodsName)).setText(data.getGoods_name());
			((TextView) convertView.findViewById(R.id.textGoodsPrice)).setText("￥" + data.getGoods_promotion_price());
			ImageLoader.getInstance().displayImage(data.getGoods_image(), imageView);
			new Jump(context).jump(convertView, "goods", data.getGoods_id());
		}
	}
}
