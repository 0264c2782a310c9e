/*
 * Groups the byte codes for the discovery service: one module id and five command ids for its
 * report, push and refresh messages.
 */
package com.dravivan.sdklib.module.discovery;

public interface DiscoveryDefine {
    //服务号码
    byte MID_DISCOVER = 0x32;

    //发现数据上报
    byte CID_DISCOVER_REPORT = 0x01;

    //自动推送
    byte CID_DISCOVER_DATA_PUSH = 0x02;

    //提示信息
    byte CID_DISCOVER_CONTENT_PUSH = 0x03;

    //后台推送
    byte CID_DISCOVER_AUTO_REFRESH = 0x04;

    //手动拉取
    byte CID_DISCOVER_HAND_REFRESH = 0x05;
}
