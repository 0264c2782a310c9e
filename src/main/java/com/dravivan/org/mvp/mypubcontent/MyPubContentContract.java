/*
 * Defines the published-content screen's view and its presenter, which supplies the current user's
 * id and returns that user's content as a list.
 */
package com.dravivan.org.mvp.mypubcontent;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public interface MyPubContentContract {

    interface Presenter extends BasePresenter {
        int getSelfId();

        List<OrganizeContent> queryContentsByUserId(int selfId);
    }

    interface View extends BaseView<Presenter> {
    }
}
