/*
 * Verbose logging for the "slide" tag is checked once, when the class loads.
 */
package com.calverex.android.ui.integral;

import android.util.Log;

public class SlideDebug {
    public static final String TAG = "slide";
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);
}
