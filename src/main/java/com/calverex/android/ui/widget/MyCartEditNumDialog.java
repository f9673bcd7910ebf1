package com.calverex.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.android.R;

/**
 * Edits the quantity of one cart line: minus and plus buttons around the count, the line's
 * price, and confirm and cancel. The caller wires every button.
 */
public class MyCartEditNumDialog extends Dialog {

	public EditText edit_text_count;
	public TextView text_shopnum_price;
	public Button image_btu_jia;
	public Button image_btu_jian;
	public Button btu_on;
	public Button btu_off;

	public MyCartEditNumDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cart_edit_num);
		edit_text_count = (EditText) findViewById(R.id.edit_text_count);
		text_shopnum_price = (TextView) findViewById(R.id.text_shopnum_price);
		image_btu_jia = (Button) findViewById(R.id.image_btu_jia);
		image_btu_jian = (Button) findViewById(R.id.image_btu_jian);
		btu_on = (Button) findViewById(R.id.btu_on);
		btu_off = (Button) findViewById(R.id.btu_off);
	}
}
