/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself: instantiateItem adds the view at that position and returns it, and destroyItem removes
 * the same view. goods_image is only stored and returned here.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class GoodsDetailsGalleryAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<View> views;
	private String[] goods_image;
	

	public GoodsDetailsGalleryAdapter(Context context, List<View> views) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.views = views;
	}
	



	/**
	 * Removes by position, so the views list must not be reordered between instantiating and
	 * destroying a page.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public int getCount() {

		// A null views list yields zero pages instead of failing.
		return views != null ? views.size() : 0;
	}

	
	public String[] getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String[] goods_image) {
		this.goods_image = goods_image;
	}

	public Object getItem(int position) {
		return 0;

	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imagePic;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(views.get(position));

		// Returning the view itself as the key lets isViewFromObject match pages by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
