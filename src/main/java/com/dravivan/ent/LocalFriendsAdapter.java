/*
 * Adapts a list of friends for a contact list, reusing each row's views through a holder. Each row
 * shows a fixed-size head image, the user's name and, in one display style, a check mark for
 * selection. The first row of each alphabetical group also gets a header with the group's initial
 * letter and member count. The list data, style flag, inflater and group start indices are
 * inherited from ContactListAdapter.
 */
package com.dravivan.ent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class LocalFriendsAdapter extends ContactListAdapter {

    private Context mContext;

    public LocalFriendsAdapter(Context context, int resID) {
        super(context, resID);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public UserEntity getItem(int position) {
        // The cast throws ClassCastException if an element is not a UserEntity, and an
        // out-of-range position throws from the list.
        return (UserEntity) mListData.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its holder is kept as the
        // view's tag so later bindings skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_corebusi_contact, null);
            holder.lable = (LinearLayout) convertView.findViewById(R.id.lin_lable);
            holder.txtLable = (TextView) convertView.findViewById(R.id.txt_lable);
            holder.textView = (TextView) convertView.findViewById(R.id.name);
            holder.choose = (ImageView) convertView.findViewById((R.id.choose));
            holder.invite = (TextView) convertView.findViewById((R.id.tv_invite_unread));
            holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The invite badge is hidden on every row of this list, including recycled rows.
        holder.invite.setVisibility(View.GONE);


        // The head view is resized on every bind; getDimension returns pixels as a float, and the
        // cast truncates them.
        ViewGroup.LayoutParams layoutParams = holder.headView.getLayoutParams();
        layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.head_size_b);
        layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.head_size_b);

        UserEntity data = getItem(position);

        // Only style 100 shows the choose icon, drawn as chosen or default from isSelected; every
        // other style hides it.
        if (stlye == 100) {
            holder.choose.setVisibility(View.VISIBLE);
            if (data.isSelected()) {
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        } else {
            holder.choose.setVisibility(View.GONE);
        }
        // The group is keyed by the upper-cased first pinyin letter, so an empty pinyin string
        // throws here.
        int key = getStartIndex(data.getPinyin().toUpperCase().charAt(0));

        // The header appears only on the row at its group's start index. The count is the next
        // group's start minus this one, so starts 3 and 7 give 4 members.
        if (mStartIndexList.get(key).second == position) {
            holder.lable.setVisibility(View.VISIBLE);
            holder.txtLable.setText(data.getPinyin().toUpperCase().charAt(0)+String.format(mContext.getResources().getString(R.string.yueyun_org_member_count), (mStartIndexList.get(key + 1).second - mStartIndexList.get(key).second)));
        } else {
            holder.lable.setVisibility(View.GONE);
        }
        holder.textView.setText(data.getUserNameOrIid());
        holder.headView.displayThumbHead(data.getUserId());
        // The row view carries the user id under a separate tag id, alongside the holder tag.
        convertView.setTag(R.id.delet_friend_id_tag, data.getUserId());
        return convertView;
    }

    private class ViewHolder {
        LinearLayout lable;
        TextView txtLable;
        ImageView choose;
        TextView textView;
        TextView invite;
        HeadView headView;
    }
}
