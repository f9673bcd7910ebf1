/*
 * Wraps a code string and a datas object holding two string lists.
 */
package com.calverex.android.model;

import java.util.ArrayList;

public class PaymentListBeen {

    public datas datas;
    public String code;

    public class datas {
        public ArrayList<String> payment_url;
        public ArrayList<String> payment_list;
    }
}
