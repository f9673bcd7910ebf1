/*
 * Gson target for a paged list of points-shop goods. The top level carries the status code and the
 * paging fields hasmore and page_total. datas holds the member's point balance, an error text and
 * one pointprod_list entry per product. Field names must match the JSON keys, and every value,
 * numbers and flags included, is kept as a string.
 */
package com.calverex.android.ui.integral;

import java.util.ArrayList;

public class PointListBeen {

    public String code;
    public datas datas;
    public String hasmore;
    public String page_total;

    public class datas {

        public ArrayList<pointprod_list> pointprod_list;
        public String member_points;
        /**
         * Set when the server reports a problem instead of a list.
         */
        public String error;

        public class pointprod_list {
            public String pgoods_id;
            public String pgoods_name;
            public String pgoods_price;
            public String pgoods_image;
            public String pgoods_storage;
            public String pgoods_points;
            public String pgoods_view;
            public String pgoods_salenum;
            public String pgoods_state;
            public String pgoods_show;
            public String pgoods_sort;
            public String pgoods_description;
            public String pgoods_body;
            public String pgoods_islimit;
            public String pgoods_limitmgrade;
            public String pgoods_limitnum;
            public String pgoods_add_time;
            public String pgoods_serial;
            public String pgoods_islimittime;
            public String pgoods_starttime;
            public String pgoods_endtime;
            public String pgoods_close_reason;
            public String pgoods_commend;
            public String pgoods_tag;

            public String pgoods_keywords;
            public String pgoods_image_old;
            public String pgoods_image_small;

            public String ex_state;
        }
    }
}
