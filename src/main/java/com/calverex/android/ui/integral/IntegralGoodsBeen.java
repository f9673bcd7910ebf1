/*
 * Holds a nested record of string fields: a top-level code, a datas object with error,
 * member_points and a prodinfo object of product fields. There are no methods or checks, and every
 * value, numeric-looking ones included, is a String, so readers must parse them and handle null
 * themselves.
 */
package com.calverex.android.ui.integral;

public class IntegralGoodsBeen {

    public String code;
    /**
     * The field and its type share the name datas, which Java allows because types and variables
     * live in separate namespaces.
     */
    public datas datas;


    /**
     * This is a non-static inner class, so each datas instance needs an enclosing
     * IntegralGoodsBeen instance, and any code that builds it reflectively must supply one.
     */
    public class datas {

        public String error;
        public String member_points;
        public prodinfo prodinfo;

        /**
         * This is also non-static, so each prodinfo instance is bound to an enclosing datas
         * instance.
         */
        public class prodinfo {

            public String pgoods_id;
            public String pgoods_name;
            public String pgoods_price;
            public String pgoods_points;
            public String pgoods_show;
            public String pgoods_commend;
            public String pgoods_tag;
            public String pgoods_serial;
            public String pgoods_storage;
            public String pgoods_image;
            public String pgoods_image_max;
            public String pgoods_image_old;
            public String pgoods_body;
            public String pgoods_state;
            public String pgoods_keywords;
            public String pgoods_description;
            public String pgoods_sort;
            public String pgoods_add_time;
            public String pgoods_view;
            public String pgoods_salenum;
            public String pgoods_image_small;
            public String pgoods_islimit;
            public String pgoods_limitnum;
            public String pgoods_islimittime;
            public String pgoods_starttime;
            public String pgoods_endtime;
            public String pgoods_limitmgrade;
            public String pgoods_summary;
            public String pgoods_close_reason;
            public String ex_state;
        }
    }

}
