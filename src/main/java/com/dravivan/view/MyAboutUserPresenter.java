/*
 * Backs the related-users screen. Recommendation requests reply through a function-id callback,
 * related users are read into a fresh list, and a class audit listener stays registered for the
 * presenter's lifetime. An audit push only tells the view that something changed; the
 * AuditUserEntity is not passed on. recycle unregisters the listener before dropping the view.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;

import java.util.ArrayList;
import java.util.List;

public class MyAboutUserPresenter implements MyAboutUserContract.Presenter {

    private MyAboutUserContract.View view;
    /**
     * Only recommendation replies are delivered; successful replies with other function ids are
     * ignored.
     */
    private INotifyCallBack callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(null == view) {
                return;
            }

            int fid = uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();

            if(errorCode != 0) {
                view.showError(errorCode);
                return;
            }
            if(uiData.getFuncId() == ClassDefine.FUNC_ID_CMD_XH_RMD_CLS){
                view.handleRecommendClassList((List<RecommendClassEntity>) uiData.getData());
            }
        }
    };

    /**
     * Checks the view itself, because audit pushes come from the registered listener rather than
     * from a request.
     */
    private INotifyCallBack<AuditUserEntity> mAuditUserEntityINotifyCallBack = new INotifyCallBack<AuditUserEntity>() {
        @Override
        public void notifyCallBack(AuditUserEntity auditUserEntity) {
            if (view != null){
                view.handleAuditUserEntityINotifyCallBack();
            }
        }
    };

    public MyAboutUserPresenter(MyAboutUserContract.View view) {
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }


    @Override
    public void recycle() {
        // Unregistering first stops audit pushes before the view is cleared.
        unRegistNotify();
        view = null;
    }

    private void registNotify(){
        YueyunClient.getClassSercice().registClassAudit(mAuditUserEntityINotifyCallBack);
    }

    private void unRegistNotify(){
        YueyunClient.getClassSercice().unRegistClassAudit(mAuditUserEntityINotifyCallBack);
    }

    @Override
    public boolean getAuditPush() {
        return YueyunClient.getClassSercice().getAuditPush();
    }

    @Override
    public void reqRecommendClass(int role) {
        YueyunClient.getClassSercice().reqRecommendClass(role,callback);
    }

    @Override
    public List<MyAboutUser> getMyAboutUser() {
        // A new list is created on each call and handed to the service, and that same list is what
        // the caller receives.
        List<MyAboutUser> list = new ArrayList<>();
        YueyunClient.getClassSercice().queryMyAboutUser(list);
        return list;
    }

    @Override
    public void reqMyAboutUser() {

    }
}
