/*
 * Forwards the drafts screen's requests to the client's org and auth services, holding a reference
 * to the view only until recycle is called.
 */
package com.dravivan.org.mvp.articaldrafts;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;

import java.util.List;

public class ArticalDraftsPresenter implements ArticalDraftsContract.Presenter {
    private ArticalDraftsContract.View view;

    ArticalDraftsPresenter(ArticalDraftsContract.View view) {
        this.view = view;
        // Registering with the view here is how the activity's presenter field gets set without an
        // explicit assignment.
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        // Dropping the view reference lets the activity be released after onDestroy.
        this.view = null;
    }

    @Override
    public void queryDraftsDB(List<DraftEntity> data) {
        // The caller's list is passed straight through to the org service.
        YueyunClient.getOrgService().queryDraftsDB(data);
    }

    @Override
    public void deleteDraft(int draftId) {
        YueyunClient.getOrgService().deleteDraft(draftId);
    }

    @Override
    public String getSelfName() {
        return YueyunClient.getAuthService().getSelfName();
    }
}
