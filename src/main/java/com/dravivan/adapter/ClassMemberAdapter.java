/*
 * Shows a class's member list in a ListView, one row per ClassMemberEntity with avatar, name, a
 * role label, a creator badge, a phone icon and, in choose mode, a delete icon. Each getView asks
 * the presenter for the class's creator record to decide the badge and whether the delete icon may
 * show, so setPresenter must run before the list first draws. The phone and delete icons hand
 * their work back to the presenter, either directly or through a confirmation dialog, and dialing
 * goes out through the OnCallPhoneClick listener the owner sets.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.view.ClassMemberContract;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberAdapter extends BaseAdapter {

    /**
     * When true, rows other than the creator's show the delete icon; getView reads it on each
     * bind, so a change shows only once the rows are redrawn.
     */
    private boolean chooseModel = false;
    private List<ClassMemberEntity> mData = new ArrayList<ClassMemberEntity>();
    private ClassMemberContract.Presenter mPresenter;
    private Context mContext;
    /**
     * Class id passed to the presenter both for the creator lookup and for deletions.
     */
    private int mClassID;
    private OnCallPhoneClick mOnCallPhoneClick;

    public boolean getChooseModel() {
        return chooseModel;
    }

    public void setChooseModel(boolean chooseModel) {
        this.chooseModel = chooseModel;
    }

    public ClassMemberAdapter(Context context, int classID) {
        this.mContext = context;
        mClassID = classID;
    }


    @Override
    public int getCount() {
        // Same as mData.size(); setData must not pass null, because the size call would then
        // throw.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.class_member_item, null);
            viewHolder.head = (HeadView) convertView.findViewById(R.id.head);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tvCreate = (TextView)convertView.findViewById(R.id.tv_create);
            viewHolder.ivDelete = (ImageView)convertView.findViewById(R.id.iv_delete);
            viewHolder.ivPhone = (ImageView)convertView.findViewById(R.id.iv_phone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ClassMemberEntity memberEntity = mData.get(position);

        // Looked up once per row; if it returns null, no row gets the creator check, so in choose
        // mode every row shows the delete icon.
        ClassEntity classEntity = mPresenter.queryClassCreator(mClassID);

        if(chooseModel) {
            // The creator's row never offers the delete icon, even in choose mode.
            if(classEntity != null && classEntity.getCreateID() == memberEntity.getUserIID()) {
                viewHolder.ivDelete.setVisibility(View.GONE);
            }else {
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.ivDelete.setVisibility(View.GONE);
        }

        if(classEntity != null) {
            //创建者
            if(classEntity.getCreateID() == memberEntity.getUserIID()) {
                viewHolder.tvCreate.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvCreate.setVisibility(View.GONE);
            }

        }

        if(memberEntity.isTeacher()) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText("老师");
            // The label shows only where the role differs from the row above, so it acts as a
            // group header and relies on teachers and members sitting in contiguous runs; for
            // roles [teacher, teacher, member, member] positions 0 and 2 show a label and 1 and 3
            // hide it, and position 0 has no row above so it always keeps it.
            if(position -1 != -1 && mData.get(position -1).isTeacher() == memberEntity.isTeacher()) {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
        }else {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText("成员");
            if(position -1 != -1 && mData.get(position -1).isTeacher() == memberEntity.isTeacher()) {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind so a recycled row deletes the member it now shows,
        // not the one it showed before.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //需要确认对话框
                showDialog(memberEntity);

            }
        });

        viewHolder.tvName.setText(memberEntity.getUserName());
        viewHolder.head.displayThumbHead(memberEntity.getUserIID());

        viewHolder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached user record decides the action: an empty phone number sends a request
                // to the presenter instead of a call, and a null record makes the tap do nothing.
                UserEntity userEntity = mPresenter.getUserPhone(memberEntity.getUserIID());
                if (userEntity != null) {
                    if(TextUtils.isEmpty(userEntity.getCellPhone())) {
                        mPresenter.reqUserPhone(memberEntity.getUserIID());
                    } else {
                        // mOnCallPhoneClick must be set by now, as it is called without a null
                        // check.
                        mOnCallPhoneClick.onCallPhoneClick(userEntity.getCellPhone());
                    }
                }


            }
        });

        return convertView;
    }

    public void setOnCallPhoneClick(OnCallPhoneClick onCallPhoneClick) {
        this.mOnCallPhoneClick = onCallPhoneClick;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {

        HeadView head;
        TextView tvTitle;
        TextView tvName;
        TextView tvCreate;
        ImageView ivDelete;
        ImageView ivPhone;
    }

    /**
     * Opens a two-button confirm dialog; only a click on the dialog_sure_btn view reaches
     * deleteClassMember, and any other button id falls through the switch with no effect.
     */
    private void showDialog(final ClassMemberEntity memberEntity){

        DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(
                null,
                mContext.getString(R.string.delete_member),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_sure_btn:
                                mPresenter.deleteClassMember(mClassID,memberEntity.getUserIID());
                                break;
                        }

                    }
                });
        DialogUtil.showTwoButtonDialog(mContext, dialogParams);

    }

    public void setData(List<ClassMemberEntity> entityList) {

        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // on the next redraw.
        this.mData = entityList;

    }

    public void setPresenter(ClassMemberContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Implemented by the owner to place the call with the number found for the tapped member.
     */
    public interface OnCallPhoneClick {

        void onCallPhoneClick(String phone);
    }
}
