/*
 * A bare result holder with public mutable fields and no accessors.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 消息搜索结果: 会话id与命中的消息条数
 */
public class MessageSearchResult {

    public String chatId;
    public int resultCount;
}
