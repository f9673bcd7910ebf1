/*
 * Renders each goods row from the parsed list, showing the name, the two price strings and an
 * image loaded through xUtils BitmapUtils. The activity swaps, extends or empties the list through
 * setData, addData and clearData, then calls notifyDataSetChanged itself. Rows reuse their child
 * views through a holder kept in the view's tag.
 */
package com.calverex.android.ui.m6.goodlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class M6GoodListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<M6GoodListBeen.datas.goods_list> data;
    private Context context;
    private BitmapUtils bitmapUtils;

    public M6GoodListAdapter(
            Context context,
            ArrayList<M6GoodListBeen.datas.goods_list> data) {
        // The list is kept by reference, so clearData and addData change the caller's list too.
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One BitmapUtils per adapter handles the image downloads for all rows.
        bitmapUtils = new BitmapUtils(context);
    }

    public ArrayList<M6GoodListBeen.datas.goods_list> getData() {
        return data;
    }

    public void clearData() {
        if (data != null) {
            // Empties the current list in place; a null list is left as it is.
            data.clear();
        }
    }

    public void setData(ArrayList<M6GoodListBeen.datas.goods_list> data) {
        // Replaces the reference without copying, so later addData calls append to the list passed
        // here.
        this.data = data;
    }

    public void addData(ArrayList<M6GoodListBeen.datas.goods_list> data) {
        // Expects a non-null list to be set already; new rows go after the existing ones in reply
        // order.
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 2130903264L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HoldView holdView;
        M6GoodListBeen.datas.goods_list m6GoodBeen = data.get(position);
        // A new row view is inflated and its children are looked up once; recycled views carry the
        // holder in their tag, so findViewById is not repeated while scrolling.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.m6_item_goodlist, null);
            holdView = new HoldView();
            holdView.goodName = (TextView) convertView.findViewById(R.id.goodName);
            holdView.simplePriceText = (TextView) convertView.findViewById(R.id.simplePriceText);
            holdView.goodImg = (ImageView) convertView.findViewById(R.id.goodImg);
            holdView.vPriceText = (TextView) convertView.findViewById(R.id.vPriceText);
            holdView.stepText1 = (TextView) convertView.findViewById(R.id.stepText1);
            holdView.unitText1 = (TextView) convertView.findViewById(R.id.unitText1);
            holdView.stepText2 = (TextView) convertView.findViewById(R.id.stepText2);
            holdView.unitText2 = (TextView) convertView.findViewById(R.id.unitText2);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.goodName.setText(m6GoodBeen.goods_name);
        holdView.simplePriceText.setText(m6GoodBeen.show_m6_user_price_str);
        holdView.vPriceText.setText(m6GoodBeen.show_m6_vuser_price_str);
        // Runs on every bind, recycled views included, so the image view is pointed at the current
        // row's URL.
        bitmapUtils.display(holdView.goodImg, m6GoodBeen.goods_image_url);
        return convertView;
    }

    private class HoldView {
        TextView goodName;
        ImageView goodImg;
        TextView simplePriceText;
        TextView vPriceText;
        TextView stepText1;
        TextView unitText1;
        TextView stepText2;
        TextView unitText2;
    }
}
