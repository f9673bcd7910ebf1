/*
 * Shows the sort options as a list and highlights the row whose position equals clickposition.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.OrderBy;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The sort menu: one name a row, the row at clickposition highlighted (the first at start).
 */
public class orderByListAdapter extends FineBaseAdapter<OrderBy> {

	/**
	 * Defaults to 0, which highlights the first row. A value outside the list, such as -1,
	 * highlights none.
	 */
	private int clickposition;

	public orderByListAdapter(Context context, ArrayList<OrderBy> orderByList) {
		super(context);
		setData(orderByList);
	}

	public void setClickposition(int clickposition) {
		// Only the stored position changes; the caller must refresh the list to move the
		// highlight.
		this.clickposition = clickposition;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.category_item;
	}

	@Override
	public YunViewHolderInject<OrderBy> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<OrderBy> {

		@Override
		public void loadData(OrderBy data, int position, View convertView) {
			((TextView) convertView.findViewById(R.id.name)).setText(data.getName());
			// The background is set on every bind, either gray3 or white, so a reused row cannot
			// keep a stale highlight.
			convertView.findViewById(R.id.lay).setBackgroundColor(context.getResources().getColor(
					position == clickposition ? R.color.gray3 : R.color.white));
		}
	}
}
