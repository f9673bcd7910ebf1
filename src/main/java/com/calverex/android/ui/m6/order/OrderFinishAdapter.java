/*
 * Backs a list of OrderFinishItemBeen rows. getCount reports the list size. getView inflates the
 * row layout whose id getItemId returns and caches the row's views in a HoldView stored as its
 * tag, so recycled rows skip the findViewById calls.
 */
package com.calverex.android.ui.m6.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;

import java.util.ArrayList;

public class OrderFinishAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OrderFinishItemBeen> data;
	
	public OrderFinishAdapter(Context c ,ArrayList<OrderFinishItemBeen> d)
	{
		context = c;
		data = d;
		inflater = LayoutInflater.from(c);
	}
	
	
	
	
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	// Returns the item layout resource id, which getView inflates
	@Override
	public long getItemId(int position) {
		return 2130903265L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holder = null;
		OrderFinishItemBeen been = data.get(position);
		
		// convertView is null only for a new row; a recycled row already carries its HoldView in
		// its tag.
		if(convertView == null)
		{
			convertView = inflater.inflate((int)getItemId(position), null);
			
			holder = new HoldView();
			holder.goodImg = (ImageView)convertView.findViewById(R.id.goodImg);
			holder.goodNameText =(TextView)convertView.findViewById(R.id.goodName);
			holder.numText =(TextView)convertView.findViewById(R.id.numText);
			holder.priceText =(TextView)convertView.findViewById(R.id.priceText);
			holder.sumPriceText =(TextView)convertView.findViewById(R.id.sumPriceText);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (HoldView)convertView.getTag();
		}
		
		
		return convertView;
	}
	
	/**
	 * Per-row view cache, stored as the row's tag.
	 */
	private class HoldView
	{
		public TextView goodNameText,numText,priceText,sumPriceText;
		public ImageView goodImg;
	}

}
