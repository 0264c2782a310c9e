/* Plain stand-in for the Baidu map SDK: what an overlay is made from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    /**
     * Always a Marker here; Baidu's options also make polylines and polygons.
     */
    abstract Marker createOverlay();
}
