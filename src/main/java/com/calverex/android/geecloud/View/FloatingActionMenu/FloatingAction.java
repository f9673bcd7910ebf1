/*
 * Builds a floating action button showing fabIcon and, when listImg is not empty, a menu with one
 * sub-button per image. A click on a sub-button passes that image's view id to the registered
 * FloatingActionMenuItemClickListener. Opening the menu rotates the icon; closing it swaps the
 * icon image and rotates it back. The long-click listener is read while show() runs, so it must be
 * set before then; the item listener is read at click time.
 */
package com.calverex.android.geecloud.View.FloatingActionMenu;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calverex.android.R;
import com.calverex.android.geecloud.View.circularfloatingactionmenu.FloatingActionButton;
import com.calverex.android.geecloud.View.circularfloatingactionmenu.FloatingActionMenu;
import com.calverex.android.geecloud.View.circularfloatingactionmenu.SubActionButton;

import java.util.List;

public class FloatingAction {
    private Activity activity;
    private List<ImageView> listImg;
    private ImageView fabIcon;
    private FloatingActionMenuItemClickListener floatingActionMenuItemClickListener;
    private View.OnLongClickListener onLongClickListener;

    public FloatingAction(Activity activity, List<ImageView> listImg, ImageView fabIcon) {
        this.listImg = listImg;
        this.activity = activity;
        this.fabIcon = fabIcon;

    }

    public void show() {

        // The icon fills the whole main button through MATCH_PARENT layout params.
        FloatingActionButton actionButton = new FloatingActionButton.Builder(activity)
                .setContentView(fabIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)).build();

        // One builder is reused for every sub-button; setContentView is called again for each
        // image before build().
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(activity);

        // With an empty list only the main button is built: it gets no menu, no state listener and
        // no long-click listener.
        if (listImg.size() > 0) {
            final FloatingActionMenu.Builder actionMenuBuilder = new FloatingActionMenu.Builder(activity).attachTo(actionButton);
            for (int i = 0; i < listImg.size(); i++) {
                SubActionButton button = itemBuilder.setContentView(listImg.get(i), null).build();
                actionMenuBuilder.addSubActionView(button);
                // The sub-button takes the image's id so onClickListener can report which item was
                // chosen; the tag holds its index in listImg.
                button.setId(listImg.get(i).getId());
                button.setTag(i);
                button.setOnClickListener(onClickListener);
            }
            actionMenuBuilder.build().setStateChangeListener(menuStateChangeListener);
            // The field's current value is used here, so calling setOnlongClickListener after
            // show() leaves this button unchanged.
            actionButton.setOnLongClickListener(onLongClickListener);
        }

    }

    /**
     * Opening animates the icon to 45 degrees. Closing sets the open drawable, snaps rotation to
     * 45 and animates back to 0, so the close animation always starts at 45.
     */
    private FloatingActionMenu.MenuStateChangeListener menuStateChangeListener = new FloatingActionMenu.MenuStateChangeListener() {
        @Override
        public void onMenuOpened(FloatingActionMenu menu) {

            PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45f);
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIcon, pvhR);
            animation.start();
        }

        @Override
        public void onMenuClosed(FloatingActionMenu menu) {
            fabIcon.setImageResource(R.drawable.open);
            fabIcon.setRotation(45f);
            PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0f);
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIcon, pvhR);
            animation.start();

        }
    };

    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id passed on is the one copied from the image view in show().
            floatingActionMenuItemClickListener.onItemselect(v.getId());

        }
    };

    public void setFloatingActionMenuItemClickListener(FloatingActionMenuItemClickListener floatingActionMenuItemClickListener) {
        this.floatingActionMenuItemClickListener = floatingActionMenuItemClickListener;
    }

    public void setOnlongClickListener(View.OnLongClickListener onlongClickListener) {
        this.onLongClickListener = onlongClickListener;
    }

    /**
     * The int argument receives the clicked sub-button's view id.
     */
    public interface FloatingActionMenuItemClickListener {
        void onItemselect(int type);
    }


}
