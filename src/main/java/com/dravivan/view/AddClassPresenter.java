/*
 * Sends every request with the same callback, so one place hides the progress, handles errors and
 * routes by function id to the view handler that fits. The two synchronous queries build a fresh
 * list, let the class service fill it, and read from it. The view is held from construction until
 * recycle; answers arriving after that are dropped.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives class search, school search, adding a school and creating a class through the class
 * service; every answer goes through one callback and is told apart by its function id.
 */
public class AddClassPresenter implements AddClassContract.Presenter {

    /**
     * Function ids the shared callback switches on; the two class searches share one branch.
     */
    private static final int FUNC_ID_CREATE_CLASS = 553648145;
    private static final int FUNC_ID_SEARCH_SCHOOL = 553648149;
    private static final int FUNC_ID_ADD_SCHOOL = 553648150;
    private static final int FUNC_ID_SEARCH_CLASS = 553648161;
    private static final int FUNC_ID_RD_SEARCH_CLASS = 553648218;

    private AddClassContract.View view;

    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            // Progress is hidden for every answer, error or not, before anything else.
            view.dismissProgress();
            if (data.getErrorCode() != 0) {
                // completeRefresh ends the view's refresh state even though no list follows the
                // error.
                view.completeRefresh();
                view.showError(data.getErrorCode());
                return;
            }
            switch (data.getFuncId()) {
                case FUNC_ID_SEARCH_CLASS:
                case FUNC_ID_RD_SEARCH_CLASS: {
                    List<ClassEntity> classes = data.getData();
                    // A null list becomes an empty one, so the view always gets a list.
                    view.handleSearchClass(classes == null ? new ArrayList<ClassEntity>() : classes);
                    break;
                }
                case FUNC_ID_SEARCH_SCHOOL: {
                    List<SchoolEntity> schools = data.getData();
                    view.handleSearchSchool(schools == null ? new ArrayList<SchoolEntity>() : schools);
                    break;
                }
                case FUNC_ID_ADD_SCHOOL: {
                    Integer schoolId = data.getData();
                    // A missing id becomes 0.
                    view.handleAddSchool(schoolId == null ? 0 : schoolId);
                    break;
                }
                case FUNC_ID_CREATE_CLASS: {
                    ClassEntity entity = data.getData();
                    // Passed on as is, so the handler may get null.
                    view.handleCreateClass(entity);
                    break;
                }
                default:
                    // Answers with any other function id are ignored.
                    break;
            }
        }
    };

    public AddClassPresenter(AddClassContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view = null;
    }

    @Override
    public void reqSearchClass(String classCode) {
        YueyunClient.getClassSercice().searchClass(classCode, callback);
    }

    @Override
    public void reqRdSearchClass(String className, int page) {
        YueyunClient.getClassSercice().rdSearchClass(className, page, callback);
    }

    @Override
    public void searchSchool(String keyword) {
        YueyunClient.getClassSercice().searchSchool(keyword, callback);
    }

    @Override
    public void addSchool(String schoolName, String address, int type) {
        YueyunClient.getClassSercice().addSchool(schoolName, address, type, callback);
    }

    @Override
    public void createClass(int schoolId, String enrollmentYear, String gradeName, String className, int audit, int open) {
        YueyunClient.getClassSercice().createClass(schoolId, className, enrollmentYear, gradeName, audit, open, callback);
    }

    @Override
    public List<MyAboutUser> getMyAboutUser() {
        List<MyAboutUser> users = new ArrayList<>();
        // queryMyAboutUser writes into the list it is given; the list comes back empty when it
        // adds nothing.
        YueyunClient.getClassSercice().queryMyAboutUser(users);
        return users;
    }

    @Override
    public ClassEntity getMyISJoinClass(int classId) {
        List<ClassEntity> mine = new ArrayList<>();
        YueyunClient.getClassSercice().queryMyClass(mine);
        // Linear scan of my classes: the first entry with the id wins, and null means no match.
        for (ClassEntity entity : mine) {
            if (entity.getClassID() == classId) {
                return entity;
            }
        }
        return null;
    }
}
