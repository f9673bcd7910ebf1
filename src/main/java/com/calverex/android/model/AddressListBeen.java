/*
 * Holds an address-list response: a code string and a datas object whose address_list is an
 * ArrayList of address entries with string fields. Nested types are inner classes and need an
 * enclosing instance.
 */
package com.calverex.android.model;

import java.util.ArrayList;

public class AddressListBeen {

    public String code;
    public datas datas;

    public class datas {
        public ArrayList<address_list> address_list;

        public class address_list {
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
            public String dlyp_id;
        }
    }
}
