/*
 * Shows PropertyInfo records in a RecyclerView, one adapter_property row each, with the describe
 * text as title, the incident text as content and a time-range string. Rows come from mData, which
 * setData and addDatas only append to.
 */
package com.dravivan.app.personalcenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyInfo;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty and is never replaced, so getItemCount returns 0 until data is added.
     */
    private List<PropertyInfo> mData = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_property,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PropertyInfo info = mData.get(position);
        viewHolder.mTvTitle.setText(info.getDescribe());
        viewHolder.mTvContent.setText(info.getIncident());
        // DateUtil.getTimeRange turns the raw time into the display text.
        viewHolder.mTvTime.setText(DateUtil.getTimeRange(info.getTime()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTvTitle;
        public TextView mTvTime;
        public TextView mTvContent;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Both methods append a non-null list and skip null. Neither notifies the RecyclerView, so new
     * rows appear only after the caller triggers a notify.
     */
    public void setData(List<PropertyInfo> data){
        if(data != null){
            mData.addAll(data);
        }
    }

    public void addDatas(List<PropertyInfo> datas){
        if(datas != null){
            mData.addAll(datas);
        }
    }
}
