/*
 * Draws one payment-method row with an icon, a name and a checkbox. setDate fills the row and
 * makes a tap anywhere on it toggle the checkbox. That toggle reaches the listener set through
 * setOnCheckedChangeListener, which M6RechargeActivity uses to keep only one row checked.
 */
package com.calverex.android.ui.m6.recharge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

import lib.FineRelativeLayout;

public class M6RechargeTypeView extends FineRelativeLayout {

	private RelativeLayout mianLayout;
	private ImageView titleImg;
	private TextView nameText;
	private CheckBox checkBox;

	public M6RechargeTypeView(Context context) {
		super(context);
		// Child views are looked up right after the superclass constructor, from the layout named
		// by setLayout.
		inView();
		inDate();
	}

	private void inDate() {
	}

	@Override
	protected int setLayout() {
		return R.layout.view_m6rechargetype;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	/**
	 * CompoundButton calls the check listener only when the state actually changes, so setting the
	 * current state again does nothing.
	 */
	public void setCheck(boolean temp){
		checkBox.setChecked(temp);
	}
	
	public void setDate(Drawable icon, String name) {
		titleImg.setImageDrawable(icon);
		nameText.setText(name);
		
		mianLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the row flips the checkbox through setCheck, so the row and the checkbox
				// fire the same listener.
				setCheck(!checkBox.isChecked());
			}
		});
	}

	private void inView() {
		titleImg = (ImageView) findViewById(R.id.titleImg);
		nameText = (TextView) findViewById(R.id.nameText);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		mianLayout = (RelativeLayout) findViewById(R.id.mianLayout);

	}

}
