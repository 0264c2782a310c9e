/*
 * Renders group members as rows showing a name, an avatar, either a selection icon or a dial
 * button, and a creator tag on the owner's row. Positions map straight to mListData because the
 * head count is zero. getView first resets the per-row views, then fills them from the
 * GroupUserEntity at that position. A MediaFileHelper callback refreshes the whole list when a
 * download reports status 10. The constructor's groupOwner, groupType and isShow values decide the
 * creator tag and which name is shown.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

public class GroupMemListAdapter extends  GroupListStyleAdapter {

    private Context mContext;
    /**
     * User id compared with each row's user id to decide which row gets the creator tag.
     */
    private int groupOwner;
    /**
     * Only 0 and 100 produce a creator tag, each with its own string; any other value shows none.
     */
    private int groupType;
    MediaFileHelper mediaFileHelper;
    protected LayoutInflater inflater;
    /**
     * 2 shows the user's own name; any other value shows getGroupUserNames.
     */
    private final int mIsShow;
    protected int stlye;
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            // Only status 10 triggers a full notifyDataSetChanged; other statuses are ignored.
            if(uiParams.downloadStatus == 10) {
                GroupMemListAdapter.this.notifyDataSetChanged();
            }
        }
    };

    public GroupMemListAdapter(Context context,int style,int groupOwner, int groupType, int isShow) {
        super(context,style);
        this.mContext = context;
        this.groupOwner = groupOwner;
        mediaFileHelper = new MediaFileHelper(mContext);
        stlye = style;
        inflater = LayoutInflater.from(context);
        // The callback is attached to the helper created just above, inside this same constructor.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        this.groupType = groupType;
        this.mIsShow = isShow;
    }

    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int stlye) {
        this.stlye = stlye;
    }


    /**
     * Always zero, so getCount and getItem use mListData indexes directly; a non-zero value would
     * shift both by the same amount.
     */
    private int getHeadCount() {
            return 0;
    }

    @Override
    public int getCount() {
        return mListData.size() + getHeadCount();
    }

    @Override
    public Object getItem(int position) {

        // Positions outside the list return null. For example, with 5 items position 5 gives null,
        // and getView would then dereference it, so callers must stay below getCount.
        int index = position - getHeadCount();
        if(index >=0&&index < mListData.size()) {
            return mListData.get(index);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_groupmemlist_layout, null);
            viewHolder.lable = (LinearLayout) view.findViewById(R.id.lin_lable);
            viewHolder.txtLable = (TextView) view.findViewById(R.id.txt_lable);
            viewHolder.textView = (TextView) view.findViewById(R.id.name);
            viewHolder.choose = (ImageView) view.findViewById(R.id.choose);
            viewHolder.invite = (TextView) view.findViewById(R.id.tv_invite_unread);
            viewHolder.headView = (HeadView) view.findViewById(R.id.head_view);
            viewHolder.btn_dialer = (ImageView) view.findViewById(R.id.btn_dialer);
            viewHolder.creatorTxt = (TextView) view.findViewById(R.id.creator_txt);
            viewHolder.diver = view.findViewById(R.id.diver);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The invite and creator views are hidden on every bind so recycled rows do not keep them;
        // the creator tag is shown again below only for the owner.
        viewHolder.invite.setVisibility(View.GONE);
        viewHolder.creatorTxt.setVisibility(View.GONE);
        final GroupUserEntity user = (GroupUserEntity)getItem(position);

        // With style 100 the choose icon reflects the selection state. Otherwise the icon is
        // hidden and the dial button is shown.
        if (stlye == 100) {
            viewHolder.choose.setVisibility(View.VISIBLE);
            if (user.isSelected()) {
                viewHolder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                viewHolder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        } else {
            viewHolder.choose.setVisibility(View.GONE);
            viewHolder.btn_dialer.setVisibility(View.VISIBLE);
            // A fresh listener is set on each bind and captures this row's final user, so a
            // recycled button dials the current member's phone.
            viewHolder.btn_dialer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + user.getCellPhone()));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        }
        if (mIsShow == 2){
            viewHolder.textView.setText(user.getUserName());
        }else {
            viewHolder.textView.setText(user.getGroupUserNames());
        }

        // Checks for a local avatar file whose name is built from the user's head file id. If the
        // file exists it is shown by path; otherwise the avatar is loaded by user id.
        String path = YFileHelper.getPathByName(YFileHelper.makeFileName(YFileHelper.getHeadFileId(user.getUserId()), 8));
        if (YFileUtils.isFileExist(path)) {
            viewHolder.headView.displayThumbHeadNew(path);
        } else {
            viewHolder.headView.displayThumbHead(user.getUserId());
        }

        // Stores the user id under its own tag key so code holding only the row view can read it.
        view.setTag(R.id.delet_friend_id_tag,user.getUserId());
        // Only the owner's row shows a creator tag: the group creator string for type 0 and the
        // meeting creator string for type 100.
        if (user.getUserId()==groupOwner){
            if (groupType==0) {
                viewHolder.creatorTxt.setText(mContext.getString(R.string.group_creator));
                viewHolder.creatorTxt.setVisibility(View.VISIBLE);
            }else if (groupType==100){
                viewHolder.creatorTxt.setText(mContext.getString(R.string.meeting_creator));
                viewHolder.creatorTxt.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
    //设置分组名
    @NonNull
    private String getLabelText(UserEntity user, int index) {
        return user.getPinyin().toUpperCase().charAt(0) +
                String.format( mContext.getResources().getString(R.string.org_member_count)
                        ,mStartIndexList.get(index + 1).second - mStartIndexList.get(index).second);
    }

    private class ViewHolder {
        HeadView headView;
        ImageView btn_dialer;
        LinearLayout lable;
        TextView creatorTxt;
        TextView txtLable;
        TextView textView;
        ImageView choose;
        TextView invite;
        View diver;
    }


}
