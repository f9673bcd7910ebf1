package com.calverex.android.ui.mystore;

/**
 * 电话本Beean
 */
public class PhoneBeen {

    public String Name; // 名字
    public String Phone; // 电话

}
