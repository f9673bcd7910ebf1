/*
 * Shows region names in a spinner, one CityList per row.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.CityList;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The regions offered by an address spinner, one name a row; the items are CityList.
 */
public class InvoiceAddSpinnerAdapter extends FineBaseAdapter<CityList> {

	public InvoiceAddSpinnerAdapter(Context context) {
		super(context);
	}

	public void setDatas(ArrayList<CityList> datas) {
		setData(datas);
	}

	@Override
	public int getConvertViewId(int position) {
		// Same single-TextView layout as the other text lists; only area_name is shown.
		return R.layout.text_item;
	}

	@Override
	public YunViewHolderInject<CityList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<CityList> {

		/**
		 * Each region's ID and other fields stay on the CityList item for the spinner's owner to
		 * read back.
		 */
		@Override
		public void loadData(CityList data, int position, View convertView) {
			((TextView) convertView.findViewById(R.id.text)).setText(data.getArea_name());
		}
	}
}
