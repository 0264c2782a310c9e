/*
 * Lists CircleEntity posts as a timeline. Each row can carry a date header, shows the post text
 * with all whitespace removed, and shows a preview and type icon taken from the post's first file.
 * setDataSource copies posts into a list the adapter owns, and getView reuses rows through a
 * ViewHolder kept as the view's tag. loadItemData first resets every view a recycled row may have
 * changed, then branches on the first file's type code: 2 uses the audio tip, 1 the image tip and
 * 3 the video tip. Media that is not yet on disk triggers a TCP download, and a missing video
 * thumbnail is generated from the local video.
 */
package com.dravivan.circle.circlenew.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.circle.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {

    private static final String TAG = ShareListAdapter.class.getSimpleName();
    private List<CircleEntity> data;

    /**
     * Copies the given posts into the adapter's own list. A null argument keeps the current rows,
     * but observers are still notified.
     */
    public void setDataSource(List<CircleEntity> sources) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (sources != null) {
            data.clear();
            data.addAll(sources);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public CircleEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(null == convertView){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharelist,parent,false);
            // The holder attaches itself as the view's tag, which the next line reads for both new
            // and recycled rows.
            new ViewHolder(convertView);
        }

        loadItemData(position, (ViewHolder)convertView.getTag());

        return convertView;
    }

    private void loadItemData(int position, ViewHolder viewHolder) {
        CircleEntity item = getItem(position);

        // Hidden first because a recycled row may still show a header from its previous position.
        viewHolder.titleView.setVisibility(View.GONE);
        if (isShowTitle(position)) {
            String showDate = (getTitle(item.getPubTime()));
            viewHolder.titleView.setText(showDate);
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        viewHolder.contentView.setText(getContent(item.getCircleTitle()));
        // Resets the preview area and type icon to defaults, which the branches below then change
        // for this post.
        viewHolder.zoomLayout.setVisibility(View.VISIBLE);
        viewHolder.logoTypeView.setImageResource(R.drawable.icon_attach_logo);
        viewHolder.logoTypeView.setVisibility(View.VISIBLE);
        FileParam firstFile = getFirstFile(item);
        // The placeholder covers any image left from the row's previous post while the new preview
        // loads.
        YImageLoader.getInstance().displayImageRes(R.drawable.icon_photo_placeholder,viewHolder.logoZoomView);
        // With no link and no attachment, the row shows the text icon and hides the preview area.
        if (firstFile == null) {
            viewHolder.logoTypeView.setImageResource(R.drawable.icon_txt);
            viewHolder.logoZoomView.setImageResource(R.drawable.pic_txt_default);
            viewHolder.zoomLayout.setVisibility(View.GONE);
        } else {
            // A post with a file but no text shows the label for the file's type instead of an
            // empty line.
            viewHolder.contentView.setText(obtainEmptyTip(getContent(item.getCircleTitle()),firstFile.getFileType()));
            if (2 == firstFile.getFileType()) {
                viewHolder.logoZoomView.setImageResource(R.drawable.pic_audio_default);
                // If the audio is not on disk, a download is started and the row keeps the generic
                // icon; the sound icon appears only once the file exists.
                if (!YFileHelper.isAudioExist(firstFile.getFileId())) {
                    YueyunClient.getCircleService().downloadFileTcp(firstFile.getFileId(), firstFile.getFileType(), false);
                } else {
                    viewHolder.logoTypeView.setImageResource(R.drawable.icon_sound);
                }
            } else if (1 == firstFile.getFileType() || 3 == firstFile.getFileType()) {
                if (1 == firstFile.getFileType()) {
                    // Images hide the type icon and show the thumbnail looked up by file id.
                    viewHolder.logoTypeView.setVisibility(View.GONE);
                    YImageLoader.getInstance().displayThumbImage(firstFile.getFileId(), viewHolder.logoZoomView);
                } else if (3 == firstFile.getFileType()) {
                    String fileId = firstFile.getFileId();
                    boolean isVideoExist = YFileHelper.isVideoExist(fileId);
                    // Uses an existing thumbnail, or builds one from the local video, or else
                    // downloads the video. A thumbnail does not exist yet after the download
                    // starts.
                    if (YFileHelper.isThumbExist(fileId)) {
                        YImageLoader.getInstance().displayThumbImage(fileId, viewHolder.logoZoomView);
                    } else if (isVideoExist) {
                        VideoUtil.createThumbs(YFileHelper.getPathByName(YFileHelper.makeVideoName(fileId)), YFileHelper.makeThumbName(fileId));
                        YImageLoader.getInstance().displayThumbImage(fileId, viewHolder.logoZoomView);
                    } else {
                        YueyunClient.getCircleService().downloadFileTcp(fileId, 3, false);
                    }
                    // Checked again after the steps above, so a thumbnail just built from the
                    // local video also gets the play icon.
                    if (YFileHelper.isThumbExist(firstFile.getFileId())) {
                        viewHolder.logoTypeView.setImageResource(R.drawable.play);
                    }
                }
            }
        }
    }


    /**
     * Only empty text is replaced. A type other than 1, 2 or 3 returns the content unchanged.
     */
    private String obtainEmptyTip(String content, int fileType) {
        if (TextUtils.isEmpty(content)) {
            if (fileType == 2) {
                return ResourceUtil.getString(R.string.yueyun_share_type_audio);
            } else if (fileType == 1) {
                return ResourceUtil.getString(R.string.yueyun_share_type_image);
            } else if (fileType == 3) {
                return ResourceUtil.getString(R.string.yueyun_share_type_video);
            }
        }
        return content;
    }

    /**
     * Removes every whitespace run, including inner spaces and line breaks, so "a b\nc" becomes
     * "abc"; null or empty input gives "".
     */
    private String getContent(String content) {
        if (TextUtils.isEmpty(content)){
            return "";
        }
        return content.replaceAll("\\s+","");
    }

    /**
     * A link post comes first and is shown as an image whose file id is its picLogo. Otherwise the
     * first attachment is used, and null means the post has neither.
     */
    private FileParam getFirstFile(CircleEntity item) {
        if (!TextUtils.isEmpty(item.getLinkUrl())) {
            FileParam param = new FileParam();
            param.setFileId(item.getPicLogo());
            param.setFileType(1);
            return param;
        }
        List<FileParam> attahs = item.getAttaths();
        if (attahs != null && !attahs.isEmpty()) {
            return attahs.get(0);
        }
        return null;
    }


    /**
     * A header shows when the post is earlier than DateUtil.getTodayHour0Times applied to the
     * previous post's time. This only groups days correctly when the list is ordered newest first.
     */
    private boolean isShowTitle(int position) {

        if (position == 0) {
            return true;
        }
        CircleEntity lastItem = getItem(position - 1);
        CircleEntity curentItem = getItem(position);
        long todayTimes = DateUtil.getTodayHour0Times(lastItem.getPubTime());

        return curentItem.getPubTime() < todayTimes;
    }

    /**
     * Outside the green UI, the day is padded to two digits and followed by the month text, so day
     * 5 gives "05" and then the month.
     */
    private String getTitle(long time) {
        if (ProductConfig.isGreenUI()) {
            return DateUtil.getMonthAndDay(time);
        }
        return String.format("%02d", DateUtil.getMonthDay(time)) + DateUtil.getMonthZh(time);
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<CircleEntity> getData() {
        return data;
    }

    /**
     * Finds each row's child views once and stores itself as the view's tag.
     */
    class ViewHolder {

        TextView titleView;
        View zoomLayout;
        ImageView logoZoomView;
        ImageView logoTypeView;
        TextView contentView;

        public ViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.title);
            zoomLayout = itemView.findViewById(R.id.zoom_layout);
            logoZoomView = (ImageView) itemView.findViewById(R.id.logo_zoom);
            logoTypeView = (ImageView) itemView.findViewById(R.id.logo);
            contentView = (TextView) itemView.findViewById(R.id.content);
            itemView.setTag(this);
        }
    }
}
