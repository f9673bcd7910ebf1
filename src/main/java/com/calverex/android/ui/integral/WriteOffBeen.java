/*
 * Gson target for the write-off reply; state 1 means success, and msg holds the text shown.
 */
package com.calverex.android.ui.integral;

public class WriteOffBeen {
    public datas datas;
    public int code;

    public class datas {
        public int state;
        public String msg;
    }
}
