/*
 * Plain holder: a code plus nested msg, pay_sn and state strings.
 */
package com.calverex.android.model;

public class OpAddBeen {
    public String code;
    public datas datas;

    public class datas{
        public String msg;
        public String pay_sn;
        public String state;
    }
}
