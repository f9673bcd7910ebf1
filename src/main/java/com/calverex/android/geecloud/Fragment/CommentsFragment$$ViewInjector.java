/*
 * Binds CommentsFragment's listView: inject finds the required view lv_comments in the source and
 * casts it into the field, and reset sets the field back to null.
 */
package com.calverex.android.geecloud.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calverex.android.R;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;

public class CommentsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_comments, "field 'listView'");
    target.listView = (PullToRefreshRecyclerView) view;
  }

  public static void reset(CommentsFragment target) {
    target.listView = null;
  }
}
