package com.calverex.android.ui.type;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grey band that separates blocks stacked in a vertical list.
 */
public class HomeLline extends View {

	public HomeLline(Context context) {
		super(context);
		int height = (int) (8 * context.getResources().getDisplayMetrics().density);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		setBackgroundColor(0xffececec);
	}
}
