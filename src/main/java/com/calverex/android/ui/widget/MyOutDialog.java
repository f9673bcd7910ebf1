package com.calverex.android.ui.widget;

import android.app.Activity;
import android.view.View;

/**
 * Asks before leaving: confirming finishes the activity, cancelling closes the dialog.
 */
public class MyOutDialog extends MyUpdateDialog {

	public MyOutDialog(final Activity activity) {
		super(activity);
		progress.setVisibility(View.GONE);
		shuzhi.setVisibility(View.GONE);
		tv2.setText("确定要退出吗？");
		btu_on.setText("确定");
		btu_off.setText("取消");
		btu_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				activity.finish();
			}
		});
		btu_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
