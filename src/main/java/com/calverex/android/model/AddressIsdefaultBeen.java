/*
 * Holds a default-address response. datas has three slots, box, store and delivery, and all three
 * use the same base type. That type repeats the address fields and adds show_address_type and
 * have. Nested types are inner classes, so they need an enclosing instance.
 */
package com.calverex.android.model;

public class AddressIsdefaultBeen {

    public String code;
    public datas datas;

    public class datas {
        public base box;
        public base store;
        public base delivery;

        public class base {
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
            public String show_address_type;
            public String have;
        }
    }
}
