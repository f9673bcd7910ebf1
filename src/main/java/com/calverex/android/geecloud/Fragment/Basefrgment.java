/*
 * Caches a layout inflater and the display metrics in onCreate, then offers helpers that find
 * views under the fragment's root view, inflate layouts without attaching them, and convert
 * between dp and pixels. The inflate and conversion helpers read those cached fields, so they need
 * onCreate to have run first.
 */
package com.calverex.android.geecloud.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Basefrgment extends Fragment {

	protected LayoutInflater a_Inflater;
	protected DisplayMetrics a_DisplayMetrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a_Inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		a_DisplayMetrics = getResources().getDisplayMetrics();
	}

	public final <T extends View> T a_FindViewById(int id) {
		View v = getView();
		// Returns null before onCreateView or after the view is destroyed; the cast is unchecked,
		// so a wrong T fails at the caller.
		return v == null ? null : (T)v.findViewById(id);
	}

	protected final View a_Inflate(int resId, ViewGroup root) {
		return a_Inflater.inflate(resId, root, false);
	}

	protected final int a_Dp2px(float dip) {
		// The cast truncates toward zero: at density 2.0, 10.6 dp gives 21.2 and then 21 px.
		return (int) (dip * a_DisplayMetrics.density);
	}

	protected final int a_Px2dp(float px) {
		return (int) (px / a_DisplayMetrics.density);
	}
}
