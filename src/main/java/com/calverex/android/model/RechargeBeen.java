/*
 * Holds a code and datas with a string list and error text.
 */
package com.calverex.android.model;

import java.util.ArrayList;

public class RechargeBeen {

    public datas datas;
    public String code;

    public class datas {
        public ArrayList<String> recharge_list;
        public String error;
    }
}
