/*
 * Storage contract for examination details, with eight columns indexed 0 to 7. Rows are filled
 * from ClassExamRecordEntity lists or single records and read back one at a time as a
 * ClassInfoEntity by String id.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;

import java.util.List;

public interface IExaminationDetailTable extends IBaseTable {
    String TABLE_NAME = "ExaminationDetailTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String EXAMINATION_NAME = "EXAMINATION_NAME";
    int EXAMINATION_NAME_INDEX = 1;

    /**
     * This constant's stored column text is HOMEWORK_PUB_TIME_ID, the same text IHomeWorkTable
     * uses for its own publish-time column.
     */
    String PUB_TIME_ID = "HOMEWORK_PUB_TIME_ID";
    int PUB_TIME_ID_INDEX = 2;

    String PUB_TEACHER = "PUB_TEACHER";
    int PUB_TEACHER_INDEX = 3;

    String FILE_ID = "FILE_ID";
    int FILE_ID_INDEX = 4;

    String FILE_NAME = "FILE_NAME";
    int FILE_NAME_INDEX = 5;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 6;

    String IS_READ = "IS_READ";
    int IS_READ_INDEX = 7;


    void syncExaminationDetail(List<ClassExamRecordEntity> classExamRecordEntityList);

    ClassInfoEntity queryOne(String id);

    void insertOne(ClassExamRecordEntity classExamRecordEntity);

    void updateRead(String id);

}
