/* Plain stand-in for the Baidu map SDK (not served by any registry): the members the app calls; the map is a plain view that draws nothing. */
package com.baidu.mapapi.map;

/** A change of the map's centre or zoom. */
public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
