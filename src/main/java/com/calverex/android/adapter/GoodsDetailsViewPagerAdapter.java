package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages of ready-made views (the goods pictures): GoodsDetailsGalleryAdapter over a list the
 * caller sets later.
 */
public class GoodsDetailsViewPagerAdapter extends GoodsDetailsGalleryAdapter {

	private final ArrayList<View> views;

	public GoodsDetailsViewPagerAdapter(Context context) {
		this(context, new ArrayList<View>());
	}

	private GoodsDetailsViewPagerAdapter(Context context, ArrayList<View> views) {
		super(context, views);
		this.views = views;
	}

	/** Shows the views of arrayList in its order; the caller then calls notifyDataSetChanged. */
	public void setArrayList(ArrayList<View> arrayList) {
		views.clear();
		views.addAll(arrayList);
	}
}
