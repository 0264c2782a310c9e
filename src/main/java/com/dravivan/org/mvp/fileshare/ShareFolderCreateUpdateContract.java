/*
 * Pairs the folder create or update screen with its presenter: the view receives success
 * callbacks, and the presenter sends the two server requests.
 */
package com.dravivan.org.mvp.fileshare;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

public interface ShareFolderCreateUpdateContract {
    interface View extends BaseView<Presenter>{
        void handleSetFolderRight();
        void handleCreateFolder();
    }

    interface Presenter extends BasePresenter{
        void reqUpdateFolderRight(ShareFileDir dir);
        void reqCreateFolder(ShareFileDir dir);
    }
}
