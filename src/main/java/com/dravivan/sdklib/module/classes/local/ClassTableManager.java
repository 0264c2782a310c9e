/*
 * Gives callers one static entry point to the local table helpers of the classes module, each
 * returned as its interface type so callers only see that contract. Every accessor just forwards
 * to the implementing class's getInstance, so this class holds no state and each helper's lifetime
 * is decided by its own class. For the three implementations shown, getInstance lazily builds one
 * shared object under a class lock, so repeated calls return that same object. Creating and
 * upgrading the schema, and the order in which tables are filled, are left to the helpers and
 * their callers.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.module.classes.local.Interface.IActivityDetailTable;
import com.dravivan.sdklib.module.classes.local.Interface.IAfficheDetailTable;
import com.dravivan.sdklib.module.classes.local.Interface.IAfficheIDTable;
import com.dravivan.sdklib.module.classes.local.Interface.IAuditUserTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassAlbumNotifyTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassAlbumPicTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassAlbumTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassCircleIdTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassCircleTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassDetailTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassFileTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassInformationFlowTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassMemberTable;
import com.dravivan.sdklib.module.classes.local.Interface.IClassTable;
import com.dravivan.sdklib.module.classes.local.Interface.IContentReadTable;
import com.dravivan.sdklib.module.classes.local.Interface.IDepartmentDeatilTable;
import com.dravivan.sdklib.module.classes.local.Interface.IDepartmentIDTable;
import com.dravivan.sdklib.module.classes.local.Interface.IExaminationDetailTable;
import com.dravivan.sdklib.module.classes.local.Interface.IGrowingAlbumTable;
import com.dravivan.sdklib.module.classes.local.Interface.IHomeWorkTable;
import com.dravivan.sdklib.module.classes.local.Interface.IHomeworkDetailTable;
import com.dravivan.sdklib.module.classes.local.Interface.IMyAboutUserTable;
import com.dravivan.sdklib.module.classes.local.Interface.ISchoolInfoTable;
import com.dravivan.sdklib.module.classes.local.Interface.IStudentInfoTable;
import com.dravivan.sdklib.module.classes.local.Interface.ISubjectTable;
import com.dravivan.sdklib.module.classes.local.Interface.ITeacherContentIdTable;
import com.dravivan.sdklib.module.classes.local.Interface.ITrackRecordTable;

/**
 * Declares no fields, so the accessors are stateless and any concurrency handling sits inside the
 * implementations' getInstance methods.
 */
public class ClassTableManager {

    /**
     * Returns the helper for rows keyed by DEPARTMENT_ID that carry role, creation time and type.
     * Its list query left-joins the table from getDepartmentDeatilTable, so both tables must exist
     * before it is queried.
     */
    public static IDepartmentIDTable getDepartmentIDTable(){
        return DepartmentIDTable.getInstance();
    }

    /**
     * Returns the helper that supplies a name and group ID for each department ID. Its insert
     * deletes any old row for that ID first, so rows written through it stay one per ID.
     */
    public static IDepartmentDeatilTable getDepartmentDeatilTable(){
        return DepartmentDeatilTable.getInstance();
    }

    public static IAuditUserTable getAuditUserTable(){return AuditUserTable.getInstance();}

    /**
     * Returns the read-record helper, which keeps one row per content ID and reader pair for rows
     * written through its insertOne.
     */
    public static IContentReadTable getContentReadTable(){return ContentReadTable.getInstance();}

    public static ISubjectTable getSubjectTable(){return SubjectTable.getInstance();}

    public static ITeacherContentIdTable getTeacherContentIdTable(){
        return TeacherContentIdTable.getInstance();
    }

    public static IStudentInfoTable getStudentInfoTable(){
        return StudentInfoTable.getInstance();
    }

    public static IExaminationDetailTable getExaminationDetailTable(){
        return ExaminationDetailTable.getInstance();
    }

    public static IClassMemberTable getClassMemberTable(){
        return ClassMemberTable.getInstance();
    }

    public static IMyAboutUserTable getMyAboutUserTable(){
        return MyAboutUserTable.getInstance();
    }

    public static  IAfficheIDTable getAfficheIDTable(){
        return AfficheIDTable.getInstance();
    }

    public static ISchoolInfoTable getSchoolInfoTable(){
        return SchoolInfoTable.getInstance();
    }

    public static  IClassDetailTable getClassDetailTable(){
        return ClassDetailTable.getInstance();
    }

    public static IClassCircleIdTable getClassCircleIdTable() {
        return ClassCircleIdTable.getInstance();
    }

    public static IActivityDetailTable getActivityDetailTable() {
        return ActivityDetailTable.getInstance();
    }

    public static IAfficheDetailTable getAfficheDetailTable() {
        return AfficheDetailTable.getInstance();
    }

    public static IClassInformationFlowTable getClassInformationFlowTable() {
        return ClassInformationFlowTable.getInstance();
    }

    public static IClassCircleTable getClassCircleTable(){
        return ClassCircleTable.getInstance();
    }

    public static IHomeworkDetailTable getHomeworkDetailTable() {
        return HomeworkDetailTable.getInstance();
    }

    public static IHomeWorkTable getHomeWorkTable(){
        return HomeWorkTable.getInstance();
    }

    public static IClassAlbumTable getClassAlbumTable() {
        return ClassAlbumTable.getInstance();
    }

    public static IClassAlbumPicTable getClassAlbumPicTable(){
        return ClassAlbumPicTable.getInstance();
    }

    public static IGrowingAlbumTable getGrowingAlbumTable(){
        return GrowingAlbumTable.getInstance();
    }

    public static ITrackRecordTable getTrackRecordTable(){
        return TrackRecordTable.getInstance();
    }

    public static IClassFileTable getClassFileTable(){
        return ClassFileTable.getInstance();
    }

    public static IClassAlbumNotifyTable getClassAlbumNotifyTable(){
        return ClassAlbumNotifyTable.getInstance();
    }

    public static IClassTable getClassTable(){
        return ClassTable.getInstance();
    }
}
