/*
 * Builds a non-dismissing-by-default loading dialog with an animated image and a text line. The
 * constructor writes context, text and the cancel flag into static fields. The static
 * createLoadingDialog then uses whatever the most recently constructed instance set, so an
 * instance must be created before the dialog is built. The built dialog is also held statically,
 * so dismiss() closes the last dialog created by any instance.
 */
package com.calverex.android.geecloud.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.android.R;

public class LoadingDialog {

    public LoadingDialog(Context context,String text,boolean isCancelable){
        this.mContext = context;
        this.mText = text;
        this.isCancelable = isCancelable;
    }

    private static Context mContext;
    private static String mText;
    private static boolean isCancelable;
    private static Dialog loadingDialog;
    private TextView mTextView;
    private View mImageView;

    public static Dialog createLoadingDialog(int type) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root layout's own layout params are not applied.
        View v = inflater.inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.imageview);
        // Types 1 to 4 all set the same drawable; any other type keeps the background from the
        // layout.
        switch (type){
            case 1:
                spaceshipImage.setBackgroundResource(R.drawable.loadinganim);
                break;
            case 2:
                spaceshipImage.setBackgroundResource(R.drawable.loadinganim);
                break;
            case 3:
                spaceshipImage.setBackgroundResource(R.drawable.loadinganim);
                break;
            case 4:
                spaceshipImage.setBackgroundResource(R.drawable.loadinganim);
                break;
        }
        TextView tipTextView = (TextView) v.findViewById(R.id.tv_loading2);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.loading);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(mText);
        loadingDialog = new Dialog(mContext, R.style.aaa);
        // Only a false flag is applied; with true the Dialog keeps its default cancel behaviour.
        if(!isCancelable){
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    public void dismiss(){
        // Closes the static dialog, which may have been built after another instance's constructor
        // ran.
        loadingDialog.dismiss();
    }

}
