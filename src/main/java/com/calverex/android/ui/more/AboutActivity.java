/*
 * Shows an about screen whose only values filled in by code are the title and the installed
 * version; tapping the back area closes it.
 */
package com.calverex.android.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.common.SystemHelper;

/**
 * 关于我们: the app's name, its version and a line about it.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.more_aboutus_title);
		RelativeLayout imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		// finish returns to whichever screen opened this one.
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textVersion = (TextView) findViewById(R.id.textVersion);
		// The version name read by SystemHelper fills the format argument of more_aboutus_version.
		textVersion.setText(getString(R.string.more_aboutus_version, SystemHelper.getAppVersionName(this)));
	}
}
