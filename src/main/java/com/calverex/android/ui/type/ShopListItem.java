/*
 * Renders one store's block in a cart list: setData fills the store name, adds one GoodsItem row
 * per goods entry, adds freight to the total and builds the store's voucher options from its
 * voucher JSON. setOnVoucherBtnListener must run after setData, because it reads the bean stored
 * there. It re-applies any voucher already flagged as checked and wires the voucher button to a
 * chooser dialog. The voucher list and its isCheck flags live on the StoreCartListBeen, so they
 * survive when the same bean is bound again, while total and newTotal belong to this view.
 */
package com.calverex.android.ui.type;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calverex.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import lib.FineRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListItem extends FineRelativeLayout{
	private LinearLayout goodsListView;
	private RelativeLayout voucherBtn;
	private StoreCartListBeen storeCartListBeen;
	private TextView store_goods_total,totalNumText,store_name,goods_freight,voucherText,subNumText;
	/**
	 * total is the store subtotal plus freight and does not change after setData; newTotal is
	 * total minus the chosen voucher's price and is what getNewTotal reports.
	 */
	private float total = 0l;
	private float newTotal = 0l;
	private Gson gson = new Gson();
	public  ShopListItem(Context context) {
		super(context);
		inView();
	}
	private void inView() {
		goodsListView = (LinearLayout) findViewById(R.id.goodsListView);
		voucherBtn = (RelativeLayout) findViewById(R.id.voucherBtn);
		store_goods_total = (TextView) findViewById(R.id.store_goods_total);
		totalNumText = (TextView) findViewById(R.id.totalNumText);
		store_name = (TextView) findViewById(R.id.store_name);
		goods_freight = (TextView) findViewById(R.id.goods_freight);
		voucherText = (TextView) findViewById(R.id.voucherText);
		subNumText = (TextView) findViewById(R.id.subNumText);
	}
	@Override
	protected int setLayout() {
		return R.layout.shoplistitem;
	}
	public float getNewTotal() {
		return newTotal;
	}
	public void setNewTotal(float newTotal) {
		this.newTotal = newTotal;
	}
	public void setData(StoreCartListBeen storeCartListBeen){
		this.storeCartListBeen = storeCartListBeen;
		this.store_name.setText(storeCartListBeen.store_name);
		this.store_goods_total.setText("共计："+storeCartListBeen.store_goods_total+"元");
		this.total = Float.valueOf(storeCartListBeen.store_goods_total);
		this.totalNumText.setText("总共"+storeCartListBeen.goods_list.size()+"件商品");
		/**
		 * 添加商品
		 */
		for (int i = 0; i < storeCartListBeen.goods_list.size(); i++) {
			GoodsItem goodsItem = new GoodsItem(context);
			goodsItem.setData(storeCartListBeen.goods_list.get(i));
			goodsListView.addView(goodsItem);
		}
		/**
		 *设置价格 
		 */
		if(!(storeCartListBeen.getFreight() == null || storeCartListBeen.getFreight().equals(""))){//判断运费是否为null
			this.goods_freight.setText("运费："+storeCartListBeen.getFreight());
			// Example: a subtotal of "100" and freight "8.5" give total 108.5, shown as 108.50
			// through the two-decimal format; with no freight the label shows 0 and the total text
			// keeps the subtotal string as given.
			this.total += Float.valueOf(storeCartListBeen.getFreight());
			this.store_goods_total.setText("共计："+new DecimalFormat("0.00").format(total)+"元");
		}else{
			this.goods_freight.setText("运费："+"0");
		}
		setNewTotal(total);
		/**
		 * 判断优惠券的情况
		 */
		if(!storeCartListBeen.store_voucher_list.toString().equals("[]")){
			voucherBtn.setVisibility(View.VISIBLE);
			if(storeCartListBeen.VoucherBeen == null){
				try {
					int num = 0;
					String voucher_store_id = "";
					// getVoucher holds a JSON object whose values are voucher objects; each one is
					// read by Gson and appended in key order, and num counts them. A JSONException
					// is only printed, and the voucher text is left unchanged.
					JSONObject jsonObject = new JSONObject(storeCartListBeen.getVoucher());
					Iterator<String> it = jsonObject.keys();
					storeCartListBeen.VoucherBeen = new ArrayList<VoucherBeen>();
					while (it.hasNext()) {
						VoucherBeen voucherBeen = gson.fromJson(jsonObject.getString(it.next()),VoucherBeen.class);
						voucher_store_id = voucherBeen.voucher_store_id;
						num ++;
						storeCartListBeen.VoucherBeen.add(voucherBeen);
					}
					// A final zero-price entry lets the user drop the voucher: its id is the
					// string "null", and its store id is copied from the last parsed voucher, or
					// empty if none was parsed; num does not count it.
					VoucherBeen voucherBeen = new VoucherBeen();
					voucherBeen.voucher_t_id = "null";
					voucherBeen.voucher_store_id = voucher_store_id;
					voucherBeen.voucher_price = "0";
					voucherBeen.desc = "不使用优惠券";
					storeCartListBeen.VoucherBeen.add(voucherBeen);
					this.voucherText.setText("您有"+num+"张可用的优惠券");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			voucherBtn.setVisibility(View.GONE);
		}
	}
	public void setOnVoucherBtnListener(final VoucherBtnListener voucherBtnListener){
		// Restores an earlier choice: for each entry flagged isCheck, the label, newTotal and
		// discount text are set and the listener is called at once, so the caller learns the
		// current selection without a click.
		if(storeCartListBeen.VoucherBeen != null){
			for (int i = 0; i < storeCartListBeen.VoucherBeen.size(); i++) {
				if (storeCartListBeen.VoucherBeen.get(i).isCheck) {
					Log.d("ok", "ok");
					voucherText.setText(storeCartListBeen.VoucherBeen.get(i).desc);
					this.setNewTotal(this.total - Float.valueOf(storeCartListBeen.VoucherBeen.get(i).voucher_price));
					if(!storeCartListBeen.VoucherBeen.get(i).voucher_price.equals("0")){
						subNumText.setText("-"+storeCartListBeen.VoucherBeen.get(i).voucher_price);
					}else{
						subNumText.setText("");
					}
					store_goods_total.setText("共计："+newTotal+"元");
					voucherBtnListener.onVoucherBtnListener(storeCartListBeen.VoucherBeen.get(i).voucher_t_id,storeCartListBeen.VoucherBeen.get(i).voucher_store_id,storeCartListBeen.VoucherBeen.get(i).voucher_price);
				}
			}
		}
		voucherBtn.setOnClickListener(new OnClickListener() {
			public void onClick(android.view.View v) {
				String[] voucherTexts = new String[storeCartListBeen.VoucherBeen.size()];
				for (int i = 0; i < storeCartListBeen.VoucherBeen.size(); i++) {
					voucherTexts[i] = storeCartListBeen.VoucherBeen.get(i).desc;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		    	dialog.setIcon(R.drawable.ic_launcher);
		    	dialog.setTitle("选择一张优惠券");
		    	dialog.setItems(voucherTexts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						voucherText.setText(storeCartListBeen.VoucherBeen.get(which).desc);
						// Example: total 108.5 and a voucher priced "10" give newTotal 98.5, shown
						// unformatted, and the discount text "-10"; the no-voucher entry's price
						// "0" restores total and clears the discount text.
						setNewTotal(total - Float.valueOf(storeCartListBeen.VoucherBeen.get(which).voucher_price));
						if(!storeCartListBeen.VoucherBeen.get(which).voucher_price.equals("0")){
							subNumText.setText("-"+storeCartListBeen.VoucherBeen.get(which).voucher_price);
						}else{
							subNumText.setText("");
						}
						store_goods_total.setText("共计："+newTotal+"元");
						// Exactly one entry is left flagged, and the restore loop in
						// setOnVoucherBtnListener reads that flag back.
						for (int i = 0; i < storeCartListBeen.VoucherBeen.size(); i++) {
							storeCartListBeen.VoucherBeen.get(i).isCheck = false;
						}
						storeCartListBeen.VoucherBeen.get(which).isCheck = true;
						voucherBtnListener.onVoucherBtnListener(storeCartListBeen.VoucherBeen.get(which).voucher_t_id,storeCartListBeen.VoucherBeen.get(which).voucher_store_id,storeCartListBeen.VoucherBeen.get(which).voucher_price);
					}
				});
		    	dialog.show();
			}
		});
	}
}
