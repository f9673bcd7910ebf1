package com.calverex.android.geecloud.Bean;

import java.io.Serializable;

/**
 * 一个活动 on the volunteer map. Serializable, because it travels in a marker's Bundle.
 */
public class Data implements Serializable {
    private String id;
    /**
     * "1" 众筹, "2" 捐款, "3" 公益.
     */
    private String type;
    private String name;
    private String address;
    private double lat;
    private double lon;

    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLon() {
        return this.lon;
    }
}
