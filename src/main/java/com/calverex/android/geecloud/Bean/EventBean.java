/*
 * Request body built field by field through setters; only level can be read back, so the other
 * fields are read only by serialisation.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * 活动 sent to Crowdfunding/createActivity; Gson turns the field names into the JSON keys.
 * type: 1 众筹, 2 捐款, 3 公益. amount is set for 捐款 only, level for 众筹 only.
 */
public class EventBean {
    private int type;
    private String name;
    private String province;
    private String city;
    private String county;
    private String address;
    private String event_bt;
    private String event_et;
    /**
     * lat and lon default to 0.0 when never set, and they go out as JSON numbers, while amount
     * stays a string.
     */
    private double lat;
    private double lon;
    private String amount;
    private String detail;
    /**
     * Stays null unless setLevel is called; by default Gson leaves out a null field, so the key is
     * then not sent.
     */
    private List<LevelBean> level;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEvent_bt(String event_bt) {
        this.event_bt = event_bt;
    }

    public void setEvent_et(String event_et) {
        this.event_et = event_et;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLevel(List<LevelBean> level) {
        this.level = level;
    }

    /**
     * Returns the stored list itself, so edits made through it change what is serialised.
     */
    public List<LevelBean> getLevel() {
        return this.level;
    }
}
