/*
 * Builds a 56dp round button with 14dp padding around the caller's content view. The constructor
 * itself adds the button to the activity's content view, at bottom right with 16dp margins. The
 * builder only gathers the activity and content before build(). dp() converts density-independent
 * pixels to whole pixels and is reused by the menu classes.
 */
package com.calverex.android.geecloud.View.circularfloatingactionmenu;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Round button that build() places in the bottom right corner of the activity's content view,
 * holding the given content view (usually an icon).
 */
public class FloatingActionButton extends FrameLayout {

    private FloatingActionButton(Activity activity, View contentView, FrameLayout.LayoutParams contentParams) {
        super(activity);
        int size = dp(activity, 56);
        int margin = dp(activity, 16);
        int padding = dp(activity, 14);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFF1E88E5);
        setBackgroundDrawable(background);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        // The content keeps the caller's layout params, inside a 28dp area left by the padding
        // within the 56dp circle.
        addView(contentView, contentParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(margin, margin, margin, margin);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }

    static int dp(Activity activity, int dp) {
        // The cast truncates: 56dp at density 1.5 gives exactly 84px, while 1dp at 1.5 gives 1px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private Activity activity;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams params) {
            this.contentView = contentView;
            this.contentParams = params;
            return this;
        }

        /**
         * Each call creates a button and adds it to the activity's content view, so two calls give
         * two buttons on screen.
         */
        public FloatingActionButton build() {
            return new FloatingActionButton(activity, contentView, contentParams);
        }
    }
}
