/*
 * Pairs the creation screen with its presenter: the presenter sends the create request, and the
 * view is told through handleCreate once it succeeds.
 */
package com.dravivan.org.mvp.createorg;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;

public interface CreateOrgContract {

    interface View extends BaseView<Presenter> {
        void handleCreate();
    }

    interface Presenter extends BasePresenter {
        void reqCreateOrganize(String icon, String name, String description);

    }
}
