/*
 * Fills in a shared title bar in the given activity: it sets the title, wires the back icon to
 * finish the activity or hides it, and optionally shows a text or icon action on the right. It
 * returns without changes if the activity is null or the title is null or empty. A null leftHide
 * counts as false, and a null rightHide counts as true, which leaves the right side untouched.
 */
package com.calverex.android.geecloud.Util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;

public class TitleUtil {
    public static void initTitle(final Activity context, Boolean leftHide, Boolean rightHide, String title, String right, View.OnClickListener rightClickListener, int rightResId) {
        if (context == null || title == null || title.equals("")) return;
        if (leftHide == null) leftHide = false;
        if (rightHide == null) rightHide = true;
        ImageView mIvLeft = (ImageView) context.findViewById(R.id.iv_back);
        TextView mTvTitle = (TextView) context.findViewById(R.id.tv_title);
        TextView mTvRight = (TextView) context.findViewById(R.id.tv_right);
        ImageView mIvRight = (ImageView) context.findViewById(R.id.iv_right);
        mTvTitle.setText(title);
        if (leftHide) {
            // INVISIBLE keeps the icon's space, so the title does not shift.
            mIvLeft.setVisibility(View.INVISIBLE);
        } else {
            mIvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.finish();
                }
            });
        }
        if (rightHide) return;
        // An empty right text selects icon mode using rightResId, with the text view set to GONE.
        if (right == null || right.equals("")) {

            try {
                mIvRight.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.GONE);
                mIvRight.setImageResource(rightResId);

                if (rightClickListener != null) {
                    mIvRight.setOnClickListener(rightClickListener);
                }
                // Always assigned, so a null listener clears any earlier listener on the hidden
                // text view.
                mTvRight.setOnClickListener(rightClickListener);
            } catch (Exception e) {
                // An invalid rightResId or a missing view is printed and ignored; views already
                // changed stay changed.
                e.printStackTrace();
            }
        } else {
            // Text mode leaves the right icon's visibility as the layout set it.
            mTvRight.setText(right);
            mTvRight.setVisibility(View.VISIBLE);
            if (rightClickListener != null) {
                mTvRight.setOnClickListener(rightClickListener);
            }
        }
    }
}
