/*
 * Static helpers for the app's version name, the image-loader display options, and the metrics of
 * an activity's default display.
 */
package com.calverex.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SystemHelper {

	/** The app's versionName, or "" when it can't be read. */
	public static String getAppVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package data; a null versionName is mapped to "", so
			// callers never get null.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Images are kept in memory and on disk. */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayMetrics getScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills the new metrics object in place.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
