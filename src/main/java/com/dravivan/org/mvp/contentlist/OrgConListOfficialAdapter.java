/*
 * Extends the plain content adapter with three row kinds, chosen per item. Rows with a non-empty
 * URL list are drawn by OrgUrlConListWidget in their own layout, while normal rows and style 3
 * rows both reuse the parent's holder and binding. It keeps a separate data list and overrides
 * getItem, so the parent's binding code reads items through this list. Tapping a URL entry opens
 * the link detail screen, naming the sender as given or falling back to orgName.
 */
package com.dravivan.org.mvp.contentlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailLinkActivity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;

import java.util.List;

/**
 * 官方布局内容列表
 */
public class OrgConListOfficialAdapter extends OrgConListCivilAdapter implements  OrgUrlConListWidget.ClickEvent{

    /**
     * These values are ListView view types and must stay below getViewTypeCount.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_URL = 1;
    private static final int TYPE_MEDIA_AND_TXT = 2;
    /**
     * This list is separate from the parent's private list, which this class never fills, so every
     * accessor that reads the list is overridden here.
     */
    private List<OrganizeContent> data;
    private static final String TAG = "OrgConListOfficialAdapter";
    private String orgName;


    public OrgConListOfficialAdapter(Context context, ListView listView, String orgName){
        super(context, listView);
        this.orgName = orgName;
    }

    @Override
    public void setDataSource(List<OrganizeContent> scripts){
        this.data = scripts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data==null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 注意要通过重写这两个方法来，实现加载不同类型的item布局
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycle pools from this value, so it must match the number of type
        // constants.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The URL check comes first, so a style 3 item with links is still a URL row.
        OrganizeContent script = (OrganizeContent)getItem(position);
        List<UrlEntry> urlList = script.getUrlList();
        if(urlList!=null && !urlList.isEmpty()){
            return TYPE_URL;
        }else if(script.getStyle()==3){
            return TYPE_MEDIA_AND_TXT;
        }else{
            return TYPE_NORMAL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if(itemType==TYPE_URL){
            Object tag = null;
            if(convertView!=null){
                tag = convertView.getTag();
            }
            ViewUrlHolder holder;
            // The instanceof check means a recycled view holding the other kind of holder is
            // inflated afresh instead of being cast.
            if(convertView==null || !(tag instanceof ViewUrlHolder)){
                holder = new ViewUrlHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_content_url_layout, parent, false);
                holder.itemRoot = convertView.findViewById(R.id.item_root);
                holder.urlsWidget = new OrgUrlConListWidget(holder.itemRoot, context);
                convertView.setTag(holder);
            } else {
                holder = (ViewUrlHolder) tag;
            }
            loadUrlItemData(position, holder);
        }else if(itemType==TYPE_NORMAL){
            Object tag = null;
            if(convertView!=null){
                tag = convertView.getTag();
            }
            ViewHolder holder;
            if(convertView==null || !(tag instanceof ViewHolder)){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_content_layout, parent, false);
                holder = loadItemView(convertView);
            } else {
                holder = (ViewHolder) tag;
            }
            loadItemData(position, holder);
        }else if(itemType==TYPE_MEDIA_AND_TXT){
            Object tag = null;
            if(convertView!=null){
                tag = convertView.getTag();
            }
            ViewHolder holder;
            // Style 3 rows bind exactly like normal rows, so views of both types hold a
            // ViewHolder.
            if(convertView==null || !(tag instanceof ViewHolder)){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_content_layout, parent, false);
                holder = loadItemView(convertView);
            } else {
                holder = (ViewHolder) tag;
            }
            loadItemData(position, holder);
        }
        return convertView;
    }

    class ViewUrlHolder{
        OrgUrlConListWidget urlsWidget;
        View itemRoot;
    }

    private void loadUrlItemData(int position, ViewUrlHolder holder) {
        OrganizeContent script = (OrganizeContent)getItem(position);
        // The time is hidden only for the first row, and only when hideFirst is set.
        holder.urlsWidget.setShowTime(!(hideFirst && position == 0));
        holder.urlsWidget.setContent(script);
        holder.urlsWidget.showUrlContent();
        // Each bind sets this adapter as the widget's click handler.
        holder.urlsWidget.setClickEvent(this);
    }

    @Override
    public void onClickEvent(UrlEntry entity, String contentId, String fromName) {
        // An empty fromName falls back to the org name given at construction.
        if(entity == null){
            return;
        }
        OrgContentDetailLinkActivity.actionLuanch(context, entity.getTitle(), entity.getLogo(), entity.getUrl(), contentId,
                TextUtils.isEmpty(fromName) ? orgName : fromName, true);
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
        // The same full-list refresh as the parent.
        notifyDataSetChanged();
    }

    @Override
    public List<OrganizeContent> getData() {
        return data;
    }
}
