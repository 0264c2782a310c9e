/*
 * Track record entry in the class info flow. It reports TYPE_TRACK_RECORD and keeps the class, a
 * record name, one file's id and name, and the publisher.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

public class TrackRecordEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_TRACK_RECORD;
    }

    @Override
    public int getClassInfoType() {
        // Derived like every info subclass here, as the enum type times CLASS_FILE_TYPE_FLAG, so
        // two subclasses differ in code only through their enum constants.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    private int classID;
    /**
     * Holds a single file, so there is no list default as in the album and homework entries.
     */
    private String fileID;
    private String fileName;
    private int publisher;
    private String recordName;

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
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

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
}
