/*
 * Draws a progress ring: a full background circle, then a bar arc that starts at the top and
 * sweeps the progress share of 360 degrees. The size comes either from a set diameter plus the
 * stroke, or from the view's own bounds less the stroke, so the stroke stays inside the view.
 */
package lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring: a background circle and a bar that sweeps clockwise from the top as
 * progress is added. Progress runs from 0 to 180 (a full ring).
 */
public class ArcProgressbar extends View {

    /**
     * Progress of 180 fills the ring; 45 sweeps 45/180 of 360 degrees, a quarter.
     */
    private static final float MAX_PROGRESS = 180f;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int diameter = 0;
    private float progress = 0;

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(10 * density);
        bgPaint.setColor(0xffdddddd);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xff2ab24a);
    }

    public void setBarStrokeWidth(int width) {
        barPaint.setStrokeWidth(width);
        // The measured size adds the stroke when a diameter is set, so a new width needs a new
        // layout as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setBgStrokeWidth(int width) {
        bgPaint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    /** The ring's diameter in pixels; without it the ring fills the view. */
    public void setDiameter(int diameter) {
        this.diameter = diameter;
        requestLayout();
        invalidate();
    }

    /** Empties the ring to run again. */
    public void setStart() {
        progress = 0;
        invalidate();
    }

    public void addProgress(float add) {
        // Capped at a full ring: 170 plus 20 stays at 180.
        progress = Math.min(progress + add, MAX_PROGRESS);
        invalidate();
    }

    private float strokeWidth() {
        return Math.max(bgPaint.getStrokeWidth(), barPaint.getStrokeWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (diameter > 0) {
            // The widest stroke is added so half of it fits on each side: diameter 200 with a 10
            // dp background stroke at density 2 measures 220. resolveSize still lets the parent's
            // spec limit it.
            int size = diameter + (int) Math.ceil(strokeWidth());
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = strokeWidth();
        float size = diameter > 0 ? diameter : Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // -90 degrees is the top, and positive sweeps go clockwise.
        canvas.drawArc(oval, -90, progress / MAX_PROGRESS * 360, false, barPaint);
    }
}
