/* Plain stand-in for the Baidu map SDK (not served by any registry): the members the app calls; the map is a plain view that draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
