/*
 * Binds each widget of a moment row to its field on CircleListAdapter.ViewHolder, and clears those
 * fields again. ButterKnife.inject in the holder's constructor hands the row view to inject as
 * source. Each lookup goes through the ButterKnife finder and is cast to the field's declared
 * type. reset undoes exactly the set of fields that inject filled.
 */
package com.calverex.android.geecloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

import lib.view.CircleImageView;

public class CircleListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call throws if its id is absent under source, and the quoted field
   * description goes into the error message. A row layout that lacks any of these fifteen ids
   * therefore fails while the holder is being built, not later during binding. A view whose id
   * matches but whose class differs from the field type, such as a plain ImageView under
   * iv_usericon, fails at the cast with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final CircleListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_usericon, "field 'circleImageViewUicon'");
    target.circleImageViewUicon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'textViewName'");
    target.textViewName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_interval, "field 'textViewInterval'");
    target.textViewInterval = (TextView) view;
    view = finder.findRequiredView(source, R.id.report, "field 'report'");
    target.report = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_videoImg, "field 'imageViewVide'");
    target.imageViewVide = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'textViewCount'");
    target.textViewCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_dianzan, "field 'imageViewZan'");
    target.imageViewZan = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_share, "field 'imageViewShare'");
    target.imageViewShare = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_pinglun, "field 'imageViewPinglun'");
    target.imageViewPinglun = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'imageViewDelete'");
    target.imageViewDelete = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_circle_content, "field 'getTextViewContent'");
    target.getTextViewContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_video_play, "field 'imageViewPlayVideo'");
    target.imageViewPlayVideo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_audio_back, "field 'imageViewPlayBack'");
    target.imageViewPlayBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_audio_play, "field 'imageViewPlayAudio'");
    target.imageViewPlayAudio = (ImageView) view;
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'");
    target.seekBar = (SeekBar) view;
  }

  /**
   * Nulls the same fifteen fields that inject assigns, in the same order, so the holder stops
   * holding references to the row's widgets.
   */
  public static void reset(CircleListAdapter.ViewHolder target) {
    target.circleImageViewUicon = null;
    target.textViewName = null;
    target.textViewInterval = null;
    target.report = null;
    target.imageViewVide = null;
    target.textViewCount = null;
    target.imageViewZan = null;
    target.imageViewShare = null;
    target.imageViewPinglun = null;
    target.imageViewDelete = null;
    target.getTextViewContent = null;
    target.imageViewPlayVideo = null;
    target.imageViewPlayBack = null;
    target.imageViewPlayAudio = null;
    target.seekBar = null;
  }
}
