package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Crowdfunding/getActivityList: {"result":1,"data":[{id, type, name, address, lat, lon}]}.
 */
public class ActivityBean {
    private List<Data> data;

    public List<Data> getData() {
        return this.data;
    }
}
