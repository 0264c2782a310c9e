/*
 * Feeds a RecyclerView with a sorted, mixed feed of class entries: circle posts, help cards,
 * growing albums, albums, homework, notices, files, exam records and track records.
 * onCreateViewHolder splits each entry's packed view-type value into an entry type and a file type
 * to choose a layout and holder. onBindViewHolder casts the entry to its entity class and runs a
 * shared header handler, then a content handler for images, video, files or text. Class names,
 * nicks and like lists are resolved on a thread pool and posted back, with per-bind tag tokens
 * that drop stale results. The presenter and both listeners must be set before binding, and
 * recycle() nulls the presenter and context, so nothing may bind after it.
 */
package com.dravivan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.activity.classcontent.ResultDeatilActivity;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.AdapterPlayerWrapper;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHelpEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.viewholder.AlbumViewHolder;
import com.dravivan.viewholder.CircleViewHolder;
import com.dravivan.viewholder.FileViewHolder;
import com.dravivan.viewholder.GrowingAlbumHolder;
import com.dravivan.viewholder.ImageViewHolder;
import com.dravivan.viewholder.MultiImageViewHolder;
import com.dravivan.viewholder.VideoViewHolder;
import com.dravivan.viewholder.WordViewHolder;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Taps are routed three ways: viewer activities opened directly, network and lookup work sent to
 * the presenter, and class-home, read-statistics and delete events sent to the two listener
 * interfaces set by the owner.
 */
public class ClassInfoFlowAdapter extends RecyclerView.Adapter {
    /**
     * Re-sorted with ClassInfoEntity's natural order after every insert or replace, so adapter
     * positions follow that order rather than arrival order, and an inserted item can shift the
     * items after it.
     */
    private List<ClassInfoEntity> datas = new ArrayList<>();

    /**
     * Supplies class names, nicks, album covers and every download, read, like and delete request.
     * It is set through setCirclePresenter before the first bind and nulled by recycle(), which is
     * why the background like lookup checks it for null.
     */
    private ClassInfoFlowContract.Presenter presenter;
    /**
     * Starts video playback on tap. recycle() stops its audio and then nulls it.
     */
    private MediaFileHelper mediaFileHelper;
    /**
     * Its playback is stopped through stopAudioPlay just before a confirmed delete is passed on.
     */
    private AdapterPlayerWrapper playWrapper = new AdapterPlayerWrapper();

    /**
     * Ids of circle posts already liked from this adapter. A later tap on the same post sends no
     * further like request, and nothing here removes entries, so a post stays blocked for the
     * adapter's lifetime.
     */
    private ArrayList<String> clickParise = new ArrayList<String>();
    private Context context;

    /**
     * Receives the confirmed delete with the row position, entry id and type. It is used without a
     * null check, so it must be set before the menu is used.
     */
    private OnDeleteClassInfoOnClick mOnDeleteClassInfoOnClick;
    private OnReadContentOnClick mOnReadContentOnClick;
    /**
     * Expanded or collapsed state of the collapsible body text, keyed by adapter position. A
     * position with no entry reads as false, meaning collapsed. Positions move when items are
     * inserted, which is why addData clears it.
     */
    private final SparseBooleanArray sparseBooleanArray;

    private void stopAudioPlay(){
        playWrapper.stopPlay();
    }

    /**
     * Only the context is needed at construction. The presenter and both listeners arrive later
     * through their setters.
     */
    public ClassInfoFlowAdapter(Context context){
        this.context = context;
        mediaFileHelper = new MediaFileHelper(context);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entity's packed type value rather than a plain entry type.
        // onCreateViewHolder splits it back into entry type and file type with ClassInfoEntity's
        // static decoders, so two circle posts with different attachments get different holder
        // classes and are never recycled into each other.
        return datas.get(position).getClassInfoType();
    }

    /**
     * Tears the adapter down by dropping the context and presenter and stopping audio. Any bind or
     * tap after this would reach the null fields, so call it only when the list is being
     * destroyed. Background like lookups still running check presenter for null because of this.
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
     * Replaces the contents with a sorted copy, and a null argument leaves the list empty. No
     * notify call is made, so the list view changes only when the caller notifies it. Expand
     * states are kept as they are.
     */
    public void setDatas(List<ClassInfoEntity> itemDatas){
        datas.clear();
        if(itemDatas != null){
            datas.addAll(itemDatas);
            Collections.sort(datas);
        }
    }

    /**
     * Appends the batch and re-sorts the whole list, so new items can land anywhere. A null
     * argument throws NullPointerException from addAll.
     */
    public void addDatas(List<ClassInfoEntity> itemDatas){
        datas.addAll(itemDatas);
        Collections.sort(datas);
    }

