/*
 * File entry in the class info flow. It reports TYPE_FILE and keeps the class, the file id and
 * name, the publisher, a read flag and a numeric file type.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

public class ClassFileEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_FILE;
    }

    @Override
    public int getClassInfoType() {
        // Calls getInfoType instead of using the constant directly, so a subclass that overrides
        // getInfoType also changes this code.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    private int classId;
    private String fileID;
    private String fileName;
    private int publisher;
    /**
     * Because it is a boolean, its accessor is isRead rather than getRead, following bean naming.
     */
    private boolean read;
    /**
     * Separate from getClassInfoType: this value is set from outside and is not derived from the
     * info type.
     */
    private int fileType;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
