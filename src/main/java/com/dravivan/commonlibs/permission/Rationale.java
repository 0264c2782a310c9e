package com.dravivan.commonlibs.permission;

/**
 * 用户曾拒绝过时, 说明之后由用户决定: 继续请求或放弃
 */
public interface Rationale {

    /** 继续请求 */
    void resume();

    /** 放弃, 按被拒绝回调 */
    void cancel();
}
