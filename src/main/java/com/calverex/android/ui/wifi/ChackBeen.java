/*
 * Holds a result string and an error message, and toString prints both.
 */
package com.calverex.android.ui.wifi;

public class ChackBeen {
      public String result; 
	  public String errorMsg;
	  
	@Override
	public String toString() {
		return "ChackBeen [result=" + result + ", errorMsg=" + errorMsg + "]";
	}
	  
	  
}
