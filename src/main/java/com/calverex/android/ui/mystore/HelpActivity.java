/*
 * Shows the static help_view layout under a 帮助 title, with a back control that finishes the
 * activity. It makes no requests and holds no state.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;

/**
 * 帮助：使用说明
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_view);
		((TextView) findViewById(R.id.title_text)).setText("帮助");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
