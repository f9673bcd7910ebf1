package lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The home page's scroll view. Every touch on it also goes to the page's gesture detector (which
 * turns the picture flipper inside it), and pulling the page down from the top and letting go
 * asks the page to refresh.
 */
public class ViewFlipperScrollViewXJY extends ScrollView {

    public interface Refresh {
        void onRefresh(int opreation);
    }

    /** The operation passed to Refresh: the page was pulled down from the top. */
    private static final int PULL_DOWN = 0;
    /** How far (px at 1x) the page must be pulled down before letting go refreshes it. */
    private static final int REFRESH_DISTANCE = 80;

    private GestureDetector gestureDetector;
    private Refresh refresh;
    private float startY = -1;
    private float pulled = 0;

    public ViewFlipperScrollViewXJY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setRefreshListening(Refresh refresh) {
        this.refresh = refresh;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startY = getScrollY() == 0 ? ev.getY() : -1;
            pulled = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (getScrollY() == 0) {
                if (startY == -1) {
                    startY = ev.getY();
                }
                pulled = Math.max(ev.getY() - startY, 0);
                // The content follows the finger at half speed while pulled.
                View content = getChildAt(0);
                if (content != null) {
                    content.setTranslationY(pulled / 2);
                }
            } else {
                startY = -1;
                pulled = 0;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            View content = getChildAt(0);
            if (content != null) {
                content.setTranslationY(0);
            }
            boolean ready = ev.getAction() == MotionEvent.ACTION_UP
                    && pulled > REFRESH_DISTANCE * getResources().getDisplayMetrics().density;
            startY = -1;
            pulled = 0;
            if (ready && refresh != null) {
                refresh.onRefresh(PULL_DOWN);
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
