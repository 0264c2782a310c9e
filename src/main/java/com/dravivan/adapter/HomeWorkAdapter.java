/*
 * Binds homework posts to a RecyclerView, each card showing the publishing teacher's avatar and
 * name, subject, time, text, a read-state area and an image strip. onBindViewHolder runs the
 * shared card fields through handleCommonViewHolder, then the attached files through
 * handleMultiImgViewHolder. The read area differs by viewer: the publisher gets a button that
 * reports through OnReadContentOnClick, while others mark the post read through the presenter.
 * setCirclePresenter and setOnReadContentOnClick must both be called before binding or clicking,
 * and recycle drops the context, presenter and audio helper when the list is torn down.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.view.ClassHomeWorkContract;
import com.dravivan.viewholder.CircleViewHolder;
import com.dravivan.viewholder.MultiImageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkAdapter extends RecyclerView.Adapter{

    private Context context;
    private ClassHomeWorkContract.Presenter presenter;
    private List<HomeWorkEntity> datas = new ArrayList<>();
    /**
     * options carries the photo placeholder and headerOptions a round head placeholder, both set
     * once in the constructor.
     */
    private DisplayImageOptions options, headerOptions;
    private MediaFileHelper mediaFileHelper;

    public HomeWorkAdapter(Context context){
        this.context = context;
        mediaFileHelper = new MediaFileHelper(context);
        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.icon_photo_placeholder);

        headerOptions = new DisplayImageOptions();
        headerOptions.setShowRound(true);
        headerOptions.setPlaceHolderResId(R.drawable.head);
    }

    /**
     * After this, binding would hit a null context or presenter, so call it only once the list
     * will not bind again; it stops any audio playing through the helper before dropping it.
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
     * Copies into the adapter's own list, so later changes to the caller's list do not affect it;
     * null leaves the list empty.
     */
    public void setDatas(List<HomeWorkEntity> data){
        datas.clear();
        if(data != null){
            datas.addAll(data);
        }

    }

    /**
     * Appends to the current list; unlike setDatas there is no null check, so a null list makes
     * addAll throw.
     */
    public void addDatas(List<HomeWorkEntity> data) { datas.addAll(data);}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View view ;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        view = layoutInflater.inflate(R.layout.adapter_info_item_class,viewGroup,false);
        return new MultiImageViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever makes MultiImageViewHolder, which
        // must be a CircleViewHolder.
        CircleViewHolder circleViewHolder = (CircleViewHolder) viewHolder;
        final HomeWorkEntity homeWorkEntity = datas.get(i);
        handleCommonViewHolder(circleViewHolder,homeWorkEntity);

        List<FileParam> photoList = homeWorkEntity.getFiles();
        handleMultiImgViewHolder(circleViewHolder,photoList);
    }

    private void handleCommonViewHolder(CircleViewHolder viewHolder, final HomeWorkEntity homeWorkEntity){
        int userIID = homeWorkEntity.getPublishTeacher();

        if(canShowImg()){
            viewHolder.ivHead.displayThumbHead(userIID);
        }

        viewHolder.llRead.setVisibility(View.VISIBLE);
        // Compares the publisher id with the signed-in user's id; the publisher sees a centered
        // white-text button instead of the read mark.
        if(homeWorkEntity.getPublishTeacher()== YueyunClient.getSelfId()){
            viewHolder.ivRead.setVisibility(View.GONE);
            viewHolder.tvRead.setText("查看阅读情况");
            viewHolder.tvRead.setTextColor(0xFFFFFFFF);
            viewHolder.llRead.setGravity(Gravity.CENTER);
            viewHolder.llRead.setBackgroundResource(R.drawable.finsh_bg);
            viewHolder.tvRead.setTextSize(12);
            viewHolder.llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category 1 goes to the owner's listener together with the class and post
                    // ids; mOnReadContentOnClick must be set by then.
                    mOnReadContentOnClick.onReadContentOnClick(homeWorkEntity.getClassID(),homeWorkEntity.getId(),1);
                }
            });

        }
        else{
            viewHolder.ivRead.setVisibility(View.VISIBLE);
            viewHolder.llRead.setGravity(Gravity.RIGHT);
            viewHolder.llRead.setBackgroundResource(R.color.color_fcfcfc);
            viewHolder.tvRead.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
            viewHolder.tvRead.setTextSize(14);
            // In the already-read branch the click listener is cleared, so a recycled row does not
            // keep the previous row's listener.
            if(homeWorkEntity.getIsRead()==1){
                viewHolder.llRead.setOnClickListener(null);
                viewHolder.ivRead.setImageResource(R.drawable.xuehao_regist_lash);
                viewHolder.tvRead.setText("已阅");
            }
            else{
                //设置已阅
                viewHolder.llRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking as read is refused with a toast when the presenter reports the
                        // user is not in the post's class; otherwise a read report with the post's
                        // info type goes to the presenter.
                        if(!presenter.isInThisClass(homeWorkEntity.getClassID())){
                            ToastUtils.showMessage(ResourceUtil.getString(R.string.no_in_class));
                        }else {
                            presenter.reqInfoReadReport(homeWorkEntity.getClassID(),homeWorkEntity.getId(), homeWorkEntity.getInfoType());
                        }
                    }
                });
                viewHolder.ivRead.setImageResource(YueyunConfigs.isKindergarten() ?
                                R.drawable.kindergarten_class_info_read:R.drawable.class_info_read1);
                viewHolder.tvRead.setText("请点击阅");
            }
        }


        long time = homeWorkEntity.getTimestamp();
        //信息类型
        viewHolder.ivInfoType.setImageResource(YueyunConfigs.isKindergarten() ?
                        R.drawable.kindergarten_class_info_homework:R.drawable.class_info_homework);
        viewHolder.tvInfoType.setText(homeWorkEntity.getSubject());
        //发布人

        String publisherName = presenter.reqGetClassUserName(homeWorkEntity.getClassID(),
                userIID);
        viewHolder.tvPublisher.setText(publisherName);

        String stime = DateViewUtil.getCommonTime(time, context.getResources());
        viewHolder.tvTime.setText(stime);

        viewHolder.tvContent.setVisibility(View.VISIBLE);
        viewHolder.tvContent.setText(homeWorkEntity.getContent());
        viewHolder.ivDeleteOrReport.setVisibility(View.GONE);
        // The empty listener replaces any listener a recycled view may carry, while the icon
        // itself stays hidden.
        viewHolder.ivDeleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public interface OnReadContentOnClick {
        void onReadContentOnClick(int classID, String contentID, int category);
    }

    private OnReadContentOnClick mOnReadContentOnClick;

    public void setOnReadContentOnClick(OnReadContentOnClick onReadContentOnClick) {
        this.mOnReadContentOnClick = onReadContentOnClick;
    }

    //处理图片布局
    private void handleMultiImgViewHolder(CircleViewHolder viewHolder, final List<FileParam> photoList){
        // Only MultiImageViewHolder rows get images; a null or empty file list hides the strip so
        // a recycled card does not show old pictures.
        if(viewHolder instanceof MultiImageViewHolder){
            MultiImageViewHolder multiImageViewHolder = (MultiImageViewHolder)viewHolder;
            boolean isEmpty = photoList == null || photoList.isEmpty();
            if(isEmpty){
                multiImageViewHolder.multiImageView.setVisibility(View.GONE);
            }
            else{
                multiImageViewHolder.multiImageView.setVisibility(View.VISIBLE);
                //数据绑定
                multiImageViewHolder.multiImageView.setList(photoList);
                multiImageViewHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The id list is built at tap time from the captured file list and passed
                        // with the tapped index, so the viewer opens on the picture that was
                        // tapped.
                        final ArrayList<String> imgs = new ArrayList<>();
                        for(FileParam param : photoList){
                            imgs.add(param.getFileId());
                        }
                        PhotoDisplayActivity.jumpTcp(context,position,imgs,"11");
                    }
                });
            }

        }
    }

    public void setCirclePresenter(ClassHomeWorkContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * Always true, so the avatar is always loaded.
     */
    private boolean canShowImg(){
        return true;
    }

}
