/*
 * Declares the leave-message table that LeaveMessageTable implements. It lists six columns in the
 * order the implementation creates and reads them, plus paged reading, an unhandled count, single
 * and batch insert, and a status-and-reply update.
 */
package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LeaveMessage;

import java.util.List;

public interface ILeaveMessageTable extends IBaseTable {

    String TABLE_NAME = "LeaveMessageTable";

    String MESSAGE_ID = "MESSAGE_ID";

    int MESSAGE_ID_INDEX = 0;

    String SENDER_NAME = "SENDER_NAME";

    int SENDER_NAME_INDEX = 1;

    String TIMESTAMP = "TIMESTAMP";

    int TIMESTAMP_INDEX = 2;

    String MESSAGE_CONTENT = "MESSAGE_CONTENT";

    int MESSAGE_CONTENT_INDEX = 3;

    String MESSAGE_STATUS = "MESSAGE_STATUS";

    int MESSAGE_STATUS_INDEX = 4;

    String REPLY_CONTENT = "REPLY_CONTENT";

    int REPLY_CONTENT_INDEX = 5;

    /**
     * currentCount is the row offset of the next page, and the result tells whether a full page of
     * 10 came back.
     */
    boolean queryLeaveMessages(List<LeaveMessage> messages, int currentCount);

    int queryUnHandledMessageCount();

    void insertMessage(LeaveMessage messages);

    void insertMessage(List<LeaveMessage> messages);

    void updateMessageStatus(int isDeal, String replyContent, String messageId);
}
