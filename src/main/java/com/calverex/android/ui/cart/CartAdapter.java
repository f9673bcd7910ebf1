/*
 * Binds a list of shops, each row holding one CartGoodsView per goods item of that shop. While
 * binding, the checked goods are summed into the row's item count and price. The shop checkbox
 * pushes its state down to every goods view. Deleting a goods item removes it from the shop,
 * removes the shop once it is empty, rebinds the list and asks NewCartActivity to recompute its
 * total. setNewCartActivity must be called before any delete or setTotal call.
 */
package com.calverex.android.ui.cart;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lib.FineBaseAdapter;

public class CartAdapter extends FineBaseAdapter<Shop>{

	public CartAdapter(Context context) {
		super(context);
	}

	private CartAdapter cartAdapter=this;
	private NewCartActivity newCartActivity;
	
	@Override
	public int getConvertViewId(int position) {
		return R.layout.item_cartlist;
	}

	
	
	@Override
	public YunViewHolderInject<Shop> getNewHolder(int position) {
		return new ViewHolder();
	}
	
	
	/**
	 * Forwards to the activity, so it needs setNewCartActivity to have been called first.
	 */
	public void setTotal(){
		newCartActivity.setTotal();
	}
	
	
	
	private class ViewHolder implements YunViewHolderInject<Shop>{
		private TextView nameText;
		private LinearLayout goodsList;
		private TextView numText;
		private TextView sumText;
		private CheckBox checkBox;
		private Shop data;
		private ArrayList<CartGoodsView> arrayListCartGoodsViews=new ArrayList<CartGoodsView>();

		@Override
		public void loadData(Shop shopdata, final int position, View convertView) {
			
			data=shopdata;
			nameText=(TextView)convertView.findViewById(R.id.nameText);
			goodsList=(LinearLayout)convertView.findViewById(R.id.goodsList);
			numText=(TextView)convertView.findViewById(R.id.numText);
			sumText=(TextView)convertView.findViewById(R.id.sumText);
			checkBox=(CheckBox)convertView.findViewById(R.id.checkBox);
			
			nameText.setText(data.name);
			
			//合计(已选)
			float sum=0;
			int num=0;
			// Both lists are emptied before rebuilding, so binding the row again does not pile up
			// goods views left from an earlier bind.
			arrayListCartGoodsViews.clear();
			goodsList.removeAllViews();
			for (int i = 0; i < data.arrayList.size(); i++) {
				if(data.arrayList.get(i).isCheck){
					// Only checked goods count. Two checked items with goods_sum "10.5" and "4"
					// and goods_num "1" and "2" give "14.50元" and "3件商品".
					sum+=Float.valueOf(data.arrayList.get(i).goods_sum);
					num+=Integer.valueOf(data.arrayList.get(i).goods_num);
				}
				final int item=i;
				CartGoodsView cartGoodsView=new CartGoodsView(context);
				cartGoodsView.setData(data.arrayList.get(i));
				cartGoodsView.setCartAdapter(cartAdapter);
				cartGoodsView.setOnDelListener(new DelListener() {
					@Override
					public void onDel() {
						// item and position are captured at bind time. When the shop's last goods
						// item is removed, the shop row is dropped too, and the rebind that
						// follows recomputes every index.
						data.arrayList.remove(item);
						if(data.arrayList.size()==0){
							getDataList().remove(position);
						}
						notifyDataSetChanged();
						newCartActivity.setTotal();
					}
				});
				arrayListCartGoodsViews.add(cartGoodsView);
				goodsList.addView(cartGoodsView);
			}
			numText.setText(num+"件商品");
			// The old listener is detached first so setChecked on a rebound view does not push the
			// state to the goods views.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(data.isCheck);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Every goods view of this shop follows the shop checkbox, and the shop's own
					// flag is updated afterwards.
					for (int i = 0; i < arrayListCartGoodsViews.size(); i++) {
						arrayListCartGoodsViews.get(i).setCheck(isChecked);
					}
					data.isCheck=isChecked;
				}
			});
			
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			sumText.setText(decimalFormat.format(sum)+"元");
		}
		
	}

	/**
	 * Must be set before a delete or setTotal reaches newCartActivity.
	 */
	public void setNewCartActivity(NewCartActivity newCartActivity) {
		this.newCartActivity=newCartActivity;
	}
}
