/*
 * Declares storage that records, for each message in a group chat, one member's receipt status,
 * keyed by message ID, member ID and group ID with a timestamp. Rows can be added for one message
 * across many members or for one member across many messages. Queries return the unread members of
 * a message or a member's message IDs before a time. Deletion works by member, by message list, by
 * time or for a whole group.
 */
package com.dravivan.sdklib.module.im.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

/**
 * 消息表组成员阅读情况
 */
public interface IMessageGroupMemberTable extends IBaseTable{
    public static final String TABLE_NAME = "MessageGroupMemberTable";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public final static String MEMBER_ID = "MEMBER_ID";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String RECEIPT_STATUS = "RECEIPT_STATUS";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final int MESSAGE_ID_INDEX = 0;
    public static final int MEMBER_ID_INDEX = 1;
    public static final int GROUP_ID_INDEX = 2;
    public static final int RECEIPT_STATUS_INDEX = 3;
    public static final int TIMESTAMP_INDEX = 4;

    /**
     * Member IDs arrive as strings in this method, while the other methods here take member and
     * group IDs as ints.
     */
    void insertOneUserAll(String messageId, List<String> memberIds, int groupId , int receiptStatus,long timestamp);
    void insertOneMsg(String memberId, int memberIdInteger, int messageId, int receiptStatus,long timestamp);
    void insertOneUser(List<ImMessage> messageIds, int memberId, int groupId, int receiptStatus);
    List<String> queryOneUserMsgIdsBefore(int groupId, int memberId, long timestamp);
    List<String> queryUnreadMembers(String msgId);
    void update(int groupId ,long timestamp,int msgType);
    List<String> queryAll(String msgId);
    int queryOne(int groupId, int memberId);
    void delete(int groupId, int memberId);
    void delete(List<ImMessage> msgIdList, int memberId);
    void delete(String msgIdList, int memberId);

    /**
     * 删除群聊成员阅读信息表时间戳以前的记录
     *
     * @param groupId
     * @param memberId
     * @param time
     */
    void deleteBefore(int groupId, int memberId, long time);


    /**
     * 删除一个群聊
     *
     * @param to
     */
    void deleteAll(int to);
}
