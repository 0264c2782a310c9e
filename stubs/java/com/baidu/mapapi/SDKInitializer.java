/* Plain stand-in for the Baidu map SDK (com.baidu.mapapi): nothing to load. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Empty here, while Baidu's initialize sets up its engine before any MapView.
     */
    public static void initialize(Context context) {
    }
}
