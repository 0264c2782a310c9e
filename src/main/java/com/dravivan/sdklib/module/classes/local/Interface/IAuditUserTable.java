/*
 * Contract for a six-column table of AuditUserEntity rows at indices 0 to 5. Implementations
 * insert one row, delete one by string ID, and query either all rows or only those of one class.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;

import java.util.List;

public interface IAuditUserTable extends IBaseTable {

    String TABLE_NAME = "IAuditUserTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 1;

    String STUDENT_NAEM = "STUDENT_NAEM";
    int STUDENT_NAEM_INDEX = 2;

    String PARENT_ROLE = "PARENT_ROLE";
    int PARENT_ROLE_INDEX = 3;

    String PARENT_ID = "PARENT_ID";
    int PARENT_ID_INDEX = 4;

    /**
     * STUDENT_ID_INDEX 5 is the last position, and this contract declares no FIELD_COUNT.
     */
    String STUDENT_ID = "STUDENT_ID";
    int STUDENT_ID_INDEX = 5;

    void insertOne(AuditUserEntity entity);

    List<AuditUserEntity> queryAuditUser();

    List<AuditUserEntity> queryAuditUser(int classID);

    void deleteOne(String ID);

}
