/*
 * Lists exam records, each row showing the exam name, a time-range text derived from the record's
 * timestamp, the publisher's name, and an icon. The publisher's name is resolved through the
 * presenter each time a row is bound. The icon depends on whether the global config marks the app
 * as a kindergarten build. setData swaps the list reference without copying it.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.view.ResultContract;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<ClassExamRecordEntity> mData = new ArrayList<>();

    /**
     * Must be set through setPresenter before the first row is bound, since getView calls it on
     * every bind.
     */
    private ResultContract.Presenter mPresenter;


    public ResultAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mData.size() == 0 ? 0 : mData.size();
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
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.class_result_item, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.tvResultName = (TextView) view.findViewById(R.id.tv_result_name);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvPubTeacher = (TextView) view.findViewById(R.id.tv_pub_teacher);
            viewHolder.ivFileType = (ImageView) view.findViewById(R.id.iv_file_type);

        }

        ClassExamRecordEntity classExamRecordEntity = mData.get(position);

        // Resolves the publisher id to a display name synchronously on the UI thread.
        String teaachName = mPresenter.getUserName(classExamRecordEntity.getPublisher());

        viewHolder.tvResultName.setText(classExamRecordEntity.getExamName());
        viewHolder.tvTime.setText(DateUtil.getTimeRange(classExamRecordEntity.getTimestamp()));
        viewHolder.tvPubTeacher.setText(teaachName);

        // Chosen from the global config on each bind, not from the record.
        viewHolder.ivFileType.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_icon_class_home_result_list : R.drawable.xuehao_icon_class_home_result_list);


        return view;
    }


    static class ViewHolder {
        TextView tvResultName;
        TextView tvPubTeacher;
        TextView tvTime;
        ImageView ivFileType;
    }

    /**
     * Stores the caller's list as is; the view refreshes only after notifyDataSetChanged.
     */
    public void setData(ArrayList<ClassExamRecordEntity> data) {
        this.mData = data;
    }

    public void setPresenter(ResultContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }
}
