/*
 * Mirrors the JSON reply for the points-order list so Gson can build it as nested objects. The top
 * level carries code, hasmore, page_total and datas, datas carries an error text and the order
 * list, and each order carries its state, allow flags and product list. Gson fills the private
 * fields directly by reflection, so every field name must match its reply key exactly, while the
 * getters and setters serve the app's own code. The adapter reads orderstate, orderstatetext and
 * orderallowreceiving from each order, and the id, name, points, count and image of its first
 * product.
 */
package com.calverex.android.ui.integral;

import java.util.List;

public class IntegrationOrderBeen {

    /**
     * Parsed as an int, unlike the String code in IntegrationConfrimBeen; a reply value that
     * cannot be read as a number makes parsing fail.
     */
    private int code;
    /**
     * Stays false when the key is missing from the reply, the default for a boolean.
     */
    private boolean hasmore;
    /**
     * Stays 0 when the key is absent.
     */
    private int page_total;
    /**
     * Null when the reply has no datas key; callers must check it before reading the order list.
     */
    private DatasEntity datas;

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public void setDatas(DatasEntity datas) {
        this.datas = datas;
    }

    public int getCode() {
        return code;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public int getPage_total() {
        return page_total;
    }

    public DatasEntity getDatas() {
        return datas;
    }

    /**
     * The payload block. Its error field is public with no accessor, while the order list is
     * private behind a getter and setter.
     */
    public static class DatasEntity {

        /**
         * Read directly; it stays null when the key is absent.
         */
        public String error;
        /**
         * Its element type is the adapter's item type.
         */
        private List<PointsOrderListEntity> points_order_list;

        public void setPoints_order_list(List<PointsOrderListEntity> points_order_list) {
            this.points_order_list = points_order_list;
        }

        public List<PointsOrderListEntity> getPoints_order_list() {
            return points_order_list;
        }

        /**
         * One order. The state code, the state text and the allow flags are kept as the reply
         * sends them; the adapter colors by orderstate and shows orderstatetext as is, with no
         * code-to-text mapping of its own.
         */
        public static class PointsOrderListEntity {

            private String point_orderid;
            private String point_ordersn;
            private String point_buyerid;
            private String point_buyername;
            private String point_buyeremail;
            private String point_addtime;
            /**
             * Typed Object, so Gson keeps whatever JSON shape arrives; a JSON null gives null and
             * a JSON string gives a String.
             */
            private Object point_shippingtime;
            private Object point_shippingcode;
            private Object point_shipping_ecode;
            /**
             * Also typed Object, like the shipping fields above.
             */
            private Object point_finnshedtime;
            /**
             * The point total is kept as a string; the adapter shows the product's points rather
             * than this value.
             */
            private String point_allpoint;
            private String point_ordermessage;
            /**
             * The adapter compares this string with the literals "40" and "20", so no numeric
             * parsing takes place.
             */
            private String point_orderstate;
            private String point_orderstatetext;
            private String point_orderstatesign;
            /**
             * These flags are false when absent; the adapter reads only orderallowreceiving, which
             * controls the confirm button.
             */
            private boolean point_orderallowship;
            private boolean point_orderalloweditship;
            private boolean point_orderallowcancel;
            private boolean point_orderallowdelete;
            private boolean point_orderallowreceiving;
            /**
             * Products of the order; the adapter requires at least one and uses only the first.
             */
            private List<ProdlistEntity> prodlist;

            /**
             * The setters and getters below are plain accessors with no checks; a setter accepts
             * null and the matching getter returns it unchanged.
             */
            public void setPoint_orderid(String point_orderid) {
                this.point_orderid = point_orderid;
            }

            public void setPoint_ordersn(String point_ordersn) {
                this.point_ordersn = point_ordersn;
            }

            public void setPoint_buyerid(String point_buyerid) {
                this.point_buyerid = point_buyerid;
            }

            public void setPoint_buyername(String point_buyername) {
                this.point_buyername = point_buyername;
            }

            public void setPoint_buyeremail(String point_buyeremail) {
                this.point_buyeremail = point_buyeremail;
            }

            public void setPoint_addtime(String point_addtime) {
                this.point_addtime = point_addtime;
            }

            public void setPoint_shippingtime(Object point_shippingtime) {
                this.point_shippingtime = point_shippingtime;
            }

            public void setPoint_shippingcode(Object point_shippingcode) {
                this.point_shippingcode = point_shippingcode;
            }

            public void setPoint_shipping_ecode(Object point_shipping_ecode) {
                this.point_shipping_ecode = point_shipping_ecode;
            }

            public void setPoint_finnshedtime(Object point_finnshedtime) {
                this.point_finnshedtime = point_finnshedtime;
            }

            public void setPoint_allpoint(String point_allpoint) {
                this.point_allpoint = point_allpoint;
            }

            public void setPoint_ordermessage(String point_ordermessage) {
                this.point_ordermessage = point_ordermessage;
            }

            public void setPoint_orderstate(String point_orderstate) {
                this.point_orderstate = point_orderstate;
            }

            public void setPoint_orderstatetext(String point_orderstatetext) {
                this.point_orderstatetext = point_orderstatetext;
            }

            public void setPoint_orderstatesign(String point_orderstatesign) {
                this.point_orderstatesign = point_orderstatesign;
            }

            public void setPoint_orderallowship(boolean point_orderallowship) {
                this.point_orderallowship = point_orderallowship;
            }

            public void setPoint_orderalloweditship(boolean point_orderalloweditship) {
                this.point_orderalloweditship = point_orderalloweditship;
            }

            public void setPoint_orderallowcancel(boolean point_orderallowcancel) {
                this.point_orderallowcancel = point_orderallowcancel;
            }

            public void setPoint_orderallowdelete(boolean point_orderallowdelete) {
                this.point_orderallowdelete = point_orderallowdelete;
            }

            public void setPoint_orderallowreceiving(boolean point_orderallowreceiving) {
                this.point_orderallowreceiving = point_orderallowreceiving;
            }

            public void setProdlist(List<ProdlistEntity> prodlist) {
                this.prodlist = prodlist;
            }

            /**
             * The order-level id; for its requests and the detail intent the adapter instead reads
             * point_orderid from the first product.
             */
            public String getPoint_orderid() {
                return point_orderid;
            }

            public String getPoint_ordersn() {
                return point_ordersn;
            }

            public String getPoint_buyerid() {
                return point_buyerid;
            }

            public String getPoint_buyername() {
                return point_buyername;
            }

            public String getPoint_buyeremail() {
                return point_buyeremail;
            }

            public String getPoint_addtime() {
                return point_addtime;
            }

            /**
             * Returns Object, so callers must check the runtime type before using the value.
             */
            public Object getPoint_shippingtime() {
                return point_shippingtime;
            }

            public Object getPoint_shippingcode() {
                return point_shippingcode;
            }

            public Object getPoint_shipping_ecode() {
                return point_shipping_ecode;
            }

            public Object getPoint_finnshedtime() {
                return point_finnshedtime;
            }

            public String getPoint_allpoint() {
                return point_allpoint;
            }

            public String getPoint_ordermessage() {
                return point_ordermessage;
            }

            /**
             * Null when the key is absent; the adapter's literal-first equals handles that case.
             */
            public String getPoint_orderstate() {
                return point_orderstate;
            }

            public String getPoint_orderstatetext() {
                return point_orderstatetext;
            }

            public String getPoint_orderstatesign() {
                return point_orderstatesign;
            }

            public boolean isPoint_orderallowship() {
                return point_orderallowship;
            }

            public boolean isPoint_orderalloweditship() {
                return point_orderalloweditship;
            }

            public boolean isPoint_orderallowcancel() {
                return point_orderallowcancel;
            }

            public boolean isPoint_orderallowdelete() {
                return point_orderallowdelete;
            }

            /**
             * Controls the visibility of the adapter's confirm button.
             */
            public boolean isPoint_orderallowreceiving() {
                return point_orderallowreceiving;
            }

            /**
             * Returns the stored list itself, so changes made through it show up in this order.
             */
            public List<ProdlistEntity> getProdlist() {
                return prodlist;
            }

            /**
             * One product line of an order. The adapter shows its goodsname, goodspoints, goodsnum
             * and goodsimage, and uses its point_orderid for the cancel, confirm and detail
             * actions.
             */
            public static class ProdlistEntity {

                private String point_recid;
                private String point_goodsid;
                private String point_goodsname;
                /**
                 * Points and count are strings that are displayed as text, so they are never
                 * parsed.
                 */
                private String point_goodspoints;
                private String point_goodsnum;
                /**
                 * The order id repeated on the product line; it is the id the adapter actually
                 * sends.
                 */
                private String point_orderid;
                /**
                 * Passed to BitmapUtils.display; the adapter reads neither the old nor the small
                 * image variant.
                 */
                private String point_goodsimage;
                private String point_goodsimage_old;
                private String point_goodsimage_small;

                public void setPoint_recid(String point_recid) {
                    this.point_recid = point_recid;
                }

                public void setPoint_goodsid(String point_goodsid) {
                    this.point_goodsid = point_goodsid;
                }

                public void setPoint_goodsname(String point_goodsname) {
                    this.point_goodsname = point_goodsname;
                }

                public void setPoint_goodspoints(String point_goodspoints) {
                    this.point_goodspoints = point_goodspoints;
                }

                public void setPoint_goodsnum(String point_goodsnum) {
                    this.point_goodsnum = point_goodsnum;
                }

                public void setPoint_orderid(String point_orderid) {
                    this.point_orderid = point_orderid;
                }

                public void setPoint_goodsimage(String point_goodsimage) {
                    this.point_goodsimage = point_goodsimage;
                }

                public void setPoint_goodsimage_old(String point_goodsimage_old) {
                    this.point_goodsimage_old = point_goodsimage_old;
                }

                public void setPoint_goodsimage_small(String point_goodsimage_small) {
                    this.point_goodsimage_small = point_goodsimage_small;
                }

                public String getPoint_recid() {
                    return point_recid;
                }

                public String getPoint_goodsid() {
                    return point_goodsid;
                }

                public String getPoint_goodsname() {
                    return point_goodsname;
                }

                public String getPoint_goodspoints() {
                    return point_goodspoints;
                }

                public String getPoint_goodsnum() {
                    return point_goodsnum;
                }

                /**
                 * The value the adapter puts in its request bodies and in the detail intent's "id"
                 * extra.
                 */
                public String getPoint_orderid() {
                    return point_orderid;
                }

                public String getPoint_goodsimage() {
                    return point_goodsimage;
                }

                public String getPoint_goodsimage_old() {
                    return point_goodsimage_old;
                }

                /**
                 * The class defines no equals or hashCode, so two entries compare by identity.
                 */
                public String getPoint_goodsimage_small() {
                    return point_goodsimage_small;
                }
            }
        }
    }
}
