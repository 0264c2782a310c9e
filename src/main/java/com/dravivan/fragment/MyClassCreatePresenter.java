/*
 * Presenter for the classes the user created. The constructor binds the view and registers a
 * class-member change callback with the class service. While a view is bound, the callback
 * forwards each change to it. recycle unregisters and unbinds, after which callbacks are dropped.
 * queryMyClass returns whatever the service puts into a fresh list.
 */
package com.dravivan.fragment;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;

import java.util.ArrayList;
import java.util.List;

public class MyClassCreatePresenter implements MyCreateClassContract.Presenter {


    private MyCreateClassContract.View view;

    public MyClassCreatePresenter(MyCreateClassContract.View view) {
        this.view = view;
        // Hands itself to the view, so the view gets its presenter from this call.
        this.view.setPresenter(this);

        // Registered at construction, so changes arrive from the start until recycle.
        registNotify();
    }

    @Override
    public void recycle() {
        // Unregisters the same callback instance before the view is cleared.
        unRegistNotify();
        view.setPresenter(null);
        view = null;
    }

    private void unRegistNotify() {

        YueyunClient.getClassSercice().unRegistClassUserChangeNotify(infoChangeNotify);
    }

    private void registNotify() {

        YueyunClient.getClassSercice().registClassUserChangeNotify(infoChangeNotify);

    }

    /**
     * Field initializers run before the constructor body, so this is non-null when registNotify
     * runs.
     */
    private INotifyCallBack<ClassUserInfoChange> infoChangeNotify = new INotifyCallBack<ClassUserInfoChange>() {
        @Override
        public void notifyCallBack(ClassUserInfoChange info) {
            // Drops callbacks that arrive after recycle has cleared the view.
            if (view == null) return;
            view.handleClassUserInfoChange(info);

        }
    };

    //查询自己创建班级
    @Override
    public List<ClassEntity> queryMyClass() {

        List<ClassEntity> classEntities = new ArrayList<>();
        // The list is filled by the service call.
        YueyunClient.getClassSercice().queryMyClass(classEntities);
        return classEntities;
    }
}
