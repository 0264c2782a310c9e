/*
 * Contract for circle items to expose an id and a long publish time, so that they can be keyed and
 * ordered.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 圈子条目的共同标识: id 与发布时间
 */
public interface ICircle {

    String getCircleId();

    long getPubTime();
}
