/*
 * Holds one advertisement-slot response: a status code plus the slot's settings, with adv_list
 * carrying the individual entries. Every field is a public String or list. The shown code only
 * declares these fields; it does no parsing or checking, so any field stays null until something
 * assigns it.
 */
package com.calverex.android;

import java.util.ArrayList;

public class AdvertisementBeen {


    public String code;
    public data data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing AdvertisementBeen
     * instance; adv_list is nested the same way inside data.
     */
    public class data {

        public String adv_num;
        public String ap_width;
        public String ap_intro;
        public String click_num;
        public String ap_id;
        public ArrayList<adv_list> adv_list;
        public String is_use;
        public String ap_price;
        public String ap_name;
        public String position;
        public String nas_id;
        public String default_content;
        public String ap_display;
        public String ap_class;
        public String ap_height;

        public class adv_list {

            public String click_num;
            public String goldpay;
            public String buy_style;
            public String is_allow;
            public String member_name;
            public String adv_start_date;
            public String adv_id;
            public String slide_sort;
            public String adv_pic;
            public String adv_pic_url;
            public String ap_id;
            public String member_id;
            public String adv_content;
            public String adv_title;
            public String adv_end_date;
        }
    }
}
