package com.calverex.android.ui.m6.order;

public class OrderFinishItemBeen {

	public String goodName,num,price,sumPrice,imgUrl;
	
	/**
	 * 商品信息
	 * @param goodName  商品名称
	 * @param num       商品数量
	 * @param price     商品单价
	 * @param sumPrice  总单价
	 */
	public OrderFinishItemBeen(String goodName,String num,String price,String sumPrice)
	{
		this.goodName = goodName;
		this.num = num;
		this.price = price;
		this.sumPrice = sumPrice;
	}
	
	/**
	 * 商品信息
	 * @param goodName  商品名称
	 * @param num       商品数量
	 * @param price     商品单价
	 * @param sumPrice  总单价
	 * @param imgUrl    商品图片地址 
	 */
	public OrderFinishItemBeen(String goodName, String num, String price, String sumPrice, String imgUrl) {
		this.goodName = goodName;
		this.num = num;
		this.price = price;
		this.sumPrice = sumPrice;
		this.imgUrl = imgUrl;
	}
	
	
}
