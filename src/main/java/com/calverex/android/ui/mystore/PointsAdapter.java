/*
 * Binds points history entries to rows built from item_listview_points; each row shows the entry's
 * description, its date and its signed change in points, with losses in red and gains in the
 * blue_btn color.
 */
package com.calverex.android.ui.mystore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;

import lib.FineBaseAdapter;

/**
 * 我的积分列表数据适配器
 */
public class PointsAdapter extends FineBaseAdapter<PointsHistoryBeen.datas.points_list.points> {

    public PointsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.item_listview_points;
    }

    @Override
    public YunViewHolderInject<PointsHistoryBeen.datas.points_list.points> getNewHolder(int position) {
        return new ViewHolder();
    }


    private class ViewHolder implements YunViewHolderInject<PointsHistoryBeen.datas.points_list.points> {
        private TextView nameText;
        private TextView timeText;
        private TextView pointText;


        @Override
        public void loadData(PointsHistoryBeen.datas.points_list.points data, int position, View v) {
            // The three views are looked up on the row view v on every call rather than injected
            // by annotation.
            nameText = (TextView) v.findViewById(R.id.nameText);
            timeText = (TextView) v.findViewById(R.id.timeText);
            pointText = (TextView) v.findViewById(R.id.pointText);
            nameText.setText(data.pl_desc);
            timeText.setText(data.date);
            // pl_points is parsed as an integer: "-50" is shown in red as "-50" with its own sign,
            // while "30" becomes blue "+30" and "0" becomes blue "+0".
            if (Integer.valueOf(data.pl_points) < 0) {
                pointText.setTextColor(context.getResources().getColor(R.color.red));
                pointText.setText(data.pl_points + "");
            } else {
                pointText.setTextColor(context.getResources().getColor(R.color.blue_btn));
                pointText.setText("+" + data.pl_points);
            }
        }
    }
}
