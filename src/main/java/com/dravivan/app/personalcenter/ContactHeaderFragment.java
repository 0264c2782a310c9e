/*
 * Shows a contact's header card: avatar thumbnail, nickname, birthday beside a sex icon, and
 * signature, with a tap on the avatar opening the photo viewer for that user. The views are bound
 * in onCreateView, so refreshHead and updateHeaderView must be called only after the view exists.
 * The isSelf flag is accepted but does not change what is shown.
 */
package com.dravivan.app.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;

public class ContactHeaderFragment extends BaseFragment{

    private HeadView mHeadView;
    private TextView mNickView;
    private TextView mSexBirthdayView;
    private TextView tvSexBirthday;
    private ImageView ivSex;
    private TextView mSignatureView;
    private View sexBirthdayLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_header, container, false);
        mHeadView = (HeadView) view.findViewById(R.id.head_contact);
        mNickView = (TextView) view.findViewById(R.id.tv_conatct_nick);
        mSexBirthdayView = (TextView) view.findViewById(R.id.tv_contact_sex_birthday);
        tvSexBirthday = (TextView) view.findViewById(R.id.tv_sex_birthday);
        ivSex = (ImageView) view.findViewById(R.id.iv_sex);

        sexBirthdayLayout = view.findViewById(R.id.sex_birthday_layout);
        // Shows the combined sex-and-birthday row and hides the single text view, so the birthday
        // appears only in tvSexBirthday.
        sexBirthdayLayout.setVisibility(View.VISIBLE);
        mSexBirthdayView.setVisibility(View.GONE);

        mSignatureView = (TextView) view.findViewById(R.id.tv_contact_signature);
        return view;
    }

    public void refreshHead(UserEntity user,boolean isSelf){
        updateHeaderView(user, isSelf);
    }

    public void updateHeaderView(final UserEntity user, boolean isSelf) {
        mHeadView.displayThumbHead(user.getUserId());
        // The listener is replaced on each update, so a tap always opens the user from the latest
        // call.
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> headIds = new ArrayList<>();
                // The viewer gets a list with one id, the user id as text.
                headIds.add(String.valueOf(user.getUserId()));
                PhotoDisplayActivity.jumpForResult(getActivity(), 0, headIds, String.valueOf(3));
            }
        });

        mNickView.setText(user.getUserNameOrIid());

        // A null or empty birthday clears the text, so a value from an earlier user does not
        // remain.
        if(TextUtils.isEmpty(user.getBirthday())){
            tvSexBirthday.setText("");
        }else{
            tvSexBirthday.setText(user.getBirthday());
        }
        // Any user for whom isMale is false gets the female icon.
        ivSex.setBackgroundResource(user.isMale()?R.drawable.icon_sex_male : R.drawable.icon_sex_female);

        // Same rule as the birthday: a missing signature clears the text.
        if(TextUtils.isEmpty(user.getSignature())){
            mSignatureView.setText("");
        }else{
            mSignatureView.setText(user.getSignature());
        }
    }
}
