/*
 * Extends the stored FTransTaskEntity with run-time fields: taskId, the server address as remoteIp
 * and port, a request sequence, and the queueing result. getFilePurpose builds the server's
 * file-type string from the inherited category and type.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

import com.dravivan.sdklib.component.filetcp.entities.FTransTaskEntity;

/**
 * A transfer task as FTransManager runs it: the stored task plus where and how it is sent.
 */
public class FileTransferParam extends FTransTaskEntity {
    private String taskId;
    private String remoteIp;
    private int port;
    private int reqSequence;
    /** What FilePool.addData answered (0 queued). */
    private int addToTaskQueueRet;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getReqSequence() {
        return reqSequence;
    }

    public void setReqSequence(int reqSequence) {
        this.reqSequence = reqSequence;
    }

    public void setAddToTaskQueueRet(int addToTaskQueueRet) {
        this.addToTaskQueueRet = addToTaskQueueRet;
    }

    /**
     * The file type as the file server takes it: the category followed by the type, e.g.
     * category "1" and type 8 give "18".
     */
    public String getFilePurpose() {
        // Because getFileCategory supplies a String, the type is appended as text rather than
        // added as a number.
        return getFileCategory() + getFileType();
    }

    @Override
    public String toString() {
        // Appends super.toString, so the stored task fields print after the transfer fields.
        return "FileTransferParam{taskId=" + taskId + " remote=" + remoteIp + ":" + port
                + " reqSequence=" + reqSequence + " " + super.toString() + "}";
    }
}
