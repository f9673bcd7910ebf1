package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import lib.FineBaseAdapter;

/**
 * A menu of rows given as maps with "text" (String) and "icon" (a drawable id); a row's item id
 * is its icon id, which tells the rows apart.
 */
public class SubmenuListViewAdapter extends FineBaseAdapter<HashMap<String, Object>> {

	public SubmenuListViewAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
		super(context);
		setData(datas);
	}

	@Override
	public long getItemId(int position) {
		return (Integer) getItem(position).get("icon");
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.submenu_list_item;
	}

	@Override
	public YunViewHolderInject<HashMap<String, Object>> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<HashMap<String, Object>> {

		@Override
		public void loadData(HashMap<String, Object> data, int position, View convertView) {
			((ImageView) convertView.findViewById(R.id.imageIcon)).setImageResource((Integer) data.get("icon"));
			((TextView) convertView.findViewById(R.id.textMenu)).setText((String) data.get("text"));
		}
	}
}
