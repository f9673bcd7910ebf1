/*
 * Row view for one goods entry of a store's cart. The constructor looks up the child views right
 * after super(context), which relies on the base class having inflated the layout returned by
 * setLayout. setData then fills in the name, the unit price, the quantity and the image; a price
 * of 12.5 and a quantity of 2 read "商品单价：12.5元" and "购买数量：2个". BitmapUtils loads the image from
 * goods_image_url.
 */
package com.calverex.android.ui.type;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.lidroid.xutils.BitmapUtils;

import lib.FineRelativeLayout;

public class GoodsItem extends FineRelativeLayout {

    private ImageView goodsImg;
    private TextView goodsName;
    private TextView price;
    private TextView num;
    private BitmapUtils bitmapUtils;

    public GoodsItem(Context context) {
        super(context);
        inView();
    }

    private void inView() {
        this.goodsImg = (ImageView) findViewById(R.id.goodsImg);
        this.goodsName = (TextView) findViewById(R.id.goodsName);
        this.price = (TextView) findViewById(R.id.price);
        this.num = (TextView) findViewById(R.id.num);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.goods_item;
    }

    public void setData(StoreCartListBeen.goods_list goods_list) {
        goodsName.setText(goods_list.goods_name);
        price.setText("商品单价：" + goods_list.goods_price + "元");
        num.setText("购买数量：" + goods_list.goods_num + "个");
        bitmapUtils.display(goodsImg, goods_list.goods_image_url);
    }
}
