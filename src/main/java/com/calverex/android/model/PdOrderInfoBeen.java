/*
 * Holds a code and a datas object of five text fields; amounts are Strings, so callers must parse
 * them.
 */
package com.calverex.android.model;

public class PdOrderInfoBeen {

    public datas datas;
    public String code;

    public class datas {

        public String show_pdr_amount;
        public String pdr_add_time;
        public String member_pdr_amount;
        public String show_member_pdr_amount;
        public String pdr_amount;
    }
}
