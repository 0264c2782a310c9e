/*
 * Binds contact rows for a letter-sectioned list on top of GroupListStyleAdapter, whose mListData
 * holds the users and mStartIndexList the section starts. Outside the green UI an extra invite row
 * sits ahead of the users, so getCount adds it and getItem subtracts it. getView reuses one layout
 * for every row and passes binding to loadListItemDatas, which shows a selection mark or a dial
 * button by the stored style, plus a letter label with a count on each section's first row.
 * Download reports from MediaFileHelper redraw the list.
 */
package com.dravivan.ent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ContactListAdapter extends GroupListStyleAdapter {

    private Context mContext;
    private MediaFileHelper mediaFileHelper;
    /**
     * Set at construction and through setType; 100 puts rows in selection mode. It is read only
     * while binding, so a change shows on rows bound afterward.
     */
    protected int stlye;
    protected LayoutInflater inflater;

    /**
     * Registered with mediaFileHelper in the constructor; only a download status of 10 calls
     * notifyDataSetChanged.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            if(uiParams.downloadStatus == 10) {
                notifyDataSetChanged();
            }
        }
    };

    public ContactListAdapter(Context context, int style) {
        super(context, style);
        mContext = context;
        mediaFileHelper = new MediaFileHelper(context);
        stlye = style;
        inflater = LayoutInflater.from(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int type) {
        stlye = type;
    }

    /**
     * Example: 5 users give 6 rows with the invite row and 5 in the green UI.
     */
    @Override
    public int getCount() {
        return mListData.size() + getHeadCount();
    }

    // The green UI has no "invite friend" header row
    private int getHeadCount() {
        if (ProductConfig.isGreenUI()) return 0;
        return 1;
    }

    /**
     * Shifts past the invite row: with it present, index 1 returns user 0, and index 0 must not be
     * passed here, which loadListItemDatas ensures.
     */
    @Override
    public Object getItem(int position) {
        return mListData.get(position-getHeadCount());
    }

    private class ViewHolder {
        LinearLayout lable;
        TextView txtLable; // 标签
        TextView textView; // 昵称
        ImageView choose;//选择切换图片
        TextView invite;
        HeadView headView;
        View content;
        ImageView btn_dialer;


    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder  = null;
        View getV = convertView;
        if (getV == null) {
            holder = new ViewHolder();
            getV = initListItemView(holder);
        } else {
            holder = (ViewHolder) getV.getTag();
        }
        // The offset from getTitleCount() is applied before binding; loadListItemDatas then treats
        // its index 0 as the invite row when that row exists.
        loadListItemDatas(position-getTitleCount(), getV, holder);

        return getV;
    }

    private View initListItemView(ViewHolder holder) {
        View getV;
        getV = inflater.inflate(R.layout.item_corebusi_contact, null);
        holder.lable = ((LinearLayout) getV.findViewById(R.id.lin_lable));
        holder.txtLable = ((TextView) getV.findViewById(R.id.txt_lable));
        holder.textView = ((TextView) getV.findViewById(R.id.name));
        holder.choose = ((ImageView) getV.findViewById(R.id.choose));
        holder.invite = ((TextView) getV.findViewById(R.id.tv_invite_unread));
        holder.headView = ((HeadView) getV.findViewById(R.id.head_view));
        holder.btn_dialer = (ImageView) getV.findViewById(R.id.btn_dialer);
        holder.content = getV.findViewById(R.id.content);
        getV.setTag(holder);
        return getV;
    }

    private View loadListItemDatas(final int position, View getV, ViewHolder holder) {

        // Reset on every bind because a recycled view may carry state from any earlier row, as all
        // rows share one view type.
        holder.content.setBackgroundResource(R.drawable.list_item_selector);
        holder.invite.setVisibility(View.GONE);
        // The invite row exists only outside the green UI; in the green UI index 0 is a normal
        // user.
        if (position == 0&&!ProductConfig.isGreenUI()) {
            holder.lable.setVisibility(View.GONE);
            // A tag of -1 marks the head view as belonging to no user, replacing any id left from
            // an earlier row.
            holder.headView.setTag(-1);
            holder.lable.setVisibility(View.GONE);
            holder.headView.displayImageRes(R.drawable.icon_friend_invite);
            holder.textView.setText(R.string.friend_invite);
            holder.btn_dialer.setVisibility(View.GONE);

        } else {

            final UserEntity user = (UserEntity) getItem(position);
            YLog.d("postion:" + position + " iid:" + user.getUserId());
            holder.headView.setTag(user.getUserId());
            // Selection mode shows a checked or default mark from the user's selected flag; any
            // other style hides it and shows the dial button.
            if (stlye == 100) {
                holder.choose.setVisibility(View.VISIBLE);
                if (user.isSelected()) {
                    holder.choose.setBackgroundResource(R.drawable.icon_choosed);
                } else {
                    holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
                }
            } else {
                holder.choose.setVisibility(View.GONE);
                holder.btn_dialer.setVisibility(View.VISIBLE);
                // A new listener each bind captures this row's user, so a recycled button dials
                // the contact now shown.
                holder.btn_dialer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Under Indosino a null phone makes the tap do nothing, and a number
                        // starting with "8" gets "+62" in front: "812345" becomes "tel:+62812345".
                        // Other numbers are used as given.
                        if (ProductConfig.isIndosino()) {
                            if (user.getCellPhone() == null) return;
                            if (user.getCellPhone().startsWith("8")) {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+62" + user.getCellPhone()));
                            } else {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getCellPhone()));
                            }
                        } else {
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getCellPhone()));
                        }
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Sections are keyed by the upper-cased first pinyin letter, so the pinyin must be
            // non-empty.
            int startIndex = getStartIndex(user.getPinyin().toUpperCase().charAt(0));
            // The label shows only when this section's start equals this user's list index. Its
            // count is the next entry's start minus this one: starts 3 and 7 give the letter plus
            // a formatted count of 4, so an entry after startIndex must exist.
            if (mStartIndexList.get(startIndex).second == position-getHeadCount()) {
                holder.lable.setVisibility(View.VISIBLE);
                holder.txtLable
                        .setText(user.getPinyin()
                                .toUpperCase().charAt(0)
                                + String.format(mContext.getResources()
                                        .getString(
                                                R.string.yueyun_org_member_count),
                                mStartIndexList.get(startIndex + 1).second
                                        - mStartIndexList.get(startIndex).second));
            } else {
                holder.lable.setVisibility(View.GONE);
            }
            holder.textView.setText(user.getUserNameOrIid());
            holder.headView.displayThumbHead(user.getUserId());
            // Only user rows set this tag, holding the user id.
            getV.setTag(R.id.delet_friend_id_tag,
                    user.getUserId());
        }
        return getV;

    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }



}
