/*
 * Binds a ListView of OrganizeContent rows to one row layout and caches the child views in a
 * ViewHolder kept in each row's tag. Each bind fills the title, time, publisher and text, then
 * picks one media area from the first attachment's file type: none, the audio panel, a picture
 * grid, or a single cover with an optional play overlay. Files that are not yet local are fetched
 * through the base adapter, and onFileDownload refreshes the whole list so rows rebind once the
 * files exist. Click listeners capture a position at bind time and read the item again through
 * getItem when clicked.
 */
package com.dravivan.org.mvp.contentlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFileListAdapter;
import com.dravivan.commonlibs.baseui.PicsGridAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.MaxGridView;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.List;

/**
 * 展示布局组织普通文本的内容列表
 */
public class OrgConListCivilAdapter extends BaseFileListAdapter {

    protected Context context;
    private List<OrganizeContent> data;
    private static final String TAG = "OrgConListCivilAdapter";
    /**
     * Used at click time to find the row currently showing a given content id, because the audio
     * panel is tagged with that id.
     */
    private ListView parentListView;
    /**
     * A raw pixel box for cropped covers, not scaled by density: a portrait picture gets 150 wide
     * by 300 high, and a landscape one gets 300 by 150.
     */
    private static int PIC_HEIGHT_INIT = 300;
    private static int PIC_WIDTH_INIT = 300;
    /**
     * Height cap for uncropped covers; the constructor scales it by screen density.
     */
    private int PIC_HEIGHT_MAX = 150;
    private int picsWidthPadding = 86;
    /**
     * Read by the subclass when it binds link rows, to hide the time on the first row.
     */
    public boolean hideFirst = false;

    public OrgConListCivilAdapter(Context context, ListView listView) {
        super(context);
        this.context = context;
        this.parentListView = listView;
        // The cast truncates only the density, so at density 2.75 the cap becomes 150 * 2 = 300
        // pixels, and at density 1.5 it stays 150.
        PIC_HEIGHT_MAX = PIC_HEIGHT_MAX * (int)(context.getResources().getDisplayMetrics().density);
    }

    public void setDataSource(List<OrganizeContent> scripts) {
        this.data = scripts;
        // A null list also triggers a refresh, so the list sees getCount report 0 at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check, so callers must stay within getCount, which is 0 while
        // the list is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to carry the ViewHolder that loadItemView set.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content_layout, parent, false);
            holder = loadItemView(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadItemData(position, holder);
        return convertView;
    }

    /**
     * After loadItemData, at most one of imgLayout, imgsView and audioPanel is visible, and every
     * rebind of a recycled row sets all three again.
     */
    public class ViewHolder {
        View root;
        HeadView headView;
        TextView title;
        TextView time;
        TextView publisherView;
        LinearLayout expTextView;

        FrameLayout imgLayout;
        ImageView img;
        ImageView play;

        MaxGridView imgsView;

        LinearLayout audioPanel;
        TextView tvDuration;
        ImageButton ibtnPlayPause;
        ProgressBar audioPro;
    }

    /**
     * 初始化itemView
     *
     * @param convertView
     * @return
     */
    protected ViewHolder loadItemView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.root = convertView.findViewById(R.id.item_root);

        holder.headView = (HeadView) convertView.findViewById(R.id.icon_list_photo);
        holder.title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.time = (TextView) convertView.findViewById(R.id.txt_time);
        holder.publisherView = (TextView) convertView.findViewById(R.id.txt_publisher);
        holder.expTextView = (LinearLayout) convertView.findViewById(R.id.exp_text_view);

        holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.img_layout);
        holder.img = (ImageView) convertView.findViewById(R.id.img);
        holder.play = (ImageView) convertView.findViewById(R.id.play);

        holder.imgsView = (MaxGridView) convertView.findViewById(R.id.imgs);

        holder.audioPanel = (LinearLayout) convertView.findViewById(R.id.audio_panel);
        holder.ibtnPlayPause = (ImageButton) convertView.findViewById(R.id.ibtn_play_pause);
        holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
        holder.audioPro = (ProgressBar) convertView.findViewById(R.id.seek);

