/*
 * Defines the presenter and view pair for a class file list. The view pages files with reqFileList
 * and starts downloads, and the presenter hands back file lists and finished file names through
 * the two handle methods.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;

import java.util.List;

public interface FileContract {

    interface Presenter extends BasePresenter{
        void reqFileList(final int classId,final long starId,final int count);
        String getUserName(final int userId);
        void downLoadFile(final String url,final int fileID, boolean overWrite, final String savePath);
        boolean isInThisClass(final int classId);
    }

    interface View extends BaseView<Presenter>{
        void handleFileList(List<ClassFileEntity> fileEntities);
        void handleFileDownload(String fileName);
    }
}
