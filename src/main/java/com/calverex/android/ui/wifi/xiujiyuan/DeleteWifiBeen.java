package com.calverex.android.ui.wifi.xiujiyuan;

/**
 * Gson model of the wifiinfo_delete response: {"code":..,"datas":{"msg":..}}, or
 * {"code":..,"datas":{"error":..}} when it fails.
 */
public class DeleteWifiBeen {

    public DatasEntity datas;

    public DatasEntity getDatas() {
        return datas;
    }

    public static class DatasEntity {

        public String error;
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
