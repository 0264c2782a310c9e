/*
 * Defines the presenter and view pair for a class member screen. The view calls the presenter to
 * read cached members, the class record and user info, or to ask for deletions and refreshes. The
 * presenter answers those asynchronous requests through the three handle methods.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

import java.util.List;

public interface ClassMemberContract {

    interface Presenter extends BasePresenter{
        void queryMemberList(List<ClassMemberEntity> entities,int classId);
        ClassEntity queryClassCreator(int classId);
        void deleteClassMember(final  int classId,final  int userId);
        void deleteClassMemberDB(final  int classId,final  int userId);
        UserEntity getUserPhone(final int userId);
        void reqUserPhone(final int userId);
        void reqMember(final int classId);
        void deleteMemberWhrereClassID(final int classId);

    }

    interface View extends BaseView<Presenter>{
        /**
         * Receives the data string carried by a successful delete reply.
         */
        void handleDeleteClassMember(String id);
        void handleReqUserPhone(UserChangedNotify userChangedNotify);
        void handleReqMember();
    }
}
