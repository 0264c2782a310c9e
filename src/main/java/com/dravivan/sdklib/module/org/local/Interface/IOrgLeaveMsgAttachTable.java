/*
 * Declares a local table linking leave message ids to attachment files, with file id, file type
 * and MSG_TYPE at indexes 1 to 3. It has paired methods, insert and queryAttachs for a message and
 * insertReply and queryReplyAttachs for its reply. Every read returns a FileParam list.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface IOrgLeaveMsgAttachTable extends IBaseTable {

    public static final String TABLE_NAME = "OrgLeaveMsgAttachTable";

    public static final String LEAVE_MSG_ID = "LEAVE_MSG_ID";
    public static final String FILE_ID = "FILE_ID";
    public static final String FILE_TYPE = "FILE_TYPE";
    public static final String MSG_TYPE = "MSG_TYPE";

    public static final int LEAVE_MSG_ID_INDEX = 0;
    public static final int FILE_ID_INDEX = LEAVE_MSG_ID_INDEX + 1;
    public static final int FILE_TYPE_INDEX = FILE_ID_INDEX + 1;
    public static final int MSG_TYPE_INDEX = FILE_TYPE_INDEX + 1;

    public void insert(String leaveMsgId, List<FileParam> attachs);

    public void insertReply(String leaveMsgId, List<FileParam> attachs);

    public List<FileParam> queryAttachs(String LeaveMsgId);

    public List<FileParam> queryReplyAttachs(String replyMsgId);
}
