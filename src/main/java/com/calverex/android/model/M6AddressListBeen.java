/*
 * Plain holder for a response: code, hasmore and page_total strings plus a datas object wrapping a
 * list of area_list entries. Every entry value is a String, latitude and longitude included.
 */
package com.calverex.android.model;

import java.util.ArrayList;

public class M6AddressListBeen {
    public String code;
    public datas datas;
    public String hasmore;
    public String page_total;

    /**
     * Non-static inner class, so code must create it with outer.new datas().
     */
    public class datas{

        public ArrayList<area_list> area_list;
        public class area_list{
            public String address_info;
            public String address_type;
            public String city;
            public String district;
            public String id;
            public String latitude;
            public String longitude;
            public String name;
            public String remark;
            public String stat;
            public String storeid_boxid;
            public String tel;
        }
    }
}
