/*
 * Draws repeating ripple rings over the image. startWaveAnimation runs an endless linear animator
 * that stores its value in waveFraction and asks for a redraw on each frame. onDraw paints
 * WAVE_COUNT concentric stroked circles, evenly phased, each growing and fading as its fraction
 * rises. The animator field also serves as the on/off flag for drawing, and detaching from the
 * window cancels and clears it.
 */
package com.calverex.android.geecloud.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * ImageView that, once startWaveAnimation is called, draws rings spreading from its centre to its
 * edge and fading out, over and over, until it leaves the window.
 */
public class RippleImageView extends ImageView {

    private static final int WAVE_COUNT = 3;
    /**
     * One full cycle in milliseconds: each ring takes this long to travel from the centre to the
     * edge.
     */
    private static final long WAVE_DURATION = 3000;

    private Paint wavePaint;
    private ValueAnimator waveAnimator;
    private float waveFraction;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp converted to pixels, so the rings look alike at any density; onDraw
        // also uses this width to keep the outer ring inside the view.
        wavePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        wavePaint.setColor(0xFF4FC3F7);
    }

    public void startWaveAnimation() {
        // Any earlier animator is cancelled first, so a second call restarts the cycle instead of
        // leaving two animators that both write waveFraction.
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(WAVE_DURATION);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    /**
     * Cancelling here stops the endless animator from redrawing a view that has left the window.
     * Clearing the field also keeps onDraw from painting rings if the view comes back, until
     * startWaveAnimation is called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no animator, either startWaveAnimation hasn't run or the view was detached, so only
        // the image is drawn.
        if (waveAnimator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the widest ring's stroke stays within the shorter
        // side; a view too small for that gets no rings.
        float maxRadius = Math.min(cx, cy) - wavePaint.getStrokeWidth();
        if (maxRadius <= 0) {
            return;
        }
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Each ring is offset by i/WAVE_COUNT and wrapped into [0,1). With waveFraction 0.5
            // and three rings, f is 0.5, 0.833 and 0.167; as f rises the radius grows and alpha
            // falls from 255 toward 0.
            float f = (waveFraction + (float) i / WAVE_COUNT) % 1f;
            wavePaint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(cx, cy, maxRadius * f, wavePaint);
        }
    }
}
