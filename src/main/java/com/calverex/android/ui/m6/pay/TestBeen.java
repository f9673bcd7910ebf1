/*
 * Public-field holder shaped as datas, which holds goods_info (name, price) and a goods_image
 * string.
 */
package com.calverex.android.ui.m6.pay;

public class TestBeen {
    public datas datas;
    public class datas {
        public goods_info goods_info;
        public String goods_image;
        public class goods_info{
            public String goods_name;
            public String goods_price;
        }


    }
}
