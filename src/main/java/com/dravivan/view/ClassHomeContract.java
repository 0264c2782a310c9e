/*
 * Pairs the class home presenter with its view. Three req methods answer later through the view;
 * the other methods are lookups that return at once.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.List;

/**
 * Contract for the class home screen: the class and its detail, members, join requests, the
 * class group and dissolving the class.
 */
public interface ClassHomeContract {

    /**
     * Methods that return a value answer at once; the req methods answer later through the view.
     */
    interface Presenter extends BasePresenter {
        /** The class from the local list of my classes, or null. */
        ClassEntity queryOne(int classId);

        /** The cached class detail, or null; reqClassDetail fetches it. */
        ClassEntity queryClassDetail(int classId);

        /** handleClassEntity follows with the detail. */
        void reqClassDetail(int classId);

        /** handleGetClassUserList follows with the members. */
        void reqClassMemberList(int classId);

        /**
         * Asks the class service whether the class exists; nothing is fetched.
         */
        boolean isInThisClass(int classId);

        /** Whether this user created the class. */
        boolean isCreate(int classId);

        /** This parent's child in the class, or null. */
        StudentEntity queryInClassStudent(int classId);

        /**
         * Looks up a group by its id, which is a string here, unlike the int class ids.
         */
        GroupEntity getGroup(String groupId);

        List<AuditUserEntity> getAuditUserList(int classId);

        List<MyAboutUser> getMyAboutUser();

        /**
         * Turns the push for join requests on or off; no answer follows.
         */
        void configAuditPush(boolean isAllow);

        /** handleClassDissolve follows on success. */
        void reqClassDissolve(int classId);
    }

    /**
     * Handlers are called only on success; errors go to showError.
     */
    interface View extends BaseView<Presenter> {
        void handleGetClassUserList(List<ClassMemberEntity> list);

        void handleClassEntity(ClassEntity classEntity);

        void handleClassDissolve();
    }
}
