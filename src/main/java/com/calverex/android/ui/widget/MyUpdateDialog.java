package com.calverex.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverex.android.R;

/**
 * The update dialog: a message, a download progress bar with its percentage, and two buttons.
 * Callers also use it as a plain confirm dialog, hiding the progress and setting their own texts.
 * The views exist as soon as the dialog is made, before it is shown.
 */
public class MyUpdateDialog extends Dialog {

	public TextView tv2;
	public ProgressBar progress;
	public TextView shuzhi;
	public Button btu_on;
	public Button btu_off;

	public MyUpdateDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		tv2 = (TextView) findViewById(R.id.tv2);
		progress = (ProgressBar) findViewById(R.id.progress);
		shuzhi = (TextView) findViewById(R.id.shuzhi);
		btu_on = (Button) findViewById(R.id.btu_on);
		btu_off = (Button) findViewById(R.id.btu_off);
	}

	/** The message, e.g. what the new version brings. */
	public void setText(String text) {
		tv2.setText(text);
	}
}
