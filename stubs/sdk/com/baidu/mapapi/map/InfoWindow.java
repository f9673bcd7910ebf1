/* Plain stand-in for the Baidu map SDK (not served by any registry): the members the app calls; the map is a plain view that draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A bubble over a point of the map. */
public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
    }
}
