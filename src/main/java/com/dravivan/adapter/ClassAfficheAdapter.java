/*
 * Feeds a RecyclerView of class notices, each showing publisher, time, text, read state, an
 * optional attachment and a grid of photos. onBindViewHolder runs handleCommonViewHolder for text
 * and read controls, then handleMultiImgViewHolder for the pictures. Text not yet loaded triggers
 * presenter requests during binding: the detail when the notice has one but it is empty, and the
 * text file when its id is set but not yet downloaded. The caller later swaps the updated entity
 * in with updateData and redraws. Expand state per position lasts until addDatas clears it. The
 * presenter and the click listener must be set before binding.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.view.MyAfficheContract;
import com.dravivan.viewholder.CircleViewHolder;
import com.dravivan.viewholder.MultiImageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassAfficheAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setDatas copies entries into it rather than keeping the caller's list.
     */
    private List<AfficheEntity> datas = new ArrayList<AfficheEntity>();
    private Context context;
    private MyAfficheContract.Presenter presenter;
    private MediaFileHelper mediaFileHelper;
    private OnReadContentOnClick mOnReadContentOnClick;

    public ClassAfficheAdapter(Context context) {
        this.context = context;
        mediaFileHelper = new MediaFileHelper(context);
        // The expand-state map is final and must be created here, before any bind reads it.
        mSparseBooleanArray = new SparseBooleanArray();
    }
    /**
     * 记录每个位置的展开状态
     */
    private final SparseBooleanArray mSparseBooleanArray;
    /**
     * Drops the context and presenter and stops audio playback; binding needs both, so call it
     * only once the list is no longer shown.
     */
    public void recycle(){
        context = null;
        presenter = null;
        if(mediaFileHelper != null){
            mediaFileHelper.stopAudioPlay();
            mediaFileHelper = null;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * @param datas the datas to set
     */
    public void setDatas(List<AfficheEntity> datas) {
        // A null argument leaves the list empty. Expand states are not reset and nothing is
        // notified, so the caller refreshes the RecyclerView.
        this.datas.clear();
        if(datas != null){
            this.datas.addAll(datas);
        }
    }

    public void addDatas(List<AfficheEntity> data) {
        // Appending also clears every stored expand state, so all notices, old and new, are drawn
        // collapsed on the next bind.
        datas.addAll(data);
        mSparseBooleanArray.clear();
    }
    public void setCirclePresenter(MyAfficheContract.Presenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        itemview = inflater.inflate(R.layout.adapter_info_item_class, parent, false);
        // Every row uses the same layout and holder type whatever viewType is, so the cast in
        // onBindViewHolder always sees this holder.
        viewHolder = new MultiImageViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CircleViewHolder mholder = (CircleViewHolder) holder;
        final AfficheEntity afficheEntity = datas.get(position);
        handleCommonViewHolder(mholder, afficheEntity,position);
        handleMultiImgViewHolder(mholder, afficheEntity.getFiles());

    }
    /**
     * 处理公共数据
     */
    private void handleCommonViewHolder(CircleViewHolder holder, final AfficheEntity afficheEntity,final int position) {
        final int publishTeacher = afficheEntity.getPublishTeacher();
        if (canShowImg()) {
            holder.ivHead.displayThumbHead(publishTeacher);
        }
        // The delete/report icon is always hidden and the read bar always shown; the branches
        // below only choose the bar's look and action.
        holder.ivDeleteOrReport.setVisibility(View.GONE);
        holder.llRead.setVisibility(View.VISIBLE);
        //判断是否有附件
        if(TextUtils.isEmpty(afficheEntity.getAccessoryID())){
            holder.llAccessory.setVisibility(View.GONE);
        }else {
            // With an attachment id, a tap hands its suffix and id to the registered listener.
            holder.llAccessory.setVisibility(View.VISIBLE);
            holder.tvAccessory.setText("通知附件");
            holder.llAccessory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnReadContentOnClick.downLoadFile(afficheEntity.getAccessorySuffix(),afficheEntity.getAccessoryID());
                }
            });
        }
        // On the user's own notice the bar becomes a centred button that opens read statistics
        // with type 2. Otherwise it shows this user's read state, and both branches reset icon
        // visibility, colour, size and gravity for recycled rows.
        if(afficheEntity.getPublishTeacher() == YueyunClient.getSelfId()){
            holder.ivRead.setVisibility(View.GONE);
            holder.tvRead.setText("查看阅读情况");
            holder.tvRead.setTextColor(Color.WHITE);
            holder.llRead.setGravity(Gravity.CENTER);
            holder.llRead.setBackgroundResource(R.drawable.finsh_bg);
            holder.tvRead.setTextSize(12f);
            holder.llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnReadContentOnClick.onReadContentOnClick(afficheEntity.getClassID(),afficheEntity.getId(),2);
                }
            });
        }else {
            holder.ivRead.setVisibility(View.VISIBLE);
            holder.llRead.setGravity(Gravity.RIGHT);
            holder.llRead.setBackgroundResource(R.color.color_fcfcfc);
            holder.tvRead.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
            holder.tvRead.setTextSize(14f);
            // A notice already read has no click listener; any left over from earlier binds of
            // this row is cleared here.
            if (afficheEntity.getIsRead() == 1) {
                holder.llRead.setOnClickListener(null);
                holder.ivRead.setImageResource(R.drawable.xuehao_regist_lash);
                holder.tvRead.setText("已阅");
            }else {
                // An unread notice asks for a read report only when the user is in the notice's
                // class; otherwise it just shows a toast.
                holder.llRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if(!presenter.isInThisClass(afficheEntity.getClassID())){
                            ToastUtils.showMessage(context.getString(R.string.no_in_class));
                        }else {
                            presenter.reqInfoReadReport(afficheEntity.getClassID(),afficheEntity.getId(),afficheEntity.getInfoType());
                        }

                    }
                });
                holder.ivRead.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_read: R.drawable.class_info_read1);
                holder.tvRead.setText("请点击阅");
            }
        }

        long dateTimestamp = afficheEntity.getTimestamp();

        holder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_notify : R.drawable.class_info_notify);
        holder.tvInfoType.setText("班级通知");

        // The publisher's name is looked up within the notice's class.
        String reqGetUserName = presenter.reqGetClassUserName(afficheEntity.getClassID(), publishTeacher);
        holder.tvPublisher.setText(reqGetUserName);
        holder.tvTime.setText(DateViewUtil.getCommonTime(dateTimestamp, context.getResources()));
        holder.tvContent.setVisibility(View.VISIBLE);


        // Example: title "A", loaded detail "B" and downloaded text "C" give "ABC". If the detail
        // is still empty, it is requested and the title alone is shown on this bind.
        String content = afficheEntity.getTitle();
        String id = afficheEntity.getId();
        String detail = afficheEntity.getDetail();
        if (afficheEntity.isHasDetail()) {
            if (TextUtils.isEmpty(detail)) {
                presenter.reqafficheContent(afficheEntity.getClassID(), id);
            } else {
                content += detail;
            }
        }
        String txtFileId = afficheEntity.getTxtFileId();
        if (!TextUtils.isEmpty(txtFileId)) {
            // Until the text file is downloaded its text is left out, and the request is sent
            // again on every bind while isTxtDownload stays false.
            if (!afficheEntity.isTxtDownload()) {
                presenter.downloadFileTcp(id, txtFileId, null, 7, false,afficheEntity.getInfoType());
            }else {
                content += afficheEntity.getTxtString();
            }
        }
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content);
        }

        // SparseBooleanArray.get returns false for positions never stored, so a notice starts
        // collapsed.
        holder.tvContent.setExpand(mSparseBooleanArray.get(position));
        holder.tvContent.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
            @Override
            public void statusChange(boolean isExpand) {
                // Stores the new state and rebinds only this row, so its text is redrawn expanded
                // or collapsed.
                mSparseBooleanArray.put(position, isExpand);
                notifyItemChanged(position);
            }
        });

        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    public void updateData(int position, AfficheEntity afficheEntity){
        // Only an index inside the list is replaced, and nothing is notified; an out-of-range
        // position is ignored.
        if (position < datas.size()){
            datas.remove(position);
            datas.add(position,afficheEntity);
        }
    }

    /**
     * 是否显示图片
     */
    private boolean canShowImg() {
        // Always true, so the publisher's avatar is shown on every bind.
        return true;
    }


    public interface OnReadContentOnClick{
        void onReadContentOnClick(int classID,String infoID,int type);
        void downLoadFile(String suffix,String accessoryID);

    }
    public void setOnReadContentOnClick(OnReadContentOnClick onReadContentOnClick) {
        mOnReadContentOnClick = onReadContentOnClick;
    }

    /**
     * 多图处理
     *
     * @param holder
     * @param photos
     */
    private void handleMultiImgViewHolder(CircleViewHolder holder, final List<FileParam> photos) {
        // Holders of another type are left untouched; a notice without photos hides the grid so a
        // recycled row shows none.
        if (holder instanceof MultiImageViewHolder) {
            MultiImageViewHolder multiHolder = (MultiImageViewHolder) holder;
            if (photos == null || photos.isEmpty()) {
                multiHolder.multiImageView.setVisibility(View.GONE);
            } else {
                multiHolder.multiImageView.setVisibility(View.VISIBLE);
                multiHolder.multiImageView.setList(photos);
                multiHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Collects all photo file ids in order and opens the viewer at the tapped
                        // index; for example, tapping the second of three photos opens index 1 of
                        // three ids.
                        ArrayList<String> id = new ArrayList<String>();
                        for (FileParam file : photos) {
                            id.add(file.getFileId());
                        }
                        PhotoDisplayActivity.jumpTcp(context, position, id, "11");
                    }
                });
            }
        }
    }

}
