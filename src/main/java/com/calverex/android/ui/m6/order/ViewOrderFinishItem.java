/*
 * Builds one order-goods row as a LinearLayout that inflates m6_item_orderfinish into itself and
 * fills it from a goods entry. setData and the single-field setters all return the same instance.
 * This lets callers create, fill and add a row in one expression, as the order screens do with
 * addView.
 */
package com.calverex.android.ui.m6.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.OrderFinishBeen;
import com.lidroid.xutils.BitmapUtils;

public class ViewOrderFinishItem extends LinearLayout {

	private ImageView goodImg;
	private TextView goodNameText,numText,priceText,sumPriceText;
	
	private View v;
	private LayoutInflater inflater;
	private OrderFinishItemBeen dataBeen;
	private OrderFinishBeen.datas.goods_list goods_list;
	private BitmapUtils bitmapUtils;
	
	public ViewOrderFinishItem(Context context) {
		super(context);
		// Each row owns its own BitmapUtils built from the given context.
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout to this view, and inflate then returns
		// this, so v is the row itself.
		v = inflater.inflate(R.layout.m6_item_orderfinish, this);
		
		goodImg = (ImageView)v.findViewById(R.id.goodImg);
		goodNameText =(TextView)v.findViewById(R.id.goodNameText);
		numText =(TextView)v.findViewById(R.id.numText);
		priceText =(TextView)v.findViewById(R.id.priceText);
		sumPriceText =(TextView)v.findViewById(R.id.sumPriceText);
	}
	
	public ViewOrderFinishItem setData(OrderFinishBeen.datas.goods_list goods)
	{
		goods_list = goods;
		// All four texts are display-ready strings from the response and are set without
		// formatting.
		goodNameText.setText(goods.goods_name);
		numText.setText(goods.show_goods_num_units);
		priceText.setText(goods.show_m6_price_str);
		sumPriceText.setText(goods.show_goods_fina_price);	
		// xUtils loads image_240_url into goodImg asynchronously, so the image may appear after
		// the row has been added.
		bitmapUtils.display(goodImg, goods.image_240_url);
		return this;
	}
	
	public ViewOrderFinishItem setGoodName(String s)
	{
		goodNameText.setText(s);
		return this;
	}
	
	public ViewOrderFinishItem setNum(String s)
	{
		numText.setText(s);
		return this;
	}
	
	public ViewOrderFinishItem setPrice(String s)
	{
		priceText.setText(s);
		return this;
	}
	
	public ViewOrderFinishItem setSumPrice(String s)
	{
		sumPriceText.setText(s);
		return this;
	}
	
	public ViewOrderFinishItem setImage(String url)
	{
		return this;
	}
}
