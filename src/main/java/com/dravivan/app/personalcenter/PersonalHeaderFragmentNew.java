/*
 * Shows avatar, nickname and a sex-and-birthday line for a given user; tapping the avatar opens
 * the photo viewer for the signed-in user. Views are looked up in onCreateView, so updates must
 * come after it.
 */
package com.dravivan.app.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;

public class PersonalHeaderFragmentNew extends BaseFragment{

    private LinearLayout mHeadBg;
    private HeadView mHeadView;
    private TextView mNickView;
    private TextView mSexBirthdayView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_personal_header_new, parent, false);
        mHeadBg = (LinearLayout) mRootView.findViewById(R.id.ll_personal_header_bg);
        mHeadView = (HeadView) mRootView.findViewById(R.id.head_contact);
        mNickView = (TextView) mRootView.findViewById(R.id.tv_conatct_nick);
        mSexBirthdayView = (TextView) mRootView.findViewById(R.id.tv_contact_sex_birthday);
        return mRootView;
    }

    public void refreshHead(UserEntity userEntity, boolean isShowBg){
        // Delegates to updateHeaderView with the same arguments.
        updateHeaderView(userEntity, isShowBg);
    }

    public void updateHeaderView(UserEntity userEntity,boolean isShowBg){
        mHeadView.displayThumbHead(userEntity.getUserId());
        mHeadView.setOnClickListener(onClickListener);
        mNickView.setText(userEntity.getUserNameOrIid());
        // The text is the localized sex string, five spaces, then whatever getBirthday returns.
        mSexBirthdayView.setText(getString(userEntity.isMale()?R.string.male:R.string.female)+"     "+userEntity.getBirthday());
    }

    /**
     * Opens PhotoDisplayActivity for a result with request code 0 and a one-item list holding the
     * signed-in user's id, read from the auth service at click time.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> users = new ArrayList<String>();
            users.add(String.valueOf(YueyunClient.getAuthService().getSelfId()));
            PhotoDisplayActivity.jumpForResult(PersonalHeaderFragmentNew.this.getActivity(), 0, users, String.valueOf(3));
        }
    };
}
