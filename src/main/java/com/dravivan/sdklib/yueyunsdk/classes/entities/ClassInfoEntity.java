/*
 * Abstract base for class feed items: it supplies an id and timestamp, bases equals and hashCode
 * on that pair, and sorts items newest first. Subclasses supply their ClassInfoType and an int
 * code whose quotient by 10000 is the type and whose remainder is a file or content kind, decoded
 * by the static helpers.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

/**
 * 班级信息实体
 *
 */

public abstract class ClassInfoEntity implements Comparable<ClassInfoEntity> {
    public static final int CLASS_FILE_TYPE_FLAG = 10000;
    protected String id;
    private ClassInfoType infoType;
    protected long timestamp;

    public abstract int getClassInfoType();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means items of different subclasses are never equal, even with the
        // same id and timestamp.
        if (o == null || getClass() != o.getClass()) return false;

        ClassInfoEntity that = (ClassInfoEntity) o;

        if (timestamp != that.timestamp) return false;
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ClassInfoEntity{" +
                "id='" + id + '\'' +
                ", infoType=" + infoType +
                ", timestamp=" + timestamp +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    abstract public ClassInfoType getInfoType();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Example: 30006 gives 6 here and 3 from getClassInfoType(int).
     */
    public static int getFileType(int i) {
        return i % CLASS_FILE_TYPE_FLAG;
    }

    public static int getClassInfoType(int i) {
        return i / CLASS_FILE_TYPE_FLAG;
    }

    // 按时间倒序排列
    @Override
    public int compareTo(ClassInfoEntity entity) {
        // Timestamp 2000 against 1000 returns -1, so the newer item sorts first. Equal timestamps
        // give 0 even when ids differ, so a TreeSet or TreeMap keeps only one of them.
        if (getTimestamp() - entity.getTimestamp() > 0) {
            return -1;
        } else if (getTimestamp() == entity.getTimestamp()) {
            return 0;
        } else {
            return 1;
        }
    }
}
