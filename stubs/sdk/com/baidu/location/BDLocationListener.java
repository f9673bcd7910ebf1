/* Plain stand-in for the Baidu location SDK (not served by any registry): the members the app calls. The location is the system property calverex.location ("lat,lng", e.g. -Dcalverex.location=29.8683,121.5440), else that fixed default; no address. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
