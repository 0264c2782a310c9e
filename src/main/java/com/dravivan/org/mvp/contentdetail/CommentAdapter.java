/*
 * Binds comment records to list rows, showing each author's avatar, nickname, time and text. If a
 * comment replies to someone, that person's name is highlighted in the text. Each row's action
 * label reads "删除" (delete) for the current user's own comments and "回复" (reply) for other users'
 * comments. Taps on that label and on the avatar are passed to listeners set from outside. Both
 * labels go through the same OnDeleteClickListener, so the listener must tell the two cases apart
 * using the comment it receives.
 */
package com.dravivan.org.mvp.contentdetail;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.List;

/**
 * 功能：评论回复列表 Adapter
 */
public class CommentAdapter extends BaseQuickAdapter<ArticalComment, BaseViewHolder> {
    public CommentAdapter(@LayoutRes int layoutResId, @Nullable List<ArticalComment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ArticalComment data) {
        HeadView ivAvatar = holder.getView(R.id.iv_avatar);
        ivAvatar.displayThumbHead(data.getPubUserId());
        holder.setText(R.id.tv_name, data.getPubUserNick())
                .setText(R.id.tv_time, DateUtil.format(data.getTimestamp(), "MM-dd HH:mm"));
        // The author's id is compared with the signed-in user's id to choose the action label.
        if(YueyunClient.getSelfId() == data.getPubUserId()) {
            holder.setText(R.id.tv_delete, "删除");
        }else {
            holder.setText(R.id.tv_delete, "回复");
        }
        if (TextUtils.isEmpty(data.getReplyUserName())) {
            holder.setText(R.id.tv_content, data.getCommentData());
        } else {
            holder.setText(R.id.tv_content, "回复 " + data.getReplyUserName() + " :"+data.getCommentData());

            // For reply user "abc" and comment "hi", the text is "回复 abc :hi". The span runs from
            // index 3, the length of "回复 ", to 6, the length of "回复 abc", so only the name is
            // colored.
            Spannable span = new SpannableString("回复 " + data.getReplyUserName() + " :" + data.getCommentData());
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(YueyunClient.getAppContext(), R.color.title_module_color)),
                    "回复 ".length(),("回复 " + data.getReplyUserName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_content,span);
        }
        // Whichever label is showing, the tap hands the view and the whole comment to the same
        // listener.
        holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, data);
                }
            }
        });
        // Avatar taps report only the author's user id.
        holder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnHeadClickListener != null) {
                    mOnHeadClickListener.onItemClick(data.getPubUserId());
                }
            }
        });
    }

    /**
     * Stays null until a listener is set, and while null, avatar taps are ignored.
     */
    private OnHeadClickListener mOnHeadClickListener = null;

    public interface OnHeadClickListener {
        void onItemClick(int userId);
    }

    public void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.mOnHeadClickListener = onHeadClickListener;
    }

    /**
     * Stays null until a listener is set, and while null, taps on the action label are ignored.
     */
    private OnDeleteClickListener mOnItemClickListener = null;

    public interface OnDeleteClickListener {
        void onItemClick(View view, ArticalComment data);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
