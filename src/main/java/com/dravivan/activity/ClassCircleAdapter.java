/*
 * Binds class-circle posts to RecyclerView rows, picking a holder kind from each post's content
 * type and filling shared and type-specific views. Each bind first fills the common part: avatar,
 * delete/report menu, and a worker-thread job that builds the name, time, text and like row, then
 * posts them to the main thread. Single-image, multi-image and video rows get extra setup, and
 * text-only rows use just the common part. The presenter handles name lookups, content and file
 * downloads, likes, reports and deletes. After recycle() clears the context and presenter, the
 * background jobs skip their presenter calls.
 */
package com.dravivan.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.AdapterPlayerWrapper;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.viewholder.CircleViewHolder;
import com.dravivan.viewholder.ImageViewHolder;
import com.dravivan.viewholder.MultiImageViewHolder;
import com.dravivan.viewholder.VideoViewHolder;
import com.dravivan.viewholder.WordViewHolder;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own post list; the mutators below only edit that list, so the caller is expected to
 * notify the RecyclerView after changing it.
 */
public class ClassCircleAdapter extends RecyclerView.Adapter {
    /**
     * Expanded/collapsed state of each row's text, keyed by adapter position rather than post id,
     * so it stays right only while positions don't shift.
     */
    private final SparseBooleanArray sparseBooleanArray;
    private MediaFileHelper mediaFileHelper;
    private ClassCircleListContract.Presenter presenter;
    private Context context;
    private List<ClassCircleEntity> datas = new ArrayList<>();
    /**
     * Ids of posts this adapter has already sent a like request for; it only grows here, so each
     * post gets at most one like request per adapter.
     */
    private ArrayList<String> clickParise = new ArrayList<>();
    private AdapterPlayerWrapper playWrapper = new AdapterPlayerWrapper();
    /**
     * Current user's id, read once at construction; it decides whether the delete entry appears
     * and whether the like icon shows as already liked.
     */
    private final int selfId;

    public ClassCircleAdapter(Context context, ClassCircleListContract.Presenter presenter) {
        this.context = context;
        mediaFileHelper = new MediaFileHelper(context);
        sparseBooleanArray = new SparseBooleanArray();
        this.presenter = presenter;
        // Needs a non-null presenter here, since getSelfId() is called before recycle() can ever
        // clear it.
        selfId = presenter.getSelfId();
    }


