/*
 * Builds one goods row by inflating m6_item_orderlistitem into this RelativeLayout and offering
 * chainable setters for the name, quantity and image. The adapter creates one per row, calls
 * setGoodName, setNum and setImg in a chain, and adds it to the row's goods container.
 */
package com.calverex.android.ui.m6.orderlist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.lidroid.xutils.BitmapUtils;

public class ViewOrderListGoodItem extends RelativeLayout {
    private LayoutInflater inflater;
    private View           view;
    private BitmapUtils    bitmapUtils;

    public ViewOrderListGoodItem(Context context) {
        super(context);
        bitmapUtils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
        // Inflated with this layout as parent, so the returned view is this and the lookups below
        // find the inflated children.
        view = inflater.inflate(R.layout.m6_item_orderlistitem, this);

        goodNameText = (TextView) view.findViewById(R.id.goodNameText);
        numText = (TextView) view.findViewById(R.id.numText);
        goodImg = (ImageView) view.findViewById(R.id.goodImg);

    }

    private TextView  goodNameText, numText;
    private ImageView goodImg;

    /**
     * Each setter returns this so calls can be chained in one expression.
     */
    public ViewOrderListGoodItem setGoodName(String title) {
        goodNameText.setText(title);
        return this;
    }

    public ViewOrderListGoodItem setNum(String num) {
        numText.setText(num);
        return this;
    }

    public ViewOrderListGoodItem setImg(String img) {
        Log.e("goodImggoodImg", img);
        // BitmapUtils loads the image from the given URL into goodImg.
        bitmapUtils.display(goodImg, img);
        return this;
    }

}
