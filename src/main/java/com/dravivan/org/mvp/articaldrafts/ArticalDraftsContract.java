/*
 * Declares how the drafts screen and its presenter talk to each other: the view receives its
 * presenter, and the presenter queries drafts, deletes them by id and supplies the user's name.
 */
package com.dravivan.org.mvp.articaldrafts;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;

import java.util.List;

public interface ArticalDraftsContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void queryDraftsDB(List<DraftEntity> data);
        void deleteDraft(int draftId);
        String getSelfName();
    }
}
