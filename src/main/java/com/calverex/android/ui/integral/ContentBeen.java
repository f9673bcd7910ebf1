/*
 * Describes a nested response: a code string, then a datas object holding an error string and an
 * order_content record. order_content carries the goods' own fields plus two nested records, one
 * with address fields and one with member account fields. Every leaf value is declared as a
 * String, so any number, flag or time in it has to be parsed by whoever reads it. None of these
 * classes has behavior; they only give field names for a parser to fill.
 */
package com.calverex.android.ui.integral;

public class ContentBeen {

    public String code;
    public datas datas;

    /**
     * Non-static inner class, so each instance belongs to an enclosing ContentBeen; error and
     * order_content sit side by side at this level.
     */
    public class datas {
        public String error;
        public order_content order_content;

        /**
         * Its pgoods_* fields match those of IntegralGoodsBeen.datas.prodinfo, except that this
         * record has no pgoods_image_max or pgoods_summary field.
         */
        public class order_content {
            public String pgoods_id;
            public String pgoods_name;
            public String pgoods_price;
            public String pgoods_points;
            public String pgoods_show;
            public String pgoods_commend;
            public String pgoods_tag;
            public String pgoods_serial;
            /**
             * Stock count as text; the screens in this package compare the matching field of their
             * own beans with zero after Integer.valueOf, which needs a whole-number string.
             */
            public String pgoods_storage;
            public String pgoods_image;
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
            public String pgoods_close_reason;
            /**
             * IntegralGoodsActivity compares the same-named prodinfo field with "willbe" to show a
             * not-yet-started button.
             */
            public String ex_state;
            public address_info address_info;
            public member_info member_info;

            /**
             * Address record nested in the goods record; its ids and the is_default flag arrive as
             * strings too.
             */
            public class address_info {
                public String address;
                public String address_id;
                public String area_id;
                public String area_info;
                public String city_id;
                public String dlyp_id;
                public String is_default;
                public String member_id;
                public String mob_phone;
                public String tel_phone;
                public String true_name;
            }

            /**
             * Member account record with balances, points, login data and account bindings, each
             * kept as a String.
             */
            public class member_info {
                public String address;
                public String available_predeposit;
                public String available_rc_balance;
                public String card_num;
                public String client_type;
                public String clinic_num;
                public String freeze_predeposit;
                public String freeze_rc_balance;
                public String inform_allow;
                public String is_allowtalk;
                public String is_buy;
                public String member_areaid;
                public String member_areainfo;
                public String member_avatar;
                public String member_birthday;
                public String member_cityid;
                public String member_email;
                public String member_email_bind;
                public String member_exppoints;
                public String member_id;
                public String member_login_ip;
                public String member_login_num;
                public String member_login_time;
                public String member_mobile;
                public String member_mobile_bind;
                public String member_name;
                public String member_old_login_ip;
                public String member_old_login_time;
                public String member_passwd;
                public String member_paypwd;
                /**
                 * Points balance as text; the list and detail screens read datas.member_points
                 * from their own beans instead, where "-1" leads to a login prompt.
                 */
                public String member_points;
                public String member_privacy;
                public String member_provinceid;
                public String member_qq;
                public String member_qqinfo;
                public String member_qqopenid;
                public String member_quicklink;
                public String member_sex;
                public String member_sinainfo;
                public String member_sinaopenid;
                public String member_snsvisitnum;
                public String member_state;
                public String member_time;
                public String member_truename;
                public String member_ww;
                public String store_id;
            }
        }
    }
}
