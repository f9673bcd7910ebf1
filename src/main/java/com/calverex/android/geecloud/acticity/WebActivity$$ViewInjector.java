/*
 * Binds the eleven annotated view fields of WebActivity to views in its inflated layout and later
 * clears them. inject looks each view up by resource id through the Butter Knife finder and casts
 * it to the field's type, and reset sets every one of those fields back to null.
 */
package com.calverex.android.geecloud.acticity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

// Generated code from Butter Knife. Do not modify!
public class WebActivity$$ViewInjector {
  /**
   * Must run after the layout is set, because every lookup is a required one. Butter Knife's
   * finder fails with the quoted field description when an id is absent, and a view of another
   * class fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, final WebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.art_commu_lay, "field 'artFoot'");
    target.artFoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.art_commu_edit, "field 'artEdit'");
    target.artEdit = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_web_zan, "field 'artTvZan'");
    target.artTvZan = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_web_talk, "field 'artTvTalk'");
    target.artTvTalk = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_web_share, "field 'artTvShare'");
    target.artTvShare = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_web_talk, "field 'artIvTalk'");
    target.artIvTalk = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_web_zan, "field 'artIvZan'");
    target.artIvZan = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_web_reply_content, "field 'replyEdit'");
    target.replyEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_web_reply_send, "field 'repTvSend'");
    target.repTvSend = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_web_reply_cancl, "field 'repTvCancl'");
    target.repTvCancl = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
    target.replyLayout = (RelativeLayout) view;
  }

  /**
   * Drops the references so the activity no longer holds its views. Any use of these fields before
   * another inject meets null.
   */
  public static void reset(WebActivity target) {
    target.artFoot = null;
    target.artEdit = null;
    target.artTvZan = null;
    target.artTvTalk = null;
    target.artTvShare = null;
    target.artIvTalk = null;
    target.artIvZan = null;
    target.replyEdit = null;
    target.repTvSend = null;
    target.repTvCancl = null;
    target.replyLayout = null;
  }
}
