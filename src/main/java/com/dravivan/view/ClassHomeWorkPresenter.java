/*
 * Sends the homework page request and the read report, each with a callback of its own, and
 * listens to class info changes from construction until recycle. Names are read from the class
 * service first. Only a missing name sends a request, and its answer tells the view to read names
 * again. After recycle, every callback finds no view and drops its answer.
 */
package com.dravivan.view;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;

/**
 * Drives the homework list through the class service: pages, read reports, class user names
 * and the class info changes that mark homework read.
 */
public class ClassHomeWorkPresenter implements ClassHomeWorkContract.Presenter {

    /** Class service answer with one class user. */
    private static final int FUNC_ID_GET_CLASS_USER = 553648156;

    private ClassHomeWorkContract.View view;

    private INotifyCallBack<ClassHomeWorkListCallback> listCallback = new INotifyCallBack<ClassHomeWorkListCallback>() {
        @Override
        public void notifyCallBack(ClassHomeWorkListCallback callback) {
            if (view == null) {
                return;
            }
            // Progress is hidden for every answer, before the error check.
            view.dismissProgress();
            if (callback.getErrorCode() != 0) {
                // Ends the view's refresh or page load, since no page follows the error.
                view.completeRefresh();
                view.showError(callback.getErrorCode());
                return;
            }
            // The whole callback object is passed on; nothing is unpacked here.
            view.handlereqGetHomeWorkList(callback);
        }
    };

    private INotifyCallBack<ClassInfoChangeNotify> infoChangeNotify = new INotifyCallBack<ClassInfoChangeNotify>() {
        @Override
        public void notifyCallBack(ClassInfoChangeNotify notify) {
            if (view != null) {
                // Passed on unfiltered, whatever class the change is about.
                view.handleClassInfoChange(notify);
            }
        }
    };

    private INotifyCallBack<UIData> errorCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // Read reports only surface errors; success calls nothing.
            if (view != null && data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
            }
        }
    };

    private INotifyCallBack<UIData> classUserCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            // No return here: an answer with the class user function id still calls
            // handleClassUserNameChange after its error is shown.
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
            }
            // Other function ids on this callback are ignored.
            if (data.getFuncId() == FUNC_ID_GET_CLASS_USER) {
                view.handleClassUserNameChange();
            }
        }
    };

    public ClassHomeWorkPresenter(ClassHomeWorkContract.View view) {
        this.view = view;
        view.setPresenter(this);
        // Registered here and removed in recycle with the same object.
        YueyunClient.getClassSercice().registClassInfoChangeNotify(infoChangeNotify);
    }

    @Override
    public void recycle() {
        YueyunClient.getClassSercice().unRegistClassInfoChangeNotify(infoChangeNotify);
        view = null;
    }

    @Override
    public void reqGetHomeWorkList(int classId, long timestamp) {
        YueyunClient.getClassSercice().reqGetHomeWorkListID(classId, timestamp, listCallback);
    }

    @Override
    public boolean isTeacher(int classId) {
        ClassEntity classEntity = YueyunClient.getClassSercice().queryClass(classId);
        // 班级角色 2 为老师
        return classEntity != null && classEntity.getClassRole() == 2;
    }

    @Override
    public boolean isInThisClass(int classId) {
        return YueyunClient.getClassSercice().isClassExist(classId);
    }

    @Override
    public String reqGetClassUserName(int classId, int userId) {
        String userName = YueyunClient.getClassSercice().reqGetClassUserName(classId, userId);
        // An empty or null name sends a fetch and is still returned. Every call that finds no name
        // sends another fetch.
        if (TextUtils.isEmpty(userName)) {
            YueyunClient.getClassSercice().reqGetClassUser(classId, userId, classUserCallback);
        }
        return userName;
    }

    @Override
    public void reqInfoReadReport(int classId, String infoId, ClassInfoType type) {
        YueyunClient.getClassSercice().reqContentIsRead(infoId, type, classId, errorCallback);
    }
}
