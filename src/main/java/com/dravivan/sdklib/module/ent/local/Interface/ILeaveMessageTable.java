package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import java.util.List;

/**
 * 离线消息表
 */
public interface ILeaveMessageTable extends IBaseTable{
    /**
     * Offline messages are keyed by the MESSAGE_ID text, which updateMessageStatus takes.
     */
    String TABLE_NAME = "LeaveMessageTable";

    /**
     * 消息Id
     */
    String MESSAGE_ID = "MESSAGE_ID";
    /**
     * The indexes from 0 to 5 are the read positions for each column.
     */
    int MESSAGE_ID_INDEX = 0;

    /**
     * 发送者昵称
     */
    String SENDER_NAME = "SENDER_NAME";
    int SENDER_NAME_INDEX = 1;

    /**
     * 时间戳
     */
    String TIMESTAMP = "TIMESTAMP";
    /**
     * The timestamp is stored as a String.
     */
    int TIMESTAMP_INDEX = 2;

    /**
     * 消息内容
     */
    String MESSAGE_CONTENT = "MESSAGE_CONTENT";
    int MESSAGE_CONTENT_INDEX = 3;

    /**
     * 消息状态
     */
    String MESSAGE_STATUS = "MESSAGE_STATUS";
    /**
     * queryLeaveMessages filters on this status value, and queryUnHandledMessageCount counts rows
     * by it.
     */
    int MESSAGE_STATUS_INDEX = 4;

    /**
     * 回复内容
     */
    String REPLY_CONTENT = "REPLY_CONTENT";
    /**
     * The reply content is written together with the status change in updateMessageStatus.
     */
    int REPLY_CONTENT_INDEX = 5;

    /**
     * 插入一条离线消息
     * @param leaveMessage
     */
    void insertMessage(LeaveMessage leaveMessage);

    /**
     * 插入多条离线消息
     * @param messages
     */
    void insertMessage(List<LeaveMessage> messages);

    /**
     * 更新一条离线消息状态
     * @param status
     * @param replyContent
     * @param messageId
     */
    void updateMessageStatus(int status, String replyContent, String messageId);

    /**
     * 按状态查询离线消息
     * @param messages
     * @param status
     * @return
     */
    boolean queryLeaveMessages(List<LeaveMessage> messages, int status);

    /**
     * 查询未处理消息数
     * @return
     */
    int queryUnHandledMessageCount();
}
