/*
 * Defines the presenter and view pair for inviting a user into a class, with one request and one
 * success handler.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;

public interface InviteUserContract {

    interface Presenter extends BasePresenter{
        void reqInviteUserAddClass(final int classId,final String userName ,final int role ,final String account, final String content);
    }

    interface View extends BaseView<Presenter>{
        void handleInviteUserAddClass();
    }
}
