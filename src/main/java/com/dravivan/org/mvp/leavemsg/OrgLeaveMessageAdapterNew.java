/*
 * Binds leave-message rows that show an unread dot, the title or a fixed label, the full date, and
 * the organisation's name and logo. The organisation details are looked up through the org service
 * for each row inside getView. When that lookup returns null, the name and logo are not updated.
 * Taps go to the one listener set through setOnItemClickListener, which receives the row's
 * message.
 */
package com.dravivan.org.mvp.leavemsg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgLeaveMessageAdapterNew extends BaseAdapter {

    interface OnItemClickListener {
        void onItemClick(OrgLeaveMsgEntity section);
    }

    private List<OrgLeaveMsgEntity> messages = new ArrayList<>();
    OnItemClickListener onItemClickListener;

    /**
     * Swaps the backing list only, so a redraw needs notifyDataSetChanged, and null makes getCount
     * throw.
     */
    public void setMessages(List<OrgLeaveMsgEntity> list) {
        this.messages = list;
    }

    public OrgLeaveMessageAdapterNew() {

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public OrgLeaveMsgEntity getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Assigned in both branches: a new holder for a freshly inflated row, or the tagged holder
        // of a reused one.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_org_leave_message_new, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrgLeaveMsgEntity message = getItem(position);
        // Visibility is set both ways because a reused row may carry the dot from an earlier
        // message.
        if(message.isReaded()){
            holder.tvRedPoint.setVisibility(View.GONE);
        }else{
            holder.tvRedPoint.setVisibility(View.VISIBLE);
        }
        holder.tvLeaveQuestion.setText(TextUtils.isEmpty(message.getSendBean().getMsgTitle()) ? "图片留言" : message.getSendBean().getMsgTitle());

        // Unlike the month-grouped adapter, each row shows its own full date and there is no
        // header row.
        String contentTime = DateUtil.format(message.getPubTime(), "yyyy-MM-dd");
        holder.tvContentTime.setText(contentTime);
        // The lookup may return null; the name and logo then keep whatever a reused row showed
        // before.
        OrgEntity orgEntity = YueyunClient.getOrgService().getOrgDetailAutoReq(message.getOrgId());
        if(orgEntity != null){
            holder.tvMsgTarget.setText(orgEntity.getOrgName());
            YImageLoader.getInstance().displayThumbImage(orgEntity.getLogoId(),holder.mImgLogo);
        }

        holder.llContent.setTag(position);
        // A fresh listener per bind captures the message at this position.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(message);
                }
            }
        });
        return convertView;
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Static, so it holds no reference to the adapter; one is built per inflated row.
     */
    static class ViewHolder {

        TextView tvContentTime;
        TextView tvLeaveQuestion;
        TextView tvMsgTarget;
        TextView tvRedPoint;
        ImageView mImgLogo;
        RelativeLayout llContent;



        public ViewHolder(View itemView) {
            tvContentTime = (TextView) ResourceUtil.findViewById(itemView,R.id.tv_content_time);
            tvLeaveQuestion = (TextView) ResourceUtil.findViewById(itemView,R.id.tv_leave_question);
            tvMsgTarget = (TextView)ResourceUtil.findViewById(itemView, R.id.tv_msg_target);
            tvRedPoint = (TextView) ResourceUtil.findViewById(itemView,R.id.tv_red_point);
            mImgLogo = (ImageView) ResourceUtil.findViewById(itemView,R.id.img_logo);
            // llContent is looked up directly rather than through ResourceUtil, and the holder
            // tags itself on the row so getView can reuse it.
            llContent = (RelativeLayout) itemView.findViewById(R.id.ll_content);
            itemView.setTag(this);
        }
    }

}
