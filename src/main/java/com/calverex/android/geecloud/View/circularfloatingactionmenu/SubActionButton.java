/*
 * Builds a 44dp white round button with a 1dp border and 10dp padding, with the caller's content
 * view filling the padded area. It sets its own 44dp layout params but doesn't add itself to any
 * parent. FloatingActionMenu.open() reads those params for its size and attaches the button to the
 * activity.
 */
package com.calverex.android.geecloud.View.circularfloatingactionmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small round button of a FloatingActionMenu, holding the given content view. It is shown only
 * while the menu is open.
 */
public class SubActionButton extends FrameLayout {

    private SubActionButton(Activity activity, View contentView, FrameLayout.LayoutParams contentParams) {
        super(activity);
        int size = FloatingActionButton.dp(activity, 44);
        int padding = FloatingActionButton.dp(activity, 10);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.WHITE);
        background.setStroke(FloatingActionButton.dp(activity, 1), 0xFFCCCCCC);
        setBackgroundDrawable(background);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        // The content fills the 24dp square left inside the 10dp padding on each side.
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FloatingActionMenu.open() reads these as the width and height it centres on the arc.
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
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

        public SubActionButton build() {
            return new SubActionButton(activity, contentView, contentParams);
        }
    }
}
