/*
 * Adapts a letter-sectioned user list to rows of the create_invite_user_item1 layout, with an
 * optional creator entry at position 0. When a creator is set, getItem returns it for position 0
 * and getTitleCount reports one extra title item. getView reuses recycled rows through ViewHolder
 * and hands them to loadItemData. That method draws either the creator row with its own label, or
 * an ordinary user with an optional section header showing a member count. The stored style
 * decides whether a selection icon is shown.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class FilterUserAdapter extends GroupListStyleAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Style passed to the base constructor. getType and setType read and write it, and
     * loadItemData compares it with 100 to decide whether the choose icon is visible.
     */
    private int stlye;
    /**
     * Null means there is no creator row, and position 0 then belongs to the base list.
     */
    private UserEntity mCreater;
    public FilterUserAdapter(Context context, int style) {
        super(context, style);
        this.mContext = context;
        this.stlye = style;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getType() {
        return stlye;
    }

    @Override
    public void setType(int stlye) {
        this.stlye = stlye;
    }

    public UserEntity getCreater() {
        return mCreater;
    }

    /**
     * @param des
     * 群主项
     */
    public void setCreater(UserEntity des) {
        this.mCreater = des;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields the creator only while one is set; every other case is delegated to
        // the base adapter unchanged.
        if(mCreater != null &&position == 0){
            return mCreater;
        }
        return super.getItem(position);
    }
    /**
     * 多了一个群主项
     * @return
     */
    @Override
    public int getTitleCount() {
        // Counts the creator row as one title item, or none when no creator is set.
        if(mCreater != null){
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A view is inflated only when there is no recycled one. The holder is stored as its tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.create_invite_user_item1, null);
            viewHolder.lable = (LinearLayout) view.findViewById(R.id.lin_lable);
            viewHolder.txtLable = (TextView) view.findViewById(R.id.txt_lable);
            viewHolder.textView = (TextView) view.findViewById(R.id.name);
            viewHolder.head = (HeadView) view.findViewById(R.id.head);
            viewHolder.choose = (ImageView) view.findViewById(R.id.choose);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        loadItemData(position, view, viewHolder);
        return view;
    }

    private void loadItemData(int position, View view, ViewHolder viewHolder) {
        // The creator row hides the choose icon and always shows the label with the creator
        // string, so it never offers selection and never shows a letter header.
        if(position == 0&& mCreater != null){
            viewHolder.choose.setVisibility(View.GONE);
            viewHolder.lable.setVisibility(View.VISIBLE);
            viewHolder.txtLable.setText(R.string.creater);
            viewHolder.textView.setText(mCreater.getUserNameOrIid());
            viewHolder.head.displayThumbHead(mCreater.getUserId());
        }else {
            UserEntity user = (UserEntity) getItem(position);
            // Both branches set the icon's visibility because the row may be recycled from another
            // item.
            if (stlye == 100) {
                showChoose(viewHolder, user);
            } else {
                viewHolder.choose.setVisibility(View.GONE);
            }

            // The label is hidden explicitly when this user does not start a section, so a
            // recycled row does not keep a stale header.
            if (isShowTitle(user, position)) {
                viewHolder.lable.setVisibility(View.VISIBLE);
                // The section index comes from the first uppercase pinyin letter, so getPinyin
                // must be non-empty or charAt(0) throws.
                int index = getStartIndex(user.getPinyin().toUpperCase().charAt(0));
                viewHolder.txtLable.setText(getLabelText(user,index));
            } else {
                viewHolder.lable.setVisibility(View.GONE);
            }
            viewHolder.textView.setText(user.getUserNameOrIid());
            viewHolder.head.displayThumbHead(user.getUserId());

            // Stores the user id under its own tag key, so code holding only the row view can read
            // which user it shows.
            view.setTag(R.id.delet_friend_id_tag,user.getUserId());
        }
    }
    //设置分组名
    @NonNull
    private String getLabelText(UserEntity user, int index) {
        // The member count is the difference between the next section's start and this section's
        // start. For example, if "B" starts at 3 and the next section at 7, the label is "B"
        // followed by the count string formatted with 4. The entry at index+1 must exist.
        return user.getPinyin().toUpperCase().charAt(0) +
               String.format( mContext.getResources().getString(R.string.yueyun_org_member_count)
                ,mStartIndexList.get(index+1).second - mStartIndexList.get(index).second);
    }

    protected class ViewHolder {
        HeadView head;
        public ImageView choose;
        LinearLayout lable;
        TextView txtLable;
        TextView textView;
    }

    /**
     * Maps the selection flag to the selected or unselected drawable.
     */
    public int getSelectIconRes(boolean selected) {
        if (selected) {
            return R.drawable.xuehao_add_school_type_yes_sel_icon_new;
        }
        return R.drawable.xuehao_add_school_type_no_sel_icon_new;
    }

    protected void showChoose(ViewHolder holder, UserEntity user) {
        int res;
        holder.choose.setVisibility(View.VISIBLE);
        // The background is always the unselected drawable, and the image on top switches with the
        // user's selection state.
        holder.choose.setBackgroundResource(R.drawable.xuehao_add_school_type_no_sel_icon_new);
        res = getSelectIconRes(user.isSelected());
        holder.choose.setImageResource(res);
    }
}
