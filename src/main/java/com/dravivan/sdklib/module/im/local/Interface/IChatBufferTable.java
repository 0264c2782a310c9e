/*
 * Declares storage for one buffered content string per chat target, keyed by the CHAT_TO column,
 * with separate insert and update operations, a combined insert-or-update, an existence check and
 * a lookup by target.
 */
package com.dravivan.sdklib.module.im.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBuffer;

/**
 * 最后一条消息内容
 */

public interface IChatBufferTable extends IBaseTable {
    public static final String TABLE_NAME = "ChatBufferTable";
    public static final String CHAT_TO = "CHAT_TO";
    public static final String MSG_CONTENT = "MSG_CONTENT";
    public static final int CHAT_TO_INDEX = 0;
    public static final int MSG_CONTENT_INDEX = 1;


    void insertOne(ChatBuffer chatBuffer);

    void updateOne(ChatBuffer chatBuffer);

    void insertOrUpdateOne(ChatBuffer chatBuffer);

    boolean isExist(String to);

    ChatBuffer findOne(String to);

}
