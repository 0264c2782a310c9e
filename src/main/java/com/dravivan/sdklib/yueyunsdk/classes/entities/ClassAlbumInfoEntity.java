/*
 * Album entry in the class info flow. It reports TYPE_CLASS_ALBUM as its info type and keeps the
 * album name, class, publisher and attached file parameters.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumInfoEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_CLASS_ALBUM;
    }

    @Override
    public int getClassInfoType() {
        // Multiplies the enum's numeric type by CLASS_FILE_TYPE_FLAG from ClassInfoEntity, the
        // same formula every info subclass here uses. Going through getInfoType keeps this code
        // consistent with that method.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    private String albumName;
    private int classId;
    /**
     * Empty by default, so getFiles returns a list rather than null unless setFiles stores null.
     */
    private List<FileParam> files = new ArrayList<>();
    private int publisher;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }
}
