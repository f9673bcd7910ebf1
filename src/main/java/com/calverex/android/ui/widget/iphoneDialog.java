/*
 * Alert dialog that shows one inflated custom view in place of the platform layout, with the
 * title, message and up to three buttons all set on that view. Each button setter reveals one
 * button from the layout. It makes the button's click call the listener with a which value and
 * then close the dialog. It also hands the text and listener to the base AlertDialog. The view is
 * inflated in the constructor, so setters called before show already fill it, and onCreate then
 * installs it as the content.
 */
package com.calverex.android.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calverex.android.R;

public class iphoneDialog extends AlertDialog {
	
	private LayoutInflater mInflater;
	private Context context;
	private iphoneDialogView view;

	/**
	 * Protected, so callers outside the package get an instance through iphoneDialogBuilder.
	 */
	protected iphoneDialog(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The cast needs the layout root to be an iphoneDialogView, or construction throws
		// ClassCastException.
		view = (iphoneDialogView) mInflater.inflate(R.layout.dialog_iphone, null);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}
	
	public void setMessage(CharSequence message) {
		view.setMessage(message);
	}
	
	public void setTitle(CharSequence title) {
		view.setTitle(title);
	}
	
	public void setButton(CharSequence text, final DialogInterface.OnClickListener listener) {
		Button b = (Button) view.findViewById(R.id.dialog_yes);
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Each button passes its standard which value, so a shared listener can tell
					// the buttons apart.
					listener.onClick(iphoneDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				// Runs even when the listener is null, so every shown button closes the dialog.
				dismiss();
			}
		});
		super.setButton(text, listener);
	}
	
	public void setButton2(CharSequence text, final DialogInterface.OnClickListener listener) {
		Button b = (Button) view.findViewById(R.id.dialog_no);
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The builder's setNeutralButton routes here, so this button reports
					// BUTTON_NEUTRAL.
					listener.onClick(iphoneDialog.this, DialogInterface.BUTTON_NEUTRAL);
				}
				dismiss();
			}
		});
		super.setButton2(text, listener);
	}
	
	public void setButton3(CharSequence text, final DialogInterface.OnClickListener listener) {
		Button b = (Button) view.findViewById(R.id.dialog_cancel);
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The builder's setNegativeButton routes here, so this button reports
					// BUTTON_NEGATIVE.
					listener.onClick(iphoneDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
				dismiss();
			}
		});
		super.setButton3(text, listener);
	}

}
