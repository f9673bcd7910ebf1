/* Plain stand-in for the Baidu map SDK (not served by any registry): the members the app calls; the map is a plain view that draws nothing. */
package com.baidu.mapapi.map;

/** A point of interest of the map (the stand-in has none). */
public class MapPoi {
}
