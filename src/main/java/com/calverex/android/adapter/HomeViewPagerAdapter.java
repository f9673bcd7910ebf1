package com.calverex.android.adapter;

import android.content.Context;

/**
 * Pages of ready-made views (the home banner slides); the same adapter as the goods pictures'.
 */
public class HomeViewPagerAdapter extends GoodsDetailsViewPagerAdapter {

	public HomeViewPagerAdapter(Context context) {
		super(context);
	}
}
