/*
 * Help entry in the class info flow. It fixes its type as TYPE_CLASS_HELP, derives the numeric
 * code like its siblings, and adds no fields.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

public class ClassHelpEntity extends ClassInfoEntity {
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_CLASS_HELP;
    }

    @Override
    public int getClassInfoType() {
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

}
