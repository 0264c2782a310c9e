/*
 * Answers the class home screen's lookups straight from the class and group services. It sends the
 * detail, member list and dissolve requests, each with a callback of its own. Each callback
 * reports an error through showError or else calls the one view handler it belongs to; none of
 * them hides the progress. The view is held until recycle, and after that every callback ignores
 * its answer.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the class home screen through the class and group services.
 */
public class ClassHomePresenter implements ClassHomeContract.Presenter {

    private ClassHomeContract.View view;

    private INotifyCallBack<UIData> memberListCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
                return;
            }
            List<ClassMemberEntity> members = data.getData();
            // A null member list becomes an empty one.
            view.handleGetClassUserList(members == null ? new ArrayList<ClassMemberEntity>() : members);
        }
    };

    private INotifyCallBack<UIData> classDetailCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
                return;
            }
            ClassEntity entity = data.getData();
            // A detail answer without an entity calls no handler.
            if (entity != null) {
                view.handleClassEntity(entity);
            }
        }
    };

    private INotifyCallBack<UIData> dissolveCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
                return;
            }
            // The dissolve answer carries nothing the view needs; success alone triggers the
            // handler.
            view.handleClassDissolve();
        }
    };

    public ClassHomePresenter(ClassHomeContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view = null;
    }

    @Override
    public ClassEntity queryOne(int classId) {
        // Reads the list of my classes. queryClassDetail below reads the cached detail instead,
        // which can be missing even when the list entry exists.
        return YueyunClient.getClassSercice().queryClass(classId);
    }

    @Override
    public ClassEntity queryClassDetail(int classId) {
        return YueyunClient.getClassSercice().queryClassDetail(classId);
    }

    @Override
    public void reqClassDetail(int classId) {
        YueyunClient.getClassSercice().reqGetClassEntity(classId, classDetailCallback);
    }

    @Override
    public void reqClassMemberList(int classId) {
        YueyunClient.getClassSercice().reqGetClassUserList(classId, memberListCallback);
    }

    @Override
    public boolean isInThisClass(int classId) {
        return YueyunClient.getClassSercice().isClassExist(classId);
    }

    @Override
    public boolean isCreate(int classId) {
        // Prefers the detail and falls back to the class list; the result is false when neither
        // has the class. The creator id is compared with this user's own id.
        ClassEntity entity = YueyunClient.getClassSercice().queryClassDetail(classId);
        if (entity == null) {
            entity = YueyunClient.getClassSercice().queryClass(classId);
        }
        return entity != null && entity.getCreateID() == YueyunClient.getSelfId();
    }

    @Override
    public StudentEntity queryInClassStudent(int classId) {
        List<StudentEntity> students = YueyunClient.getClassSercice().queryInClassStudentAll(classId);
        // Takes the first of this parent's children in the class, and a null or empty list gives
        // null. With two children in one class, the second is never returned.
        return students == null || students.isEmpty() ? null : students.get(0);
    }

    @Override
    public GroupEntity getGroup(String groupId) {
        return YueyunClient.getGroupService().queryGroup(groupId);
    }

    @Override
    public List<AuditUserEntity> getAuditUserList(int classId) {
        // Passed through from the class service unchanged.
        return YueyunClient.getClassSercice().queryAuditUser(classId);
    }

    @Override
    public List<MyAboutUser> getMyAboutUser() {
        List<MyAboutUser> users = new ArrayList<>();
        // The service fills the fresh list; an empty list means it added nothing.
        YueyunClient.getClassSercice().queryMyAboutUser(users);
        return users;
    }

    @Override
    public void configAuditPush(boolean isAllow) {
        // No callback is passed, so nothing comes back to the view.
        YueyunClient.getClassSercice().configAuditPush(isAllow);
    }

    @Override
    public void reqClassDissolve(int classId) {
        YueyunClient.getClassSercice().reqClassDissolve(classId, dissolveCallback);
    }
}
