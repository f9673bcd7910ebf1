/*
 * Fills the seven view fields of GeeHomeFrgAdapter.ViewHolder from a row layout and clears them
 * again. inject looks up each view by its ID through the ButterKnife finder, casts it to the
 * field's declared type and assigns it; reset nulls the same seven fields.
 */
package com.calverex.android.geecloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calverex.android.R;

public class GeeHomeFrgAdapter$ViewHolder$$ViewInjector {
    /**
     * Each lookup passes a label naming the target field, used in the error if the view is
     * missing. A view of another type fails at the cast with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final GeeHomeFrgAdapter.ViewHolder target, Object source) {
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
        view = finder.findRequiredView(source, R.id.tv_geehome_item_top, "field 'tvTop'");
        target.tvTop = (TextView) view;
    }

    /**
     * Clears exactly the fields that inject sets, so a released holder keeps no view references.
     */
    public static void reset(GeeHomeFrgAdapter.ViewHolder target) {
        target.tvContent = null;
        target.iv = null;
        target.tvZan = null;
        target.tvTalk = null;
        target.tvTime = null;
        target.tvFenlei = null;
        target.tvTop = null;
    }
}
