/*
 * Shows one goods row in the checkout list. setLayout supplies the row layout id, and the
 * constructor creates an image loader and looks up the five child views. setDate then fills the
 * views from one goods_list entry.
 */
package com.calverex.android.ui.m6.pay;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.PayGoodsListBeen;
import com.lidroid.xutils.BitmapUtils;

import lib.FineRelativeLayout;

public class PayM6GoodsView extends FineRelativeLayout {
    private ImageView goodsImg; /* 商品图片 */
    private TextView nameText; /* 名字 */
    private TextView numText; /* 份数 */
    private TextView originalText; /* 原价 */
    private TextView goodsPrice; /* 实际价钱 */

    private BitmapUtils bitmapUtils;

    public PayM6GoodsView(Context context) {
        super(context);
        // Each row gets its own BitmapUtils, which setDate uses to load that row's image.
        bitmapUtils = new BitmapUtils(context);
        inView();
    }

    /**
     * 设置数据
     *
     * @param goods_list
     */
    public void setDate(PayGoodsListBeen.goods_list goods_list) {
        nameText.setText(goods_list.goods_name);
        goodsPrice.setText(goods_list.show_goods_fina_price);

        bitmapUtils.display(goodsImg, goods_list.goods_image_url);
        originalText.setText(goods_list.show_user_price);
        numText.setText(goods_list.show_goods_num_units);
    }


    /**
     * 初始化View
     */
    private void inView() {
        goodsImg = (ImageView) findViewById(R.id.goodsImg);
        nameText = (TextView) findViewById(R.id.nameText);
        numText = (TextView) findViewById(R.id.numText);
        originalText = (TextView) findViewById(R.id.originalText);
        goodsPrice = (TextView) findViewById(R.id.goodsPrice);
    }

    @Override
    protected int setLayout() {
        return R.layout.item_paym_goods;
    }
}
