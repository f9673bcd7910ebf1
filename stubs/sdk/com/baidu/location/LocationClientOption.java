/* Plain stand-in for the Baidu location SDK (not served by any registry): the members the app calls. The location is the system property calverex.location ("lat,lng", e.g. -Dcalverex.location=29.8683,121.5440), else that fixed default; no address. */
package com.baidu.location;

/** Only the scan span counts here: 1000 ms or more repeats the fix at that period, less gives one fix. */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
