/*
 * Holds the buy-step response under datas. It carries vat and freight hash strings, an error
 * string, the available predeposit, m6 amount and vip values, and an address_info block. All are
 * strings, and the nested types are inner classes that need an enclosing instance.
 */
package com.calverex.android.model;

public class BuySetp1Been {

    public String code;
    public datas datas;

    public class datas {
        public String vat_hash;
        public String error;
        public String freight_hash;
        public String available_predeposit;
        public String m6_amount;
        public String m6_vip;
        public address_info address_info;

        public class address_info {
            public String address_id;
            public String member_id;
            public String true_name;
            public String mob_phone;
            public String tel_phone;
            public String address_type;
            public String area_id;
            public String city_id;
            public String area_info;
            public String address;
            public String is_default;
            public String show_address_type;
            public String dlyp_id;
        }
    }
}
