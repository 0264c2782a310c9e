/*
 * Backs the chat list ListView. Row positions are split in two: the first getTitleCount rows are
 * fixed title rows, and the rest index into data after subtracting that count, so getCount,
 * getItem and getView all apply the same offset. Every row uses one layout and ViewHolder, and
 * bindTitle and bindChatBox each reset the views they use, because a recycled row may have shown
 * the other kind. Each setter replaces its state and calls notifyDataSetChanged.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat list. The plain style starts with two title rows (notifications, then the
 * circle with its unread dot) before the chat boxes; style 110 (search results, group and
 * meeting lists) shows the chat boxes only.
 */
public class MsgAdapter extends BaseAdapter {

    /**
     * This is the only style value that drops the title rows; any other value, including the
     * default 0, keeps both of them.
     */
    public static final int STYLE_PLAIN_LIST = 110;
    private static final int TITLE_COUNT = 2;

    private final Context context;
    /**
     * The adapter owns this list: setData clears it and adds the caller's items, so later changes
     * to the caller's list show only after setData is called again.
     */
    private final List<ChatBox> data = new ArrayList<>();
    private int styleType;
    private boolean hasCircleUnread;
    private int circleUnreadIid;

    public MsgAdapter(Context context) {
        this.context = context;
    }

    public void setStlyType(int styleType) {
        this.styleType = styleType;
        notifyDataSetChanged();
    }

    public int getTitleCount() {
        return styleType == STYLE_PLAIN_LIST ? 0 : TITLE_COUNT;
    }

    public void setData(List<ChatBox> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void cleanData() {
        data.clear();
        notifyDataSetChanged();
    }

    /** @param position index among the chat boxes, after the title rows */
    public ChatBox getData(int position) {
        return data.get(position);
    }

    /** The circle title row shows a dot while the circle has news; iid is its newest poster. */
    public void setHasCircleUnread(boolean hasUnread, int iid) {
        this.hasCircleUnread = hasUnread;
        this.circleUnreadIid = iid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 5 boxes the plain style gives 7 rows and style 110 gives 5.
        return getTitleCount() + data.size();
    }

    @Override
    public Object getItem(int position) {
        // Title rows have no item and return null; in the plain style, row 3 is data.get(1).
        return position < getTitleCount() ? null : data.get(position - getTitleCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row builds its ViewHolder, which tags itself on the view; a recycled row reads it
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_list_ui, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < getTitleCount()) {
            bindTitle(holder, position);
        } else {
            bindChatBox(holder, data.get(position - getTitleCount()));
        }
        return convertView;
    }

    private void bindTitle(ViewHolder holder, int position) {
        // Clears the time and content that a recycled chat box row may still hold.
        holder.time.setText("");
        holder.content.setText("");
        if (position == 0) {
            holder.head.displayImageRes(R.drawable.msg_title_notify_icon);
            holder.title.setText(R.string.msg_title_notify);
            holder.unread.setVisibility(View.GONE);
        } else {
            holder.head.displayImageRes(R.drawable.msg_title_circle_icon);
            holder.title.setText(R.string.msg_title_circle);
            // The dot depends on hasCircleUnread alone, but the has-new text also needs an iid
            // above 0.
            if (hasCircleUnread && circleUnreadIid > 0) {
                holder.content.setText(R.string.msg_circle_has_new);
            }
            // The text is empty, so the unread view shows as a plain dot rather than a count.
            holder.unread.setText("");
            holder.unread.setVisibility(hasCircleUnread ? View.VISIBLE : View.GONE);
        }
    }

    private void bindChatBox(ViewHolder holder, ChatBox box) {
        holder.title.setText(box.getChatTitle());
        holder.content.setText(ResourceUtil.getChatInfo(box.getMsgType(), box.getChatContent(),
                (int) holder.content.getTextSize()));
        holder.time.setText(box.getTimestamp() <= 0 ? ""
                : DateUtil.isToday(box.getTimestamp()) ? DateUtil.formatHM(box.getTimestamp())
                : DateUtil.formatYMD(box.getTimestamp()));
        int unread = box.getUnreadCount();
        // Counts over 99 are capped, so 120 shows 99+ and 42 shows 42.
        if (unread > 0) {
            // 免打扰的会话只显示红点
            holder.unread.setText(box.getNobother() == 1 ? "" : unread > 99 ? "99+" : String.valueOf(unread));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            // The view is hidden here because a recycled row may have shown a count.
            holder.unread.setVisibility(View.GONE);
        }
        // Chat type 1 parses the chat id as a user id for the head image, so for that type the id
        // must be numeric or parseInt throws.
        if (box.getChatType() == 1) {
            holder.head.displayThumbHead(Integer.parseInt(box.getChatId()));
        } else if (box.getChatType() == 16) {
            holder.head.displayImageRes(R.drawable.msg_title_help_icon);
        } else {
            holder.head.displayImageRes(groupIcon(box.getChatId()));
        }
    }

    /** One of five group icons, picked by the group id. */
    private static int groupIcon(String chatId) {
        int id;
        try {
            // Math.abs keeps the remainder between 0 and 4 for negative ids: 12 and -7 both give 2
            // and so group icon 2.
            id = Math.abs(Integer.parseInt(chatId));
        } catch (NumberFormatException e) {
            // A non-numeric id becomes 0 and gets the default icon, as multiples of 5 do.
            id = 0;
        }
        switch (id % 5) {
            case 1:
                return R.drawable.cl_icon_group_1;
            case 2:
                return R.drawable.cl_icon_group_2;
            case 3:
                return R.drawable.cl_icon_group_3;
            case 4:
                return R.drawable.cl_icon_group_4;
            default:
                return R.drawable.cl_icon_group;
        }
    }

    static class ViewHolder {
        final HeadView head;
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView unread;

        ViewHolder(View v) {
            head = (HeadView) v.findViewById(R.id.msg_item_head);
            title = (TextView) v.findViewById(R.id.msg_item_title);
            content = (TextView) v.findViewById(R.id.msg_item_content);
            time = (TextView) v.findViewById(R.id.msg_item_time);
            unread = (TextView) v.findViewById(R.id.msg_item_unread);
            v.setTag(this);
        }
    }
}
