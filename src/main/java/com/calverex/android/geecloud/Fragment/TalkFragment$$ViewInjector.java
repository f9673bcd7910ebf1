/*
 * Binds TalkFragment's listView: inject finds the required view lv_dialogue in the source and
 * casts it into the field, and reset sets the field back to null.
 */
package com.calverex.android.geecloud.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calverex.android.R;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;

public class TalkFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TalkFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_dialogue, "field 'listView'");
    target.listView = (PullToRefreshRecyclerView) view;
  }

  public static void reset(TalkFragment target) {
    target.listView = null;
  }
}
