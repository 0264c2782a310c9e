/*
 * Declares an entity that holds file attachments, with lookup by file id, upload-status updates, a
 * completion check and a content-file-id setter.
 */
package com.dravivan.sdklib.module.org.define;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 带有附件的数据定义
 */
public interface IAttachPubEntity {
    List<FileParam> getFiles();

    FileParam findAttachById(String fileId);

    boolean isAllFileUpload();

    void setContentFileId(String jsonstr);

    void updateFileStatusById(String fileId, int upStatus);
}
