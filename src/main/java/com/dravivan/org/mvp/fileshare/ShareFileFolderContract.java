/*
 * Pairs the folder screen with its presenter. The presenter answers creator and self-id checks and
 * sends list and delete requests. The view receives the folder list, org and folder change
 * notices, and delete success through its handle methods.
 */
package com.dravivan.org.mvp.fileshare;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderChangeNotify;

public interface ShareFileFolderContract {

    interface View extends BaseView<Presenter>{

        void handleMyOrgChange();
        void handleOrgChange(OrgChangeNotify notify);
        void handleFolderChange(ShareFolderChangeNotify shareFolderChangeNotify);
        void handleGetShareFolder(ShareFolderCallback shareFolderCallback);
        void handleDelFolder();

    }

    interface Presenter extends BasePresenter{

        boolean isCreator(String orgId);

        /**
         * The view compares this against the org's creator field when the org is updated.
         */
        int getSelfId();

        void reqListDir(String orgId);

        void reqDelDir(ShareFileDir shareFileDir);

    }
}
