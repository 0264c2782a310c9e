/* Plain stand-in for the Baidu map SDK: a point of interest on the map (none are shown). */
package com.baidu.mapapi.map;

public class MapPoi {
}
