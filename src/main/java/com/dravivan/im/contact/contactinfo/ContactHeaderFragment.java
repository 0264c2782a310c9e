/*
 * Shows the head image, display name and sex icon of the user whose id arrives in the host
 * activity's intent under ContactInfoActivity.USER_ID. On view creation it registers mNotify with
 * the friend service and reads the id. For non-friends it then deletes the cached head files and
 * requests fresh basic info. Finally it fills the views from the locally queried user detail.
 * Later user-change notifications go through handleUserChange, which applies either the extra-info
 * record or the matching basic-info entry to the same views. The listener is removed in onDestroy,
 * not in onDestroyView.
 */
package com.dravivan.im.contact.contactinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class ContactHeaderFragment extends BaseFragment {

    /**
     * Id of the viewed user, -1 when the intent carries no USER_ID extra; every incoming
     * notification is filtered against it.
     */
    private int              userId;
    private HeadView         headView;

    private TextView         tvNickname;
    private ImageView        ivSex;
    /**
     * Scratch entity that only receives sex flag, birthday and signature from each extra-info
     * update; isMale is read from it, not from mUserEntity.
     */
    private UserEntity       userEntity = new UserEntity();

    /**
     * Detail record returned by queryUserDetailAutoReq; updateBasicInfo copies head flag, name and
     * phone into it.
     */
    private UserEntity       mUserEntity;

    private INotifyCallBack  mNotify   = new INotifyCallBack<UIData>() {

                                           @Override
                                           public void notifyCallBack(UIData d) {
                                               // Skips the notification once isInvalid reports the
                                               // fragment unusable, so no view is touched after
                                               // that point.
                                               if (isInvalid()) {
                                                   return;
                                               }

                                               // user info changed notification
                                               if (d.getFuncId() == 318767616) {
                                                   UserChangedNotify entity = (UserChangedNotify) d
                                                           .getData();
                                                   handleUserChange(entity);
                                               }
                                           }
                                       };

    /**
     * An extra-info record takes precedence: when present, the basic-info list is never examined,
     * even if it holds this user. Example: viewing user 12 and receiving extra info for user 7
     * plus a basic list containing 12 changes nothing.
     */
    private void handleUserChange(UserChangedNotify entity) {
        List<UserEntity> list = entity.getUserBasicInfos();
        UserEntity userTemp = entity.getUserExtraInfo();

        if (userTemp != null) {
            if (userTemp.getUserId() == userId) {
                updateExtraInfo(userTemp);
            }
            return;
        }

        if (list.isEmpty()) {
            return;
        }
        // Only the first entry with a matching id is applied.
        for (UserEntity entity2 : list) {
            if (entity2.getUserId() == userId) {
                updateBasicInfo(entity2);
                break;
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_header_green, container, false);
        headView = (HeadView) view.findViewById(R.id.iv_head);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        ivSex = (ImageView) view.findViewById(R.id.iv_sex);
        // Registering before initData means a user-change notification that arrives while initData
        // runs is still delivered to mNotify.
        registNotify();
        initData();
        return view;
    }

    private void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616,
                mNotify);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        YueyunClient.getFriendService().unRegistNotifier(318767616,
                mNotify);
    }

    private void initData() {
        userId = getActivity().getIntent().getIntExtra(ContactInfoActivity.USER_ID, -1);
        // Runs before the detail query, so a non-friend's stale head files are already deleted
        // when updateBasicInfo asks headView for the thumbnail.
        cleanHead();
        mUserEntity = YueyunClient.getFriendService().queryUserDetailAutoReq(userId, null);
        if (mUserEntity != null) {
            updateBasicInfo(mUserEntity);
            updateExtraInfo(mUserEntity);
        }

        // For the fixed id 50010 a bundled drawable is shown; since this runs after
        // updateBasicInfo, it replaces the thumbnail loaded there.
        if (userId == 50010) {
            headView.displayImageRes(R.drawable.xuehao_kefu);
        }
    }

    private void cleanHead() {
        // Friends keep their cached head; for anyone else the head file and its thumbnail are
        // deleted and a new basic-info request is sent.
        if (YueyunClient.getFriendService().isFriend(userId)) {
            return;
        }

        String fileId = YFileHelper.getHeadFileId(userId);
        YFileHelper.delFileById(fileId);
        YFileHelper.delThumbFileById(fileId);

        YueyunClient.getFriendService().reqUserBasicInfo(userId, null);
    }

    private void updateBasicInfo(UserEntity userTemp) {
        YLog.d(userTemp.toString());
        mUserEntity.setHeadFlag(userTemp.getHeadFlag());
        mUserEntity.setUserName(userTemp.getUserName());
        mUserEntity.setCellPhone(userTemp.getCellPhone());
        // The label comes from the incoming record, not from mUserEntity.
        tvNickname.setText(userTemp.getUserNameOrIid());
        headView.displayThumbHead(userTemp.getUserId());

    }

    private void updateExtraInfo(UserEntity userTemp) {
        YLog.d(userTemp.toString());

        userEntity.setSexFlag(userTemp.getSexFlag());
        userEntity.setBirthday(userTemp.getBirthday());
        userEntity.setSignature(userTemp.getSignature());

        // A false isMale, including a flag never set, selects the female icon.
        if (userEntity.isMale()) {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_sex_male));
        } else {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_sex_female));
        }

        ivSex.setVisibility(View.GONE);

    }

}
