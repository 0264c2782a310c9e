/*
 * Fetches recommended classes by role through the SDK class service and passes each successful
 * reply straight to the view. Related users are read synchronously. reqClassList sends a class
 * list request without a callback, so no reply to it comes back through this presenter.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendClassPresenter implements RecommendClassContract.Presenter {

    private RecommendClassContract.View view;
    /**
     * The function id is not checked, so any successful reply on this callback is cast to a
     * RecommendClassEntity list; reqRecommendClass is the only caller here.
     */
    private INotifyCallBack callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(null == view) {
                return;
            }
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();
            if(errorCode != 0) {
                view.showError(errorCode);
                return;
            }
            view.handleRecommendClassList((List<RecommendClassEntity>) uiData.getData());
        }
    };

    public RecommendClassPresenter(RecommendClassContract.View view) {
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    @Override
    public void recycle() {
        unRegistNotify();
        view = null;
    }

    @Override
    public void reqClassList(){
        // Passes null for the callback, so this presenter receives no reply to the request.
        YueyunClient.getClassSercice().reqClassList(null);
    }

    @Override
    public void reqRecommendClass(int role) {
        YueyunClient.getClassSercice().reqRecommendClass(role,callback);
    }

    @Override
    public List<MyAboutUser> getMyAboutUser() {
        // A new list is created on each call, handed to the service and returned.
        List<MyAboutUser> list = new ArrayList<>();
        YueyunClient.getClassSercice().queryMyAboutUser(list);
        return list;
    }

    private void registNotify(){

    }

    private void unRegistNotify(){

    }
}
