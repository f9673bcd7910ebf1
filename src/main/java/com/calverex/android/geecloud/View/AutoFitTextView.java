package com.calverex.android.geecloud.View;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until it fits its width on one line. The size set in the layout
 * is the largest size used; the text never goes below 8sp.
 */
public class AutoFitTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;
    private Paint fitPaint;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        fitPaint = new Paint();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    private void refit(int width) {
        // Called from TextView's constructor too, before init has run.
        if (fitPaint == null || width <= 0) {
            return;
        }
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        fitPaint.set(getPaint());
        float size = maxTextSize;
        fitPaint.setTextSize(size);
        while (size > minTextSize && fitPaint.measureText(text) > available) {
            size -= 1;
            fitPaint.setTextSize(size);
        }
        size = Math.max(size, minTextSize);
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
