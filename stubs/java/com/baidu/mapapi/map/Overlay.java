/* Plain stand-in for the Baidu map SDK: something drawn on the map, with its extra data. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    private Bundle mExtraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
