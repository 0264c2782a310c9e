/*
 * Pairs the view and presenter for a class notice: the presenter takes the text, class id and
 * files, and the view handles a successful publish.
 */
package com.dravivan.fragment;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface PublishClassNotifyContract {

    interface View extends BaseView<PublishClassNotifyContract.Presenter> {

        void  handlePubClassNotify();


    }


    interface Presenter extends BasePresenter {
        void reqPubClassNotify(String content, int classId, List<FileParam> mFileList);
    }
}
