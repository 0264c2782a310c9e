/*
 * Shows organization names from a List<OrgEntity> in a ListView-style adapter, reusing recycled
 * row views through a tagged ViewHolder. setData only swaps the list reference, so callers must
 * call notifyDataSetChanged for the view to update.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

/**
 * 推荐学校列表
 */
public class RecommendOrgAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrgEntity> mData;

    public RecommendOrgAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Fresh rows inflate item_recommend_org and store their holder in the view tag; recycled
        // rows read the holder back instead of searching again.
        if(convertView == null){
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_recommend_org, null);
            viewHolder.tvOrgName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        OrgEntity entity = mData.get(position);
        viewHolder.tvOrgName.setText(entity.getOrgName());
        return view;
    }

    public void setData(List<OrgEntity> data) {
         this.mData = data;
    }


    static class ViewHolder{
        TextView tvOrgName;
    }
}
