/*
 * Holds a JSON reply made of a code string and a datas object, which carries a list of nas_list
 * entries whose fields are all strings.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import java.util.ArrayList;

public class AllWifiListBeen {


    public String code;
    public datas datas;

    public class datas {
        public ArrayList<nas_list> nas_list;
        /**
         * Every field is a String, so values such as nas_apcount or the coordinates must be parsed
         * before any arithmetic.
         */
        public class nas_list {
            public String id;
            public String nas_id;
            public String bdlat;
            public String bdlong;
            public String nas_lat;
            public String nas_long;
            public String nas_name;
            public String nas_position;
            public String nas_coverscene;
            public String nas_coverarea;
            public String nas_attribution;
            public String nas_connecttime;
            public String nas_apcount;
            public String nas_group;
            public String special_id;
            public String adv_ids;
            public String special_onoff;
            public String nc_id;
            public String nas_area;
            public String far;
            public String nas_ac_ip;
        }
    }
}