    /**
     * The view type is the post's content type, which onCreateViewHolder maps to a holder class
     * and onBindViewHolder reads back through the holder's viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getContentType();
    }


    // 内容类型: 1 单图, 6 多图, 3 视频, 5 文字
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder kind inflates the same item layout; the holder subclasses only differ in
        // which child views they use.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_circle_item_class, parent, false);
        return viewType == 1 ? new ImageViewHolder(view)
                : viewType == 6 ? new MultiImageViewHolder(view)
                : viewType == 3 ? new VideoViewHolder(view)
                : viewType == 5 ? new WordViewHolder(view)
                : null;
    }

    @DebugLog
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All four holders created above are treated as CircleViewHolder, so the common bind works
        // for every content type.
        CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
        ClassCircleEntity entity = datas.get(position);
        // The common part runs before the type-specific one; type 5 (text) has no case below, so
        // it gets only this.
        handleCommonViewHolder(circleViewHolder, entity, position);
        switch (circleViewHolder.viewType) {
            case 1:
                handleImgViewHolder(circleViewHolder, entity);
                break;
            case 6:
                handleMultiImgViewHolder(circleViewHolder, entity);
                break;
            case 3:
                handleVideoViewHolder(circleViewHolder, entity);
                break;
        }
    }

    /**
     * 展示删除举报对话框
     */
    private void showDelReportDialog(ClassCircleEntity circleItem) {
        // Captured as a final local so the dialog listener still deletes or reports the right post
        // after the row is rebound.
        final String circleId = circleItem.getId();
        String[] menus;
        // Only the publisher gets the second (delete) entry; others see just the first entry,
        // which the listener treats as report.
        if (selfId == circleItem.getPublisher()) {
            menus = new String[] {
                    ResourceUtil.getString(R.string.str_share_contextmenu2),
                    ResourceUtil.getString(R.string.str_del)
            };
        } else {
            menus = new String[] {
                    ResourceUtil.getString(R.string.str_share_contextmenu2)
            };
        }
        // One listener serves both the menu and the confirm dialog opened from it, telling them
        // apart by the clicked view id.
        DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item1) {
                    presenter.reportCircle(circleId);
                } else if (v.getId() == R.id.item2) {
                    // Passes this same listener to the confirmation dialog, so its confirm button
                    // reaches the dialog_sure_btn branch below.
                    DialogUtil.showTwoButtonDialog(context, new DialogUtil.DialogParams(null,
                            ResourceUtil.getString(R.string.str_circle_del_prompt), this));
                } else if (v.getId() == R.id.dialog_sure_btn) {
                    // Playback is stopped before the delete request, so audio is not left running
                    // for a post that is being removed.
                    stopAudioPlay();
                    presenter.deleteCircle(circleId);
                }
            }
        }, menus);
        DialogUtil.showMenuDialog(context, dialogParams, true);
    }

    /**
     * 处理共有的部分
     */
    @DebugLog
    private void handleCommonViewHolder(CircleViewHolder holder, final ClassCircleEntity circleItem, final int position) {
        final int publisher = circleItem.getPublisher();

        // The delete/report button is shown on every bind; the dialog decides which entries
        // appear.
        holder.ivDeleteOrReport.setVisibility(View.VISIBLE);

        // canShowImg() returns true, so the avatar thumbnail is loaded on every bind.
        if (canShowImg()) {
            holder.ivHead.displayThumbHead(publisher);
        }

        setNickTimeTxtLikes(holder, circleItem, position);

        // A new listener is set on each bind so the menu acts on the post now bound, not one from
        // an earlier bind of this recycled row.
        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(circleItem);
            }
        });
    }

    /**
     * 设置发布者、时间、文本内容、赞列表
     */
    @DebugLog
    private void setNickTimeTxtLikes(CircleViewHolder holder, final ClassCircleEntity circleItem, final int position) {
        // A fresh token per bind lets the main-thread callback tell whether this holder has been
        // rebound to another post meanwhile.
        final Object bindToken = new Object();
        holder.tvPublisher.setTag(bindToken);
        // Name lookup, time formatting and text assembly run on the fixed pool, off the main
        // thread; only the view updates are posted back.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // recycle() may have cleared the presenter before this job runs; then nothing is
                // done and the row keeps its earlier content.
                if(presenter == null){
                    return;
                }
                final int publisher = circleItem.getPublisher();
                final String circleId = circleItem.getId();

                final long timetemp = circleItem.getTimestamp();
                final String userName = presenter.reqGetClassUserName(circleItem.getClassId(), publisher);
                final String time = DateViewUtil.getCommonTime(timetemp, context.getResources());
                String content = circleItem.getTitle();
                String txtFileId = circleItem.getTxtFileId();

                // The detail text is appended only once it is loaded; if it is empty, a fetch is
                // requested and this bind shows only the title.
                if(circleItem.isHasDetail()){
                    String detail = circleItem.getDetail();
                    if(TextUtils.isEmpty(detail)){
                        presenter.reqCircleContent(circleItem.getClassId(), circleId);
                    }else{
                        content += detail;
                    }
                }

                // Same pattern for the attached text file: if it is not downloaded yet, a download
                // is started and its text is left out until a later bind.
                if(!TextUtils.isEmpty(txtFileId)){
                    if(!circleItem.isTxtDownload()){
                        //没下载
                        presenter.downloadCircleFileTcp(circleId, txtFileId, 7, false);
                    }else{
                        //已下载
                        content += circleItem.getTxtString();
                    }
                }

                // The like list is read here, on the worker thread, and used later on the main
                // thread.
                final List<Integer> likes = circleItem.getLikes();
                final String finalContent = content;
                // Views may only be touched on the main thread, so the assembled strings are
                // applied in a posted runnable.
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If the row was rebound before this ran, its tag holds a newer token and
                        // this stale result is dropped. For example, a fast scroll binds A then B,
                        // and A's late result must not overwrite B.
                        if (holder.tvPublisher.getTag() != bindToken) {
                            return;
                        }
                        if (TextUtils.isEmpty(finalContent)) {
                            holder.tvContent.setVisibility(View.GONE);
                        } else {
                            holder.tvContent.setVisibility(View.VISIBLE);
                            holder.tvContent.setText(finalContent);
                        }
                        // Restores the saved expand state for this position; a missing key reads
                        // as false, so new rows start collapsed.
                        holder.tvContent.setExpand(sparseBooleanArray.get(position));
                        // Records the user's expand or collapse under the position captured at
                        // bind time, so the state survives recycling.
                        holder.tvContent.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                            @Override
                            public void statusChange(boolean isExpand) {
                                //改变当前的状态
                                sparseBooleanArray.put(position, isExpand);
                            }
                        });
                        holder.tvPublisher.setText(userName);
                        holder.tvTime.setText(time);

                        // With no likes, the like row and divider are hidden and the plain icon is
                        // shown. A tap first checks class membership, then sends at most one
                        // request per post.
                        if (likes == null || likes.isEmpty()) {
                            holder.viewDivide.setVisibility(View.GONE);
                            holder.ivPraise.setImageResource(R.drawable.circle_praise1);
                            holder.llPraiseUser.setVisibility(View.GONE);
                            holder.ivPraise.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (!presenter.isInThisClass(circleItem.getClassId())) {
                                        ToastUtils.showMessage(context.getString(R.string.no_in_class));
                                        return;
                                    }

                                    if (!clickParise.contains(circleId)) {
                                        presenter.clickParise(circleItem.getClassId(), circleId);
                                        clickParise.add(circleId);
                                    }

                                }
                            });
                        } else {
                            holder.viewDivide.setVisibility(View.VISIBLE);
                            holder.llPraiseUser.setVisibility(View.VISIBLE);
                            holder.tvPraisedUser.setText(getLikeString(circleItem.getClassId(), likes));

                            // If the current user already liked the post, both icons show the
                            // liked style, chosen by the kindergarten config.
                            if (likes.contains(selfId)) {
                                holder.ivPraise.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_circle_praised1 : R.drawable.circle_praised1);
                                holder.ivPraiseUser.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_circle_praised1 : R.drawable.circle_praised1);
                                // The click listener is removed so an already-liked post can't be
                                // liked again from this icon.
                                holder.ivPraise.setOnClickListener(null);

                            } else {
                                holder.ivPraise.setImageResource(R.drawable.circle_praise1);
                                holder.ivPraiseUser.setImageResource(R.drawable.circle_praise1);
                                holder.ivPraise.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!presenter.isInThisClass(circleItem.getClassId())) {
                                            ToastUtils.showMessage(context.getString(R.string.no_in_class));
                                            return;
                                        }
                                        if (!clickParise.contains(circleId)) {
                                            presenter.clickParise(circleItem.getClassId(), circleId);
                                            clickParise.add(circleId);
                                        }
                                    }
                                });
                            }
                        }

                    }
                });
            }
        });


    }

    /**
     * Builds the like line from the first two names plus the total. For likes [A, B, C] it gives
     * "A , B 等3人点赞", for [A, B] "A , B 点赞", and for [A] "A 点赞". Within this class it is only
     * called with a non-empty list.
     */
    public String getLikeString(int classId, List<Integer> listDatas) {
        String str = "";
        // Only two names are looked up, whatever the list size, so longer like lists don't cost
        // more presenter calls.
        if (listDatas.size() > 2) {
            str = presenter.reqGetClassUserName(classId, listDatas.get(0)) + " , " + presenter.reqGetClassUserName(classId, listDatas.get(1)) + " 等"
                    + listDatas.size() + "人点赞";
        } else if (listDatas.size() == 2) {
            str = presenter.reqGetClassUserName(classId, listDatas.get(0)) + " , " + presenter.reqGetClassUserName(classId, listDatas.get(1)) + " 点赞";
        } else {
            str = presenter.reqGetClassUserName(classId, listDatas.get(0)) + " 点赞";
        }
        return str;
    }

    /**
     * 是否可以显示图片
     */
    private boolean canShowImg() {
        return true;
    }



    private void stopAudioPlay() {
        playWrapper.stopPlay();
    }



    /**
     * 处理视频圈子
     */
    @DebugLog
    private void handleVideoViewHolder(CircleViewHolder holder, final ClassCircleEntity circleItem) {
        // The instanceof check guards the cast, since this runs only when viewType is 3.
        if (holder instanceof VideoViewHolder) {
            List<FileParam> photos = circleItem.getFiles();
            // Only the first attached file is used as the video.
            final FileParam fileParam = photos.get(0);
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final String fileId = fileParam.getFileId();
            videoViewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaFileHelper.onVideoPlayClick(fileId);
                }
            });
            videoViewHolder.videoPlay.setVisibility(View.VISIBLE);
            videoViewHolder.videoPlay.setImageResource(R.drawable.mile_play);

            // File checks, thumbnail creation and the download request run on the pool thread.
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    // 视频是否存在
                    boolean isVideoExist = YFileHelper.isVideoExist(fileId);
                    // 缩略图是否存在
                    boolean isThumbExist = YFileHelper.isThumbExist(fileId);
                    // A cached thumbnail is shown directly. Otherwise, if the video file is
                    // present, a thumbnail is first made from it and then shown.
                    if (isThumbExist) {
                        if (canShowImg()) {
                            YImageLoader.getInstance().displayThumbImage(fileId, videoViewHolder.videoImg);
                        }
                    } else {
                        if (isVideoExist) {
                            VideoUtil.createThumbs(YFileHelper.getPathByName(YFileHelper
                                            .makeVideoName(fileId)),
                                    YFileHelper.makeThumbName(fileId));

                            if (canShowImg()) {
                                YImageLoader.getInstance().displayThumbImage(fileId, videoViewHolder.videoImg);
                            }
                        } else if (presenter != null) {
                            presenter.downloadCircleFileTcp(circleItem.getId(),
                                    fileId, 3, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理多图圈子
     */
    @DebugLog
    private void handleMultiImgViewHolder(CircleViewHolder holder, ClassCircleEntity circleItem) {
        if (holder instanceof MultiImageViewHolder) {
            final List<FileParam> photos = circleItem.getFiles();
            final MultiImageViewHolder multiImageViewHolder = (MultiImageViewHolder) holder;
            // A post with no files hides the grid and leaves its click listener from an earlier
            // bind in place.
            if (photos == null || photos.isEmpty()) {
                multiImageViewHolder.multiImageView.setVisibility(View.GONE);
                return;
            }
            multiImageViewHolder.multiImageView.setVisibility(View.VISIBLE);
            multiImageViewHolder.multiImageView.setList(photos);
            multiImageViewHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The id list is built on click from the post's full file list, and the tapped
                    // index is passed on, so the viewer opens on that photo.
                    ArrayList<String> fNames = new ArrayList<>();
                    for (FileParam fParam : photos) {
                        fNames.add(fParam.getFileId());
                    }
                    PhotoDisplayActivity.jumpTcp(context, position, fNames,"11");
                }
            });

        }
    }

    /**
     * 处理图片圈子
     */
    @DebugLog
    private void handleImgViewHolder(CircleViewHolder holder, ClassCircleEntity circleItem) {
        // Shows only the first file's thumbnail; a tap opens the viewer with just that one id at
        // index 0.
        if (holder instanceof ImageViewHolder) {
            List<FileParam> photos = circleItem.getFiles();
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.singleImg.setVisibility(View.VISIBLE);
            final String fileId = photos.get(0).getFileId();
            if (canShowImg()) {
                YImageLoader.getInstance().displayThumbImage(fileId, imageViewHolder.singleImg);
                imageViewHolder.singleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> fNames = new ArrayList<String>();
                        fNames.add(fileId);
                        PhotoDisplayActivity.jumpTcp(context, 0, fNames,"11");
                    }
                });
            }
        }
    }

    /**
     * 回收资源
     */
    public void recycle() {
        // Clears references so the adapter stops holding the context and presenter; background
        // jobs check presenter for null after this.
        context = null;
        presenter = null;
        // Audio is stopped before the helper is released, so playback does not outlive the
        // adapter.
        if (mediaFileHelper != null) {
            mediaFileHelper.stopAudioPlay();
            mediaFileHelper = null;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Replaces the list in place; a null argument leaves the adapter empty.
     */
    public void setDatas(List<ClassCircleEntity> initData) {
        datas.clear();
        if (initData != null) {
            datas.addAll(initData);
        }
    }

    /**
     * Appends to the end, for loading more; a null argument changes nothing.
     */
    public void addDatas(List<ClassCircleEntity> list) {
        if (list != null) {
            datas.addAll(list);
        }
    }

    /**
     * Swaps the post at position in place; a position at or past the list size is ignored.
     */
    public void updateData(int position, ClassCircleEntity circleItem) {
        if (position < datas.size()) {
            datas.remove(position);
            datas.add(position, circleItem);
        }
    }

    public void removeData(int position) {
        datas.remove(position);
    }


    /**
     * Inserting shifts every later position, so the position-keyed expand states are cleared
     * rather than left on the wrong rows.
     */
    public void addData(int position, ClassCircleEntity newCircle) {
        datas.add(position, newCircle);
        sparseBooleanArray.clear();
    }
}
