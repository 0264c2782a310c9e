/*
 * Contract for the article editor. The presenter covers draft storage, the signed-in user's id and
 * name, and the two publish requests. The view adds only a success hook, while progress and error
 * display come from its base type.
 */
package com.dravivan.org.mvp.newcontentpub;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public interface OrgArticalEditContract {

    interface Presenter extends BasePresenter{

        void updateDraft(DraftEntity draft);

        int insertDraft(DraftEntity draft);

        void deleteDraft(int id);

        int getSelfId();

        void reqNewPubOrgnizationContent(OrganizeContent content);

        String getSelfName();

        void reqOrgArticalPub(int createTime,
        String title,
        FileParam fParam,
        List< FileParam> medias,
        int pulishTime,
        String id);
    }

    interface View extends BaseView<Presenter>{

        void handlePubArticalSuccess();
    }
}
