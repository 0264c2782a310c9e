/* Plain stand-in for the Baidu map SDK: how the own position is drawn; only kept. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        /**
         * Baidu's enum also has FOLLOWING and COMPASS.
         */
        NORMAL
    }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.icon = icon;
    }
}
