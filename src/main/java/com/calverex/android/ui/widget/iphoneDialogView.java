/*
 * Root view of a dialog layout that hides its title or message line whenever that text is empty.
 */
package com.calverex.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.android.R;

/**
 * The root of dialog_iphone: a title, a message and the buttons iphoneDialog shows.
 */
public class iphoneDialogView extends LinearLayout {

	private TextView title;
	private TextView message;

	public iphoneDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up only once the children are inflated, so setTitle and setMessage must be called
		// after inflation finishes.
		title = (TextView) findViewById(R.id.dialog_title);
		message = (TextView) findViewById(R.id.dialog_message);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
		// Null or empty text hides the line with GONE, so it takes no space in the dialog.
		title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
		message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
