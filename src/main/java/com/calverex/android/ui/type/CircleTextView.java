/*
 * Draws a filled dot in the left padding of a styled text view; the constructor sets the text
 * style and padding, and onDraw adds the dot after the text is drawn.
 */
package com.calverex.android.ui.type;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A section heading with a round dot before its text.
 */
public class CircleTextView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public CircleTextView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		paint.setColor(0xffff5a2a);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setTextColor(0xff333333);
		setPadding((int) (28 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		// A centre 14dp from the left and a radius of 4dp place the dot between 10dp and 18dp,
		// clear of the text that starts at the 28dp padding; at density 2 that is centre x 28px
		// and radius 8px.
		canvas.drawCircle(14 * density, getHeight() / 2f, radius, paint);
	}
}
