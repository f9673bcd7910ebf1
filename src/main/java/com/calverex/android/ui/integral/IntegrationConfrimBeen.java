/*
 * Gson target for the receipt-confirmation reply: code plus datas state and msg.
 */
package com.calverex.android.ui.integral;

public class IntegrationConfrimBeen {
    class Datas{
        public String state;
        public String msg;

    }
    public String code;
    public Datas datas;
}
