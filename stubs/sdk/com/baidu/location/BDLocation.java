/* Plain stand-in for the Baidu location SDK (not served by any registry): the members the app calls. The location is the system property calverex.location ("lat,lng", e.g. -Dcalverex.location=29.8683,121.5440), else that fixed default; no address. */
package com.baidu.location;

/** One location fix; the stand-in knows no address or district (null). */
public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return 30f;
    }

    public String getAddrStr() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
