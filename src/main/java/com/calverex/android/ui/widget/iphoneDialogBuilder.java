/*
 * Builder that makes a single iphoneDialog in its constructor and forwards each title, message and
 * button call straight to it. Resource ids are first turned into strings through the context's
 * resources. Positive goes to setButton, neutral to setButton2 and negative to setButton3. Calls
 * on setters not overridden here go to the base builder's state, which create never reads.
 */
package com.calverex.android.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class iphoneDialogBuilder extends AlertDialog.Builder {

	private Context context;
	private iphoneDialog md;
	public iphoneDialogBuilder(Context context) {
		super(context);
		md = new iphoneDialog(context);
		this.context = context;
	}
	
	@Override
	public iphoneDialog create() {
		// Skips super.create(), so each call returns the same instance, and builder calls made
		// after create still change that dialog.
		return md;
	}
	
	@Override
	public iphoneDialogBuilder setMessage(CharSequence message) {
		md.setMessage(message);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setMessage(int messageId) {
		// getString throws Resources.NotFoundException when the id does not exist.
		md.setMessage(context.getResources().getString(messageId));
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		md.setButton3(context.getResources().getString(textId),listener);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		md.setButton3(text,listener);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setNeutralButton(int textId,	DialogInterface.OnClickListener listener) {
		md.setButton2(context.getResources().getString(textId),listener);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		md.setButton2(text,listener);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		md.setButton(context.getResources().getString(textId),listener);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setPositiveButton(CharSequence text,	DialogInterface.OnClickListener listener) {
		md.setButton(text,listener);
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setTitle(int textId) {
		md.setTitle(context.getResources().getString(textId));
		return this;
	}
	
	@Override
	public iphoneDialogBuilder setTitle(CharSequence title) {
		md.setTitle(title);
		return this;
	}
}
