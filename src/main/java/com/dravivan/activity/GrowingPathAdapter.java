/*
 * Shows growing-album entries in a RecyclerView, each in one of two layouts depending on whether
 * the entry has files. onBindViewHolder picks the layout and wires the image and action clicks. It
 * then hands text filling to handleClassNameNickTime, which looks up the name, time range and age
 * on a pool thread and posts the result back to the main thread. The data list, click listener and
 * presenter setters are expected to run before rows are bound, because binding, clicks and the
 * pooled task read those fields directly.
 */
package com.dravivan.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class GrowingPathAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 until setData supplies a list.
     */
    private List<GrowingAlbumEntity> mData = new ArrayList<>();
    private Context mContext;

    public GrowingPathAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_growing_path_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final GrowingAlbumEntity growingAlbumEntity = mData.get(position);
        final List<FileParam> files = growingAlbumEntity.getFiles();
        // A null file list and an empty one both select the text-only layout. Only the photo
        // layout gets the image grid and the delete, edit and share listeners.
        if(files != null && !files.isEmpty()){
            viewHolder.llHasPhoto.setVisibility(View.VISIBLE);
            viewHolder.rlHasPhoto.setVisibility(View.VISIBLE);
            viewHolder.llNoPhoto.setVisibility(View.GONE);
            handleClassNameNickTime(viewHolder,growingAlbumEntity,true);
            viewHolder.multiImageView.setVisibility(View.VISIBLE);
            viewHolder.multiImageView.setList(files);
            viewHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int p) {
                    // On each tap the id list is rebuilt from every file of this entry, in file
                    // order, so index p from the grid points at the tapped image in the viewer.
                    ArrayList<String> fileIds = new ArrayList<>();
                    for (FileParam fileParam : files) {
                        fileIds.add(fileParam.getFileId());
                    }
                    PhotoDisplayActivity.jumpTcp(mContext, p, fileIds, "11");
                }
            });
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete, edit and share each pass the position captured at bind time and the
                    // entry id; the host listener decides what the action does.
                    mOnAdapterItemClick.onDeleteGrowingPath(position,growingAlbumEntity.getId());
                }
            });
            viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAdapterItemClick.onEditGrowingPathContent(position,growingAlbumEntity.getId());
                }
            });
            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAdapterItemClick.onShareGrowingPathContent(position,growingAlbumEntity.getId());
                }
            });
        }else {
            viewHolder.llHasPhoto.setVisibility(View.GONE);
            viewHolder.rlHasPhoto.setVisibility(View.GONE);
            viewHolder.llNoPhoto.setVisibility(View.VISIBLE);
            handleClassNameNickTime(viewHolder,growingAlbumEntity,false);
        }
    }

    private void handleClassNameNickTime(final ViewHolder viewHolder, final GrowingAlbumEntity growingAlbumEntity,final boolean type){
        // Set on the main thread before the task is queued. A later bind of the same holder
        // overwrites it, which is what the posted check compares against.
        viewHolder.boundEntity = growingAlbumEntity;
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Everything in this block runs on a pool thread. The presenter lookups are
                // synchronous, and a missing class user name also starts a request whose reply
                // comes through the presenter's callback.
                final String publishTime = DateUtil.getTimeRange(growingAlbumEntity.getTimestamp());
                final String publishName = mPresenter.reqGetClassUserName(growingAlbumEntity.getPublishInClassID(),growingAlbumEntity.getPublisher());
                UserEntity userEntity = mPresenter.queryUserDetailAutoReq(growingAlbumEntity.getStudentID());
                String birthday = userEntity.getBirthday();
                final String pubTime = DateUtil.formatYMD(growingAlbumEntity.getTimestamp());
                // The second argument is the entry's publish day, so the result is measured
                // against that day rather than the current time.
                final String old = DateUtil.getAge(birthday, DateUtil.formatYMD(growingAlbumEntity.getTimestamp()));
                // The result is written only if the holder still shows this entry when the post
                // runs. If the holder was rebound in the meantime, the older result is dropped.
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(viewHolder.boundEntity != growingAlbumEntity){
                            return;
                        }
                        // A true type fills the photo layout's views; false fills the text-only
                        // ones.
                        if(type){
                            viewHolder.tvContent.setText(growingAlbumEntity.getContent());
                            viewHolder.tvPubTime.setText(publishTime);
                            viewHolder.tvPubName.setText(publishName);
                        }else {
                            // In the text-only layout each comma becomes a line break, so content
                            // "a,b,c" shows on three lines.
                            String content = growingAlbumEntity.getContent().replace(",","\n");
                            viewHolder.tvContentNoPhoto.setText(content);
                            viewHolder.tvPubTimeNoPhoto.setText(publishTime);
                            viewHolder.tvPubNameNoPhoto.setText(publishName);
                        }
                        // tvOld shows the day alone when the age text is empty; otherwise it joins
                        // day and age with "---", so day D and age A show as "D---A".
                        if(TextUtils.isEmpty(old)){
                            viewHolder.tvOld.setText(pubTime);
                        }else {
                            viewHolder.tvOld.setText(pubTime + "---" + old);
                        }

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list change what the adapter
     * reads at bind time.
     */
    public void setData(List<GrowingAlbumEntity> data) {
        this.mData = data;
    }

    /**
     * Holds the views of both layouts, because a recycled holder may switch between the photo and
     * text-only layouts on any bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public ExpandTextView tvContent;
        public TextView tvOld;
        public MultiImageViewLayout multiImageView;
        public TextView tvPubName;
        public TextView tvPubTime;
        public ImageView ivEdit;
        public ImageView ivShare;
        public ImageView ivDelete;
        public LinearLayout llNoPhoto;
        public LinearLayout llHasPhoto;
        public RelativeLayout rlHasPhoto;
        public TextView tvPubTimeNoPhoto;
        public TextView tvPubNameNoPhoto;
        public ExpandTextView tvContentNoPhoto;
        /**
         * Package-private marker for the entry last bound here; bind writes it and the posted
         * runnable reads it.
         */
        GrowingAlbumEntity boundEntity;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (ExpandTextView) itemView.findViewById(R.id.tv_content);
            tvOld = (TextView) itemView.findViewById(R.id.tv_old);
            multiImageView = (MultiImageViewLayout) itemView.findViewById(R.id.multi_image_view);
            tvPubName = (TextView) itemView.findViewById(R.id.tv_pub_name);
            tvPubTime = (TextView) itemView.findViewById(R.id.tv_pub_time);
            ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            llNoPhoto = (LinearLayout) itemView.findViewById(R.id.ll_no_photo);
            llHasPhoto = (LinearLayout) itemView.findViewById(R.id.ll_has_photo);
            rlHasPhoto = (RelativeLayout) itemView.findViewById(R.id.rl_has_photo);
            tvPubTimeNoPhoto = (TextView) itemView.findViewById(R.id.tv_pub_time_no_photo);
            tvPubNameNoPhoto = (TextView) itemView.findViewById(R.id.tv_pub_name_no_photo);
            tvContentNoPhoto = (ExpandTextView) itemView.findViewById(R.id.tv_content_no_photo);
        }
    }


    /**
     * Implemented by the host to act on the three action icons of photo entries; each call gets
     * the adapter position and the entry id.
     */
    public interface OnAdapterItemClick{
        void onDeleteGrowingPath(int position,String growingPathId);
        void onEditGrowingPathContent(int position,String growingPathId);
        void onShareGrowingPathContent(int position,String growingPathId);
    }

    private OnAdapterItemClick mOnAdapterItemClick;

    public void setOnAdapterItemClick(OnAdapterItemClick onAdapterItemClick){
        this.mOnAdapterItemClick = onAdapterItemClick;
    }

    /**
     * Read only from the pool thread in handleClassNameNickTime.
     */
    private GrowingPathContract.Presenter mPresenter;

    public void setPresenter(GrowingPathContract.Presenter presenter){
        this.mPresenter = presenter;
    }
}
