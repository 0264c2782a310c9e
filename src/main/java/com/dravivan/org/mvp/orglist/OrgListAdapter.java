/*
 * Draws organisation rows for a grouped, letter-indexed list: a rounded logo, the name, a flag for
 * one org type, an unread dot, a divider and a pinyin letter label. Item lookup, count and
 * grouping come from GroupListStyleAdapter through getItem, getCount, isShowTitle and
 * getFirstChar. This class only maps one entity onto one row.
 */
package com.dravivan.org.mvp.orglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

public class OrgListAdapter extends GroupListStyleAdapter {
    /**
     * Every row shares this one options instance: a rounded logo with the xuehao_head placeholder.
     */
    DisplayImageOptions displayImageOptions = new DisplayImageOptions();

    /**
     * ownerId goes straight to the base class and is not read here.
     */
    public OrgListAdapter(Context context, int ownerId) {
        super(context, ownerId);
        displayImageOptions.setShowRound(true);
        displayImageOptions.setPlaceHolderResId(R.drawable.xuehao_head);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        if (view == null) {
            // Inflating with a null root means the row's root layout attributes are not resolved
            // against viewGroup.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.org_list_item, null, false
            );
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row is bound on every call, whether it is new or recycled.
        loadListItemData(i, holder);
        return view;
    }

    private void loadListItemData(int position, ViewHolder holder) {
        // The background is reset on each bind, so recycled rows keep the list item selector.
        holder.item.setBackgroundResource(R.drawable.list_item_selector);
        OrgEntity entity = (OrgEntity) getItem(position);
        if (entity != null) {
            YImageLoader.getInstance().displayThumbImage(entity.getLogoId(),
                    holder.imgHead, displayImageOptions);
            holder.tvNick.setText(entity.getOrgName());
            // Only type 5 shows the flag over the logo, and every other type hides it.
            if (entity.getType()== 5) {
                holder.imgHeadFlag.setVisibility(View.VISIBLE);
            } else {
                holder.imgHeadFlag.setVisibility(View.GONE);
            }
            // Any positive unread count shows the dot; a count of 0 or less hides it.
            if(entity.getUnReadCount()>0){
                holder.msgTip.setVisibility(View.VISIBLE);
            }else{
                holder.msgTip.setVisibility(View.GONE);
            }
        }

        // For example, with 4 items, positions 0 to 2 show the divider and position 3, the last
        // one, hides it.
        if (position + 1 < getCount()) {
            holder.diver.setVisibility(View.VISIBLE);
        } else {
            holder.diver.setVisibility(View.GONE);
        }

        if (isShowTitle(entity, position)) {
            holder.txtLable.setVisibility(View.VISIBLE);
            // The "" + prefix turns whatever getFirstChar returns into text for the label.
            holder.txtLable.setText("" + getFirstChar(entity.getPinyin()));
        } else {
            holder.txtLable.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        /**
         * 头像
         */
        ImageView imgHead;
        /**
         * 头像标识
         */
        ImageView imgHeadFlag;
        /**
         * 昵称
         */
        TextView tvNick;

        /**
         * 分隔行
         */
        View diver;

        /**
         * 按字母分类标签
         */
        TextView txtLable;
        /**
         * 未读信息小红点
         */
        ImageView msgTip;
        /**
         * 整个列表项
         */
        View item;
        /**
         * The tag lets getView find this holder again when the view is recycled.
         */
        ViewHolder(View view) {
            this.imgHead = (ImageView) view
                    .findViewById(R.id.img_head);
            imgHeadFlag = (ImageView) view.findViewById(R.id.icon_photo_flag);
            tvNick = (TextView) view
                    .findViewById(R.id.tv_nick);
            diver = view.findViewById(R.id.diver);

            this.txtLable = (TextView) view.findViewById(R.id.txt_lable);
            msgTip = (ImageView) view.findViewById(R.id.msg_tip);
            item = view.findViewById(R.id.item);
            view.setTag(this);
        }
    }
}
