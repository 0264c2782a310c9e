/*
 * Holds one class notice: title, detail, attachment ID and suffix, file list, publishing teacher,
 * read flag and class ID, plus fields for a long detail kept as a separate text (hasDetail,
 * txtFileId, downloaded text). Equality, hashing and newest-first ordering come from the id and
 * timestamp in ClassInfoEntity, and the setters marked @Override implement ILongTextBean. Its
 * classification code is the TYPE_NOTIFY number times 10000.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.module.common.entities.ILongTextBean;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 班级通知实体
 *
 */
public class AfficheEntity extends ClassInfoEntity implements ILongTextBean {
    /**
     * 标题
     */
    private String title;
    /**
     * 详情
     */
    private String detail;

    private String accessoryID;
    private String accessorySuffix;

    private int classID;

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccessorySuffix() {
        return accessorySuffix;
    }

    public void setAccessorySuffix(String accessorySuffix) {
        this.accessorySuffix = accessorySuffix;
    }

    public String getAccessoryID() {
        return accessoryID;
    }

    public void setAccessoryID(String accessoryID) {
        this.accessoryID = accessoryID;
    }

    /**
     * An int flag; per the getter's doc 0 means unread and 1 read, and the setter stores any value
     * without checking.
     */
    private int isRead;

    /**
     * 是否已查看
     *
     * @return 0 未查看/1 已查看
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    private boolean hasDetail;

    public boolean isHasDetail() {
        return hasDetail;
    }

    @Override
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    private String txtFileId;

    public String getTxtFileId() {
        return txtFileId;
    }

    @Override
    public void setTxtFileId(String txtFileId) {
        this.txtFileId = txtFileId;
    }

    private List<FileParam> files;

    public List<FileParam> getFiles() {
        return files;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    private int publishTeacher;

    public int getPublishTeacher() {
        return publishTeacher;
    }

    public void setPublishTeacher(int publishTeacher) {
        this.publishTeacher = publishTeacher;
    }

    /**
     * Lists only the notice's own text and file fields; id, timestamp, classID, accessory fields,
     * isRead and the downloaded text are left out, and super.toString() is not called.
     */
    @Override
    public String toString() {
        return "AfficheEntity{" +
                "title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", hasDetail=" + hasDetail +
                ", txtFileId='" + txtFileId + '\'' +
                ", files=" + files +
                ", publishTeacher=" + publishTeacher +
                '}';
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_NOTIFY;
    }

    @Override
    public int getClassInfoType() {
        // Adds no content kind, so the last four digits are 0: for a type number n the result is n
        // * 10000, which getFileType(int) maps to 0 and getClassInfoType(int) maps back to n.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    /**
     * The field keeps its is prefix while the accessors are isTxtDownload and setTxtDownload, so
     * JavaBeans introspection reports a property named txtDownload.
     */
    private boolean isTxtDownload;

    private String txtString;

    public boolean isTxtDownload() {
        return isTxtDownload;
    }

    public void setTxtDownload(boolean txtDownload) {
        isTxtDownload = txtDownload;
    }

    public String getTxtString() {
        return txtString;
    }

    public void setTxtString(String txtString) {
        this.txtString = txtString;
    }
}
