/*
 * Shows the attachments of one organization content item as a list of picture, audio, video and
 * text rows. On each resume it takes the content entity from the host activity and reads the text
 * file named by the first attachment's id. It parses that file into the entity, then shows the
 * entity's attachment list. If the text file is not on disk, it downloads it first and then does
 * the same on the UI thread. Each row's clicks go through OnPosClickListener, which opens the
 * photo viewer, toggles audio through the single AudioPlayerWrapper, or plays a video.
 * MediaFileHelper downloads missing media and refreshes the list when a download finishes, and
 * audio stops on pause.
 */
package com.dravivan.org.orgcontentdetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.helper.TempleteContentHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailActivitiy;
import com.dravivan.org.mvp.contentlist.OrgConListCivilAdapter;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

public class OrgContentDetailFragment extends BaseFragment {


    protected static final String TAG = OrgContentDetailFragment.class.getSimpleName();

    private ListView mListView;
    private OrgContentDetailAdapter mAdapter;
    private AudioPlayerWrapper playWrapper;

    private int PIC_HEIGHT_MAX = 150;
    private int PIC_MARGIN = 10;
    private static int PIC_HEIGHT_INIT = 300;
    private static int PIC_WIDTH_INIT = 300;
    /**
     * Set from the entity's attachments after parsing and handed to the adapter as the same
     * instance. Click handlers can therefore index it by adapter position.
     */
    private List<FileParam> mFileList;
    MediaFileHelper mMediaFileHelper;
    private OrganizeContent entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView builds the adapter, so that rows can request
        // downloads as soon as they are bound.
        mMediaFileHelper = new MediaFileHelper(getActivity());
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams params) {
            // Redraws every row so that each one checks again whether its file is now on disk and
            // updates itself.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_content_detail, null);
        initView(view);
        return view;
    }

    void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.org_content_list);
        mAdapter = new OrgContentDetailAdapter();
        mListView.setAdapter(mAdapter);
        playWrapper = new AudioPlayerWrapper();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The host must be OrgContentDetailActivitiy, or this cast throws. The entity is fetched
        // again on each resume.
        entity = ((OrgContentDetailActivitiy) getActivity()).getNoticeEntity();

        FileParam fileParam=null;
        // Only the first attachment is read here. Its file id names the text file that is parsed
        // below.
        if(entity.getAttachs().size()>0){
            fileParam=entity.getAttachs().get(0);
        }

        // If the entity has no attachments, nothing is loaded and the list stays empty.
        if(fileParam == null) return;


        // A text file already on disk is parsed at once. An empty file id or a missing file goes
        // to the download path instead.
        if (!TextUtils.isEmpty(fileParam.getFileId()) && YFileHelper.isTxtExist(fileParam.getFileId())) {
            String fileStr = FileUtils.readTxtFileContent(YFileHelper.makeTxtName(fileParam.getFileId()));
            TempleteContentHelper.parserTempleteTxtContent(fileStr, entity);

            mFileList = entity.getAttachs();
            mAdapter.setData(mFileList);
        } else {
            downloadContentFile(fileParam.getFileId());
        }
    }

    class OrgContentDetailAdapter extends BaseAdapter {
        private List<FileParam> listData = new ArrayList<>();
        public void setData(List<FileParam> listData) {
            // Keeps the caller's list reference without copying it, so mFileList and the adapter's
            // data are one list.
            this.listData = listData;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public FileParam getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because the items carry no id that fits a long.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            Object tag = null;

            if (convertView != null) {
                tag = convertView.getTag();
            }

            if (convertView == null || !(tag instanceof OrgConListCivilAdapter.ViewHolder)) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_org_content, parent, false);

                viewHolder.pictureItem = (ImageView)convertView.findViewById(R.id.picture_item);
                // 声音panel;
                viewHolder.audioItem = (ViewGroup) convertView.findViewById(R.id.audio_item);
                viewHolder.ibtnPlayPause = (ImageButton) convertView.findViewById(R.id.ibtn_play_pause);
                // The duration label is looked up inside the audio panel, not in the whole row.
                viewHolder.tvDuration = (TextView) viewHolder.audioItem.findViewById(R.id.tv_duration);
                viewHolder.seek = (ProgressBar) convertView.findViewById(R.id.seek);
                // 视频panel
                viewHolder.videoItem = (ViewGroup) convertView.findViewById(R.id.video_item);
                viewHolder.ibtnPlay = (ImageButton) convertView.findViewById(R.id.ibtn_play);
                viewHolder.videoBg = (ImageView) convertView.findViewById(R.id.video_bg);

                //文字
                viewHolder.textItem = (TextView)convertView.findViewById(R.id.text_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FileParam fileParam = getItem(position);
            // The row type follows the file type: 1 is a picture, 3 is a video, 2 is audio and 7
            // is text. Each show method makes its own panel visible and hides the other three.
            if (fileParam.getFileType() == 1) {
                showPictureItem(fileParam, viewHolder, position);
            } else if (fileParam.getFileType() == 3) {
                // 视频
                showVideoItem(fileParam, viewHolder, position);
            } else if (fileParam.getFileType() == 2) {
                // 音频
                showAudioItem(fileParam, viewHolder, position);
            } else if(fileParam.getFileType() == 7){
                viewHolder.videoItem.setVisibility(View.GONE);
                viewHolder.pictureItem.setVisibility(View.GONE);
                viewHolder.audioItem.setVisibility(View.GONE);
                viewHolder.textItem.setVisibility(View.VISIBLE);
                // Only OrgPublishFileParam carries the word text. For any other FileParam of type
                // 7, the label keeps whatever text it had before.
                if (fileParam instanceof OrgPublishFileParam) {
                    viewHolder.textItem.setText((((OrgPublishFileParam) fileParam).getWord()));
                }
                viewHolder.textItem.setTag(position);
            }
            return convertView;
        }
    }
    /**
     * A new listener is made on each bind, so it always holds the holder and position of the row's
     * current item.
     */
    private class  OnPosClickListener implements View.OnClickListener {
        ViewHolder holder;
        int position;

        public OnPosClickListener( ViewHolder holder, int position) {
            this.holder=holder;this.position=position;
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.picture_item) {
                // 图片点击
                int index = 0;
                // Counts how many picture items come before this row, so the index matches the
                // picture-only list built in onImgClick. For example, with types [7, 1, 2, 1],
                // clicking position 3 gives index 1, which is the second picture.
                for(int i = 0; i < position; i++) {
                    if(mFileList.get(i).getFileType() == 1) {
                        index++;
                    }
                }
                onImgClick(index);

            } else if (view.getId() == R.id.ibtn_play_pause) {
                // 音频播放
                onAudioPlayClick(view, holder, position);

            } else if (view.getId() == R.id.ibtn_play) {
                // 视频播放
                onVideoPlayClick(mAdapter.getItem(position).getFileId());

            }
        }
    }


    private void showAudioItem(FileParam fileParam, ViewHolder viewHolder, int position) {
        viewHolder.videoItem.setVisibility(View.GONE);
        viewHolder.pictureItem.setVisibility(View.GONE);
        viewHolder.textItem.setVisibility(View.GONE);
        viewHolder.audioItem.setVisibility(View.VISIBLE);
        // A missing audio file starts a background download. When it finishes, the download
        // callback redraws the list.
        if(!YFileHelper.isAudioExist(fileParam.getFileId())) {
            mMediaFileHelper.downloadFile(fileParam.getFileId(), fileParam.getFileType(), position, true);
        }

        // Resets the progress bar and the play icon only when this file is not playing, so a row
        // that is playing keeps its state.
        if(!playWrapper.isPlaying(fileParam.getFileId())) {
            viewHolder.seek.setProgress(0);
            viewHolder.ibtnPlayPause.setImageResource(R.drawable.audio_play);
        }
        // The duration is multiplied by 1000 before formatting. For example, 75 becomes
        // "00:00\01:15", since the Java literal "\\" is a single backslash.
        viewHolder.tvDuration.setText("00:00" + "\\" + DateUtil.format(fileParam.getDuration() * 1000, "mm:ss"));
        viewHolder.ibtnPlayPause.setOnClickListener(new OnPosClickListener( viewHolder,position));
    }

    private void showPictureItem(final FileParam fileParam, ViewHolder viewHolder, final int position) {
        viewHolder.videoItem.setVisibility(View.GONE);
        viewHolder.audioItem.setVisibility(View.GONE);
        viewHolder.textItem.setVisibility(View.GONE);
        viewHolder.pictureItem.setVisibility(View.VISIBLE);

        // Shows a loading placeholder for the picture until MediaFileHelper has the file to
        // display.
        mMediaFileHelper.showFileParamDownload(fileParam, viewHolder.pictureItem, position, R.drawable.icon_pic_load, false);
        viewHolder.pictureItem.setOnClickListener(new OnPosClickListener( viewHolder,position));
    }

    private void showVideoItem(final FileParam fileParam, ViewHolder viewHolder, int position) {
        viewHolder.pictureItem.setVisibility(View.GONE);
        viewHolder.audioItem.setVisibility(View.GONE);
        viewHolder.textItem.setVisibility(View.GONE);
        viewHolder.videoItem.setVisibility(View.VISIBLE);


        // 如果视频存在 但是缩略图不存在 创建一个缩略图
        if(YFileHelper.isVideoExist(fileParam.getFileId()) && !YFileHelper.isThumbExist(fileParam.getFileId())) {
            // 创建一个缩略图
            String videoSavePath = YFileHelper.getPathByName(YFileHelper.makeVideoName(fileParam.getFileId()));

            String picturePath = YFileHelper.makeThumbName(fileParam.getFileId());

            // Makes a thumbnail from the local video, so the thumbnail check below can find it and
            // show the play button.
            VideoUtil.createThumbs(videoSavePath, picturePath);
        }

        mMediaFileHelper.showFileParamDownload(fileParam, viewHolder.videoBg, position, R.drawable.icon_pic_load, true);
        // The play button appears only once a thumbnail exists, either downloaded or made above.
        if(YFileHelper.isThumbExist(fileParam.getFileId())) {
            viewHolder.ibtnPlay.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.ibtnPlay.setVisibility(View.GONE);
        }
        viewHolder.ibtnPlay.setOnClickListener(new OnPosClickListener( viewHolder,position));
    }

    /**
     * 图片点击
     * */
    private void onImgClick(int position) {
        // Collects picture ids in list order, the same order the click handler counts in, so the
        // start index selects the clicked picture.
        ArrayList<String> fileIds = new ArrayList<String>();
        for(FileParam fileParam : mFileList) {
            if(fileParam.getFileType() == 1) {
                fileIds.add(fileParam.getFileId());
            }
        }
        PhotoDisplayActivity.jumpForResult(getActivity(), position, fileIds, String.valueOf(2));

    }

    /**
     * 视频播放
     * */
    private void onVideoPlayClick(String fileId) {
        mMediaFileHelper.onVideoPlayClick(fileId);
    }

    /**
     * 音频播放
     * */
    protected void onAudioPlayClick(View audioView, ViewHolder viewHolder, int position) {
        FileParam fileParam = mAdapter.getItem(position);
        String fileId = fileParam.getFileId();
        String audioPath = YFileHelper.makeAudioName(fileId);
        // Audio cannot be played until its download has finished, so the user is told it is
        // missing and nothing else happens.
        if(!YFileHelper.isAudioExist(fileId)) {
            Toast.makeText(getActivity(), R.string.audio_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button toggles playback. If this path is playing, it stops. Otherwise any other
        // playback stops first, the wrapper is bound to this row's views, and playback starts.
        if(playWrapper.isPlaying(audioPath)) {
            playWrapper.stopPlay();
        }
        else {
            playWrapper.stopPlay();
            playWrapper.updateContent(audioPath, position, 0);
            // Gives the wrapper this row's progress bar, button and duration label, together with
            // the play and pause icons it switches between.
            playWrapper.updateContentView(viewHolder.seek, (ImageButton) audioView, false, R.drawable.audio_play, R.drawable.audio_pause, viewHolder.tvDuration);

            playWrapper.startPlay();
        }
    }


    private class ViewHolder {
        ImageView pictureItem;

        // 声音panel;
        ViewGroup audioItem;
        ImageButton ibtnPlayPause, ibtnPlay;
        TextView tvDuration;
        ProgressBar seek;

        // 视频panel
        ViewGroup videoItem;
        ImageView videoBg;

        //文字
        TextView textItem;
    }



    @Override
    public void onPause() {
        // playWrapper is null if the view was never created, since initView is what constructs it.
        if(playWrapper != null) {
            playWrapper.stopPlay();
        }
        super.onPause();
    }


    private void downloadContentFile(final String fileId){
        // Downloads the text file to the same path that onResume checks, so the next resume reads
        // it straight from disk.
        String url = HttpFileUrlHelper.getDownloadUrl(fileId, 7, "", 2);
        String savePath= YFileHelper.getPathByName(YFileHelper.makeTxtName(fileId));
        YueyunClient.getFileHttpManager().download(fileId, savePath, url, null, new FHttpCallback() {
            @Override
            public void callback(boolean success, final String downloadedFileId, int errorCode) {
                final Activity activity = getActivity();
                // If the fragment has been detached by the time the download finishes, the result
                // is dropped.
                if (activity == null) return;
                if (errorCode == 0) {
                    // Parsing and the adapter update are moved onto the UI thread, because setData
                    // triggers a list redraw.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileStr = FileUtils.readTxtFileContent(YFileHelper.makeTxtName(downloadedFileId));

                            TempleteContentHelper.parserTempleteTxtContent(fileStr,entity);
                            mFileList = entity.getAttachs();
                            mAdapter.setData(mFileList);

                        }
                    });

                } else {
                    // On failure the list stays as it was, and only the numeric error code is
                    // shown.
                    Toast.makeText(getActivity(), "error:" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        },false);
    }



}
