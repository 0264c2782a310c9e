/*
 * Growing album entry in the class info flow. It reports TYPE_GROWING_ALBUM and keeps text
 * content, attached file parameters, the publisher, the student it concerns and two class ids.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class GrowingAlbumEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_GROWING_ALBUM;
    }

    @Override
    public int getClassInfoType() {
        // Builds the numeric code like the other info subclasses, by multiplying the enum's type
        // by CLASS_FILE_TYPE_FLAG.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    private int classID;
    private String content;
    /**
     * Starts empty, so callers can add files right away; setFiles replaces the reference without
     * copying it.
     */
    private List<FileParam> files = new ArrayList<>();
    /**
     * Kept apart from classID, so the class an entry was published in can differ from its own
     * class field.
     */
    private int publishInClassID;
    private int publisher;
    private int studentID;

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    public int getPublishInClassID() {
        return publishInClassID;
    }

    public void setPublishInClassID(int publishInClassID) {
        this.publishInClassID = publishInClassID;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }
}
