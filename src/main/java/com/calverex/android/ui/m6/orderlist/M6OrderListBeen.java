/*
 * Receives one page of orders as Gson fills it by field name: a hasmore flag and groups of orders,
 * each order with its goods lines. Readers walk datas, then each group, then each order, and every
 * level is read only through its getter.
 */
package com.calverex.android.ui.m6.orderlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the order_list response:
 * {"hasmore":..,"datas":{"order_group_list":[{"order_list":[{order_id, store_name, order_amount, order_sn,
 * buyer_name, add_time, extend_order_goods:[{goods_name, goods_num, goods_image_url}]}]}]}}.
 */
public class M6OrderListBeen {

    /**
     * Tells whether a further page exists; it is false when the key is absent.
     */
    private boolean hasmore;
    private DatasEntity datas;

    public boolean isHasmore() {
        return hasmore;
    }

    public DatasEntity getDatas() {
        return datas;
    }

    public static class DatasEntity {

        /**
         * Null when the reply lacks the key, so a loop over it must test for null first; the same
         * holds for order_list and extend_order_goods.
         */
        private List<OrderGroupListEntity> order_group_list;

        public List<OrderGroupListEntity> getOrder_group_list() {
            return order_group_list;
        }

        public static class OrderGroupListEntity {

            /**
             * Orders are nested inside groups, so building a flat list of orders needs a loop over
             * the order_list of every group.
             */
            private List<OrderListEntity> order_list;

            public List<OrderListEntity> getOrder_list() {
                return order_list;
            }

            public static class OrderListEntity {

                private String order_id;
                private String store_name;
                /**
                 * Amount and add_time stay as the text sent, so a numeric 99.5 is kept as "99.5",
                 * and any arithmetic must parse it first.
                 */
                private String order_amount;
                private String order_sn;
                private String buyer_name;
                private String add_time;
                /**
                 * An ArrayList of Serializable items, so it can go into an Intent extra.
                 */
                private ArrayList<ExtendOrderGoodsEntity> extend_order_goods;

                public String getOrder_id() {
                    return order_id;
                }

                public String getStore_name() {
                    return store_name;
                }

                public String getOrder_amount() {
                    return order_amount;
                }

                public String getOrder_sn() {
                    return order_sn;
                }

                public String getBuyer_name() {
                    return buyer_name;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public ArrayList<ExtendOrderGoodsEntity> getExtend_order_goods() {
                    return extend_order_goods;
                }

                /**
                 * Every field added here must itself be serializable, as String is, or writing the
                 * Intent extra throws.
                 */
                public static class ExtendOrderGoodsEntity implements Serializable {

                    private String goods_name;
                    private String goods_num;
                    private String goods_image_url;

                    public String getGoods_name() {
                        return goods_name;
                    }

                    public String getGoods_num() {
                        return goods_num;
                    }

                    public String getGoods_image_url() {
                        return goods_image_url;
                    }
                }
            }
        }
    }
}
