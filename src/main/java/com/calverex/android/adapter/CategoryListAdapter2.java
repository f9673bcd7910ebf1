/*
 * Binds a list of TypeNext categories to rows showing each gc_name, painting one selected row
 * gray3 and the rest white. The selected index lives in clickposition and starts at 0. The adapter
 * does not refresh itself after setClickposition or setTypeNext, so changes show only when the
 * list next redraws its rows.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.TypeNext;

import java.util.ArrayList;

public class CategoryListAdapter2 extends BaseAdapter {

	private ArrayList<TypeNext> typeNext;
	private Context context;
	/**
	 * Index of the highlighted row; 0 highlights the first row at start, and a value outside the
	 * list highlights none.
	 */
	private int clickposition;
	
	public CategoryListAdapter2(Context context, ArrayList<TypeNext> typeNext) {
		this.context = context;
		this.typeNext = typeNext;
		clickposition=0;
	}

	public int getClickposition() {
		return clickposition;
	}

	public void setClickposition(int clickposition) {
		this.clickposition = clickposition;
	}

	@Override
	public int getCount() {
		return typeNext.size();
	}

	@Override
	public Object getItem(int position) {
		return typeNext.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 public ArrayList<TypeNext> getTypeNext() {
		return typeNext;
	 }

	
	 /**
	  * Replaces the backing list; getCount and getView read the new list on the next redraw.
	  */
	 public void setTypeNext(ArrayList<TypeNext> typeNext) {
		this.typeNext = typeNext;
	 }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TypeNext data = typeNext.get(position);
		ViewHolder holder = null;
		// A fresh row gets its views looked up once and cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item, null);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.lay = (RelativeLayout) convertView.findViewById(R.id.lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Both branches set a colour because a recycled row keeps the background from its previous
		// position.
		if(clickposition==position){
			holder.lay.setBackgroundColor(context.getResources().getColor(R.color.gray3));
		}else{
			holder.lay.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.mNameTextView.setText(data.getGc_name());
		return convertView;
	}

	private class ViewHolder {
		public TextView mNameTextView;
		public RelativeLayout lay;
	}
}
