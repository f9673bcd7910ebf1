/*
 * Item decoration that reserves space under the adapter's last item and draws a centred label
 * there. setShowing switches both the extra bottom offset and the drawing. A change of padding or
 * visibility re-runs getItemOffsets through invalidateItemDecorations, while a text change only
 * redraws. isLastItem links each callback to the item whose adapter position is itemCount - 1.
 */
package com.calverex.android.geecloud.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Footer of a PullToRefreshRecyclerView: while more items can be loaded it leaves
 * loadMorePadding pixels below the last row and writes the load-more text there.
 */
public class DemoLoadMoreView extends RecyclerView.ItemDecoration {

    private RecyclerView recyclerView;
    private Paint textPaint;
    /**
     * Starts empty, so onDrawOver never draws null; the setter also maps null to "".
     */
    private String loadmoreString = "";
    private int loadMorePadding;
    private boolean showing;

    public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public void setLoadmoreString(String loadmoreString) {
        this.loadmoreString = loadmoreString == null ? "" : loadmoreString;
        // Only a redraw is needed, because the text does not change item offsets.
        recyclerView.invalidate();
    }

    public void setLoadMorePadding(int padding) {
        this.loadMorePadding = padding;
        refresh();
    }

    /**
     * Shows or hides the footer; the list calls this as its paging state changes.
     */
    public void setShowing(boolean showing) {
        // Skipping an unchanged value avoids a new decoration pass each time the list updates its
        // state.
        if (this.showing != showing) {
            this.showing = showing;
            refresh();
        }
    }

    private void refresh() {
        // Decorations cannot be invalidated while the list lays itself out.
        if (recyclerView.isComputingLayout()) {
            // Posting retries after the current layout, and it keeps retrying for as long as the
            // list is still laying out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            recyclerView.invalidateItemDecorations();
        }
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view being removed or not yet bound; with 10 items only position 9
        // matches.
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (showing && isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, loadMorePadding);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!showing) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) {
                // Adding translationY keeps the label with the row while item animations move it.
                float top = child.getBottom() + child.getTranslationY();
                // Ascent is negative, so subtracting (descent + ascent)/2 centres the text on the
                // middle of the padding: ascent -30 and descent 8 add 11.
                float centreY = top + loadMorePadding / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                c.drawText(loadmoreString, parent.getWidth() / 2f, centreY, textPaint);
            }
        }
    }
}
