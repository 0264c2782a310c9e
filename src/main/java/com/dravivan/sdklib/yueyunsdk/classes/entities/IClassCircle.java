package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级圈内容的标记接口 (ClassCircleEntity).
 */
public interface IClassCircle {
}
