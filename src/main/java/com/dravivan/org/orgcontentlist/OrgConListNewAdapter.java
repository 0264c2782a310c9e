/*
 * Shows OrganizeContent items as article rows built from adapter_article_item, each with the title
 * and picture of its first UrlEntry, a date, a read count and a divider. It keeps its own list,
 * overriding setDataSource, getData and the item methods of OrgConListCivilAdapter. getView stores
 * the row position as a tag on the row root before loadUrlItemData runs. Both the divider check
 * and the shared click listener read that tag, and a click opens OrgContentDetailActivitiy for the
 * first URL entry.
 */
package com.dravivan.org.orgcontentlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailActivitiy;
import com.dravivan.org.mvp.contentlist.OrgConListCivilAdapter;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.List;

public class OrgConListNewAdapter extends OrgConListCivilAdapter {

    private static final String TAG = OrgConListNewAdapter.class.getSimpleName();
    private List<OrganizeContent> data;
    /**
     * Organization name passed to the detail page; when it is empty, each item's own organization
     * name is used instead.
     */
    private String orgName;

    public OrgConListNewAdapter(Context context, ListView listView,
                                String orgName) {
        super(context, listView);
        this.orgName = orgName;
    }

    /**
     * A null list also triggers a refresh, so the list sees getCount report 0 at once.
     */
    @Override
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is this adapter's ViewHolder. A row with any
        // other tag, or none, is replaced by a freshly inflated one, so the casts below never
        // fail.
        Object holder = convertView == null ? null : convertView.getTag();
        if (convertView != null && holder instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_article_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ((ViewHolder) holder).setItemRootTag(position);
        loadUrlItemData(position, (ViewHolder) holder);
        return convertView;
    }

    private void loadUrlItemData(int position, ViewHolder holder) {
        OrganizeContent content = (OrganizeContent) getItem(position);
        List<UrlEntry> data = content.getUrlList();
        // Title and picture come from the first URL entry; without one they are cleared.
        if (data != null && data.size() > 0) {
            UrlEntry entry = data.get(0);
            // 标题
            holder.tvTitle.setText(entry.getTitle());
            // 图片
            String url = HttpFileUrlHelper.getDownloadUrl(
                    entry.getLogo(), 1, "",
                    2);
            // Glide loads the built download URL in the background and shows
            // icon_photo_placeholder until the picture arrives.
            Glide.with(context).load(url)
                    .placeholder(R.drawable.icon_photo_placeholder).into(holder.ivPic);
        } else {
            holder.tvTitle.setText("");
            // Loading null still goes through Glide, so a recycled row drops the previous item's
            // picture instead of keeping it.
            Glide.with(context).load((String) null)
                    .placeholder(R.drawable.icon_photo_placeholder).into(holder.ivPic);
        }
        // The timestamp is formatted as yy-MM-dd into the tvTime view.
        holder.tvTime.setText(DateUtil.format(content.getTimeStamp(), "yy-MM-dd"));
        // 阅读
        holder.tvReadCount.setText(context.getString(R.string.org_article_read_count, "" + content.getReadCount()));

        // One listener object serves all rows and tells them apart by the position tag on the
        // clicked view.
        holder.itemRoot.setOnClickListener(onClickListener);

        // 最后的分割线
        if (((Integer) holder.itemRoot.getTag()).intValue() == getCount() - 1) {
            // Only the last row hides its divider. With getCount 5, position 4 hides it and
            // positions 0 to 3 show it. Visibility is set on every bind because rows are recycled.
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores clicks on items with no URL entries or a null first entry. Otherwise it launches the
     * detail page with the entry's title, logo and url, the org id, the org name and the content
     * id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 加载web页
            int position = (Integer) v.getTag();
            Object item = getItem(position);
            OrganizeContent content = (OrganizeContent) item;
            List<UrlEntry> urlList = content.getUrlList();
            if (urlList == null || urlList.isEmpty()) return;
            UrlEntry entry = urlList.get(0);
            if (entry == null) return;

            OrgContentDetailActivitiy.actionLuanch(context, entry.getTitle(), entry.getLogo(),
                    entry.getUrl(), content.getOrgId(), TextUtils.isEmpty(orgName) ? content.getOrgnizeName() : orgName,
                    content.getContentId());
        }
    };


    @Override
    public List<OrganizeContent> getData() {
        return data;
    }

    /**
     * Left empty, so download callbacks from the base class cause no refresh here.
     */
    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
    }

    /**
     * Looks up all row views once per inflated row; the root view is the click target and carries
     * the position tag.
     */
    class ViewHolder {
        View itemRoot;
        TextView tvTitle;
        TextView tvTime;
        TextView tvReadCount;
        ImageView ivPic;
        View divider;


        public ViewHolder(View convertView) {
            itemRoot = convertView.findViewById(R.id.root_view);
            tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
            tvTime = (TextView) convertView.
                    findViewById(R.id.item_org_name_tv);
            tvReadCount = (TextView) convertView.
                    findViewById(R.id.item_read_count_tv);
            ivPic = (ImageView) convertView.findViewById(R.id.item_iv);
            divider = convertView.findViewById(R.id.v_divider);
        }

        public void setItemRootTag(int position) {
            itemRoot.setTag(position);
        }

    }

}
