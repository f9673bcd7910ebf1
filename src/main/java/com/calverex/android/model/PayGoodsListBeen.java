/*
 * Describes one store with its freight and goods total, plus a list of goods entries, with no
 * logic attached; every value, including prices, counts and flags, is kept as a String.
 */
package com.calverex.android.model;

import java.util.ArrayList;

public class PayGoodsListBeen {

    public String freight;
    public String store_name;
    public String store_goods_total;

    /**
     * Like every field here, this stays null until assigned, so callers iterating it should check
     * first.
     */
    public ArrayList<goods_list> goods_list;
    public String store_mansong_rule_list;

    /**
     * A non-static inner class, so each instance needs an enclosing PayGoodsListBeen object;
     * nothing links its store_name to the outer one.
     */
    public class goods_list {
        public String bl_id;
        public String goods_total;
        public String state;
        public String is_m6;
        public String is_fcode;
        public String store_id;
        public String goods_m6_total;
        public String goods_freight;
        public String gc_id;
        public String goods_vat;
        public String storage_state;
        public String goods_name;
        public String goods_id;
        public String goods_storage;
        public String cart_id;
        public String unit;
        public String have_gift;
        public String transport_id;
        public String show_user_price;
        public String show_goods_fina_price;
        public String goods_price;
        public String goods_market_total;
        public String show_goods_num_units;
        public String goods_image_url;
        public String goods_num;
        public String goods_image;
        public String goods_commonid;
        public String store_name;
        public String goods_storage_alarm;
        public String xianshi_info;
        public String groupbuy_info;
    }
}