        // The tag is how getView gets this holder back when the row is recycled.
        convertView.setTag(holder);
        return holder;
    }

    /**
     * 加载item数据
     *
     * @param position
     * @param holder
     */
    protected void loadItemData(int position, ViewHolder holder) {
        OrganizeContent info = (OrganizeContent) getItem(position);

        String content = info.getName();
        holder.time.setText(DateUtil.getDateByteTime(info.getTimeStamp()));

        holder.title.setText(content);

        int publisherId = info.getPublishUserId();
        // The nick is looked up even for id 0, but a zero id hides the publisher line, while the
        // head view is still asked to show that id.
        String userNick = YueyunClient.getFriendService().getUserNick(publisherId);
        if (publisherId == 0) {
            holder.publisherView.setVisibility(View.GONE);
        } else {
            holder.publisherView.setVisibility(View.VISIBLE);
            holder.publisherView.setText(context.getString(R.string.str_person_publisher, userNick));
        }
        holder.headView.displayThumbHead(publisherId);

        showContent(holder, info, position);

        // 初始化处理
        holder.audioPanel.setTag(null);
        // Tags are cleared before the media branch runs because a recycled row keeps its old ones:
        // the audio click finds its row by the content id tag, and the cover click reads its
        // position from imgLayout's tag.
        holder.imgLayout.setTag(null);
        holder.imgsView.setTag(null);

        // The branch depends on the first attachment. No attachment or type 7 hides all media, and
        // type 2 shows the audio panel. Type 1 with more than one attachment shows the grid over
        // the whole list, even when later items have other types. Every other case, such as a
        // single type 1 or a type 3 first, goes to the single cover.
        FileParam fileParam = getFirstFile(info);
        if(fileParam == null) {
            holder.audioPanel.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.GONE);
            holder.imgsView.setVisibility(View.GONE);

        }else if(7 == fileParam.getFileType()){
            holder.audioPanel.setVisibility(View.GONE);
            holder.imgsView.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.GONE);

        }else if(2 ==  fileParam.getFileType()){
            showAudioItem(holder, position, fileParam, info);

        }else if(1 ==  fileParam.getFileType()
                && info.getAttachs().size() > 1){
            // 多图存在 || 混合类型的多个数据
            showMultiPicItem(holder, info.getAttachs(), position);
        }else{
            // 视频类型 || 单张图片
            showSigalPicItem(holder, fileParam, position);
        }
    }

    /**
     * 多图显示：包含多个文件的文件
     * @param holder
     * @param fileParams
     * @param position
     */
    private void showMultiPicItem(ViewHolder holder, List<FileParam> fileParams, int position) {
        holder.audioPanel.setVisibility(View.GONE);
        holder.imgLayout.setVisibility(View.GONE);

        // A recycled row reuses its grid adapter and only swaps the data, while the click listener
        // is replaced so that it carries this row's position.
        PicsGridAdapter adapter = (PicsGridAdapter)holder.imgsView.getAdapter();
        if(adapter == null) {
            adapter = new PicsGridAdapter(context, picsWidthPadding);
        }
        adapter.setDataSource(fileParams);

        holder.imgsView.setOnItemClickListener(new PicsItemListener(position));
        holder.imgsView.setAdapter(adapter);
        holder.imgsView.setVisibility(View.VISIBLE);
    }

    /**
     * 单张图片显示
     * @param holder
     * @param fileParam
     * @param position
     */
    private void showSigalPicItem(ViewHolder holder, FileParam fileParam, int position) {
        holder.audioPanel.setVisibility(View.GONE);
        holder.imgsView.setVisibility(View.GONE);
        holder.imgLayout.setVisibility(View.VISIBLE);

        // Type 1 is shown without the play overlay and type 3 with it, each with its own
        // placeholder; other types still get the visible cover area and the click listener, but no
        // image load.
        if (1 == fileParam.getFileType()) {
            holder.play.setVisibility(View.GONE);
            showFileParamDownload(fileParam, holder.img, position, R.drawable.icon_pic_load, false);
        } else if (3 == fileParam.getFileType()) {
            holder.play.setVisibility(View.VISIBLE);
            showFileParamDownload(fileParam, holder.img, position, R.color.color_timer_txt, true);
        }
        holder.imgLayout.setOnClickListener(new MyOnClickListener(position));
        // The click handler reads this tag rather than its captured position.
        holder.imgLayout.setTag(position);

        resetPicParams(holder.img, fileParam);
    }

    /**
     * 设置图片参数
     * @param ivCover
     * @param fileParam
     */
    private void resetPicParams(ImageView ivCover, FileParam fileParam) {
        // Sizes are reset to WRAP_CONTENT first so a recycled view does not keep the previous
        // row's size. A file that is not yet on disk stays wrap-sized with FIT_START until a
        // download refresh rebinds it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)ivCover.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        if(fileParam.getFileType() == 1 && YFileHelper.isPictureExist(fileParam.getFileId())) {
            File picFile = YFileHelper.getFileByName(YFileHelper.makePicName(fileParam.getFileId()));
            if(picFile != null) {
                int[] wh = BitmapUtils.getBitmapWidthHeight(picFile.getAbsolutePath());
                ImageView.ScaleType scale = YFileHelper.getPrepareType(wh);
                // CENTER_CROP covers get a fixed box by orientation; a square picture matches
                // neither branch and stays wrap-sized.
                if(scale == ImageView.ScaleType.CENTER_CROP) {
                    if(wh[0] < wh[1]) {
                        params.height = PIC_HEIGHT_INIT;
                        params.width = PIC_HEIGHT_INIT / 2;
                    }else if(wh[0] > wh[1]) {
                        params.width = PIC_WIDTH_INIT;
                        params.height = PIC_WIDTH_INIT / 2;
                    }
                }else {
                    // Tall images are capped with the aspect ratio kept, using integer math: 600
                    // by 900 with a 300 cap becomes 200 wide by 300 high. Shorter images keep the
                    // wrap size.
                    if(wh[1] > PIC_HEIGHT_MAX) {
                        params.height = PIC_HEIGHT_MAX;
                        params.width = (wh[0] * params.height) / wh[1];
                    }
                }

                ivCover.setScaleType(scale);
            }
        }else if(fileParam.getFileType() == 3
                && YFileHelper.isVideoExist(fileParam.getFileId())) {
            // A missing video thumbnail is created from the local video so that its size can be
            // measured.
            if(!YFileHelper.isThumbExist(fileParam.getFileId())) {
                VideoUtil.createThumbs(YFileHelper.getFileByName(YFileHelper.makeVideoName(fileParam.getFileId())).getAbsolutePath(),
                        YFileHelper.makeThumbName(fileParam.getFileId()));
            }
            File thumbFile = YFileHelper.getFileByName(YFileHelper.makeThumbName(fileParam.getFileId()));
            if(thumbFile != null) {
                int[] wh = BitmapUtils.getBitmapWidthHeight(thumbFile.getAbsolutePath());
                if(wh[1] > PIC_HEIGHT_MAX) {
                    params.height = PIC_HEIGHT_MAX;
                    params.width = (wh[0] * params.height) / wh[1];
                }
            }

            ivCover.setScaleType(ImageView.ScaleType.FIT_START);
        }else {
            ivCover.setScaleType(ImageView.ScaleType.FIT_START);
        }
        ivCover.setLayoutParams(params);
    }

    /**
     * 文本内容显示
     * @param holder
     * @param info
     * @param position
     */
    private void showContent(ViewHolder holder, OrganizeContent info, int position) {
        // 文本
        TextView textView = (TextView) holder.expTextView.findViewById(R.id.expandable_text);
        TextView expandbleBtn = (TextView) holder.expTextView.findViewById(R.id.expand_collapse);
        // The expand button is always hidden and the tag cleared, since a recycled row may hold
        // state from another item.
        expandbleBtn.setVisibility(View.GONE);
        textView.setTag(null);

        int haveMore = info.getHaveMore();
        String attachId = info.getfContent();
        String additionStr = info.getAddtion();
        String conTxt = info.getContent();
        if(TextUtils.isEmpty(conTxt)) {
            holder.expTextView.setVisibility(View.GONE);
        }else {
            holder.expTextView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder(conTxt);
            // When haveMore is 1, the addition string is appended. Otherwise the text file named
            // after fContent is appended, but only if it is already local, so the row shows just
            // the base text until that file exists.
            if (haveMore == 1) {
                if (!TextUtils.isEmpty(additionStr)) {
                    builder.append(additionStr);
                }
            } else {
                if(!TextUtils.isEmpty(attachId) && YFileHelper.isTxtExist(attachId)) {
                    builder.append(FileUtils.readTxtFileContent(YFileHelper.makeTxtName(attachId), true));
                }
            }
            String additionTxt = builder.toString();
            // All whitespace is removed rather than collapsed, so a b followed by a newline and c
            // shows as abc.
            textView.setText(additionTxt.replaceAll("\\s+", ""));
        }
    }

    /**
     * 获取第一个文件附件
     * @param obj
     * @return
     */
    private FileParam getFirstFile(Object obj){
        // Accepts any object but casts it to OrganizeContent; returns null for a null or empty
        // attachment list.
        OrganizeContent info = (OrganizeContent)obj;
        List<FileParam> list = info.getAttachs();
        if(list==null || list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    private void downloadContent(String contendId){
    }

    private void downloadContentFile(String attachId) {
        int type = 7;
        String flagString = "";
        int destType = 2;
        // Fetches a text attachment into the same path that showContent checks through isTxtExist,
        // and the callback refreshes the list when it reports code 0.
        String url = HttpFileUrlHelper.getDownloadUrl(attachId, type, flagString, destType);
        String filePath = YFileHelper.getPathByName(YFileHelper.makeTxtName(attachId));
        YueyunClient.getFileHttpManager().download(attachId, filePath, url, null, new ContentHttpCallback(), false);
    }

    /**
     * 显示图片
     * @param fileParam
     * @param ivCover
     * @param position
     */
    private void showImg(FileParam fileParam, ImageView ivCover, int position) {
        // The placeholder drawable is picked by position through ResourceUtil.
        showFileParamDownload(fileParam, ivCover, position, ResourceUtil.getOccupyRes(position), true);
    }

    /**
     * 显示音频内容
     * @param holder
     * @param position
     * @param fileParam
     */
    private void showAudioItem(ViewHolder holder, int position, FileParam fileParam, OrganizeContent content) {
        holder.imgLayout.setVisibility(View.GONE);
        holder.imgsView.setVisibility(View.GONE);
        holder.audioPanel.setVisibility(View.VISIBLE);

        // A download starts only when the file is missing; the duration text is set at once either
        // way.
        if(!YFileHelper.isAudioExist(fileParam.getFileId())) {
            downloadAudioFile(fileParam.getFileId(), fileParam.getFileType(), position);
        }

        // The literal gives 00:00 followed by a single backslash, then the duration times 1000
        // formatted as mm:ss.
        holder.tvDuration.setText("00:00\\" + DateUtil.format(fileParam.getDuration()*1000, "mm:ss"));
        holder.ibtnPlayPause.setOnClickListener(new MyOnClickListener(position));
        // This tag lets the play click find the row that shows this content.
        holder.audioPanel.setTag(content.getContentId());
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        // Any finished download refreshes every row, which rebinds the sizes and text that depend
        // on local files.
        notifyDataSetChanged();
    }

    public List<OrganizeContent> getData() {
        return data;
    }

    /**
     * Holds the position from bind time; the item is read again when the view is clicked.
     */
    private class MyOnClickListener implements View.OnClickListener {
        int pos;
        public MyOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibtn_play_pause) {
                OrganizeContent script = (OrganizeContent)getItem(pos);
                FileParam fileParam = getFirstFile(script);

                if(parentListView != null) {
                    // The row is looked up by content id so that progress and button updates go to
                    // the view now showing that item; if no such view is found, no play call is
                    // made.
                    View parentView = parentListView.findViewWithTag(script.getContentId());
                    if(parentView != null) {
                        onAudioPlayClick(fileParam.getFileId(), (ProgressBar)parentView.findViewById(R.id.seek),
                                (ImageButton)parentView.findViewById(R.id.ibtn_play_pause), false, R.drawable.audio_play, R.drawable.audio_pause,
                                (TextView)parentView.findViewById(R.id.tv_duration));
                    }
                }

            } else if(v.getId() == R.id.img_layout) {
                // Here the position comes from the view's tag. Type 1 opens the preview at index 0
                // of all attachments, and any other type plays the first file as a video.
                OrganizeContent content = (OrganizeContent) getItem((Integer) v.getTag());
                FileParam fileParam = getFirstFile(content);
                if (1 == fileParam.getFileType()) {
                    imgPreview(content.getAttachs(), 0, 2);
                } else {
                    onVideoPlayClick(fileParam.getFileId());
                }
            }
        }
    }

    class PicsItemListener implements AdapterView.OnItemClickListener {
        int pos;
        public PicsItemListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The index of the tapped grid cell becomes the preview's start index within the full
            // attachment list.
            OrganizeContent content = (OrganizeContent)getItem(pos);
            imgPreview(content.getAttachs(), position, 2);
        }
    }

    class ContentHttpCallback implements FHttpCallback {

        @Override
        public void callback(boolean bSuccess, String url, int code) {
            // Only a code of 0 triggers a refresh.
            if(code == 0) {
                notifyDataSetChanged();
            }
        }
    }

}
