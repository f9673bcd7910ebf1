/*
 * Gson target for the order_info reply. Field names must match the JSON keys exactly, since Gson
 * maps by name, and each nested class mirrors one nested object. Every scalar value is kept as a
 * string, so callers convert values themselves, as the detail screen does with point_addtime and
 * point_orderallowVerify.
 */
package com.calverex.android.ui.integral;

import java.util.ArrayList;

public class OrderInfoBeen {
    public datas datas;
    public String code;

    public class datas {
        /**
         * Non-null when the server reports a problem, in which case order_info is not read.
         */
        public String error;
        public order_info order_info;

        public class order_info {
            public express_info express_info;
            public String point_orderid;
            public String point_ordersn;
            public String point_orderstate;
            public String point_orderstatesign;
            public String point_orderstatetext;
            public String point_orderallowcancel;
            public String point_orderalloweditship;
            public String point_orderallowdelete;
            public String point_orderallowship;
            public String point_buyerid;
            public String point_buyername;
            public String point_buyeremail;
            public String point_allpoint;
            public String point_ordermessage;
            public String point_shippingcode;
            /**
             * Unix time in seconds, stored as text.
             */
            public String point_addtime;
            public String point_shippingtime;
            public String point_finnshedtime;
            public String point_shipping_ecode;
            public String point_orderallowreceiving;
            /**
             * Compared against the exact string "true" to decide whether write-off is offered.
             */
            public String point_orderallowVerify;
            /**
             * The detail screen shows only the first element.
             */
            public ArrayList<prod_list> prod_list;
            public orderaddress_info orderaddress_info;  //收件人信息

            public class orderaddress_info {
                public String point_oaid;  //订单地址表id
                public String point_orderid;  //订单id
                public String point_truename;  //真实姓名
                public String point_areaid;  //地区id
                public String point_zipcode;  //邮编
                public String point_areainfo;  //地区内容
                public String point_address;  //街道地址
                public String point_telphone;  //座机电话
                public String point_mobphone;  //手机
            }

            public class prod_list {
                public String point_recid;
                public String point_orderid;
                public String point_goodsid;
                public String point_goodsname;
                public String point_goodspoints;
                public String point_goodsnum;
                public String point_goodsimage;
                public String point_goodsimage_old;
                public String point_goodsimage_small;
            }

            public class express_info {
                public String id;
                public String e_code;
                public String e_name;
                public String e_order;
                public String e_letter;
                public String e_url;
                public String e_zt_state;
                public ArrayList<detail> detail;

                /**
                 * Package-private, so only classes in this package can name the element type; the
                 * activity does so in its trail loop.
                 */
                class detail {
                    public String content;
                    public String time;
                }
            }
        }
    }
}
