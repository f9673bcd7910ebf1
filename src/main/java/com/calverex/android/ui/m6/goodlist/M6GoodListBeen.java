/*
 * Gson target for the goods list reply: hasmore decides whether load-more stays on, and
 * datas.goods_list holds one record per row, with every value kept as a string.
 */
package com.calverex.android.ui.m6.goodlist;

import java.util.ArrayList;

public class M6GoodListBeen {
    public String code;
    public datas datas;
    /**
     * Compared against "true" by the list screen to decide whether more pages can be loaded.
     */
    public String hasmore;
    public String page_total;

    /**
     * Field names must match the JSON keys exactly, since no naming annotations are used.
     */
    public class datas {
        public ArrayList<goods_list> goods_list;

        public class goods_list {
            public String goods_id;
            public String goods_image;
            public String goods_image_url;
            public String goods_marketprice;
            public String goods_name;
            public String goods_price;
            public String goods_salenum;
            public String group_flag;
            public String have_gift;
            public String is_m6;
            public String is_presell;
            public String is_virtual;
            public String is_fcode;
            public String show_m6_user_price_str;
            public String show_m6_vuser_price_str;
            public String xianshi_flag;
            public String evaluation_good_star;
            public String units;
            public String unit;
            public String evaluation_count;
        }
    }
}
