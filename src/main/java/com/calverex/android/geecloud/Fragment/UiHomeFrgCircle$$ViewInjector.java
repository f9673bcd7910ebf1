/*
 * Binds the view fields of UiHomeFrgCircle to the views with matching ids in an inflated layout,
 * and clears them again. inject looks up each id in source, casts the view to the field's type and
 * stores it on target; reset sets the same fields back to null. A caller runs inject once the
 * layout exists and before any field is read, and runs reset when those views are released. Field
 * names do not match the id names: tv1 to tv9 take ids cl_1 to cl_9, while cl1 to cl9 take ids
 * rippleImageView_1 to rippleImageView_9.
 */
package com.calverex.android.geecloud.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;
import com.calverex.android.geecloud.View.AutoFitTextView;
import com.calverex.android.geecloud.View.RippleImageView;

/**
 * Holds only static methods, so no state is kept between inject and reset.
 */
public class UiHomeFrgCircle$$ViewInjector {
  /**
   * Assigns each field in turn, so a lookup that fails leaves the earlier fields set and the later
   * ones unset. A cast fails with ClassCastException if the layout holds a different view type
   * under that id.
   */
  public static void inject(ButterKnife.Finder finder, final UiHomeFrgCircle target, Object source) {
    View view;
    // The quoted text names the target field and is only used to describe a required view that
    // cannot be found.
    view = finder.findRequiredView(source, R.id.cl_1, "field 'tv1'");
    target.tv1 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_2, "field 'tv2'");
    target.tv2 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_3, "field 'tv3'");
    target.tv3 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_4, "field 'tv4'");
    target.tv4 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_5, "field 'tv5'");
    target.tv5 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_6, "field 'tv6'");
    target.tv6 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_7, "field 'tv7'");
    target.tv7 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_8, "field 'tv8'");
    target.tv8 = (AutoFitTextView) view;
    view = finder.findRequiredView(source, R.id.cl_9, "field 'tv9'");
    target.tv9 = (AutoFitTextView) view;
    // activityCircleList is the layout's root container; it is bound by id like the other views.
    view = finder.findRequiredView(source, R.id.activity_circle_list, "field 'activityCircleList'");
    target.activityCircleList = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_hotmap, "field 'hotmap'");
    target.hotmap = (ImageView) view;
    // The ripple bubbles take the rippleImageView ids, not the cl ids that the text fields use.
    view = finder.findRequiredView(source, R.id.rippleImageView_1, "field 'cl1'");
    target.cl1 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_2, "field 'cl2'");
    target.cl2 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_3, "field 'cl3'");
    target.cl3 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_4, "field 'cl4'");
    target.cl4 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_5, "field 'cl5'");
    target.cl5 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_6, "field 'cl6'");
    target.cl6 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_7, "field 'cl7'");
    target.cl7 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_8, "field 'cl8'");
    target.cl8 = (RippleImageView) view;
    view = finder.findRequiredView(source, R.id.rippleImageView_9, "field 'cl9'");
    target.cl9 = (RippleImageView) view;
    // nm_1 to nm_9 keep their id names and hold the share counts shown under each bubble.
    view = finder.findRequiredView(source, R.id.nm_1, "field 'nm_1'");
    target.nm_1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_2, "field 'nm_2'");
    target.nm_2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_3, "field 'nm_3'");
    target.nm_3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_4, "field 'nm_4'");
    target.nm_4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_5, "field 'nm_5'");
    target.nm_5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_6, "field 'nm_6'");
    target.nm_6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_7, "field 'nm_7'");
    target.nm_7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_8, "field 'nm_8'");
    target.nm_8 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nm_9, "field 'nm_9'");
    target.nm_9 = (TextView) view;
  }

  /**
   * Nulls every field set by inject, so the fragment holds no views after its layout is gone.
   */
  public static void reset(UiHomeFrgCircle target) {
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.tv8 = null;
    target.tv9 = null;
    target.activityCircleList = null;
    target.hotmap = null;
    target.cl1 = null;
    target.cl2 = null;
    target.cl3 = null;
    target.cl4 = null;
    target.cl5 = null;
    target.cl6 = null;
    target.cl7 = null;
    target.cl8 = null;
    target.cl9 = null;
    target.nm_1 = null;
    target.nm_2 = null;
    target.nm_3 = null;
    target.nm_4 = null;
    target.nm_5 = null;
    target.nm_6 = null;
    target.nm_7 = null;
    target.nm_8 = null;
    target.nm_9 = null;
  }
}
