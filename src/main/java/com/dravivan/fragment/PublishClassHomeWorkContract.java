/*
 * Pairs the view and presenter for publishing homework: the presenter sends the text, subject,
 * class id and files, and the view handles a successful publish.
 */
package com.dravivan.fragment;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface PublishClassHomeWorkContract {

    interface View extends BaseView<PublishClassHomeWorkContract.Presenter> {

        void handlePubClassHomeWork();

    }


    interface Presenter extends BasePresenter {
        void reqPubClassHomeWork(String content, String subject, int classId, List<FileParam> mFileList);

    }
}
