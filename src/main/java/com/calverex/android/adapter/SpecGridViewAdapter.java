/*
 * Shows the values of one goods spec as grid cells. Any value whose name is in querySpecList gets
 * a gray background, all others white.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.Spec;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The values of one goods spec, one a cell; the values the goods has (querySpecList) are
 * highlighted.
 */
public class SpecGridViewAdapter extends FineBaseAdapter<Spec> {

	/**
	 * Starts empty, so no cell is highlighted until a list is set.
	 */
	private ArrayList<String> querySpecList = new ArrayList<String>();

	public SpecGridViewAdapter(Context context) {
		super(context);
	}

	public void setQuerySpecList(ArrayList<String> querySpecList) {
		// The caller's list is stored as is. Later changes to it show after the next redraw.
		this.querySpecList = querySpecList;
	}

	public void setListSpec(ArrayList<Spec> listSpec) {
		setData(listSpec);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.text_item;
	}

	@Override
	public YunViewHolderInject<Spec> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<Spec> {

		@Override
		public void loadData(Spec data, int position, View convertView) {
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(data.getSpecName());
			// Matching is by spec name, with exact string equality; the background is set on every
			// bind so recycled cells lose an old highlight.
			text.setBackgroundColor(context.getResources().getColor(
					querySpecList.contains(data.getSpecName()) ? R.color.gray3 : R.color.white));
		}
	}
}
