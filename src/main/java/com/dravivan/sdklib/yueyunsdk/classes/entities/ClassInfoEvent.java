/*
 * Event object carrying one boolean, fixed at construction and read through getMsg.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级信息流事件 (EventBus)
 */
public class ClassInfoEvent {
    private boolean msg;

    public ClassInfoEvent(boolean msg) {
        this.msg = msg;
    }

    public boolean getMsg() {
        return msg;
    }
}
