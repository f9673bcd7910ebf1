/*
 * Binds and clears the list field of SocialCircleActivity: inject looks up the required view with
 * id lv_circle in the source and stores it as an XListView, and reset sets it back to null.
 */
package com.calverex.android.geecloud.acticity;

import android.view.View;

import butterknife.ButterKnife;

import com.calverex.android.R;
import com.calverex.android.ui.widget.XListView;

public class SocialCircleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final  SocialCircleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_circle, "field 'lvCircleCircle'");
    target.lvCircleCircle = (XListView) view;
  }

  public static void reset(SocialCircleActivity target) {
    target.lvCircleCircle = null;
  }
}