    public void setCirclePresenter(ClassInfoFlowContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * Circle posts share one layout and take their holder from the file type: 1 gives
     * ImageViewHolder, 6 MultiImageViewHolder, 3 VideoViewHolder and 5 WordViewHolder. Help cards
     * and growing albums each have their own layout and holder. Every other entry type shares the
     * general info layout, and the holder then depends on whether it shows an album, images or a
     * file row.
     */
    @DebugLog
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Both halves of the packed value are needed: the entry type picks the layout, and for
        // circle posts the file type picks the holder.
        int classInfoType = ClassInfoEntity.getClassInfoType(viewType);
        int fileType = ClassInfoEntity.getFileType(viewType);
        if(classInfoType == ClassInfoType.TYPE_CLASS_CIRCLE.getType()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item_class, parent, false);
            if(fileType == 1){
                viewHolder = new ImageViewHolder(view);
            }else if(fileType == 6){
                viewHolder = new MultiImageViewHolder(view);
            } else if (fileType == 3){
                viewHolder = new VideoViewHolder(view);
            }else if(fileType == 5){
                viewHolder = new WordViewHolder(view);
            }
        } else if(classInfoType == ClassInfoType.TYPE_CLASS_HELP.getType()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_item_class_help, parent, false);
            viewHolder = new ClassHelpHolder(view);
        }else if(classInfoType == ClassInfoType.TYPE_GROWING_ALBUM.getType()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_item_class_growing_album, parent, false);
            viewHolder = new GrowingAlbumHolder(view);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_item_class, parent, false);
            if(classInfoType == ClassInfoType.TYPE_CLASS_ALBUM.getType()){
                viewHolder = new AlbumViewHolder(view);
            } else if(classInfoType == ClassInfoType.TYPE_HOMEWORK.getType()
                    ||classInfoType == ClassInfoType.TYPE_NOTIFY.getType()){
                // Homework and notices reuse the multi-image holder on the general layout, because
                // their attachments are a photo grid.
                viewHolder = new MultiImageViewHolder(view);
            } else if( classInfoType == ClassInfoType.TYPE_FILE.getType() ||
                    classInfoType == ClassInfoType.TYPE_EXAM_RECORD.getType() ||
                    classInfoType == ClassInfoType.TYPE_TRACK_RECORD.getType()){
                // Files, exam records and track records all show a single file row, so they share
                // FileViewHolder, and their bind handlers differ only in what a tap does.
                viewHolder = new FileViewHolder(view);
            }
        }
        return viewHolder;
    }

    @DebugLog
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The entry type decides which entity class the item is cast to. If the list held a
        // different entity for that type, the cast would throw ClassCastException.
        final int classInfoType = ClassInfoEntity.getClassInfoType(getItemViewType(position));
        if(classInfoType == ClassInfoType.TYPE_CLASS_HELP.getType()){
            handleClassHelpViewHolder(position, (ClassHelpHolder) holder, (ClassHelpEntity) datas.get(position));
            return;
        }

        if(classInfoType == ClassInfoType.TYPE_GROWING_ALBUM.getType()){
            handleGrowingAlbumViewHolder(position, (GrowingAlbumHolder)holder, (GrowingAlbumEntity)datas.get(position));
            return;
        }

        // Help cards and growing albums have returned above. Every other holder is cast to
        // CircleViewHolder, so each holder made in onCreateViewHolder for those types must extend
        // it.
        CircleViewHolder circleHolder = (CircleViewHolder) holder;
        if(classInfoType == ClassInfoType.TYPE_CLASS_CIRCLE.getType()){
            ClassCircleEntity circleItem = (ClassCircleEntity) datas.get(position);
            // The shared header, body text, expand state and likes are filled first. The
            // attachment handler then works from the holder's own type.
            handleClassCircleCommonViewHolder(circleHolder, circleItem, position);
            switch (circleHolder.viewType){
                case 1:
                    handleImgViewHolder(circleHolder, circleItem);
                case 6:
                    handleMultiImgViewHolder(circleHolder, circleItem.getFiles());
                    break;
                case 3:
                    handleVideoViewHolder(circleHolder, circleItem);
                    break;
            }
        } else if(classInfoType == ClassInfoType.TYPE_CLASS_ALBUM.getType()){
            ClassAlbumInfoEntity albumInfo = (ClassAlbumInfoEntity)datas.get(position);
            // Each pair below runs the header handler and then the content handler. Every content
            // handler checks the holder class itself and leaves the row untouched if it is not the
            // expected one.
            handleAlbumCommonViewHolder(position, circleHolder, albumInfo);
            handleAlbumViewHolder(circleHolder, albumInfo);
        } else if(classInfoType == ClassInfoType.TYPE_HOMEWORK.getType()){
            HomeWorkEntity homeWorkItem = (HomeWorkEntity) datas.get(position);
            handleHomeWorkCommonViewHolder(position, circleHolder, homeWorkItem);
            handleMultiImgViewHolder(circleHolder, homeWorkItem.getFiles());
        } else if(classInfoType == ClassInfoType.TYPE_EXAM_RECORD.getType()){
            final ClassExamRecordEntity classRecordEntity = (ClassExamRecordEntity) datas.get(position);
            handleExamRecordCommonViewHolder(position, circleHolder, classRecordEntity);
            handleExamRecordFileViewHolder(circleHolder, classRecordEntity);
        } else if(classInfoType == ClassInfoType.TYPE_FILE.getType()){
            final ClassFileEntity classFileEntity = (ClassFileEntity) datas.get(position);
            handleFileCommonViewHolder(position, circleHolder, classFileEntity);
            handleFileViewHolder(circleHolder, classFileEntity);
        } else if(classInfoType == ClassInfoType.TYPE_NOTIFY.getType()) {
            AfficheEntity afficheEntity = (AfficheEntity) datas.get(position);
            handleNotifyCommonViewHolder(circleHolder, afficheEntity, position);
            handleMultiImgViewHolder(circleHolder, afficheEntity.getFiles());
        }else if(classInfoType == ClassInfoType.TYPE_TRACK_RECORD.getType()) {
            final TrackRecordEntity trackRecordEntity = (TrackRecordEntity) datas.get(position);
            handleTrackRecordCommonViewHolder(position, circleHolder, trackRecordEntity);
            handleTrackRecordFileViewHolder(circleHolder, trackRecordEntity);
        }
    }

    /**
     * Track records have no read button and no body text. They show only the header, a fixed
     * label, the file row and the delete/report menu.
     */
    @DebugLog
    private void handleTrackRecordCommonViewHolder(final int position, final CircleViewHolder holder, final TrackRecordEntity trackRecordEntity) {
        int publisher = trackRecordEntity.getPublisher();
        if(canShowImg()){
            holder.ivHead.displayThumbHead(publisher);
        }

        handleClassNameNickTime(holder, trackRecordEntity.getClassID(), trackRecordEntity.getTimestamp(), publisher);

        // Both views are hidden explicitly because a recycled holder may still show them from an
        // earlier bind of another type.
        holder.llRead.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.GONE);
        holder.ivInfoType.setImageResource(R.drawable.class_info_flow_foot);
        holder.tvInfoType.setText("成长足迹");

        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(position, trackRecordEntity.getId(), trackRecordEntity.getPublisher(), trackRecordEntity.getInfoType(), trackRecordEntity.getClassID());
            }
        });

        // Class existence is read once at bind time. A class dissolved after this bind still opens
        // its home page until the row is bound again.
        final boolean exist = YueyunClient.getClassSercice().isClassExist(trackRecordEntity.getClassID());

        // This replaces the class-name listener that handleClassNameNickTime installed just above.
        // Both apply the same bind-time existence check.
        holder.tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exist){
                    mOnReadContentOnClick.onClassHomeClick(trackRecordEntity.getClassID());
                }else{
                    ToastUtils.showMessage("班级已经被解散");
                }
            }
        });
    }

    /**
     * Tapping the file row opens the record's file if it is already on disk and otherwise asks the
     * presenter to download it. The local name is built from the fixed file type 4, the file id
     * and the record's file name, and the same type, id and name go into the download request.
     */
    @DebugLog
    private void handleTrackRecordFileViewHolder(CircleViewHolder holder, final TrackRecordEntity trackRecordEntity) {
        if( holder instanceof FileViewHolder){
            final FileViewHolder fileHolder = (FileViewHolder)holder;
            fileHolder.llClassFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fileType = 4;
                    String fileName = YFileUtils.getFileNameByFileType(fileType, trackRecordEntity.getFileID(), false, trackRecordEntity.getFileName());
                    String filePath = YFileHelper.getPathByName(fileName);
                    File file = new File(filePath);
                    if(file.exists()){
                        FileUtils.openFile(context, file);
                    }else {
                        presenter.downloadFileTcp(trackRecordEntity.getId(),
                                trackRecordEntity.getFileID(),
                                trackRecordEntity.getFileName(),
                                fileType,
                                false,
                                trackRecordEntity.getInfoType());
                    }
                }
            });

            // The row shows the record name rather than the stored file name.
            fileHolder.tvClassFile.setText(trackRecordEntity.getRecordName());
        }
    }


    /**
     * Help cards have a fixed avatar and no publisher. The delete/report menu is therefore given 0
     * for both publisher and class id, and a tap on the card opens a help web page.
     */
    private void handleClassHelpViewHolder(final int position, ClassHelpHolder holder, final ClassHelpEntity classHelpEntity){
        holder.ivDeleteReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelReportDialog(position, classHelpEntity.getId(), 0, classHelpEntity.getInfoType(), 0);
            }
        });

        holder.classHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The target activity is named by a string through ActivityRouter, so renaming
                // that class is not caught at compile time.
                bundle.putString("URL", OkHttpUtils.getClassHelp);
                bundle.putString("TITLE", "班级助手");
                ActivityRouter.jump(context, "com.dravivan.org.UserProtocolActivity", bundle);
            }
        });

        holder.tvTime.setText(DateUtil.getTimeRange(classHelpEntity.getTimestamp()));
        // The avatar drawable depends on the app variant reported by YueyunConfigs.isKindergarten.
        holder.ivHead.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_icon_class_help_head : R.drawable.xuehao_icon_class_help_head);
    }

    /**
     * Unlike the other headers, this one resolves the class name and publisher with direct
     * presenter calls on the calling thread rather than through handleClassNameNickTime. The
     * tag-token guard used there is therefore not needed here.
     */
    private void handleGrowingAlbumViewHolder(final int position, GrowingAlbumHolder holder, final GrowingAlbumEntity growingAlbumEntity){

        if(canShowImg()){
            holder.ivHead.displayThumbHead(growingAlbumEntity.getPublisher());
        }

        holder.tvClassName.setText(" • " + presenter.getClassName(growingAlbumEntity.getClassID()));
        holder.tvPublisher.setText(presenter.reqGetClassUserName(growingAlbumEntity.getClassID(), growingAlbumEntity.getPublisher()));
        holder.tvTime.setText(DateUtil.getTimeRange(growingAlbumEntity.getTimestamp()));

        final List<FileParam> files = growingAlbumEntity.getFiles();
        // With photos, the text goes into the photo layout next to the grid. Without photos, the
        // separate no-photo layout shows the text and the grid is hidden.
        if(files != null && !files.isEmpty()){
            holder.llNoPhoto.setVisibility(View.GONE);
            holder.llHasPhoto.setVisibility(View.VISIBLE);

            holder.tvContent.setText(growingAlbumEntity.getContent());
            holder.multiImageView.setVisibility(View.VISIBLE);
            holder.multiImageView.setList(files);
            holder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ArrayList<String> fileIds = new ArrayList<String>();
                    for(FileParam file : files){
                        fileIds.add(file.getFileId());
                    }
                    // The viewer receives every photo id together with the tapped index. For
                    // example, tapping the third of five photos opens it at index 2 with all five
                    // ids.
                    PhotoDisplayActivity.jumpTcp(context, position, fileIds, "11");
                }
            });
        }else {
            holder.llNoPhoto.setVisibility(View.VISIBLE);
            holder.llHasPhoto.setVisibility(View.GONE);

            // Commas become line breaks, so "a,b,c" shows on three lines. getContent() must not be
            // null on this path.
            String tEmp = growingAlbumEntity.getContent().replace(",","\n");
            holder.tvContentNoPhoto.setText(tEmp);
            holder.multiImageView.setVisibility(View.GONE);
        }
        holder.ivInfoType.setImageResource(R.drawable.class_info_flow_foot);
        // The label names the student, looked up by student id, rather than the publisher.
        holder.tvInfoType.setText(presenter.getUserNick(growingAlbumEntity.getStudentID()) + "的成长足迹");
        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(position, growingAlbumEntity.getId(), growingAlbumEntity.getPublisher(), growingAlbumEntity.getInfoType(), growingAlbumEntity.getClassID());
            }
        });

        // A snapshot taken at bind time, used by the class-name tap below in the same way as the
        // track-record header.
        final boolean exist = YueyunClient.getClassSercice().isClassExist(growingAlbumEntity.getClassID());

        holder.tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exist){
                    mOnReadContentOnClick.onClassHomeClick(growingAlbumEntity.getClassID());
                }else{
                    ToastUtils.showMessage("班级已经被解散");
                }
            }
        });
    }

    @DebugLog
    private void handleExamRecordFileViewHolder(CircleViewHolder holder, final ClassExamRecordEntity classRecordEntity) {
        if( holder instanceof FileViewHolder){
            final FileViewHolder fileHolder = (FileViewHolder)holder;
            fileHolder.llClassFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presenter.isTeacher(classRecordEntity.getClassId())){
                        int fileType = 4;
                        String fileName = YFileUtils.getFileNameByFileType(fileType, classRecordEntity.getFileId(), true, ".xls");
                        String filePath = YFileHelper.getPathByName(fileName);
                        File file = new File(filePath);
                        if(file.exists()){
                            FileUtils.openFile(context, file);
                        }else {
                            presenter.downLoadFile(classRecordEntity.getFileId(), fileType, true, ".xls");
                        }
                    }else{//家长版[班级资料]答题结果
                        ResultDeatilActivity.actionLuanch(context, classRecordEntity.getClassId(), classRecordEntity.getId());
                    }
                }
            });

            // The row shows the exam name.
            fileHolder.tvClassFile.setText(classRecordEntity.getExamName());
        }
    }

    @DebugLog
    private void handleFileViewHolder(CircleViewHolder holder, final ClassFileEntity classFileEntity){
        if( holder instanceof FileViewHolder){
            final FileViewHolder fileHolder = (FileViewHolder)holder;
            fileHolder.llClassFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileName = YFileUtils.getFileNameByFileType(classFileEntity.getFileType(), classFileEntity.getFileID(), false, classFileEntity.getFileName());
                    String filePath = YFileHelper.getPathByName(fileName);
                    File file = new File(filePath);
                    if(file.exists()){
                        FileUtils.openFile(context, file);
                    }else {
                        presenter.downloadFileTcp(classFileEntity.getId(),
                                classFileEntity.getFileID(),
                                classFileEntity.getFileName(),
                                classFileEntity.getFileType(),
                                false,
                                classFileEntity.getInfoType());
                    }
                }
            });

            fileHolder.tvClassFile.setText(classFileEntity.getFileName());
            // The icon is chosen from the text after the last dot, matched case-sensitively.
            // "a.b.pdf" gets the pdf icon, while "Plan.PDF" falls to the generic icon.
            String name = classFileEntity.getFileName();
            // names without an extension get the generic icon
            int dotIndex = name.lastIndexOf(".");
            // The suffix keeps its dot, so "notes.docx" yields ".docx", which matches the case
            // labels below.
            String suffix = dotIndex >= 0 ? name.substring(dotIndex, name.length()) : "";
            switch (suffix) {
                case ".xlsx":
                case ".xls":
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_xls);
                    break;
                case ".ppt":
                case ".pptx":
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_ppt);
                    break;
                case ".doc":
                case ".docx":
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_word);
                    break;
                case ".pdf":
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_pdf);
                    break;
                case ".txt":
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_txt);
                    break;
                case ".png":
                case ".jpg":
                case ".jpeg":
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_photo);
                    break;
                default:
                    fileHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_other);
                    break;
            }
        }
    }

    /**
     * Fills the header for an exam record, including the read-state control, a fixed score label
     * and the delete/report menu. When the viewer is the publisher, read code 4 is passed to the
     * listener.
     */
    @DebugLog
    private void handleExamRecordCommonViewHolder(final  int position, final CircleViewHolder holder, final ClassExamRecordEntity classRecordEntity){

        int publisher = classRecordEntity.getPublisher();
        if(canShowImg()){
            holder.ivHead.displayThumbHead(publisher);
        }

        handleClassNameNickTime(holder, classRecordEntity.getClassId(), classRecordEntity.getTimestamp(), publisher);

        // The body text is hidden because the file row carries the content.
        holder.llRead.setVisibility(View.VISIBLE);
        holder.tvContent.setVisibility(View.GONE);
        // Both branches set gravity, background, text color, text size and icon visibility,
        // because a recycled holder keeps whatever the previous bind set. The publisher sees a
        // centered white button that opens read statistics. Everyone else sees a gray,
        // right-aligned read state.
        if(publisher == YueyunClient.getSelfId()){
            holder.ivRead.setVisibility(View.GONE);
            holder.tvRead.setText("查看阅读情况");
            holder.llRead.setGravity(Gravity.CENTER);
            holder.tvRead.setTextColor(Color.WHITE);
            holder.llRead.setBackgroundResource(R.drawable.finsh_bg);
            holder.tvRead.setTextSize(12);
            holder.llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnReadContentOnClick.onReadContentOnClick(classRecordEntity.getClassId(), classRecordEntity.getId(), 4);
                }
            });
        }else {
            holder.ivRead.setVisibility(View.VISIBLE);
            holder.llRead.setGravity(Gravity.RIGHT);
            holder.llRead.setBackgroundResource(R.color.color_fcfcfc);
            holder.tvRead.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.tvRead.setTextSize(14);
            // A value of 1 shows the read state and removes the click, so no second report is
            // sent. Any other value leaves the row tappable and reports the read through the
            // presenter.
            if(classRecordEntity.getIsRead() == 1){
                holder.llRead.setOnClickListener(null);
                holder.ivRead.setImageResource(R.drawable.xuehao_regist_lash);
                holder.tvRead.setText("已阅");
            }else {
                holder.llRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This only sends the report, and the row itself is not changed here.
                        presenter.reqInfoReadReport(classRecordEntity.getClassId(), classRecordEntity.getId(), classRecordEntity.getInfoType());
                    }
                });
                holder.ivRead.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_read :R.drawable.class_info_read1);
                holder.tvRead.setText("请点击阅");
            }
        }
        holder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_excel : R.drawable.class_info_excel);
        holder.tvInfoType.setText("成绩");
        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(position, classRecordEntity.getId(), classRecordEntity.getPublisher(), classRecordEntity.getInfoType(), classRecordEntity.getClassId());
            }
        });
    }

    /**
     * Uses the same header and read-state layout as exam records, with read code 3 for the
     * publisher's button and the entity's boolean isRead() for everyone else.
     */
    @DebugLog
    private void handleFileCommonViewHolder(final  int position,  final CircleViewHolder holder, final ClassFileEntity classFileEntity){

        int publisher = classFileEntity.getPublisher();
        if(canShowImg()){
            holder.ivHead.displayThumbHead(publisher);
        }

        handleClassNameNickTime(holder, classFileEntity.getClassId(), classFileEntity.getTimestamp(), publisher);

        // The read control is shown explicitly because a recycled holder may have had it hidden by
        // an album or track-record bind.
        holder.llRead.setVisibility(View.VISIBLE);
        holder.tvContent.setVisibility(View.GONE);
        if(publisher == YueyunClient.getSelfId()){
            holder.ivRead.setVisibility(View.GONE);
            holder.tvRead.setText("查看阅读情况");
            holder.llRead.setGravity(Gravity.CENTER);
            holder.tvRead.setTextColor(Color.WHITE);
            holder.llRead.setBackgroundResource(R.drawable.finsh_bg);
            holder.tvRead.setTextSize(12);
            holder.llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnReadContentOnClick.onReadContentOnClick(classFileEntity.getClassId(), classFileEntity.getId(), 3);
                }
            });
        }else {
            holder.ivRead.setVisibility(View.VISIBLE);
            holder.llRead.setGravity(Gravity.RIGHT);
            holder.llRead.setBackgroundResource(R.color.color_fcfcfc);
            holder.tvRead.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.tvRead.setTextSize(14);
            if(classFileEntity.isRead()){
                holder.llRead.setOnClickListener(null);
                holder.ivRead.setImageResource(R.drawable.xuehao_regist_lash);
                holder.tvRead.setText("已阅");
            }else {
                holder.llRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.reqInfoReadReport(classFileEntity.getClassId(), classFileEntity.getId(), classFileEntity.getInfoType());
                    }
                });
                holder.ivRead.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_read :R.drawable.class_info_read1);
                holder.tvRead.setText("请点击阅");
            }
        }
        holder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_file :R.drawable.class_info_file);
        holder.tvInfoType.setText("文件");
        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(position, classFileEntity.getId(), classFileEntity.getPublisher(), classFileEntity.getInfoType(), classFileEntity.getClassId());
            }
        });
    }

    @DebugLog
    private void handleAlbumViewHolder(CircleViewHolder holder, final ClassAlbumInfoEntity infoEntity) {
        if( holder instanceof AlbumViewHolder){
            AlbumViewHolder albumHolder = (AlbumViewHolder)holder;
            final List<FileParam> photos = infoEntity.getFiles();
            albumHolder.tvAlbumName.setText("相册《" +infoEntity.getAlbumName() + "》增加了照片");
            String thumbId = presenter.getAlbumCover(infoEntity.getId());
            if(!TextUtils.isEmpty(thumbId)){
                YImageLoader.getInstance().displayThumbImage(thumbId, albumHolder.ivAlbumCover);
            }else {
                albumHolder.ivAlbumCover.setImageResource(R.drawable.xuehao_icon_photo_ablum_cover);
            }
            albumHolder.llAlbumInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoAlbumDetialActivity.actionLuanch(context, infoEntity.getClassId(), infoEntity.getId(), infoEntity.getAlbumName());
                }
            });

            // Without photos the grid is hidden and no item listener is set, but the album info
            // row set above stays clickable.
            if(photos == null || photos.isEmpty()){
                albumHolder.multiImageView.setVisibility(View.GONE);
                return;
            }
            albumHolder.multiImageView.setVisibility(View.VISIBLE);
            albumHolder.multiImageView.setList(photos);
            albumHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ArrayList<String> fileIds = new ArrayList<String>();
                    for(FileParam file : photos){
                        fileIds.add(file.getFileId());
                    }
                    PhotoDisplayActivity.jumpTcp(context, position, fileIds, "11");
                }
            });
        }
    }

    /**
     * Notices add several parts to the usual header: an optional attachment row, a body built from
     * several sources, a restored expand state and the read-state control, with read code 2 for
     * the publisher.
     */
    @DebugLog
    private void handleNotifyCommonViewHolder(final CircleViewHolder holder,
                                              final AfficheEntity afficheEntity,
                                              final int position){
        final int publishTeacher = afficheEntity.getPublishTeacher();

        if(canShowImg()){
            holder.ivHead.displayThumbHead(publishTeacher);
        }

        // An empty accessory id means there is no attachment, so the row is hidden.
        if( TextUtils.isEmpty(afficheEntity.getAccessoryID())){
            holder.llAccessory.setVisibility(View.GONE);
        }else {
            holder.llAccessory.setVisibility(View.VISIBLE);
            holder.tvAccessory.setText("通知附件");
            holder.llAccessory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fileType = 4;
                    // The attachment is found on disk under the fixed type 4, with the accessory
                    // suffix as the name part. The same id and suffix go into the download when
                    // the file is absent.
                    String fileName = YFileUtils.getFileNameByFileType(fileType, afficheEntity.getAccessoryID(),
                            false, afficheEntity.getAccessorySuffix());
                    String filePath = YFileHelper.getPathByName(fileName);
                    File file = new File(filePath);
                    if(file.exists()){
                        FileUtils.openFile(context, file);
                    }else {
                        presenter.downloadFileTcp(afficheEntity.getId(),
                                afficheEntity.getAccessoryID(),
                                afficheEntity.getAccessorySuffix(),
                                fileType,
                                false,
                                afficheEntity.getInfoType());
                    }
                }
            });
        }

        handleClassNameNickTime(holder, afficheEntity.getClassID(), afficheEntity.getTimestamp(), publishTeacher);

        holder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_notify:R.drawable.class_info_notify);
        holder.tvInfoType.setText("班级通知");

        // The body is the title, then the loaded detail, then the downloaded text, joined with no
        // separator. For example, title "Trip", detail " Bring lunch" and a text file not yet
        // fetched show "Trip Bring lunch" and start the download.
        final String[] content = {afficheEntity.getTitle()};
        final String contentId = afficheEntity.getId();

        if(afficheEntity.isHasDetail()){
            String detail = afficheEntity.getDetail();
            if(TextUtils.isEmpty(detail)){
                // The detail has not been loaded yet, so it is requested and this bind shows the
                // body without it.
                presenter.reqafficheContent(afficheEntity.getClassID(), contentId);
            }else {
                content[0] = content[0] + detail;
            }
        }

        String txtFileId = afficheEntity.getTxtFileId();
        if(!TextUtils.isEmpty(txtFileId)){
            if(!afficheEntity.isTxtDownload()){
                // The text file has not been fetched yet, so a download with file type 7 starts
                // and its text is left out of this bind.
                presenter.downloadFileTcp(contentId, txtFileId, null, 7, false, afficheEntity.getInfoType());
            }else {
                content[0] = content[0] + afficheEntity.getTxtString();
            }
        }

        // An empty assembled body hides the text view instead of showing a blank line.
        if(TextUtils.isEmpty(content[0])){
            holder.tvContent.setVisibility(View.GONE);
        }else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content[0]);
        }

        // Restores the state stored for this position. Toggling stores the new state and rebinds
        // only this item, so the text reopens the same way after scrolling.
        holder.tvContent.setExpand(sparseBooleanArray.get(position));
        holder.tvContent.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
            @Override
            public void statusChange(boolean isExpand) {
                sparseBooleanArray.put(position, isExpand);
                notifyItemChanged(position);
            }
        });

        holder.llRead.setVisibility(View.VISIBLE);
        // Comparing the publishing teacher with the signed-in user decides which read-state style
        // is shown.
        if(publishTeacher == YueyunClient.getSelfId()){
            holder.ivRead.setVisibility(View.GONE);
            holder.tvRead.setText("查看阅读情况");
            holder.llRead.setGravity(Gravity.CENTER);
            holder.tvRead.setTextColor(Color.WHITE);
            holder.llRead.setBackgroundResource(R.drawable.finsh_bg);
            holder.tvRead.setTextSize(12);
            holder.llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnReadContentOnClick.onReadContentOnClick(afficheEntity.getClassID(), afficheEntity.getId(), 2);
                }
            });
        }else {
            holder.ivRead.setVisibility(View.VISIBLE);
            holder.llRead.setGravity(Gravity.RIGHT);
            holder.llRead.setBackgroundResource(R.color.color_fcfcfc);
            holder.tvRead.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.tvRead.setTextSize(14);
            if(afficheEntity.getIsRead() == 1){
                holder.llRead.setOnClickListener(null);
                holder.ivRead.setImageResource(R.drawable.xuehao_regist_lash);
                holder.tvRead.setText("已阅");
            }else {
                holder.llRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.reqInfoReadReport(afficheEntity.getClassID(), afficheEntity.getId(), afficheEntity.getInfoType());
                    }
                });
                holder.ivRead.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_read :R.drawable.class_info_read1);
                holder.tvRead.setText("请点击阅");
            }
        }

        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id captured at bind time is passed, so the dialog acts on the entry that was
                // bound even if the holder is reused later.
                showDelReportDialog(position, contentId, afficheEntity.getPublishTeacher(), afficheEntity.getInfoType(), afficheEntity.getClassID());
            }
        });
    }

    public void setOnReadContentOnClick(OnReadContentOnClick onReadContentOnClick) {
        this.mOnReadContentOnClick = onReadContentOnClick;
    }

    /**
     * Homework uses the shared header and the read-state control with read code 1 for the
     * publisher. The label adds the subject, and the body is the homework content, hidden when
     * empty.
     */
    @DebugLog
    private void handleHomeWorkCommonViewHolder(final  int position, final CircleViewHolder holder, final HomeWorkEntity homeWorkEntity){
        int publishTeacher = homeWorkEntity.getPublishTeacher();
        if(canShowImg()){
            holder.ivHead.displayThumbHead(publishTeacher);
        }

        handleClassNameNickTime(holder, homeWorkEntity.getClassID(), homeWorkEntity.getTimestamp(), publishTeacher);

        // The read control is made visible because the holder may have been bound before as an
        // album or track record.
        holder.llRead.setVisibility(View.VISIBLE);

        if(publishTeacher == YueyunClient.getSelfId()){
            holder.ivRead.setVisibility(View.GONE);
            holder.tvRead.setText("查看阅读情况");
            holder.tvRead.setTextColor(Color.WHITE);
            holder.llRead.setGravity(Gravity.CENTER);
            holder.llRead.setBackgroundResource(R.drawable.finsh_bg);
            holder.tvRead.setTextSize(12);
            holder.llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnReadContentOnClick.onReadContentOnClick(homeWorkEntity.getClassID(), homeWorkEntity.getId(), 1);
                }
            });
        } else {
            holder.ivRead.setVisibility(View.VISIBLE);
            holder.llRead.setGravity(Gravity.RIGHT);
            holder.llRead.setBackgroundResource(R.color.color_fcfcfc);
            holder.tvRead.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.tvRead.setTextSize(14);
            if(homeWorkEntity.getIsRead() == 1){
                holder.llRead.setOnClickListener(null);
                holder.ivRead.setImageResource(R.drawable.xuehao_regist_lash);
                holder.tvRead.setText("已阅");
            }else {
                holder.llRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.reqInfoReadReport(homeWorkEntity.getClassID(), homeWorkEntity.getId(), homeWorkEntity.getInfoType());
                    }
                });
                holder.ivRead.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_read :R.drawable.class_info_read1);
                holder.tvRead.setText("请点击阅");
            }
        }

        holder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_homework :R.drawable.class_info_homework);
        holder.tvInfoType.setText("作业 •" + homeWorkEntity.getSubject());
        String homeWorkContent = homeWorkEntity.getContent();
        if(TextUtils.isEmpty(homeWorkContent)){
            holder.tvContent.setVisibility(View.GONE);
        }else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(homeWorkContent);
        }
        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(position, homeWorkEntity.getId(), homeWorkEntity.getPublishTeacher(), homeWorkEntity.getInfoType(),  homeWorkEntity.getClassID());
            }
        });
    }

    /**
     * Fills class name, nick and time off the main thread and posts them back. The new token
     * tagged on tvClassName lets the posted result detect that the holder was bound again in the
     * meantime, and a stale result is dropped. For example, if item A is bound, the view scrolls
     * and the holder is rebound to item B, A's late result finds B's token and writes nothing.
     */
    private void handleClassNameNickTime(final CircleViewHolder holder, final int classID, final long timeStamp, final int userID){
        final Object bindToken = new Object();
        holder.tvClassName.setTag(bindToken);
        // The presenter is captured before the task starts, so the lookup uses the presenter
        // current at bind time even if recycle() nulls the field meanwhile.
        final ClassInfoFlowContract.Presenter boundPresenter = presenter;
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                final String className = boundPresenter.getClassName(classID);
                final String nickName = boundPresenter.reqGetClassUserName(classID, userID);
                final String timeRangeString = DateUtil.getTimeRange(timeStamp);
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An identity comparison of tokens; a newer bind always tags a new object,
                        // so any older result fails this check.
                        if(holder.tvClassName.getTag() != bindToken){
                            return;
                        }
                        // An empty class name leaves the field blank instead of showing a bare
                        // separator.
                        holder.tvClassName.setText(TextUtils.isEmpty(className) ? "" : " • " + className);
                        holder.tvPublisher.setText(nickName);
                        holder.tvTime.setText(timeRangeString);
                    }
                });
            }
        });

        // Existence is read once per bind. The tap then either opens the class home through the
        // listener or shows a toast that the class was dissolved.
        final boolean exist = YueyunClient.getClassSercice().isClassExist(classID);
        holder.tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exist){
                    mOnReadContentOnClick.onClassHomeClick(classID);
                }else{
                    ToastUtils.showMessage("班级已经被解散");
                }
            }
        });
    }

    @DebugLog
    private void handleVideoViewHolder(final CircleViewHolder holder, final ClassCircleEntity circleItem) {
        if( holder instanceof VideoViewHolder){
            List<FileParam>files = circleItem.getFiles();
            FileParam file = files.get(0);
            VideoViewHolder videoHolder = (VideoViewHolder)holder;
            final String fileId = file.getFileId();
            boolean existVideo = YFileHelper.isVideoExist(fileId);
            if(YFileHelper.isThumbExist(fileId)){
                if(canShowImg()){
                    YImageLoader.getInstance().displayThumbImage(fileId, videoHolder.videoImg);
                }
            }else if(existVideo){
                // The thumbnail is created from the local video path before it is displayed, so
                // the displayThumbImage call below can find it under the same file id.
                VideoUtil.createThumbs(YFileHelper.getPathByName(YFileHelper.makeVideoName(fileId)), YFileHelper.makeThumbName(fileId));
                if(canShowImg()){
                    YImageLoader.getInstance().displayThumbImage(fileId, videoHolder.videoImg);
                }
            }else {
                presenter.downloadFileHtp(fileId);
            }

            videoHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback goes through mediaFileHelper, which recycle() nulls. A tap is only
                    // valid before the adapter is recycled.
                    mediaFileHelper.onVideoPlayClick(fileId);
                }
            });
            videoHolder.videoPlay.setVisibility(View.VISIBLE);
            videoHolder.videoPlay.setImageResource(R.drawable.mile_play);
        }
    }

    @DebugLog
    private void handleMultiImgViewHolder(CircleViewHolder holder, final List<FileParam> photos){
        if( holder instanceof MultiImageViewHolder){
            MultiImageViewHolder multiImageHolder = (MultiImageViewHolder)holder;
            if(photos == null || photos.isEmpty()){
                multiImageHolder.multiImageView.setVisibility(View.GONE);
                return;
            }
            multiImageHolder.multiImageView.setVisibility(View.VISIBLE);
            multiImageHolder.multiImageView.setList(photos);

            multiImageHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ArrayList<String> fileIds = new ArrayList<String>();
                    for(FileParam file : photos){
                        fileIds.add(file.getFileId());
                    }
                    PhotoDisplayActivity.jumpTcp(context, position, fileIds, "11");
                }
            });
        }
    }

    @DebugLog
    private void handleImgViewHolder(CircleViewHolder holder, ClassCircleEntity circleItem){
        if( holder instanceof ImageViewHolder){
            List<FileParam>files = circleItem.getFiles();
            ImageViewHolder imageHolder = (ImageViewHolder)holder;
            imageHolder.singleImg.setVisibility(View.VISIBLE);
            final String fileId = files.get(0).getFileId();
            if(canShowImg()){
                Glide.with(context)
                        .load(OkHttpUtils.getPhotoUrlZoom + fileId)
                        .placeholder(R.drawable.xuehao_home_icon_bg_two)
                        .error(R.drawable.xuehao_home_icon_bg_two)
                        .into(imageHolder.singleImg);
                imageHolder.singleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> fileIds = new ArrayList<String>();
                        fileIds.add(fileId);
                        PhotoDisplayActivity.jumpTcp(context, 0, fileIds, "11");
                    }
                });
            }
        }
    }

    @DebugLog
    private void handleAlbumCommonViewHolder(final  int position, final CircleViewHolder holder, final ClassAlbumInfoEntity albumInfoEntity){
        int publisher = albumInfoEntity.getPublisher();
        if(canShowImg()){
            holder.ivHead.displayThumbHead(publisher);
        }

        handleClassNameNickTime(holder, albumInfoEntity.getClassId(), albumInfoEntity.getTimestamp(), publisher);

        holder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_class_info_album : R.drawable.class_info_album);
        holder.tvInfoType.setText("相册");
        holder.llRead.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.GONE);
        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(position, albumInfoEntity.getId(), albumInfoEntity.getPublisher(),
                        albumInfoEntity.getInfoType(), albumInfoEntity.getClassId());
            }
        });
    }

    /**
     * A single listener serves both dialogs. On the menu, item1 only shows a toast and item2 opens
     * a confirmation that is handed this same listener, so its confirm button comes back into the
     * third branch.
     */
    private void showDelReportDialog(final int position, final String infoId, final int publisher, final ClassInfoType infoType, final int classID){
        // The two menu labels are read from string resources each time the menu opens.
        final String[] str = new String[] {ResourceUtil.getString(R.string.str_share_contextmenu2),ResourceUtil.getString(R.string.str_del)} ;
        DialogUtil.DialogParams menuDialogParams = new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.item1){
                    ToastUtils.showMessage("举报成功...");
                }else if(v.getId() == R.id.item2){
                    DialogUtil.showTwoButtonDialog(context, new DialogUtil.DialogParams(null,
                            ResourceUtil.getString(R.string.str_circle_del_prompt),
                            this));
                }else if(v.getId() == R.id.dialog_sure_btn){
                    // After confirmation, audio is stopped first, then the owner's delete listener
                    // gets the position, id and type, then the presenter's delete is called with
                    // id, type, publisher and class id.
                    stopAudioPlay();
                    mOnDeleteClassInfoOnClick.onDeleteClassInfoOnClick(position, infoId, infoType);
                    presenter.deleteClassInfo(infoId, infoType, publisher, classID);
                }
            }
        },str);

        // The menu is shown with the adapter's context, which recycle() nulls, so the menu must
        // not be opened after teardown.
        DialogUtil.showMenuDialog(context, menuDialogParams, true);
    }

    public void setDeleteClassInfoOnClick(OnDeleteClassInfoOnClick onDeleteClassInfoOnClick) {
        this.mOnDeleteClassInfoOnClick = onDeleteClassInfoOnClick;
    }

    @DebugLog
    private void handleClassCircleCommonViewHolder(final CircleViewHolder holder, final ClassCircleEntity circleItem, final int position){
        final int publisher = circleItem.getPublisher();
        if(canShowImg()){
            holder.ivHead.displayThumbHead(publisher);
        }
        handleClassNameNickTime(holder, circleItem.getClassId(), circleItem.getTimestamp(), publisher);

        final String circleId = circleItem.getId();
        handleTxt(holder, circleItem, circleId);

        // As with notices, the stored state for this position is restored, and a toggle stores the
        // new state and rebinds only this item.
        holder.tvContent.setExpand(sparseBooleanArray.get(position));
        holder.tvContent.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
            @Override
            public void statusChange(boolean isExpand) {
                sparseBooleanArray.put(position, isExpand);
                notifyItemChanged(position);
            }
        });

        handleCircleLikes(holder, circleItem, circleId);

        holder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDelReportDialog(position, circleItem.getId(), circleItem.getPublisher(), circleItem.getInfoType(), circleItem.getClassId());
            }
        });
    }

    @DebugLog
    private void handleTxt(final CircleViewHolder holder, final ClassCircleEntity circleItem, final String circleId){

        final String[] content = {circleItem.getTitle()};
        if(circleItem.isHasDetail()){
            String detail = circleItem.getDetail();
            if(TextUtils.isEmpty(detail)){
                presenter.reqCircleContent(circleItem.getClassId(), circleId);
            }else {
                content[0] = content[0] + detail;
            }
        }

        String txtFileId = circleItem.getTxtFileId();
        if(!TextUtils.isEmpty(txtFileId)){
            if(!circleItem.isTxtDownload()){
                presenter.downloadFileTcp(circleId, txtFileId, null, 7, false, circleItem.getInfoType());
            }else {
                content[0] = content[0] + circleItem.getTxtString();
            }
        }

        if(TextUtils.isEmpty(content[0])){
            holder.tvContent.setVisibility(View.GONE);
        }else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content[0]);
        }
    }

    @DebugLog
    private void handleCircleLikes(final CircleViewHolder holder, final ClassCircleEntity circleItem, final String circleId){
        final Object likeToken = new Object();
        holder.tvPraisedUser.setTag(likeToken);
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // recycle() may have run between the bind and this task, and getLikeString would
                // then fail on the null presenter.
                if(presenter == null){
                    return;
                }
                final List<Integer> likes = circleItem.getLikes();
                final String likeString = getLikeString(likes, circleItem.getClassId());
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(holder.tvPraisedUser.getTag() != likeToken || presenter == null){
                            return;
                        }
                        // With likes, the divider and liker row are shown. If the viewer is among
                        // the likers the liked icon is shown and the tap is removed; otherwise the
                        // tap can send a like. With no likes, the row is hidden and the tap can
                        // still send one.
                        if(likes != null && !likes.isEmpty()){
                            holder.viewDivide.setVisibility(View.VISIBLE);
                            holder.llPraiseUser.setVisibility(View.VISIBLE);
                            holder.tvPraisedUser.setText(likeString);

                            if(likes.contains(presenter.getSelfId())){
                                holder.ivPraise.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_circle_praised1 : R.drawable.circle_praised1);
                                holder.ivPraiseUser.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_circle_praised1 : R.drawable.circle_praised1);
                                holder.ivPraise.setOnClickListener(null);
                            }else {
                                holder.ivPraise.setImageResource(R.drawable.circle_praise1);
                                holder.ivPraiseUser.setImageResource(R.drawable.circle_praise1);
                                holder.ivPraise.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each post id is recorded on its first tap, so further
                                        // taps on that post from this adapter send nothing.
                                        if (!clickParise.contains(circleId)) {
                                            presenter.clickParise(circleItem.getClassId(), circleId);
                                            clickParise.add(circleId);
                                        }
                                    }
                                });
                            }
                        }else {
                            holder.viewDivide.setVisibility(View.GONE);
                            holder.ivPraise.setImageResource(R.drawable.circle_praise1);
                            holder.llPraiseUser.setVisibility(View.GONE);
                            holder.ivPraise.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!clickParise.contains(circleId)){
                                        presenter.clickParise(circleItem.getClassId(), circleId);
                                        clickParise.add(circleId);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the liker label from the first two likers' class nicks. For likes [5, 8, 13] it
     * returns the nicks of 5 and 8 joined by " , " followed by the suffix with count 3. Two likes
     * give both nicks, and one like gives a single nick. A null or empty list returns null, and
     * the presenter must be set.
     */
    public String getLikeString(List<Integer> likes, int classID){
        String likeString = null;
        if(likes != null && !likes.isEmpty()){
            if( likes.size()>2){
                likeString = presenter.reqGetClassUserName(classID, likes.get(0)) + " , " +  presenter.reqGetClassUserName(classID, likes.get(1)) + " 等" + likes.size() + "人点赞";
            }else if(likes.size() == 2){
                likeString = presenter.reqGetClassUserName(classID, likes.get(0)) + " , " +  presenter.reqGetClassUserName(classID, likes.get(1)) + " 点赞";
            }else {
                likeString = presenter.reqGetClassUserName(classID, likes.get(0))+ " 点赞";
            }
        }
        return likeString;
    }

    /**
     * Appends the item and re-sorts the list, so the item ends up at its sorted place. Expand
     * states are cleared because the sort can move earlier positions.
     */
    public void addData(int position, ClassInfoEntity data) {
        datas.add(data);
        Collections.sort(datas);
        sparseBooleanArray.clear();
    }

    /**
     * A position at or beyond the size is ignored. Otherwise the item at that position is replaced
     * and the list is re-sorted, so the new item may move to another position.
     */
    public void updateData(int position, ClassInfoEntity data){
        if(position < datas.size() ){
            datas.remove(position);
            datas.add(position, data);
            Collections.sort(datas);
        }
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException. No notify call is made.
     */
    public void deleteData(int position) {
        datas.remove(position);
    }

    /**
     * Every avatar and image load in this adapter checks this gate before loading.
     */
    private boolean canShowImg(){
        return true;
    }

    /**
     * Implemented by the owner to open a class home page or a read-statistics screen. It is set
     * through setOnReadContentOnClick and used without a null check.
     */
    interface OnReadContentOnClick{

        /**
         * 班级主页
         * @param classID
         */
        void onClassHomeClick(int classID);

        /**
         * 阅读
         * @param classID
         * @param infoId
         * @param type  1作业，2通知，3文件，4成绩
         */
        void onReadContentOnClick(int classID, String infoId, int type);
    }

    /**
     * Called once the user confirms a delete in the menu, just before the presenter's delete
     * request.
     */
    interface OnDeleteClassInfoOnClick{
        void onDeleteClassInfoOnClick(int position, String infoId, ClassInfoType infoType);
    }

    /**
     * Looks up the help card's views once when the holder is created, so each bind reuses the same
     * references instead of searching the view tree again.
     */
    static class ClassHelpHolder extends RecyclerView.ViewHolder {

        public ImageView mIvClassHelp;

        public ImageView ivHead;

        public ImageView ivDeleteReport;

        public TextView tvTime;

        public LinearLayout classHelp;

        public ClassHelpHolder(View itemView) {
            super(itemView);

            mIvClassHelp = (ImageView) itemView.findViewById(R.id.iv_class_help);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            ivDeleteReport = (ImageView) itemView.findViewById(R.id.iv_delete_report);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            classHelp = (LinearLayout) itemView.findViewById(R.id.class_help);

        }
    }
}
