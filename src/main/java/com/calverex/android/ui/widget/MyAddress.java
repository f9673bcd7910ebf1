package com.calverex.android.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.calverex.android.R;

/**
 * Region picker: province, city and district spinners with confirm and cancel. The caller fills
 * the spinners (from the server's area list) and wires the buttons; the views exist as soon as
 * the dialog is made.
 */
public class MyAddress extends Dialog {

	public Spinner spinner_shengID;
	public Spinner spinner_shiID;
	public Spinner spinner_quID;
	public Button btu_on;
	public Button btu_off;

	public MyAddress(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_address);
		spinner_shengID = (Spinner) findViewById(R.id.spinner_shengID);
		spinner_shiID = (Spinner) findViewById(R.id.spinner_shiID);
		spinner_quID = (Spinner) findViewById(R.id.spinner_quID);
		btu_on = (Button) findViewById(R.id.btu_on);
		btu_off = (Button) findViewById(R.id.btu_off);
	}
}
