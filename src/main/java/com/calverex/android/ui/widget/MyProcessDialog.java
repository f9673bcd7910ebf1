/*
 * Shows a progress dialog in the app's own style and layout, whose waiting text can be replaced
 * through setMsg.
 */
package com.calverex.android.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.calverex.android.R;

public class MyProcessDialog extends ProgressDialog {
	private TextView txt_info;

	public MyProcessDialog(Context context) {
		super(context,R.style.MyProgressDialog);
		setContentView(R.layout.progress_dialog);
		// Stays null if the layout has no view with this id, and setMsg then does nothing.
		txt_info = (TextView) findViewById(R.id.txt_wait);
	}

	public void setMsg(String msg) {
		if (txt_info != null) {
			txt_info.setText(msg);
		}
	}

}
