/*
 * Adapter that lists OrganizeContent entries as organization rows in item_organization, each with
 * a round logo, the organization name, a time, a tip line and an unread marker. setDataSource
 * replaces the list by reference, and deletePushContent removes one entry from that same list;
 * each is followed by a refresh. getView reuses rows through a ViewHolder tag and loadItemData
 * fills them. onFileDownload binds every row again once the base class reports a finished
 * download.
 */
package com.dravivan.org.orgcontentlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFileListAdapter;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.List;

public class OrganizationAdatper extends BaseFileListAdapter {

    private static final String TAG = OrganizationAdatper.class.getSimpleName();
    private List<OrganizeContent> data;
    private Context context;
    public OrganizationAdatper(Context context) {
        super(context);
        this.context = context;
    }
    public void setDataSource(List<OrganizeContent> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose content id equals contentId, then refreshes. A null id, a
     * null list or no match changes nothing and skips the refresh. Because the list is held by
     * reference, the caller's list loses the entry too.
     */
    public void deletePushContent(String contentId){
        if(data == null || contentId == null) {
            return;
        }
        int index = -1;
        boolean hasFind = false;
        for(int i = 0; i < data.size(); i++) {
            if(contentId.equals(data.get(i).getContentId())) {
                index = i;
                hasFind = true;
                break;
            }
        }
        if(hasFind) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public OrganizeContent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in the tag, and recycled rows reuse
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_organization, parent, false);
            holder.rootView = convertView.findViewById(R.id.title_layout);
            holder.iconPhoto = (ImageView) convertView.findViewById(R.id.icon_photo);
            holder.msgTip = (ImageView) convertView.findViewById(R.id.msg_tip);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, holder);

        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {
        OrganizeContent entity = getItem(position);
        // The logo is drawn round through the base adapter's download helper, with
        // org_default_logo shown while it is missing.
        showImgRoundDownload(entity.getLogoId(), holder.iconPhoto, position, R.drawable.org_default_logo);
        holder.name.setText(entity.getOrgnizeName());
        // DateViewUtil turns the timestamp into display text using the app resources.
        holder.time.setText(DateViewUtil.getCommonTime2(entity.getTimeStamp(), context.getResources()));

        String tip = entity.getName();
        int style = entity.getStyle();
        // The tip falls back to the first URL entry's title only for style 2 items with an empty
        // name and a non-empty URL list. For example, a style 2 item with an empty name shows its
        // first link's title, while a style 1 item with an empty name shows nothing.
        if (TextUtils.isEmpty(tip) && style == 2 && entity.getUrlList() != null &&
                !entity.getUrlList().isEmpty()) {
            tip = entity.getUrlList().get(0).getTitle();
        }
        holder.contentView.setText(tip);

        // Any nonzero unread count shows the marker. Otherwise the marker is hidden explicitly,
        // because rows are recycled.
        if(entity.getUnReadCount() != 0) {
            holder.msgTip.setVisibility(View.VISIBLE);
        } else {
            holder.msgTip.setVisibility(View.GONE);
        }

    }

    private void showPhoto(int uid, ImageView target, int position, int defaultResId) {
        showUserHeadRoundDownload(String.valueOf(uid), target, position, defaultResId);
    }

    private FileParam getFirstFile(OrganizeContent entry) {
        List<FileParam> fileList = entry.getAttachs();
        return (fileList == null || fileList.isEmpty()) ? null : fileList.get(0);
    }

    class ViewHolder {
        View rootView;
        ImageView iconPhoto;
        ImageView msgTip;
        TextView name;
        TextView time;
        TextView contentView;
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        notifyDataSetChanged();
    }


}
