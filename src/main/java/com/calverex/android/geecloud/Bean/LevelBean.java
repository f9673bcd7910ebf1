package com.calverex.android.geecloud.Bean;

/**
 * 众筹档位: how many backers (num) give how much (value) for which reward (name, rewards).
 */
public class LevelBean {
    private int num;
    private int value;
    private String name;
    private String rewards;

    public LevelBean(int num, int value, String name, String rewards) {
        this.num = num;
        this.value = value;
        this.name = name;
        this.rewards = rewards;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return this.num;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public String getRewards() {
        return this.rewards;
    }

    /**
     * A copy to send to the server, so the row the list edits stays apart from what is sent.
     */
    public LevelBean getvalue4ser() {
        return new LevelBean(num, value, name, rewards);
    }
}
