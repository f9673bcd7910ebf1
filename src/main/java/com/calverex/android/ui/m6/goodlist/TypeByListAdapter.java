/*
 * Shows the TypeBy names in a popup list, one TextView row per entry, and greys the chosen row;
 * the caller moves the mark with setClickposition.
 */
package com.calverex.android.ui.m6.goodlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverex.android.R;

import java.util.ArrayList;

/**
 * Category names of the popup, with the row at clickposition highlighted.
 */
public class TypeByListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TypeBy> typeByList;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is marked until the caller
     * sets another.
     */
    private int clickposition;

    public TypeByListAdapter(Context context, ArrayList<TypeBy> typeByList) {
        this.context = context;
        this.typeByList = typeByList;
        clickposition = 0;
    }

    /**
     * Only stores the index; the new mark shows once the list draws its rows again, for example
     * after notifyDataSetChanged.
     */
    public void setClickposition(int clickposition) {
        this.clickposition = clickposition;
    }

    @Override
    public int getCount() {
        return typeByList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeByList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m6_item_typeby, parent, false);
            name = (TextView) convertView.findViewById(R.id.typeby_name);
            // The row's TextView is kept as its tag, so a recycled row finds it without another
            // findViewById.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        // Recycled rows keep the old colour, so both cases set it.
        convertView.setBackgroundColor(position == clickposition ? Color.LTGRAY : Color.WHITE);
        name.setText(typeByList.get(position).getName());
        return convertView;
    }
}
