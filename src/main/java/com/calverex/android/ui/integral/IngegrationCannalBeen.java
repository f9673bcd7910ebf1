/*
 * Response holder with a code and a nested Datas carrying one state string.
 */
package com.calverex.android.ui.integral;

public class IngegrationCannalBeen {

    public String code;
    public Datas datas;

    class Datas {
        public String state;
    }
}
