/* Plain stand-in for the Baidu map SDK (not served by any registry): the members the app calls; the map is a plain view that draws nothing. */
package com.baidu.mapapi.map;

/** An icon for the map (the stand-in draws none). */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
