/*
 * Binds a list of OrganizeContent items to rows of item_orgcontent_act_list, showing each item's
 * time, text, publisher nickname and a cover image taken from its first attachment. setDataSource
 * swaps in the list, and getView reuses row views through a ViewHolder stored as the view tag
 * before loadItemData fills them. Attachment pictures and audio are fetched through helpers of
 * BaseFileListAdapter. onFileDownload then refreshes the whole list, so rows are bound again once
 * a file exists locally.
 */
package com.dravivan.org.orgcontentlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFileListAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.List;

public class OrgConListActAdapter extends BaseFileListAdapter {
    private static final String TAG = OrgConListActAdapter.class
            .getSimpleName();
    /**
     * Held by reference, not copied; null stands for an empty list.
     */
    private List<OrganizeContent> data;
    private Context context;

    public OrgConListActAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A null list also triggers a refresh, so the list sees getCount report 0 at once.
     */
    public void setDataSource(List<OrganizeContent> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay attached to an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the layout params from the XML but
            // leaves adding the view to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orgcontent_act_list, parent, false);
            holder.zoomLayout = convertView.findViewById(R.id.zoom_layout);
            holder.logoZoomView = (ImageView) convertView.findViewById(R.id.logo_zoom);
            holder.logoTypeView = (ImageView) convertView.findViewById(R.id.logo);
            holder.publisherView = (TextView) convertView.findViewById(R.id.txt_publisher);
            holder.textTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadItemData(position, holder);
        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {
        OrganizeContent content = (OrganizeContent) getItem(position);
        String orgName = content.getName();
        String detailDesp = content.getContent();
        long timeStamp = content.getTimeStamp();
        // The publisher's nickname is looked up by user id in the friend service and put into the
        // str_person_publisher format string.
        String nick = YueyunClient.getFriendService().getUserNick(content.getPublishUserId());
        holder.textTime.setText(DateUtil.getDateByteTime(timeStamp));
        holder.contentView.setText(detailDesp);
        holder.publisherView.setText(context.getString(R.string.str_person_publisher, nick));

        //封面图片
        holder.zoomLayout.setTag(position);
        // Defaults are written on every bind because rows are recycled. The badge goes back to the
        // attachment icon and becomes visible again, since an image row sets it GONE. The cover
        // gets a placeholder that ResourceUtil.getOccupyRes picks by position.
        holder.logoZoomView.setImageResource(ResourceUtil.getOccupyRes(position));
        holder.logoTypeView.setImageResource(R.drawable.icon_attach_logo);
        holder.logoTypeView.setVisibility(View.VISIBLE);

        FileParam fileParam = getFirstFile(content);
        // No attachments (a null or empty list) means a text-only item, shown with the text icon
        // and the default text picture.
        if (fileParam == null) {
            holder.logoTypeView.setImageResource(R.drawable.icon_txt);
            holder.logoZoomView.setImageResource(R.drawable.pic_txt_default);
        } else {

            // Only the first attachment's type decides the look. Type 2 is handled as audio, and
            // types 1 and 3 load a picture. Any other type keeps the defaults set above.
            if (2 == fileParam.getFileType()) {
                holder.logoZoomView.setImageResource(R.drawable.pic_audio_default);
                // Until the audio file exists locally, the badge stays the attachment icon and a
                // download starts for this position. When a later bind finds the file, the badge
                // becomes the sound icon.
                if (!YFileHelper.isAudioExist(fileParam.getFileId())) {
                    downloadAudioFile(fileParam.getFileId(), fileParam.getFileType(), position);
                } else {
                    holder.logoTypeView.setImageResource(R.drawable.icon_sound);
                }

            } else if (1 == fileParam.getFileType() ||
                    3 == fileParam.getFileType()) {
                if (1 == fileParam.getFileType()) {
                    // Type 1 shows only the picture, so the badge is hidden.
                    holder.logoTypeView.setVisibility(View.GONE);
                    showImg(fileParam, holder.logoZoomView, position);
                } else {
                    if (3 == fileParam.getFileType()) {
                        showImg(fileParam, holder.logoZoomView, position);
                        // The play badge appears only once the thumbnail exists locally; until
                        // then the attachment icon set above remains.
                        if (YFileHelper.isThumbExist(fileParam.getFileId())) {
                            holder.logoTypeView.setImageResource(R.drawable.play);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the first attachment, or null when the attachment list is null or empty.
     */
    private FileParam getFirstFile(Object object) {
        OrganizeContent content = (OrganizeContent) object;
        List<FileParam> fileList = content.getAttachs();
        return (fileList == null || fileList.isEmpty()) ? null : fileList.get(0);
    }

    class ViewHolder {
        View zoomLayout;
        ImageView logoZoomView;
        ImageView logoTypeView;
        TextView publisherView;
        TextView textTime;
        TextView contentView;
    }

    /**
     * Uses the same position-based placeholder as the default cover, so the cover looks the same
     * while the download runs.
     */
    private void showImg(FileParam attach, ImageView imageView, int position) {
        showFileParamDownload(attach, imageView, position, ResourceUtil.getOccupyRes(position), true);
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        notifyDataSetChanged();
    }

    public List<OrganizeContent> getData() {
        return data;
    }
}
