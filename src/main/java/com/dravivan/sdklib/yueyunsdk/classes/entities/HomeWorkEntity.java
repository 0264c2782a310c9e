/*
 * Homework entry in the class info flow. It reports TYPE_HOMEWORK and keeps the class, text
 * content, subject, attached file parameters, a read marker and the publishing teacher.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_HOMEWORK;
    }

    @Override
    public int getClassInfoType() {
        // Multiplies the enum type by CLASS_FILE_TYPE_FLAG. Going through getInfoType keeps this
        // code in step with any override of that method.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    private int classID;
    private String content;
    /**
     * An empty list by default, so getFiles returns a non-null list unless setFiles stores null.
     */
    private List<FileParam> files = new ArrayList<>();
    /**
     * An int read marker like the one in ClassExamRecordEntity, not a boolean like the one in
     * ClassFileEntity.
     */
    private int isRead;
    private int publishTeacher;
    private String subject;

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

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getPublishTeacher() {
        return publishTeacher;
    }

    public void setPublishTeacher(int publishTeacher) {
        this.publishTeacher = publishTeacher;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
