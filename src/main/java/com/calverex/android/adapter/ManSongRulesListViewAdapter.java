/*
 * Turns each rule of a spend-and-save offer into one line of Chinese text.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.ManSongRules;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The rules of a spend-more offer, one a row: "满 price 减 discount", plus the gift when set.
 */
public class ManSongRulesListViewAdapter extends FineBaseAdapter<ManSongRules> {

	public ManSongRulesListViewAdapter(Context context) {
		super(context);
	}

	public void setmRules(ArrayList<ManSongRules> mRules) {
		setData(mRules);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.text_item;
	}

	@Override
	public YunViewHolderInject<ManSongRules> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<ManSongRules> {

		@Override
		public void loadData(ManSongRules data, int position, View convertView) {
			// For example, price 100 and discount 10 give "满100元，立减10元".
			String text = "满" + data.getPrice() + "元，立减" + data.getDiscount() + "元";
			// The gift part is appended only when the gift name is not empty; with a gift named
			// Mug the line becomes "满100元，立减10元，送Mug".
			if (!data.getMansong_goods_name().equals("")) {
				text += "，送" + data.getMansong_goods_name();
			}
			((TextView) convertView.findViewById(R.id.text)).setText(text);
		}
	}
}
