/*
 * Fills one text row per free gift of a goods.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.GiftArrayList;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The free gifts of a goods: name and quantity a row.
 */
public class GiftArrayListViewAdapter extends FineBaseAdapter<GiftArrayList> {

	public GiftArrayListViewAdapter(Context context) {
		super(context);
	}

	public void setDatasList(ArrayList<GiftArrayList> datasList) {
		setData(datasList);
	}

	@Override
	public int getConvertViewId(int position) {
		// The single-TextView layout that several list adapters here share.
		return R.layout.text_item;
	}

	@Override
	public YunViewHolderInject<GiftArrayList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<GiftArrayList> {

		/**
		 * The row reads "name ×amount"; for example, a gift named Mug with amount 2 shows "Mug
		 * ×2".
		 */
		@Override
		public void loadData(GiftArrayList data, int position, View convertView) {
			((TextView) convertView.findViewById(R.id.text)).setText(data.getGift_goodsname() + " ×" + data.getGift_amount());
		}
	}
}
