/*
 * Response holder: a code string plus nested error, message and state strings.
 */
package com.calverex.android.ui.integral;

public class AddBeen {

    public String code;
    public datas datas;

    public class datas {
        public String error;
        public String msg;
        public String state;

    }

}
