/*
 * Binds a mixed list of notification entries to list rows: organisation notices (NotifyEntry) and
 * friend invites (every other INotifyEntry, cast to FriendInvite). setData replaces the list and
 * refreshes the view. getView either inflates one shared row layout through loadConvertView or
 * reuses a recycled row, then fills it with loadItemOrgData or loadItemFriendData according to
 * getItemViewType. A row's action text gets a PosListener that holds the row position; on click it
 * reads the entry back through getItem and sends a request to the organisation or friend service,
 * reporting to the callback given at construction. recycle clears the context and callback, so the
 * adapter must not bind rows or take clicks after it.
 */
package com.dravivan.im.chat.leavemessage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.List;

/**
 * 通知中心列表适配器
 */
public class NotifyCenterAdapter extends BaseAdapter {
    
    /**
     * Held as given by setData, not copied; null counts as an empty list in getCount.
     */
    private List<INotifyEntry> data;
    private Context context;
    /**
     * Passed to every service request started from a row's action text; cleared by recycle.
     */
    private INotifyCallBack mCallBack;
    /**
     * Shared by every row: the head placeholder drawable and round display, set once in the
     * constructor.
     */
    private DisplayImageOptions options;
    
    public NotifyCenterAdapter(Context context, INotifyCallBack callBack) {
        this.mCallBack = callBack;
        this.context = context;
        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.head);
        options.setShowRound(true);
    }

    /**
     * Releases the context and callback; call it only once the list will no longer bind rows or
     * take clicks, since both are read there.
     */
    public void recycle() {
        this.context = null;
        this.mCallBack = null;
    }

    /**
     * Stores the reference as given and asks the attached list view to redraw from it.
     */
    public void setData(List<INotifyEntry> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public INotifyEntry getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A NotifyEntry is type 0 and any other entry is type 1; getView uses the same split to
        // choose the binder.
        INotifyEntry itemData = data.get(position);
        if (itemData instanceof NotifyEntry) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (0 and 1), so the list
        // view pools recycled rows by type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder as the tag set in loadConvertView, so
        // only a fresh row is inflated.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // both view types share the same item layout
            convertView = loadConvertView(convertView, viewHolder, parent, R.layout.item_comm_notify);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (viewType) {
        case 0:
            loadItemOrgData(position, viewHolder);
            break;
        case 1:
            loadItemFriendData(viewHolder, position);
            break;
        default:
            break;
        }
        return convertView;
    }

    private View loadConvertView(View convertView, ViewHolder viewHolder, ViewGroup parent, int layoutId) {

        // attachToRoot is false so the list view adds the row itself, while the parent's layout
        // params still apply.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        viewHolder.photoView = (ImageView) convertView.findViewById(R.id.icon_photo);
        viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
        viewHolder.orgNameView = (TextView) convertView.findViewById(R.id.txt_name);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
        viewHolder.countPartView = (TextView) convertView.findViewById(R.id.txt_agree);
        // Storing the holder as the tag lets getView skip the findViewById lookups when the row is
        // reused.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * The caller must make sure the position holds a NotifyEntry. Time, name and avatar are filled
     * first; then the entry's type and ack value pick the content text and decide whether the
     * action text is shown.
     */
    public void loadItemOrgData(int position, ViewHolder viewHolder) {
        NotifyEntry item = (NotifyEntry) getItem(position);
        // The timestamp is a decimal string: an empty one shows as time 0, and a non-numeric one
        // makes Long.parseLong throw NumberFormatException.
        long time = TextUtils.isEmpty(item.getTimeStamp()) ? 0
                : Long.parseLong(item.getTimeStamp());
        viewHolder.timeView.setText(DateViewUtil.getCommonTime2(time, context.getResources()));
        String nickName = item.getNickName();
        // User id 0 shows the admin string as the name and the entry's logo as the avatar; any
        // other id shows the nickname and the head image derived from the user id.
        if (item.getUserId() == 0) {
            nickName = context.getString(R.string.str_admin);
            YImageLoader.getInstance().displayThumbImage(item.getLogoId(), viewHolder.photoView, options);
        } else {
            YImageLoader.getInstance().displayThumbImage(YFileHelper.getHeadFileId(item.getUserId()),
                    viewHolder.photoView, options);
        }
        viewHolder.orgNameView.setText(nickName);
        // Resets the action text to the agree string, gives it an accept listener for this
        // position and hides it, so a reused row starts clean; only types 20 and 11 make it
        // visible again below.
        viewHolder.countPartView.setText(context.getString(R.string.str_agree));
 
        viewHolder.countPartView.setOnClickListener(new PosListener(position));
        viewHolder.countPartView.setVisibility(View.GONE);
        int type = item.getType();
        // Content stays empty for a type not handled below, and for types 60 and 70 when ack is
        // neither 2 nor 3.
        String content = "";
        String orgName = item.getOrgName();
        if (type == 50) {
            content = context.getString(R.string.str_delete_tip1, orgName);
        } else if (type == 80) {
            content = context.getString(R.string.str_org_not_exist);
            // Type 80 replaces the name and avatar set above from the user with the organisation
            // name and logo.
            viewHolder.orgNameView.setText(item.getOrgName());
            YImageLoader.getInstance().displayThumbImage(item.getLogoId(), viewHolder.photoView, options);
        } else if (type == 20 || type == 11) {
            content = type == 20 ? context.getString(R.string.str_invite_tip1, orgName) : context
                    .getString(R.string.str_add_tip, orgName);
            if (item.getAck() == 2) {
                viewHolder.countPartView.setVisibility(View.VISIBLE);
                viewHolder.countPartView.setOnClickListener(null);
                viewHolder.countPartView.setText(context.getString(R.string.str_agreed));
            } else if (item.getAck() == 3) {
                viewHolder.countPartView.setOnClickListener(null);
                viewHolder.countPartView.setText(context.getString(R.string.str_rejected));
                viewHolder.countPartView.setVisibility(View.VISIBLE);
            } else if (item.getAck() == 50) {
                viewHolder.countPartView.setVisibility(View.GONE);
                content = context.getString(R.string.str_org_not_exist);
            } else {
                viewHolder.countPartView.setVisibility(View.VISIBLE);
            }
        } else if (type == 60) {
            // Types 60 and 70 never show the action text; ack 2 picks the agree tip and ack 3 the
            // reject tip.
            viewHolder.countPartView.setVisibility(View.GONE);
            if (item.getAck() == 2) {
                content = context.getString(R.string.str_invite_ack_agree_tip, orgName);
            } else if (item.getAck() == 3) {
                content = context.getString(R.string.str_invite_ack_reject_tip, orgName);
            }

        } else if (type == 70) {
            viewHolder.countPartView.setVisibility(View.GONE);

            if (item.getAck() == 2) {
                content = context.getString(R.string.str_apply_ack_agree_tip, orgName);
            } else if (item.getAck() == 3) {
                content = context.getString(R.string.str_apply_ack_reject_tip, orgName);
            }
        }
        viewHolder.contentView.setText(content);
    }

    /**
     * Fills a row from a FriendInvite: avatar from the user id, time, the nickname from the friend
     * service and a fixed invite text. Status 1 shows a non-clickable agreed text on the in_class
     * background; any other status shows a clickable agree text on the finsh_bg background.
     */
    private void loadItemFriendData(ViewHolder viewHolder, int position) {
        FriendInvite item = (FriendInvite) getItem(position);
        if(item == null) return ;
        YImageLoader.getInstance().displayThumbImage(YFileHelper.getHeadFileId(item.getUserId()), viewHolder.photoView,
                options);
        String userName = TextUtils.isEmpty(item.getUserName()) ? String.valueOf(item.getUserId()) : item
                .getUserName();
        // Same timestamp rule as the organisation rows: empty gives 0, and non-numeric text
        // throws.
        long time = TextUtils.isEmpty(item.getTimeStamp()) ? 0 : Long.parseLong(item.getTimeStamp());
        viewHolder.timeView.setText(DateViewUtil.getCommonTime2(time, context.getResources()));
        viewHolder.orgNameView.setText(YueyunClient.getFriendService().getUserNick(item.getUserId()));
        viewHolder.contentView.setText(context.getString(R.string.str_friend_invite));
        if (item.getStatus() == 1) {
            viewHolder.countPartView.setText(context.getString(R.string.str_agreed));
            viewHolder.countPartView.setOnClickListener(null);
            viewHolder.countPartView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.in_class));
            viewHolder.countPartView.setTextColor(Color.WHITE);
        } else {
            viewHolder.countPartView.setTextColor(Color.WHITE);
            viewHolder.countPartView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.finsh_bg));
            viewHolder.countPartView.setText(context.getString(R.string.str_agree));
            viewHolder.countPartView.setOnClickListener(new PosListener(position));
        }
    }

    /**
     * Bound to one row position and reads the entry only when clicked, so it acts on whatever the
     * list holds at that index at that moment.
     */
    private class PosListener implements View.OnClickListener {

        int pos;

        public PosListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            INotifyEntry entryItem = getItem(pos);

            if (entryItem instanceof NotifyEntry) {
                NotifyEntry notifyItem = (NotifyEntry) entryItem;

                int type = notifyItem.getType();
                // Only types 20 and 11 send a request; a click on any other NotifyEntry type does
                // nothing. Both calls pass the entry id, organisation id, user id, the constants 2
                // and 3, and the adapter's callback, which receives the result.
                if (type == 20) {
                    YueyunClient.getOrgService().reqAnsInviteOrganize(notifyItem.getId(), notifyItem.getOrgId(),
                            notifyItem.getUserId(), 2, 3, mCallBack);
                } else if (type == 11) {

                    YueyunClient.getOrgService().reqReplyUserApplication(notifyItem.getId(), notifyItem.getOrgId(),
                            notifyItem.getUserId(), 2, 3, mCallBack);
                }

            } else {
                // Any entry that is not a NotifyEntry is cast to FriendInvite, matching view type
                // 1. The reply passes true, the inviter's id and name, and the own user's name or
                // id from getSelfInfo.
                FriendInvite frientInviteItem = (FriendInvite) getItem(pos);

                YueyunClient.getFriendService()
                        .reqReplyFriendInvite(true, frientInviteItem.getUserId(), frientInviteItem.getUserName(),
                                YueyunClient.getSelfInfo().getUserNameOrIid(), mCallBack);
            }
        }
    }

    /**
     * Returns the same reference given to setData, or null before the first call.
     */
    public List<INotifyEntry> getData() {
        return data;
    }

    /**
     * Caches the five row views looked up in loadConvertView; countPartView is the row's clickable
     * action text.
     */
    public static class ViewHolder {
        public ImageView photoView;
        public TextView timeView;
        public TextView orgNameView;
        public TextView contentView;
        public TextView countPartView;
    }

}
