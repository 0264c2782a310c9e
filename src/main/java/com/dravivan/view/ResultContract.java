/*
 * Defines the presenter and view pair for a class exam results screen. It covers paging exam
 * records, downloading files, checking role and membership, and fetching results for a parent.
 * Replies come back through the three handle methods.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;

import java.util.List;

public interface ResultContract {
    interface Presenter extends BasePresenter {
        String getUserName(int userId);
        void downLoadFile(String url, int docId, boolean overWrite, String savePath);
        void reqExaminationList(int clazzId, long top, int size);
        boolean isTeacher(final int classId);
        /**
         * The class id is a String here, while the other methods take it as an int.
         */
        void reqParentsGetResult(final  int userId,final String classId,final long docId,final List<Integer> index);
        boolean isInThisClass(final int classId);
    }

    interface View extends BaseView<Presenter> {
        void handleExaminationList(List<ClassExamRecordEntity> examinations);
        void handleFileDownload(String fileName);
        void handleParentsGetResult(List<Examination> examinations);
    }
}
