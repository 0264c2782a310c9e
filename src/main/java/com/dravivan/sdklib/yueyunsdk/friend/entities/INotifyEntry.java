/*
 * Gives notification types a shared default compareTo built on a numeric parse of the timestamp
 * string.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 通知中心的一条通知(组织通知或好友邀请), 按时间戳从新到旧排序
 */
public interface INotifyEntry extends Comparable<INotifyEntry> {

    /**
     * 通知时间, 毫秒数的字符串
     */
    String getTimeStamp();

    @Override
    default int compareTo(INotifyEntry other) {
        // The arguments are swapped so that the larger time comes first. If this entry is 2000 and
        // other is 1000, the call returns -1 and this entry sorts ahead.
        return Long.compare(toTime(other.getTimeStamp()), toTime(getTimeStamp()));
    }

    static long toTime(String timeStamp) {
        // Any parse failure, null included, yields 0.
        try {
            return Long.parseLong(timeStamp);
        } catch (Exception e) {
            return 0;
        }
    }
}
