/*
 * Binds the four views of ShareActivity's layout onto its annotated fields and routes clicks on
 * the send button to the activity's Onclick handler, while reset clears the same fields again.
 * inject has to run after the activity has set its content view, because each lookup is a required
 * one and a missing id is treated as an error instead of leaving the field null.
 */
package com.calverex.android.geecloud.acticity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calverex.android.R;

// Generated code from Butter Knife. Do not modify!
public class ShareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShareActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_sharecontent, "field 'etSharecontent'");
    target.etSharecontent = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_send_share, "field 'ivSendShare'");
    target.ivSendShare = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bt_send_share, "field 'btSendShare' and method 'Onclick'");
    target.btSendShare = (Button) view;
    // The anonymous listener captures target, which is why the parameter is final, and it passes
    // the clicked view on unchanged.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.activity_share, "field 'activityShare'");
    target.activityShare = (LinearLayout) view;
  }

  /**
   * Only the view references are dropped; the click listener already set on the button stays
   * attached to that view.
   */
  public static void reset(ShareActivity target) {
    target.etSharecontent = null;
    target.ivSendShare = null;
    target.btSendShare = null;
    target.activityShare = null;
  }
}
