/*
 * Gson model of the buy_step2 reply: a non-null pay_sn means success, and error carries the
 * failure text.
 */
package com.calverex.android.ui.type;

/**
 * 购物提交后的反馈信息
 */
public class BuyStep2Been {

    public String code;
    public datas datas;

    public class datas {
        public String pay_sn;
        public String error;
        public String m6_order_id;
    }
}
