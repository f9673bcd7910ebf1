/*
 * Holds a reply made of a code string and a datas object listing entries that each have one ssid
 * string.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import java.util.ArrayList;

public class GetSsidBeen {

    public String code;
    public datas datas;


    public class datas {
        public ArrayList<ssid_list> ssid_list;
        public class ssid_list{
            public String ssid;
        }
    }

}
