/*
 * Lists delivery tracking steps straight from a JSONArray, one string per row. It extends
 * BaseAdapter itself rather than FineBaseAdapter.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverex.android.R;

import org.json.JSONArray;

/**
 * The tracking steps of a delivery (search_deliver's deliver_info), one text a row.
 */
public class OrderDeliverDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty array, so getCount is 0 before setjsonArray is called.
	 */
	private JSONArray jsonArray = new JSONArray();

	public OrderDeliverDetailsAdapter(Context context) {
		this.context = context;
	}

	public void setjsonArray(JSONArray jsonArray) {
		// Keeps the caller's array as given. The list only redraws after the caller notifies it.
		this.jsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// optString gives "" for a position with no value instead of throwing.
		return jsonArray.optString(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.text_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(jsonArray.optString(position));
		return convertView;
	}
}
