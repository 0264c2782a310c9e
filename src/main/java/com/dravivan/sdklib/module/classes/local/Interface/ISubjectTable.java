/*
 * Storage contract for subject names, with one column at index 0 and a stored table name that
 * keeps the leading I. It supports an insert and a full read.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;

import java.util.List;

public interface ISubjectTable extends IBaseTable {
    String TABLE_NAME = "ISubjectTable";

    String SUBJECT_NAME = "SUBJECT_NAME";
    int SUBJECT_NAME_INDEX = 0;

    List<String> queryAll();

    void insertOne(String subjectName);
}
