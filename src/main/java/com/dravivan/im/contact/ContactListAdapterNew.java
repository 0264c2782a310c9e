/*
 * Binds contacts grouped by the first pinyin letter into list rows, using a lighter layout that
 * holds only an avatar, a name and a letter header. getView inflates or reuses a row, keeps its
 * three child views in a holder set as the view tag, and fills them from the entity at the shifted
 * position. Display names come from the friend service's nickname for the user id, not from the
 * entity. Group starts from the base class's mStartIndexList decide which row shows the header and
 * the member count in it.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class ContactListAdapterNew extends GroupListStyleAdapter {
    private Context mContext;
    protected LayoutInflater inflater;
    /**
     * Display mode, exposed through getType and setType; the one-argument constructor passes 101.
     */
    private int stlye;
    private OnClickListener mOnIconClick;

    public void setOnIconClick(OnClickListener onIconClick) {
        this.mOnIconClick = onIconClick;
    }

    public OnClickListener getOnIconClick() {
        return mOnIconClick;
    }

    public ContactListAdapterNew(Context context) {
        this(context, 101);
    }

    public ContactListAdapterNew(Context context, int stlye) {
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
        // One extra leading row is counted unless the build is green UI without Zijin.
        return mListData.size() + getHeadCount();
    }

    // Number of header rows placed before the contact entries
    private int getHeadCount(){
        // Zijin is checked before green UI, so a build that is both still gets one header row.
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
        if (convertView == null) {
            holder = new ContactItemHolder();
            convertView = initListItemView(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
        }
        // The position is shifted by the base class's getTitleCount() first, and getItem subtracts
        // the head count again.
        convertView = loadListItemDatas(index - getTitleCount(), convertView,
                holder);
        return convertView;
    }

    private View initListItemView(ContactItemHolder holder) {
        View view;
        view = inflater.inflate(R.layout.item_corebusi_contact_new, null);
        holder.txtLable = (TextView) view.findViewById(R.id.txt_lable);
        holder.textView = (TextView) view.findViewById(R.id.name);
        holder.headView = (HeadView) view.findViewById(R.id.head_view);

        view.setTag(holder);
        return view;
    }

    private View loadListItemDatas(int index, View convertView,
                                   ContactItemHolder holder) {
        UserEntity data = (UserEntity) getItem(index);
        final int userId = data.getUserId();
        holder.headView.displayThumbHead(userId);
        // The nickname is looked up from the friend service on every bind, keyed by user id.
        String nick = YueyunClient.getFriendService().getUserNick(userId);
        holder.textView.setText(nick);

        // Requires a non-empty pinyin, since charAt(0) throws on an empty string.
        int n = getStartIndex(data.getPinyin().toUpperCase().charAt(0));

        // Show the letter header only on the first entry of each group
        if (mStartIndexList.get(n).second == (index - getHeadCount())) {
            holder.txtLable.setVisibility(View.VISIBLE);
            String text = getLableText(data, n);
            holder.txtLable.setText(text);
        } else {
            holder.txtLable.setVisibility(View.GONE);
        }

        // The user id is stored under a separate key so the holder tag stays intact.
        convertView.setTag(R.id.delet_friend_id_tag, userId);
        return convertView;
    }

    private class ContactItemHolder {
        TextView txtLable;
        TextView textView;
        HeadView headView;
    }

    @NonNull
    private String getLableText(UserEntity data, int n) {
        return data.getPinyin().toUpperCase().charAt(0)
                + String.format(mContext.getResources().getString(R.string.yueyun_org_member_count), mStartIndexList.get(n + 1).second
                - mStartIndexList.get(n).second);
    }

}
