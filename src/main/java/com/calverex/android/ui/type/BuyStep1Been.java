/*
 * Gson model of the buy_step1 reply, which the order screen reads only for address_info. The
 * screen first checks that address_info is an object and not an array before parsing the reply
 * into this model.
 */
package com.calverex.android.ui.type;

/**
 * 确认购买
 */
public class BuyStep1Been {
    public String code;
    public datas datas;

    public class datas {
        public address_info address_info;
        public String freight_hash;
        public String vat_hash;
        public String ifshow_offpay;

        public class address_info {
            /**
             * address_id is sent back in buy_step2, and city_id and area_id drive the freight
             * request.
             */
            public String address_id;
            public String true_name;
            public String area_id;
            public String city_id;
            public String area_info;
            public String address;
            public String tel_phone;
            public String mob_phone;
            public String is_default;
            public String dlyp_id;
            public String member_id;
        }
    }
}
