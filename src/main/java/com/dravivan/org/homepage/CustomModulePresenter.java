/*
 * Forwards list requests from a fragment to the client's class service and routes each reply back
 * to the view. The constructor registers itself with the view through setPresenter, and recycle
 * drops the view so later replies are ignored. Both reply callbacks dismiss progress, end the
 * refresh, show a toast for a nonzero error code and then always pass the reply on, so the view
 * sees failures too.
 */
package com.dravivan.org.homepage;

import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;

import java.util.List;

public class CustomModulePresenter implements CustomModuleContract.Presenter {
    private CustomModuleContract.View view;

    CustomModulePresenter(CustomModuleContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view = null;
    }

    @Override
    public void getProductData(long time, boolean refresh) {
        YueyunClient.getClassSercice().getProductDataPresenter(time,  refresh, mArticalListCallback);
    }

    @Override
    public void getFeaturedAlumniData(long time, boolean refresh) {
        YueyunClient.getClassSercice().getFeaturedAlumniData(time,  refresh, mFeaturedAlumniCallback);
    }

    @Override
    public boolean getCustomModuleReq() {
        return YueyunClient.getClassSercice().getCustomModuleReq();
    }

    @Override
    public boolean getFeaturedAlumniReq() {
        return YueyunClient.getClassSercice().getFeaturedAlumniReq();
    }

    @Override
    public void queryMySchoolInfo(List<SchoolEntity> list) {
        YueyunClient.getClassSercice().queryMySchoolInfo(list);
    }

    @Override
    public Pair<Integer, String> paresClassInfoFlowString(String content) {
        return YueyunClient.getClassSercice().paresClassInfoFlowString(content);
    }

    /**
     * Shared by every getProductData call; its results reach only handleProductDataCallback.
     */
    private INotifyCallBack<ContentArticalListCallback> mArticalListCallback = new INotifyCallBack<ContentArticalListCallback>() {
        @Override
        public void notifyCallBack(ContentArticalListCallback t) {
            if (view == null) {
                return;
            }
            int errCode = t.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            // The error is shown here but the reply is still delivered, so the view decides how to
            // reset its refresh and load-more state.
            if (errCode != 0) {
                view.showError(errCode);
            }
            view.handleProductDataCallback(t);

        }
    };

    /**
     * Same sequence as above for featured-alumni replies, delivered to
     * handleFeaturedAlumniDataCallback.
     */
    private INotifyCallBack<ContentArticalListCallback> mFeaturedAlumniCallback = new INotifyCallBack<ContentArticalListCallback>() {
        @Override
        public void notifyCallBack(ContentArticalListCallback t) {
            if (view == null) {
                return;
            }
            int errCode = t.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if (errCode != 0) {
                view.showError(errCode);
            }
            view.handleFeaturedAlumniDataCallback(t);

        }
    };

}
