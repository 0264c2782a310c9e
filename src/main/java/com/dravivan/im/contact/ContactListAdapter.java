/*
 * Binds a list of UserEntity contacts, grouped by the first letter of their pinyin, into list
 * rows, with an optional leading header row. getView reuses or inflates a row, keeps its child
 * views in a holder stored as the view tag, and then fills it from the entity at the shifted
 * position. The style value picks between a selection mode (100), which shows a per-contact check
 * icon, and a plain mode; the one-argument constructor uses 101. Group boundaries come from the
 * base class's mStartIndexList, whose start positions decide which row shows the letter header and
 * how many members it counts.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class ContactListAdapter extends GroupListStyleAdapter {
    private Context mContext;
    protected LayoutInflater inflater;
    /**
     * Display mode read and changed through getType and setType; 100 turns on the check icon, and
     * any other value hides it.
     */
    private int stlye;
    private OnClickListener mOnIconClick;

    public void setOnIconClick(OnClickListener onIconClick) {
        this.mOnIconClick = onIconClick;
    }

    public ContactListAdapter(Context context) {
        this(context, 101);
    }

    public ContactListAdapter(Context context, int stlye) {
        super(context, stlye);
        this.mContext = context;
        this.stlye = stlye;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getType(){
        return stlye;
    }

    @Override
    public void setType(int stlye) {
        this.stlye = stlye;
    }

    @Override
    public int getCount() {
        // The count adds getHeadCount() rows ahead of the contacts, so there is one extra row
        // unless the build is green UI without Zijin.
        return mListData.size() + getHeadCount();
    }

    // Number of header rows placed before the contact entries
    private int getHeadCount(){
        // Zijin is checked first, so a build that is both Zijin and green UI still gets one header
        // row.
        if(ProductConfig.isZijin()){
            return 1;
        }
        if(ProductConfig.isGreenUI()){
            return 0;
        }
        return 1;
    }

    @Override
    public Object getItem(int index) {
        // Shifts the position back by the header count; with one header row, position 1 maps to
        // contact 0.
        return mListData.get(index - getHeadCount());
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ContactItemHolder holder = null;
        // Recycled rows already carry their holder as the view tag from initListItemView, so only
        // new rows are inflated.
        if (convertView == null) {
            holder = new ContactItemHolder();
            convertView = initListItemView(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
        }
        // The position is shifted by the base class's getTitleCount() before binding, and getItem
        // then subtracts the head count on top of that.
        convertView = loadListItemDatas(index - getTitleCount(), convertView,
                holder);
        return convertView;
    }

    private View initListItemView(ContactItemHolder holder) {
        View view;
        view = inflater.inflate(R.layout.item_corebusi_contact, null);

        holder.lable = (LinearLayout) view.findViewById(R.id.lin_lable);
        holder.txtLable = (TextView) view.findViewById(R.id.txt_lable);
        holder.textView = (TextView) view.findViewById(R.id.name);
        holder.choose = (ImageView) view.findViewById(R.id.choose);
        holder.invite = (TextView) view.findViewById(R.id.tv_invite_unread);
        holder.headView = (HeadView) view.findViewById(R.id.head_view);
        holder.btn_dialer = (ImageView)view.findViewById(R.id.btn_dialer);

        holder.content = view.findViewById(R.id.content);

        view.setTag(holder);
        return view;
    }

    private View loadListItemDatas(int index, View convertView,
                                   ContactItemHolder holder) {
        UserEntity data = (UserEntity) getItem(index);
        final int userId = data.getUserId();
        holder.headView.displayThumbHead(userId);
        holder.textView.setText(data.getUserNameOrIid());
        // The invite badge is hidden on every bind, which also resets it on recycled rows.
        holder.invite.setVisibility(View.GONE);

        // Style 100 is the selection mode that shows a checkbox per contact
        if(stlye == 100) {
            holder.choose.setVisibility(View.VISIBLE);
            if(data.isSelected()){
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        } else {
            holder.choose.setVisibility(View.GONE);
            // The dialer button is hidden only outside selection mode; in mode 100 its visibility
            // is left as the layout or an earlier bind set it.
            holder.btn_dialer.setVisibility(View.GONE);
        }

        // The group lookup uses the upper-cased first pinyin character, so the pinyin must be
        // non-empty or charAt throws.
        int n = getStartIndex(data.getPinyin().toUpperCase().charAt(0));

        // Show the letter header only on the first entry of each group
        if (mStartIndexList.get(n).second == (index - getHeadCount())) {
            holder.lable.setVisibility(View.VISIBLE);
            holder.txtLable.setText(getLableText(data, n));
        } else {
            holder.lable.setVisibility(View.GONE);
        }
        holder.txtLable.setBackgroundColor(Color.WHITE);

        // The user id goes under its own tag key so it does not replace the holder stored as the
        // plain tag.
        convertView.setTag(R.id.delet_friend_id_tag, userId);
        return convertView;
    }

    private class ContactItemHolder {
        LinearLayout lable;
        TextView txtLable;
        TextView textView;
        HeadView headView;
        TextView invite;
        ImageView choose;
        ImageView btn_dialer;
        View content;

    }

    @NonNull
    private String getLableText(UserEntity data, int n) {
        return data.getPinyin().toUpperCase().charAt(0)
                + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count), mStartIndexList.get(n + 1).second
                - mStartIndexList.get(n).second);
    }

}
