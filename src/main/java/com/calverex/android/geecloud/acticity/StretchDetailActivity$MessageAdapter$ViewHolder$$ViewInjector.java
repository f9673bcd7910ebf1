/*
 * Fills a chat row holder with its two side layouts, two message texts, the time text and the two
 * round avatars. Each view is found by id and must exist, and reset sets all seven references back
 * to null.
 */
package com.calverex.android.geecloud.acticity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

import lib.view.CircleImageView;

public class StretchDetailActivity$MessageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StretchDetailActivity.MessageAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView is given the field name, which goes into the error raised when the id is
    // missing from the row layout.
    view = finder.findRequiredView(source, R.id.left_layout, "field 'leftLayout'");
    target.leftLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
    target.rightLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.left_msg, "field 'leftMsg'");
    target.leftMsg = (TextView) view;
    view = finder.findRequiredView(source, R.id.right_msg, "field 'rightMsg'");
    target.rightMsg = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_msg_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.Msg_icon_left, "field 'leftIcon'");
    target.leftIcon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.Msg_icon_right, "field 'rightIcon'");
    target.rightIcon = (CircleImageView) view;
  }

  /**
   * Clears every field injected above, leaving the holder without view references.
   */
  public static void reset(StretchDetailActivity.MessageAdapter.ViewHolder target) {
    target.leftLayout = null;
    target.rightLayout = null;
    target.leftMsg = null;
    target.rightMsg = null;
    target.time = null;
    target.leftIcon = null;
    target.rightIcon = null;
  }
}
