/*
 * Single callback through which a location result is handed back.
 */
package com.dravivan.commonlibs.location;

/**
 * 定位结果, 定位失败时为null
 */
public interface ThirdLocationListener {
    void onReceive(ThirdLocation location);
}
