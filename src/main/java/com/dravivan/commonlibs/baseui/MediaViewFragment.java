/*
 * Fragment that shows one media attachment, the first file of the list passed to setFileList, in
 * the image, audio or video panel inside media_panel. loadAttach picks the panel by file type and
 * starts a MediaFileHelper download when the file or its thumbnail is not stored yet. The download
 * callback runs loadAttach again for that file while the fragment is still valid. Taps open
 * PhotoDisplayActivity, toggle AudioPlayerWrapper or launch VideoPlayActivity, each using the
 * first file. Views are bound in onCreateView, so setFileList must be called after it, and onPause
 * stops any playback.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.VideoPlayActivity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class MediaViewFragment extends BaseFragment {

    protected static final String TAG = "MediaViewFragment";



    private ImageView mImgShow;
    private ImageView mImgVideoBG;
    private TextView imgCount;
    private TextView mAudioDuration;
    private ProgressBar mAudioSeek;


    private LinearLayout mMediaPanel;
    private RelativeLayout mImgPanel;
    private LinearLayout mAudioPanle;
    private LinearLayout mVideoPanel;
    private ImageButton mAudioPlayPause;

    private TextView mTextAudioDur;

    private int  mWidth;

    private AudioPlayerWrapper playWrapper;
    private List<FileParam> mFileList;

    MediaFileHelper mMediaFileHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the XML root are not applied; the fragment
        // manager attaches the view itself.
        View view = inflater.inflate(R.layout.include_media_view_panel, null);

        mMediaFileHelper = new MediaFileHelper(getActivity());
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);

        mWidth = (int) getResources().getDimension(R.dimen.notice_detail_img_w);

        imgCount = (TextView) view.findViewById(R.id.notice_img_count);
        mImgShow = (ImageView) view.findViewById(R.id.notice_img_show);
        mMediaPanel = (LinearLayout) view.findViewById(R.id.media_panel);
        mImgPanel = (RelativeLayout) view.findViewById(R.id.notice_img_panel);
        mAudioPanle = (LinearLayout) view.findViewById(R.id.notice_audio_panel);
        mVideoPanel = (LinearLayout) view.findViewById(R.id.notice_video_panel);

        // These three lookups are scoped to the audio panel, so matching ids elsewhere in the
        // layout are not picked.
        mAudioPlayPause = (ImageButton) mAudioPanle.findViewById(R.id.ibtn_play_pause);
        mAudioSeek = (ProgressBar) mAudioPanle.findViewById(R.id.seek);
        mAudioDuration = (TextView) mAudioPanle.findViewById(R.id.tv_duration);
        // A single player serves the fragment; onAudioPlayClick asks it whether a tap is for the
        // file already loaded.
        playWrapper = new AudioPlayerWrapper();
        mTextAudioDur = (TextView) view.findViewById(R.id.tv_duration);
        mImgVideoBG = (ImageView) view.findViewById(R.id.video_bg);

        mImgPanel.setOnClickListener(mOnclickListener);
        mAudioPlayPause.setOnClickListener(mOnclickListener);
        mVideoPanel.setOnClickListener(mOnclickListener);
        return view;
    }

    /**
     * Touches views, so onCreateView must have run. Only the first file is loaded, and an empty
     * list leaves media_panel's visibility unchanged.
     */
    public void setFileList(List<FileParam> mFileList) {
        this.mFileList = mFileList;
        if(mFileList.size()>0) {
            mMediaPanel.setVisibility(View.VISIBLE);
            loadAttach(mFileList.get(0));
        }
    }


    private View.OnClickListener mOnclickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The audio and video branches read mFileList.get(0), so they depend on setFileList
            // having supplied a non-empty list.
            if (v.getId() == R.id.notice_img_panel) {
                onImgClick(0);
            }else if(v.getId() == R.id.ibtn_play_pause){
                onAudioPlayClick(mFileList.get(0).getFileId());
            }else if(v.getId() == R.id.notice_video_panel){
                onVideoPlayClick(mFileList.get(0).getFileId());
            }
        }
    };


    private void onImgClick(int position) {
        // Collects every file id in the list, whatever its type, and opens the viewer at position
        // 0.
        ArrayList<String> imgs = new ArrayList<String>();
        for (FileParam param : mFileList) {
            imgs.add(param.getFileId());
        }
        PhotoDisplayActivity.jumpForResult(getActivity(), position, imgs, String.valueOf(2));
    }

    private void onVideoPlayClick(String id) {
        YLog.d(TAG, "fileId= " +id);

        String videoPath = YFileHelper.getPathByName(
                YFileHelper.makeVideoName(id));
        // Playback needs the stored video file; when it is not valid, a toast is shown and nothing
        // is launched.
        if (!YFileUtils.isFileValid(videoPath)) {
            ToastUtils.showMessage(R.string.video_not_exist);
            return;
        }
        int[] dimens = YFileHelper.getThumbDimensionById(id);
        // The video counts as square when the thumbnail's width and height match, so 480x480 is
        // square and 640x480 is not; missing dimensions count as not square.
        boolean isSquare = dimens != null && dimens[0] == dimens[1];
        VideoPlayActivity.actionLuanch(getActivity(), videoPath, isSquare);
    }




    /**
     * 播放语音
     */
    protected void onAudioPlayClick(String id) {
        YLog.d(TAG, "fileId= " +id);
        String audioName = YFileHelper.makeAudioName(id);
        String audioPath = YFileHelper.getPathByName(audioName);
        if (!YFileUtils.isFileValid(audioPath)) {
            ToastUtils.showMessage(R.string.audio_not_exist);
            return;
        }
        // A tap on the file already loaded toggles between stop and start. Any other file is
        // loaded with updateContent, bound to the seek bar, button, icons and duration view, and
        // then started.
        if (playWrapper.isSameFile(audioName)) {
            if (playWrapper.isPlaying(audioName)) {
                playWrapper.stopPlay();
            } else {
                playWrapper.startPlay();
            }
        } else {
            playWrapper.updateContent(audioName, 0, 0);
            playWrapper.updateContentView(mAudioSeek, mAudioPlayPause, false, R.drawable.audio_play,
                    R.drawable.audio_pause, mAudioDuration);
            playWrapper.startPlay();
        }

    }




    private FileParam findFile(String fileId, List<FileParam> list) {
        // Linear search by id; the first match wins, and null means the id is not in the list.
        for (FileParam file : list) {
            if (file.getFileId().equals(fileId)) {
                return file;
            }
        }
        return null;
    }




    private void loadAttach(FileParam file) {
        // Type 1 goes through picture storage, type 3 through thumbnails and videos, and every
        // other type to the audio panel. A stored picture or thumbnail is shown at once; for a
        // stored video with no thumbnail, a thumbnail is made first.
        if(1==file.getFileType()){
            if(YFileHelper.isPictureExist(file.getFileId())){
                viewAttach(file.getFileId(),file.getFileType());
                return;
            }else {
                mImgPanel.setVisibility(View.VISIBLE);
                imgCount.setText("" + mFileList.size());
            }
        }else if(3 != file.getFileType()){
            // The duration text is a fixed 00:00, a backslash, then getDuration() times 1000
            // formatted as mm:ss; for example, 75 is passed to DateUtil.format as 75000.
            mAudioPanle.setVisibility(View.VISIBLE);
            // Audio (type 2) returns before the download step only when the file is already stored;
            // any other type returns at once.
            mTextAudioDur.setText("00:00" + '\\' + DateUtil.format(file.getDuration() * 1000, "mm:ss"));
            if (2 != file.getFileType() || YFileUtils.isFileValid(YFileHelper.getPathByName(YFileHelper.makeAudioName(file.getFileId())))) {
                return;
            }
        }else {
            if (YFileHelper.isThumbExist(file.getFileId())) {
                viewAttach(file.getFileId(), file.getFileType());
                return;
            }else {
                if (YFileHelper.isVideoExist(file.getFileId())) {
                    VideoUtil.createThumbs(YFileHelper.getPathByName(YFileHelper.makeVideoName(file.getFileId())), YFileHelper.makeThumbName(file.getFileId()));
                    viewAttach(file.getFileId(), file.getFileType());
                    return;
                }else {
                    // 开始下载视频
                    mVideoPanel.setVisibility(View.VISIBLE);
                }
            }
        }
        // Reached only for missing images, audio or videos; the download callback calls loadAttach again
        // once the file is present.
        file.setUsage(2);
        // setUsage above changes the list element itself; completion comes back through
        // mFileDownLoadCallback, which was set in onCreateView.
        mMediaFileHelper.downloadFile(file, 0, false);

    }


    /**
     * 多媒体类型为图片文件或视频文件展示
     */
    private void viewAttach(String fileId,int type){
        // Type 1 fills mImgShow and shows the image panel with the list size as its count; type 3
        // shows the video panel with the thumbnail behind it; any other type changes nothing.
        if(type==1){
            mMediaFileHelper.showImgFile(fileId, 1, mImgShow, false);
            mImgPanel.setVisibility(View.VISIBLE);
            imgCount.setText("" + mFileList.size());
        }else if(type==3){
            mVideoPanel.setVisibility(View.VISIBLE);
            mMediaFileHelper.showImgFile(fileId, 3, mImgVideoBG, false);
        }
    }

    /**
     * 文件下载成功的回调
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback =new MediaFileHelper.FileDownLoadCallback(){

        @Override
        public void onFileDownload(MediaFileHelper.UiParams params) {
            // Only downloadStatus 10 is handled, and only while isInvalid() is false, so a
            // download that ends after detach does not touch views.
            if (10 == params.downloadStatus&&!isInvalid()) {
                // findFile returns null if the id is missing from the list; that download is ignored.
                FileParam file = findFile(params.file.getFileId(), mFileList);
                if (file != null) {
                    loadAttach(file);
                }
            }
        }
    };
    @Override
    public void onPause() {
        // playWrapper is created in onCreateView, so it is null if the view was never built.
        if (playWrapper!=null) {
            playWrapper.stopPlay();
        }
        super.onPause();
    }






}
