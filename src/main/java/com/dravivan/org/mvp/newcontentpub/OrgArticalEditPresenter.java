/*
 * Presenter that passes each contract call straight to YueyunClient's org or auth service. It
 * registers itself with the view on construction. Both publish requests report through mCallBack,
 * which dismisses progress and then sends error code 0 to handlePubArticalSuccess and any other
 * code to showError. recycle drops the view, so results arriving afterwards are ignored. Draft and
 * identity calls return the service's result directly, with no callback.
 */
package com.dravivan.org.mvp.newcontentpub;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public class OrgArticalEditPresenter implements OrgArticalEditContract.Presenter {

    private OrgArticalEditContract.View view;

    public OrgArticalEditPresenter(OrgArticalEditContract.View view){
        this.view = view;
        // The view is given this presenter immediately, so it can call it right after
        // construction.
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        // Once the view is cleared, mCallBack returns early instead of touching a destroyed
        // screen.
        view = null;
    }

    @Override
    public int insertDraft(DraftEntity draftEntity) {
        return YueyunClient.getOrgService().insertDraft(draftEntity);
    }

    @Override
    public void updateDraft(DraftEntity draftEntity) {
        YueyunClient.getOrgService().updateDraft(draftEntity);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getAuthService().getSelfId();
    }

    @Override
    public void reqNewPubOrgnizationContent(OrganizeContent organizeContent) {
        // This result arrives through the same mCallBack as reqOrgArticalPub, so it also reports
        // success as handlePubArticalSuccess.
        YueyunClient.getOrgService().reqNewPubOrgnizationContent(organizeContent,mCallBack);
    }

    @Override
    public String getSelfName() {
        return YueyunClient.getAuthService().getSelfName();
    }

    @Override
    public void deleteDraft(int id) {
        YueyunClient.getOrgService().deleteDraft(id);
    }

    @Override
    public void reqOrgArticalPub(int createTime,
              String title,
              FileParam fParam,
              List< FileParam> medias,
              int pulishTime,
              String id){
        YueyunClient.getOrgService().reqOrgArticalPub(
                  createTime,
                  title,
                  fParam,
                  medias,
                  pulishTime,
                id,
                mCallBack);
    }

    protected INotifyCallBack mCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object data) {
            // The cast runs before the view check, so the callback data must always be a UIData.
            UIData uiData = (UIData) data;
            if (null == view) {
                return;
            }
            view.dismissProgress();
            int errorId = uiData.getErrorCode();
            // An error code of 0 means success; any other value goes to showError.
            if (0 == errorId) {
                view.handlePubArticalSuccess();
            } else {
                view.showError(errorId);
            }
        }
    };
}
