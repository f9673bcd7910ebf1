/*
 * Holds the JSON reply of the Wi-Fi history request as parsed by Gson: an int code and a datas
 * object that carries either an error message or a list of test records. The history activity
 * checks datas.error first and copies the list only when that error is null. The adapter then
 * reads each record's icon flag, creation time, ping delay, bandwidth and region.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import java.util.List;

public class WifiHositoryBeen {



    /**
     * datas : {"list":[{"id":"168","mobile":"13800000000","locationX":"0","locationY":"0","lacationname":"","signalstrength":"","wifinumber":"02:00:00:00:00:00","samechannel":null,"misspingrate":"0.00","bandwidth":"6724","pingdelay":"27.628","userIP":"172.18.24.91","certificationduration":"","createtime":"2015-07-07 17:53:18","isCalveRex":"0","nasid":"","apmac":"","redirectUrl":"","signalstrengthvalue":null,"client":null,"isdelete":"N"}]}
     * code : 1
     */

    private int code;
    /**
     * list : [{"id":"168","mobile":"13800000000","locationX":"0","locationY":"0","lacationname":"","signalstrength":"","wifinumber":"02:00:00:00:00:00","samechannel":null,"misspingrate":"0.00","bandwidth":"6724","pingdelay":"27.628","userIP":"172.18.24.91","certificationduration":"","createtime":"2015-07-07 17:53:18","isCalveRex":"0","nasid":"","apmac":"","redirectUrl":"","signalstrengthvalue":null,"client":null,"isdelete":"N"}]
     */

    public DatasEntity datas;

    /**
     * Gson fills code directly by reflection, so this setter matters only for code that builds the
     * object itself.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setDatas(DatasEntity datas) {
        this.datas = datas;
    }

    /**
     * Returns 0 when the reply had no code key, because Gson leaves an absent int field at its
     * default value.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the same object as the public datas field, which callers also read directly.
     */
    public DatasEntity getDatas() {
        return datas;
    }

    /**
     * A reply carries either error text or a list; the activity treats a non-null error as failure
     * and does not read the list.
     */
    public static class DatasEntity {
        /**
         * Stays null when the reply has no list key; the activity copies it into a new ArrayList
         * before using it.
         */
        private List<ListEntity> list;
        /**
         * Public and read directly; any non-null value, even an empty one, is shown as a toast
         * instead of loading rows.
         */
        public String error;


        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One test record. Every value arrives as a JSON string, including numbers such as
         * bandwidth and ping delay, so the adapter appends units to the text exactly as it was
         * received.
         */
        public static class ListEntity {
            /**
             * id : 168
             * mobile : 13800000000
             * locationX : 0
             * locationY : 0
             * lacationname :
             * signalstrength :
             * wifinumber : 02:00:00:00:00:00
             * samechannel : null
             * misspingrate : 0.00
             * bandwidth : 6724
             * pingdelay : 27.628
             * userIP : 172.18.24.91
             * certificationduration :
             * createtime : 2015-07-07 17:53:18
             * isCalveRex : 0
             * nasid :
             * apmac :
             * redirectUrl :
             * signalstrengthvalue : null
             * client : null
             * isdelete : N
             */

            private String id;
            private String mobile;
            private String locationX;
            private String locationY;
            private String lacationname;
            private String signalstrength;
            private String wifinumber;
            /**
             * Typed Object because the sample reply only shows null here, so Gson stores whatever
             * JSON value arrives; a number becomes a Double and an object becomes a map.
             */
            private Object samechannel;
            private String misspingrate;
            /**
             * Kept as text; the adapter shows it with a kb/s suffix.
             */
            private String bandwidth;
            /**
             * Kept as text, so a decimal delay is shown with the digits the server sent, followed
             * by ms.
             */
            private String pingdelay;
            private String userIP;
            private String certificationduration;
            /**
             * Must parse as yyyy-MM-dd HH:mm:ss after trimming so the adapter can split it into
             * year, date and time labels.
             */
            private String createtime;
            /**
             * The adapter compares this with "1" to choose the row icon.
             */
            private String isCalveRex;
            private String nasid;
            private String apmac;
            private String redirectUrl;
            /**
             * Object for the same reason as samechannel.
             */
            private Object signalstrengthvalue;
            private Object client;
            private String isdelete;
            /**
             * Unlike the other fields, it is public and has no accessors; the adapter reads it
             * directly and shows a placeholder when it is null or empty.
             */
            public String region;

            public void setId(String id) {
                this.id = id;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setLocationX(String locationX) {
                this.locationX = locationX;
            }

            public void setLocationY(String locationY) {
                this.locationY = locationY;
            }

            public void setLacationname(String lacationname) {
                this.lacationname = lacationname;
            }

            public void setSignalstrength(String signalstrength) {
                this.signalstrength = signalstrength;
            }

            public void setWifinumber(String wifinumber) {
                this.wifinumber = wifinumber;
            }

            public void setSamechannel(Object samechannel) {
                this.samechannel = samechannel;
            }

            public void setMisspingrate(String misspingrate) {
                this.misspingrate = misspingrate;
            }

            public void setBandwidth(String bandwidth) {
                this.bandwidth = bandwidth;
            }

            public void setPingdelay(String pingdelay) {
                this.pingdelay = pingdelay;
            }

            public void setUserIP(String userIP) {
                this.userIP = userIP;
            }

            public void setCertificationduration(String certificationduration) {
                this.certificationduration = certificationduration;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setIsCalveRex(String isCalveRex) {
                this.isCalveRex = isCalveRex;
            }

            public void setNasid(String nasid) {
                this.nasid = nasid;
            }

            public void setApmac(String apmac) {
                this.apmac = apmac;
            }

            public void setRedirectUrl(String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }

            public void setSignalstrengthvalue(Object signalstrengthvalue) {
                this.signalstrengthvalue = signalstrengthvalue;
            }

            public void setClient(Object client) {
                this.client = client;
            }

            public void setIsdelete(String isdelete) {
                this.isdelete = isdelete;
            }

            public String getId() {
                return id;
            }

            public String getMobile() {
                return mobile;
            }

            public String getLocationX() {
                return locationX;
            }

            public String getLocationY() {
                return locationY;
            }

            public String getLacationname() {
                return lacationname;
            }

            public String getSignalstrength() {
                return signalstrength;
            }

            public String getWifinumber() {
                return wifinumber;
            }

            public Object getSamechannel() {
                return samechannel;
            }

            public String getMisspingrate() {
                return misspingrate;
            }

            public String getBandwidth() {
                return bandwidth;
            }

            public String getPingdelay() {
                return pingdelay;
            }

            public String getUserIP() {
                return userIP;
            }

            public String getCertificationduration() {
                return certificationduration;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getIsCalveRex() {
                return isCalveRex;
            }

            public String getNasid() {
                return nasid;
            }

            public String getApmac() {
                return apmac;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public Object getSignalstrengthvalue() {
                return signalstrengthvalue;
            }

            public Object getClient() {
                return client;
            }

            public String getIsdelete() {
                return isdelete;
            }
        }
    }
}
