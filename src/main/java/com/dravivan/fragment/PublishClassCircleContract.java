/*
 * Pairs the view and presenter for posting to a class circle: the presenter sends the text, class
 * id and attached files, and the view reacts to a successful post.
 */
package com.dravivan.fragment;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface PublishClassCircleContract {
    interface View extends BaseView<Presenter> {
        void handlePubClassCircle();
    }


    interface Presenter extends BasePresenter {
        void reqPubClassCircle(String content, int classId, List<FileParam> mFileList);
    }
}
