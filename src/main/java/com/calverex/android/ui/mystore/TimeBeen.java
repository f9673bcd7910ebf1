/*
 * Plain holder with two public string fields, year and moth, both initialised to empty strings.
 */
package com.calverex.android.ui.mystore;

public class TimeBeen {
	public String year = "";
	public String moth = "";
}
