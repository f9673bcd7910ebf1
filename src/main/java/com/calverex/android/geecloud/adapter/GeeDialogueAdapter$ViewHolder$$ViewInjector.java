/*
 * Binds and unbinds the five views of a GeeDialogueAdapter row holder through ButterKnife,
 * including the avatar and the row layout. inject finds each id in source with findRequiredView,
 * which fails on an absent id, and casts each view to its field type, such as CircleImageView.
 * reset nulls every field so the holder no longer holds its views.
 */
package com.calverex.android.geecloud.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

import lib.view.CircleImageView;

public class GeeDialogueAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.calverex.android.geecloud.adapter.GeeDialogueAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.holdview_dialogue, "field 'holderview'");
    target.holderview = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_dialogue_icon, "field 'circleImageViewUicon'");
    target.circleImageViewUicon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_dialogue_name, "field 'textViewName'");
    target.textViewName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_dialogue_text, "field 'dialogueTv'");
    target.dialogueTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_dialogue_time, "field 'time'");
    target.time = (TextView) view;
  }

  public static void reset(com.calverex.android.geecloud.adapter.GeeDialogueAdapter.ViewHolder target) {
    target.holderview = null;
    target.circleImageViewUicon = null;
    target.textViewName = null;
    target.dialogueTv = null;
    target.time = null;
  }
}
