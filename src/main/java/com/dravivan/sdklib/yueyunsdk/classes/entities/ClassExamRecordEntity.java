/*
 * Exam record entry in the class info flow. It reports TYPE_EXAM_RECORD and keeps the class, the
 * exam name, one file's id and name, a read marker and the publisher.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

public class ClassExamRecordEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_EXAM_RECORD;
    }

    @Override
    public int getClassInfoType() {
        // Multiplies the enum type by CLASS_FILE_TYPE_FLAG, like the other info subclasses; only
        // the enum constant differs.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    private int classId;
    private String examName;
    /**
     * Holds a single file per record, while the album and homework entries hold lists of
     * FileParam.
     */
    private String fileId;
    private String fileName;
    /**
     * The read state is an int here, while ClassFileEntity keeps a boolean read field.
     */
    private int isRead;
    private int publisher;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }
}
