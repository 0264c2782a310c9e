/*
 * Defines the presenter and view pair for a class announcement screen, covering paged
 * announcements, read reports, downloads, role checks and user names. Role and name lookups answer
 * synchronously from cached data. Changes that arrive later reach the view through
 * handleClassInfoChange, handleClassUserNameChange and handleFileDownload.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;

public interface MyAfficheContract {

    interface  Presenter extends BasePresenter{
        String getUserNick(final int userId);
        void reqGetAfficheListUp(final int classId,final  long starId,final int count);
        void reqInfoReadReport(final int classId,final  String infoId,final ClassInfoType type);
        void downloadFileTcp(final String url,final  String webUrl,final  String navId,final  int itemId,boolean overWrite,final ClassInfoType type);
        /**
         * Checks a given user's role in the class; the one-argument overload instead reads the
         * role stored on the class record.
         */
        boolean isTeacher(final int classId,final  int userId);
        void reqafficheContent(final int classId ,final String afficheId);
        String reqGetClassUserName(final int classId, final  int userId);
        void downLoadFile(final String url,final int fileID, boolean overWrite, final String savePath);
        boolean isTeacher(final int classId);
        boolean isInThisClass(final int classId);
    }

    interface View extends BaseView<Presenter>{
        void handleGetAfficheListUp(final ClassAfficheListCallback callback);
        void handleClassInfoChange(final ClassInfoChangeNotify classInfoChangeNotify);
        void handleClassUserNameChange();
        void handleFileDownload(String filename);
    }
}
