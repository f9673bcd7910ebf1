/*
 * Binds and unbinds the seven views of a GeeHomeAdapter row holder through ButterKnife. inject
 * finds each id in source with findRequiredView, which fails when an id is missing, and casts the
 * view to the field's TextView or ImageView type. reset returns every field to null so the holder
 * drops its views.
 */
package com.calverex.android.geecloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

public class GeeHomeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.calverex.android.geecloud.adapter.GeeHomeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_geehome_content, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_geehome, "field 'iv'");
    target.iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_geehome_zan, "field 'tvZan'");
    target.tvZan = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_geehome_talk, "field 'tvTalk'");
    target.tvTalk = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_geehome_time, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_geehome_fenlei, "field 'tvFenlei'");
    target.tvFenlei = (TextView) view;
    // tvTop is bound like the other views even though GeeHomeAdapter hides it on most rows. The
    // quoted string names the field in the missing-view error.
    view = finder.findRequiredView(source, R.id.tv_geehome_item_top, "field 'tvTop'");
    target.tvTop = (TextView) view;
  }

  public static void reset(com.calverex.android.geecloud.adapter.GeeHomeAdapter.ViewHolder target) {
    target.tvContent = null;
    target.iv = null;
    target.tvZan = null;
    target.tvTalk = null;
    target.tvTime = null;
    target.tvFenlei = null;
    target.tvTop = null;
  }
}
