/*
 * Enumerates the content types of the class information feed and maps each to a fixed int code, 0
 * to 8. getType gives the code for a constant, and getEnumType maps a code back to its constant.
 * The codes are what get stored, so changing the number of an existing constant changes what
 * stored data means.
 */
package com.dravivan.sdklib.yueyunsdk.classes.constant;

/**
 * 班级信息流的内容类型; the type value is stored in ClassInformationFlowTable.INFO_TYPE and
 * packed into ClassInfoEntity.getClassInfoType (help entries are type 6).
 */
public enum ClassInfoType {
    TYPE_CLASS_ALBUM(0),
    TYPE_CLASS_CIRCLE(1),
    TYPE_HOMEWORK(2),
    TYPE_NOTIFY(3),
    TYPE_EXAM_RECORD(4),
    TYPE_FILE(5),
    TYPE_CLASS_HELP(6),
    TYPE_TRACK_RECORD(7),
    TYPE_GROWING_ALBUM(8);

    /**
     * The int code that is stored and compared. It is separate from ordinal(), so reordering the
     * constants does not change it, but editing a number does.
     */
    private final int type;

    ClassInfoType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for a value no type has.
     */
    public static ClassInfoType getEnumType(int type) {
        // A linear scan over values() that matches on the stored code, not the position. For
        // example, 6 returns TYPE_CLASS_HELP and 9 returns null, so callers must check for null
        // before using the result.
        for (ClassInfoType infoType : values()) {
            if (infoType.type == type) {
                return infoType;
            }
        }
        return null;
    }
}
