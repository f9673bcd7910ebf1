/*
 * Binds and unbinds the five views of a CommentsListAdapter row holder through ButterKnife. inject
 * finds each id in source with findRequiredView, which fails when the id is absent, and casts the
 * result to the field's type. reset sets the same fields back to null so the holder lets go of its
 * views.
 */
package com.calverex.android.geecloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

public class CommentsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.calverex.android.geecloud.adapter.CommentsListAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted string names the target field in ButterKnife's error message when the view cannot
    // be found.
    view = finder.findRequiredView(source, R.id.tv_comments_username, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_comments_icon, "field 'iv'");
    target.iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_comments_interval, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_comments, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_comments_Original, "field 'tvOriginal'");
    target.tvOriginal = (TextView) view;
  }

  public static void reset(com.calverex.android.geecloud.adapter.CommentsListAdapter.ViewHolder target) {
    target.tvName = null;
    target.iv = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvOriginal = null;
  }
}
