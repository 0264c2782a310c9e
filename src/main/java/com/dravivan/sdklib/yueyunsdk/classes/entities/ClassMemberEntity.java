/*
 * Class member bean whose compareTo puts teachers ahead of everyone else, then orders members by
 * the pinyin form of their names, ignoring case.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.utils.PinyinUtil;

/**
 * 班级成员; the natural order puts teachers first, then names by pinyin (ClassMemberAdapter shows one
 * header per run of teachers or members).
 */
public class ClassMemberEntity implements Comparable<ClassMemberEntity> {
    private int userIID;
    private String userName;
    private int userType;
    private boolean teacher;

    public int getUserIID() {
        return userIID;
    }

    public void setUserIID(int userIID) {
        this.userIID = userIID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    @Override
    public int compareTo(ClassMemberEntity another) {
        // Teacher status decides first: a teacher compared with a non-teacher gives -1, and the
        // reverse gives 1. Sorting therefore never mixes the two groups.
        if (teacher != another.teacher) {
            return teacher ? -1 : 1;
        }
        // A null name is replaced by an empty string before cn2py is called, so cn2py never
        // receives null. Two members whose pinyin matches compare as 0 even if their userIID
        // values differ.
        return PinyinUtil.cn2py(userName == null ? "" : userName)
                .compareToIgnoreCase(PinyinUtil.cn2py(another.userName == null ? "" : another.userName));
    }
}
