/*
 * Holds one class-circle post: class, publisher, title and detail, attached files, a list of
 * integer likes, and the long-text fields also used by notices. Its classification code joins the
 * circle type number with a content kind derived from the attachments, so ClassInfoEntity's static
 * helpers can split it again. Identity and newest-first ordering come from the inherited id and
 * timestamp.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.module.common.entities.ILongTextBean;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 班级圈
 *
 */
public class ClassCircleEntity extends ClassInfoEntity implements IClassCircle, ILongTextBean {
    private int classId;
    private int publisher;
    private String title;
    private String detail;
    private String txtFileId;
    private boolean hasDetail;
    private List<FileParam> files;
    private List<Integer> likes;
    /**
     * Written by setContentType and printed by toString, but getContentType does not read it; the
     * kind is recomputed from files on each call.
     */
    private int contentType;

    @Override
    public int getClassInfoType() {
        // Type number times 10000 plus the content kind: type number n with a type-1 first file
        // among three files gives n * 10000 + 6. Splitting back with % and / 10000 only holds
        // while the kind lies between 0 and 9999.
        return getContentType() + getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    private boolean isTxtDownload;

    public boolean isTxtDownload() {
        return isTxtDownload;
    }

    public void setTxtDownload(boolean txtDownload) {
        isTxtDownload = txtDownload;
    }

    private String txtString;

    public String getTxtString() {
        return txtString;
    }

    public void setTxtString(String txtString) {
        this.txtString = txtString;
    }

    /**
     * Only the first file's type is read: no files (null or empty) gives 5, a type-1 first file
     * with at least one more file gives 6, otherwise the first file's type. So types [1, 3] yield
     * 6, [3, 1] yield 3, and a lone type-1 file yields 1.
     */
    public int getContentType() {
        if (files == null || files.isEmpty()) {
            // 纯文本
            return 5;
        } else {
            FileParam fileParam = files.get(0);
            if (fileParam.getFileType() == 1 && files.size() > 1) {
                // 多张图片
                return 6;
            }
            return fileParam.getFileType();
        }
    }

    /**
     * Prints the stored contentType field, which may differ from what getContentType() returns; id
     * and timestamp are not included.
     */
    @Override
    public String toString() {
        return "ClassCircleEntity{" +
                "classId=" + classId +
                ", publisher=" + publisher +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", txtFileId='" + txtFileId + '\'' +
                ", hasDetail=" + hasDetail +
                ", files=" + files +
                ", likes=" + likes +
                ", contentType=" + contentType +
                '}';
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_CLASS_CIRCLE;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<Integer> getLikes() {
        return likes;
    }

    public void setLikes(List<Integer> likes) {
        this.likes = likes;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTxtFileId() {
        return txtFileId;
    }

    @Override
    public void setTxtFileId(String txtFileId) {
        this.txtFileId = txtFileId;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    @Override
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    /**
     * Same null-or-empty test as getContentType's first branch, so it is false whenever that
     * branch returns 5.
     */
    public boolean isHasAttachs(){
        return files != null && !files.isEmpty();
    }
}
