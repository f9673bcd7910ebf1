/*
 * Opens and closes a fan of sub views around a main view, driven by the click listener set in the
 * constructor through the open flag. open() adds each sub view to the activity's content view at a
 * point on an arc of radius 100dp centred on the main view, then animates it outward from that
 * centre. close() animates each view back to the centre while fading it, and removes it when the
 * animation ends if the menu is still closed. Both recompute the centre, so the main view may move
 * between clicks.
 */
package com.calverex.android.geecloud.View.circularfloatingactionmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of sub-action views around a main action view. A click on the main view opens the menu:
 * the sub views fly out from its centre onto a quarter circle to its left and above it; the next
 * click brings them back and removes them. The state listener hears of each change.
 */
public class FloatingActionMenu {

    /**
     * Degrees on the screen's y-down axes: 180 points left and 270 points up, so the arc covers
     * the quarter to the upper left.
     */
    private static final int START_ANGLE = 180;
    private static final int END_ANGLE = 270;
    private static final long DURATION = 300;

    private Activity activity;
    private View mainActionView;
    private List<View> subActionViews;
    private int radius;
    private boolean open;
    private MenuStateChangeListener stateChangeListener;

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    /**
     * The constructor replaces any click listener already on the main view, and keeps the
     * builder's list object itself.
     */
    private FloatingActionMenu(Activity activity, View mainActionView, List<View> subActionViews) {
        this.activity = activity;
        this.mainActionView = mainActionView;
        this.subActionViews = subActionViews;
        radius = FloatingActionButton.dp(activity, 100);
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close();
                } else {
                    open();
                }
            }
        });
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /** The main button's centre within the content view. */
    private int[] centre(ViewGroup root) {
        // Subtracting the content view's window position turns the main view's window coordinates
        // into the coordinates that the sub views' margins are measured in.
        int[] rootLocation = new int[2];
        int[] mainLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        mainActionView.getLocationInWindow(mainLocation);
        return new int[] {mainLocation[0] - rootLocation[0] + mainActionView.getWidth() / 2,
                mainLocation[1] - rootLocation[1] + mainActionView.getHeight() / 2};
    }

    private void open() {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] centre = centre(root);
        int cx = centre[0], cy = centre[1];

        int count = subActionViews.size();
        for (int i = 0; i < count; i++) {
            View sub = subActionViews.get(i);
            ViewGroup.LayoutParams lp = sub.getLayoutParams();
            // With no fixed width, a sub view gets 44dp, the SubActionButton size; with no fixed
            // height, it takes the width.
            int w = lp != null && lp.width > 0 ? lp.width : FloatingActionButton.dp(activity, 44);
            int h = lp != null && lp.height > 0 ? lp.height : w;
            // Sub views are spread evenly from 180 to 270 degrees: three views at i=0,1,2 get 180,
            // 225 and 270. A single sub view sits straight to the left.
            double angle = Math.toRadians(count == 1 ? START_ANGLE
                    : START_ANGLE + (END_ANGLE - START_ANGLE) * i / (double) (count - 1));
            // x and y are the top-left corner, found by putting the view's centre on the arc. With
            // radius R, 180 degrees gives the centre (cx-R, cy) and 270 gives (cx, cy-R).
            int x = (int) (cx + radius * Math.cos(angle)) - w / 2;
            int y = (int) (cy + radius * Math.sin(angle)) - h / 2;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = x;
            params.topMargin = y;
            // A view that still has a parent, such as one still fading out from a close, is
            // detached first because a view can have only one parent.
            if (sub.getParent() instanceof ViewGroup) {
                ((ViewGroup) sub.getParent()).removeView(sub);
            }
            root.addView(sub, params);

            // The translation starts the view exactly over the main view's centre, so animating it
            // to zero flies the view out to its place on the arc.
            sub.setTranslationX(cx - (x + w / 2));
            sub.setTranslationY(cy - (y + h / 2));
            sub.setAlpha(0f);
            // setListener(null) drops the removal listener that a pending close may have set, so a
            // view reopened mid-close isn't removed afterwards.
            sub.animate().setListener(null).translationX(0).translationY(0).alpha(1f).setDuration(DURATION).start();
        }
        // Keeps the main view above the newly added sub views where they overlap at the centre.
        mainActionView.bringToFront();
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    private void close() {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] centre = centre(root);
        int cx = centre[0], cy = centre[1];

        for (final View sub : subActionViews) {
            // These are the params open() set; close() only runs while the menu is open, so open()
            // has placed every sub view first.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sub.getLayoutParams();
            float dx = cx - (params.leftMargin + params.width / 2);
            float dy = cy - (params.topMargin + params.height / 2);
            sub.animate().translationX(dx).translationY(dy).alpha(0f).setDuration(DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The open check skips removal if the menu was reopened before this
                            // animation ended.
                            if (!open && sub.getParent() instanceof ViewGroup) {
                                ((ViewGroup) sub.getParent()).removeView(sub);
                            }
                        }
                    }).start();
        }
        // The flag flips at once rather than when the animations end, so a quick second click
        // reopens the menu straight away.
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public static class Builder {
        private Activity activity;
        private View actionView;
        /**
         * Sub views keep the order they are added, which is also their order along the arc from
         * left to top.
         */
        private List<View> subActionViews = new ArrayList<View>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public Builder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(activity, actionView, subActionViews);
        }
    }
}
