/*
 * Groups the requests of the add-class screens with the view handlers their answers reach. Class
 * search by code and search by name both end in handleSearchClass, so a view tells them apart by
 * what it asked for. getMyAboutUser and getMyISJoinClass return at once and involve no view
 * handler.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.List;

/**
 * Contract shared by the screens that find or make a class: class search (by code, or by name
 * page by page), school search, adding a school and creating a class.
 */
public interface AddClassContract {

    /**
     * Request methods return nothing; their answers, or an error through showError, reach the view
     * later.
     */
    interface Presenter extends BasePresenter {
        /** Search by class code; handleSearchClass follows. */
        void reqSearchClass(String classCode);

        /** Search by class name, page counted from 1; handleSearchClass follows. */
        void reqRdSearchClass(String className, int page);

        /** handleSearchSchool follows. */
        void searchSchool(String keyword);

        /**
         * @param address "longitude,latitude"
         * @param type    school kind picked on the screen; handleAddSchool follows with its id
         */
        void addSchool(String schoolName, String address, int type);

        /**
         * @param audit 2 when joining needs approval, 1 when not
         * @param open  1 for an open class, 2 for a closed one
         */
        void createClass(int schoolId, String enrollmentYear, String gradeName, String className, int audit, int open);

        /** The children and other users related to me. */
        List<MyAboutUser> getMyAboutUser();

        /** The class among my classes, or null when I am not in it. */
        ClassEntity getMyISJoinClass(int classId);
    }

    /**
     * Each handler is called only on success. An answer the presenter got as null arrives as an
     * empty list, or as 0 for handleAddSchool.
     */
    interface View extends BaseView<Presenter> {
        void handleSearchClass(List<ClassEntity> classes);

        void handleSearchSchool(List<SchoolEntity> schools);

        void handleAddSchool(int schoolId);

        void handleCreateClass(ClassEntity classEntity);
    }
}
