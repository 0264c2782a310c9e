/*
 * Binds a list of ShareComment objects to list rows that show the commenter's head image,
 * nickname, relative time and comment text. getView inflates a row only when none is recycled,
 * caches its child views in a ViewHolder kept as the view's tag, and then loadItemData fills that
 * holder for the current position. Every row gets a PosListener tied to its position. Tapping the
 * text or the row opens a reply/copy menu, with delete added for the user's own comments. Tapping
 * the head opens that user's share list, and any other click id is passed on to the MenuListener.
 * A reply shows the target user's name as a clickable EventSpan.
 */
package com.dravivan.circle.circlenew.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.mvp.circlepersonal.ShareListActivity;
import com.dravivan.commonlibs.helper.TextLinkHelper;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;

import java.util.List;

public class CircleCommentAdapter extends BaseAdapter{

    private static final String TAG = CircleCommentAdapter.class.getSimpleName();
    private Context context;
    private List<ShareComment> data;
    private MenuListener menuListener;
    public interface MenuListener {
        void onMenuEvent(int resId, int position);
    }

    public CircleCommentAdapter(Context context,MenuListener menuListener) {
        this.context = context;
        this.menuListener=menuListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear at
     * the next notify.
     */
    public void setDataSource(List<ShareComment> sources) {
        data = sources;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setDataSource is called, data is null and the list shows no rows instead of
        // failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public ShareComment getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_layout,parent,false);
            // The constructor stores the holder as the view's tag, so the line below reads the
            // holder the same way for new and recycled rows.
            new ViewHolder(convertView);
        }

        loadItemData(position, (ViewHolder)convertView.getTag());

        return convertView;
    }

    private void loadItemData(int position, ViewHolder viewHolder) {
        ShareComment item = getItem(position);

        int userId = item.getUserId();
        String name = YueyunClient.getFriendService().getUserNick(userId);
        viewHolder.iconPhoto.displayThumbHead(userId);
        viewHolder.name.setText(name);
        viewHolder.time.setText(DateViewUtil.getCommonTime(item.getTimestamp(), context.getResources()));

        String addtion = item.getAddtion();
        // When the comment has extra detail that is not loaded yet, a request is made with no
        // callback, so this bind still shows only the plain content.
        if (item.isHasDetail() && TextUtils.isEmpty(addtion)) {
            YueyunClient.getCircleService().reqGetCommentAddtion(item.getCommentId(), null);
        }

        // A toUser of 0 marks a plain comment rather than a reply, and its content plus any
        // addition text goes through TextLinkHelper.
        if (item.getToUser() == 0) {
            viewHolder.contentView.setText(TextLinkHelper.obtainShowText(item.getContent() + (TextUtils.isEmpty(addtion) ? "" : addtion)));
        } else {
            viewHolder.contentView.setText(obtainContent(item, position));
        }

        // One listener serves all three views, and PosListener tells them apart by view id.
        PosListener listener = new PosListener(position);
        viewHolder.contentView.setOnClickListener(listener);
        viewHolder.rootView.setOnClickListener(listener);
        viewHolder.iconPhoto.setOnClickListener(listener);
    }

    /**
     * The span runs from just after the first space to the first colon of the formatted reply
     * string. For example, "Reply Tom: hi" gives start 6 and end 9, which covers "Tom". The
     * str_reply_to text must therefore put a space before the name and a colon after it.
     */
    private SpannableString obtainContent(ShareComment item, int position) {
        String name = YueyunClient.getFriendService().getUserNick(item.getToUser());
        String allContent = context.getResources().getString(R.string.str_reply_to,name,item.getContent() + (TextUtils.isEmpty(item.getAddtion()) ? "" : item.getAddtion()));
        int start = allContent.indexOf(" ") + 1;
        int end = allContent.indexOf(":");
        EventSpan eventSpan = new EventSpan(position);
        SpannableString spannableString = TextLinkHelper.obtainShowText(allContent);
        spannableString.setSpan(eventSpan, start, end, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }


    /**
     * Holds a position rather than a user id, so the reply target is read from the item at click
     * time.
     */
    class EventSpan extends ClickableSpan {
        int pos;

        public EventSpan(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View widget) {
            int userId = getItem(pos).getToUser();
            ShareListActivity.actionLunch(context, userId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with the theme colour and no underline.
            ds.setColor(ContextCompat.getColor(context, R.color.color_schoolcalenweek_bg));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Handles clicks for one row, choosing its action from the clicked view's id.
     */
    class PosListener implements View.OnClickListener {
        int pos;

        public PosListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            ShareComment comment=getItem(pos);
            int id=v.getId();
            // title_layout is the row's root view and txt_content is its comment text, so both
            // open the same menu.
            if(id==R.id.title_layout||id==R.id.txt_content){
                if(comment==null)return;
                // The delete entry is offered only when the signed-in user wrote the comment.
                String [] items=YueyunClient.getSelfId()==comment.getUserId()?new String[]{context.getString(R.string.str_reply),context.getString(R.string.str_copy)
                        ,context.getString(R.string.str_del)}: new String[]{context.getString(R.string.str_reply),context.getString(R.string.str_copy)};
                DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(this,
                        items);
                DialogUtil.showMenuDialog(context, dialogParams, true);
            }else if(id==R.id.icon_photo){
                int userId = getItem(pos).getUserId();
                ShareListActivity.actionLunch(context, userId);
            }else{
                // Ids other than the row, text and head views go to menuListener along with this
                // row's position, and are ignored when no listener was given.
                if (menuListener!=null){
                    menuListener.onMenuEvent(id,pos);
                }
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated layout and attaches itself to the view as
     * its tag.
     */
    public static class ViewHolder {

        View rootView;
        HeadView iconPhoto;
        TextView name;
        TextView time;
        ExpandTextView contentView;

        ViewHolder(View view) {
            rootView = view.findViewById(R.id.title_layout);
            iconPhoto = (HeadView) view.findViewById(R.id.icon_photo);
            name = (TextView) view.findViewById(R.id.txt_name);
            time = (TextView) view.findViewById(R.id.txt_time);
            contentView = (ExpandTextView) view.findViewById(R.id.txt_content);
            view.setTag(this);
        }
    }
}
