/*
 * Holds one swipe-menu button's background, icon and pixel width, which MenuRow reads once when it
 * builds a row's menu views.
 */
package com.calverex.android.geecloud.View.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, its icon and its width in pixels.
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable background;
    private Drawable icon;
    /**
     * Width in pixels, 0 until set; a row whose items add up to width 0 can't swipe.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        // The drawable is loaded at once from the constructor's context.
        this.icon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
