/*
 * Holds the mutable state of one shared file as get/set properties: its ids, name, directory,
 * organisation and enterprise, size, uploader, upload time, a local path, a key, a progress value,
 * a direction (ShareFileType) and a status (ShareFileStatus, starting at STATUS_INIT). Equality
 * and hashing use only initFileId, name, dirId, orgId and realFileId. Changing progress, status,
 * size or path therefore leaves an object equal to, and hashed like, its earlier self. clone gives
 * a field-by-field copy whose setters do not affect the source.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities.sharefile;

public class ShareFile  implements Cloneable {
    /**
     * Values for the type field; they match the 1 and 2 in that field's own comment, while a
     * freshly built object keeps the int default 0.
     */
    public static class ShareFileType {
        public final static int TYPE_DOWNLOAD = 1; //下载文件
        public final static int TYPE_UPLOAD = 2; //上传文件
    }

    /**
     * Values for status; nothing in this class checks that a value passed to setStatus is one of
     * these or that they follow any order.
     */
    public static class ShareFileStatus {
        public final static int STATUS_INIT = 1; //初始态
        public final static int STATUS_SUCCESS = 2; //操作成功
        public final static int STATUS_FAILURE = 3; //操作失败
        public final static int STATUS_GOING = 4; //进行中
        public final static int STATUS_WAITING = 5; //等待中
        public final static int STATUS_UPLOAD_SUCCESS = 6; //文件存储成功
        public final static int STATUS_GET_UPLOAD_ID_SUCCESS = 7;// 获取发送指令初始化ID成功
    }

    private String initFileId;
    private String name;
    private String dirId;
    private String orgId;
    private String enterpriseId;
    private long uploadTimeStamp;
    private String realFileId;
    private long fileSize;
    private int uploadUserId;

    private int fileType;
    private int type; //0：未知，1：下载，2：上传
    private int progress;

    private String key;

    private String localPath;

    // 初始
    private int status = ShareFileStatus.STATUS_INIT;

    public int getProgress() {
        return progress;
    }

    /**
     * Stored exactly as given; the class sets no range for progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getRealFileId() {
        return realFileId;
    }

    public void setRealFileId(String realFileId) {
        this.realFileId = realFileId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }

    public String getInitFileId() {
        return initFileId;
    }

    public void setInitFileId(String initFileId) {
        this.initFileId = initFileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public int getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(int uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public long getUploadTimeStamp() {
        return uploadTimeStamp;
    }

    public void setUploadTimeStamp(long uploadTimeStamp) {
        this.uploadTimeStamp = uploadTimeStamp;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareFile that = (ShareFile) o;

        // Each identity field is compared null-safely: two nulls match, a null and a non-null do
        // not, and otherwise String.equals decides.
        if (initFileId != null ? !initFileId.equals(that.initFileId) : that.initFileId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (dirId != null ? !dirId.equals(that.dirId) : that.dirId != null) return false;
        if (orgId != null ? !orgId.equals(that.orgId) : that.orgId != null) return false;
        return realFileId != null ? realFileId.equals(that.realFileId) : that.realFileId == null;

    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals, in the same order, multiplying by 31 and using 0
        // for null; with only name set to "a" (hash 97) the value goes 0, 97, 3007, 93217,
        // 2889727.
        int result = initFileId != null ? initFileId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (dirId != null ? dirId.hashCode() : 0);
        result = 31 * result + (orgId != null ? orgId.hashCode() : 0);
        result = 31 * result + (realFileId != null ? realFileId.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() {
        ShareFile cloneFile = null;
        try {
            // Object.clone copies every field; Strings are shared but immutable and the ints and
            // longs are copied, so changes through the copy's setters leave the original as it
            // was.
            cloneFile = (ShareFile) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null only if CloneNotSupportedException was caught, which Object.clone does not throw
        // here because the class implements Cloneable.
        return cloneFile;
    }

}
