/*
 * Storage contract for class members, with four columns indexed 0 to 3. Every operation is scoped
 * by a class id that is passed separately from the member entity.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;

import java.util.List;

public interface IClassMemberTable extends IBaseTable {
    String TABLE_NAME = "ClassMemberTable";
    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 0;
    String USER_TYPE= "USER_TYPE";
    int USER_TYPE_INDEX= 1;
    String USER_ID = "USER_ID";
    int USER_ID_INDEX = 2;
    String USER_NAME ="USER_NAME";
    int USER_NAME_INDEX =3;

    /**
     * The class id comes as its own argument rather than from the entities, so the whole list goes
     * under one class.
     */
    void insertAll(List<ClassMemberEntity> entities, int classId);

    void insertOne(ClassMemberEntity entity,int classId);

    /**
     * Returns nothing, so any result can only come back through the list argument.
     */
    void queryMemberList(List<ClassMemberEntity> entities,int classId);

    void deleteMemberWhrereClassID(int classId);

    void deleteMember(int classId,int userId);

    String queryOneUserName(int classId,int userId);

    int queryOneUserIsTeacher(int classId,int userId);
}
