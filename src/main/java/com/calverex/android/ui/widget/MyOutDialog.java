package com.calverex.android.ui.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * The leaving dialog MainActivity keeps; it only creates it.
 */
public class MyOutDialog extends Dialog {

	public MyOutDialog(Activity activity) {
		super(activity);
	}
}
