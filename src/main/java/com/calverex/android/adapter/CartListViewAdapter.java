/*
 * Builds each cart row from a CartList line and leaves every decision to CartActivity: the check
 * box, picture, name, quantity and delete controls call back into the activity with the row's
 * position or cart_id. Checked state lives in the activity's selectedMap, keyed by cart_id, not in
 * the views. setCartLists replaces the lines and adds the checked ones back into the activity's
 * running total.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.CartList;
import com.calverex.android.ui.cart.CartActivity;
import com.calverex.android.ui.widget.MyCartEditNumDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The lines of CartActivity's cart: check box, picture, name, price, quantity and delete a row;
 * each control hands on to the activity.
 */
public class CartListViewAdapter extends FineBaseAdapter<CartList> {

	private CartActivity cartActivity;

	public CartListViewAdapter(Context context, CartActivity cartActivity) {
		super(context);
		this.cartActivity = cartActivity;
	}

	/**
	 * Shows the lines; the lines still checked (selectedMap) are counted again into the
	 * activity's total, which it has just reset.
	 */
	public void setCartLists(ArrayList<CartList> cartLists) {
		setData(cartLists);
		// Each line whose cart_id maps to true is re-added by its index in the new list; for
		// example, ids [5, 7] with selectedMap {7: true} call addSumPrice(true, 1). A missing key
		// or false adds nothing.
		for (int i = 0; i < cartLists.size(); i++) {
			if (Boolean.TRUE.equals(cartActivity.selectedMap.get(cartLists.get(i).getCart_id()))) {
				cartActivity.addSumPrice(true, i);
			}
		}
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.cart_list_item;
	}

	@Override
	public YunViewHolderInject<CartList> getNewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder implements YunViewHolderInject<CartList> {

		@Override
		public void loadData(final CartList data, final int position, View convertView) {
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxCart);
			// Views are reused between rows, so the box is reset from selectedMap on every bind; a
			// cart_id with no entry shows unchecked.
			checkBox.setChecked(Boolean.TRUE.equals(cartActivity.selectedMap.get(data.getCart_id())));
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the position goes to the activity, which decides what the click
					// toggles.
					cartActivity.listViewShopCartClick(v, position);
				}
			});
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			ImageLoader.getInstance().displayImage(data.getGoods_image_url(), imageView);
			TextView name = (TextView) convertView.findViewById(R.id.textGoodsName);
			name.setText(data.getGoods_name());
			// The picture and the name share one listener, so both open the same line.
			View.OnClickListener go = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cartActivity.go(position);
				}
			};
			imageView.setOnClickListener(go);
			name.setOnClickListener(go);
			((TextView) convertView.findViewById(R.id.textGoodsPrice)).setText("￥" + data.getGoods_price());
			TextView num = (TextView) convertView.findViewById(R.id.textGoodsNum);
			num.setText(data.getGoods_num());
			num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap makes a new dialog. The check box is passed along so the activity
					// can see the row's checked state when the quantity changes.
					cartActivity.onClickCartNum(data, new MyCartEditNumDialog(context), position, checkBox);
				}
			});
			convertView.findViewById(R.id.textCartDelete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion is keyed by cart_id, not position, so it still targets the right
					// line if the rows have shifted.
					cartActivity.cartDetele(data.getCart_id());
				}
			});
		}
	}
}
