/*
 * Holds one address response as a code string plus datas, whose address_info carries the address
 * fields as strings. It has no logic. The nested types are inner classes, so creating one directly
 * needs an enclosing instance.
 */
package com.calverex.android.model;

public class AddressInfoBeen {

    public String code;
    public datas datas;

    public class datas {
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
            public String storeid_boxid;
            public String dlyp_id;
        }
    }
}
