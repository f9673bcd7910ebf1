/*
 * Holds a code and datas carrying only error and state strings.
 */
package com.calverex.android.model;

public class SetDefaultBeen {
    public datas datas;
    public String code;

    public class datas {
        public String error;
        public String state;
    }
}
