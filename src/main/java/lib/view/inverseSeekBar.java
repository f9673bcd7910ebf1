/*
 * Progress bar drawn rotated 180 degrees about its center, so a horizontal bar fills from right to
 * left.
 */
package lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class inverseSeekBar extends ProgressBar {

    public inverseSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public inverseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public inverseSeekBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // save and restore keep the rotation from carrying over into later drawing on this canvas.
        canvas.save();
        //rotate()方法 第一个参数是角度，其余的依次是圆心相对于视图的left和top
        float py = getHeight() / 2.0F;
        float px = getWidth() / 2.0F;
        canvas.rotate(180, px, py);
        super.onDraw(canvas);
        canvas.restore();
    }
}
