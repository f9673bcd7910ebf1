package com.calverex.android.geecloud.Bean;

/**
 * 活动类型: its name and cover image URL.
 */
public class ActivityType {
    private String name;
    private String cover;

    public String getName() {
        return this.name;
    }

    public String getCover() {
        return this.cover;
    }
}
