/*
 * Shows a user's avatar, nickname and sex icon in a header. The host pushes data in through
 * refreshHead or updateHeaderView and may supply a listener for the setup button. Both update
 * methods and setOnSetupClick touch views found in onCreateView, so they must be called after the
 * view exists.
 */
package com.dravivan.app.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class PersonalHeaderFragment extends BaseFragment {

    public static final String PERSON_HEADER_BG = "person_header_bg";
    private LinearLayout mHeadBg;
    private HeadView mHeadView;
    private TextView mNickView;
    private ImageView mSexView;
    private View setup;
    private TextView editInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_personal_center_header, parent, false);
        mHeadBg = (LinearLayout) mRootView.findViewById(R.id.ll_personal_header_bg);
        mHeadView = (HeadView) mRootView.findViewById(R.id.head_contact);
        mNickView = (TextView) mRootView.findViewById(R.id.tv_conatct_nick);
        mSexView = (ImageView) mRootView.findViewById(R.id.tv_sex);
        editInfo =  (TextView) mRootView.findViewById(R.id.edit_info);
        editInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setup = mRootView.findViewById(R.id.iv_setup);
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls whichever listener setOnSetupClick holds at click time, so it can be set
                // or replaced after creation.
                onSetupClick.onClick(view);
            }
        });
        return mRootView;
    }

    private View.OnClickListener onSetupClick;

    /**
     * Shows the setup button only for a non-null listener; passing null later does not hide it
     * again.
     */
    public void setOnSetupClick(View.OnClickListener onSetupClick){
        this.onSetupClick = onSetupClick;
        if(this.onSetupClick != null) {
            setup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reloads the avatar; the nickname and sex icon keep their last values.
     */
    public void refreshHead(UserEntity userEntity){
        mHeadView.displayThumbHead(userEntity.getUserId());
    }

    /**
     * Full refresh: the avatar is loaded by user id, and clicking it opens PersonalInfoActivity
     * through the router. The name comes from getUserNameOrIid, and the male icon shows when
     * isMale is true, the female icon otherwise.
     */
    public void updateHeaderView(UserEntity userEntity){
        mHeadView.displayThumbHead(userEntity.getUserId());
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.jump(getActivity(), "com.dravivan.app.personalcenter.PersonalInfoActivity");
            }
        });
        mNickView.setText(userEntity.getUserNameOrIid());
        mSexView.setImageResource(userEntity.isMale()?R.drawable.icon_sex_male:R.drawable.icon_sex_female);
    }

}
