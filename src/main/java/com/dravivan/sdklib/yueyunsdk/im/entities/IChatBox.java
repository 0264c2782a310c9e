/*
 * Contract for items that can be grouped per chat, exposing a String chat id and an int chat type.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 可归入一个会话(聊天盒子)的条目: 会话对方id(用户或群)与会话类型(1-单聊 2-群聊)
 */
public interface IChatBox {

    String getChatId();

    int getChatType();
}
