/*
 * Binds a list of MedalBean to grid cells through FineBaseAdapter: every cell uses the same layout
 * and gets a fresh ViewHolder, whose loadData puts the medal's name into the cell's text view.
 */
package com.calverex.android.ui.mystore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.lidroid.xutils.view.annotation.ViewInject;

import lib.FineBaseAdapter;

/**
 * 勋章网格: one cell per MedalBean, showing its name.
 */
public class MedalGridAdapter extends FineBaseAdapter<MedalBean> {

    public MedalGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        // Same layout for every position, since all cells look alike.
        return R.layout.medal_grid_item;
    }

    @Override
    public YunViewHolderInject<MedalBean> getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder implements YunViewHolderInject<MedalBean> {

        @ViewInject(R.id.medal_name)
        private TextView medalName;

        @Override
        public void loadData(MedalBean data, int position, View v) {
            medalName.setText(data.Name);
        }

    }

}
