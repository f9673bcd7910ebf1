package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Crowdfunding/getActivityType: {"result":1,"data":[{name, cover}]}.
 */
public class AcivityTypeRoot {
    private List<ActivityType> data;

    public List<ActivityType> getData() {
        return this.data;
    }
}
