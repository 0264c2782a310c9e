/*
 * Fills a ListView of class files, each row showing the file name, a relative time from its
 * timestamp, the publisher's name and an icon picked from the name's extension. The publisher name
 * comes from the FileContract presenter on every bind, so setPresenter must run before the first
 * draw; the file list is replaced as a whole through setData.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.view.FileContract;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount works before setData; setData must not pass null, as getCount would
     * then throw.
     */
    private ArrayList<ClassFileEntity> mData = new ArrayList<ClassFileEntity>();
    private FileContract.Presenter mPresenter;

    public FileListAdapter(Context context){

        this.mContext  = context;

    }

    @Override
    public int getCount() {
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.class_result_item,null);
            convertView.setTag(viewHolder);
            viewHolder.tvResultName = (TextView) convertView.findViewById(R.id.tv_result_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvPubTeacher = (TextView) convertView.findViewById(R.id.tv_pub_teacher);
            viewHolder.ivFileType = (ImageView) convertView.findViewById(R.id.iv_file_type);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ClassFileEntity fileEntity = mData.get(position);
        // Looked up per row from the publisher id each time the row binds.
        String teacherName = mPresenter.getUserName(fileEntity.getPublisher());
        viewHolder.tvResultName.setText(fileEntity.getFileName());
        viewHolder.tvTime.setText(DateUtil.getTimeRange(fileEntity.getTimestamp()));
        viewHolder.tvPubTeacher.setText(teacherName);

        // getFileName must not be null here, since lastIndexOf is called on it.
        String fileName = fileEntity.getFileName();
        // names without an extension fall through to the default icon
        int dotIndex = fileName.lastIndexOf(".");
        // The extension keeps its dot and starts at the last dot, so "notes.final.docx" gives
        // ".docx" and a name ending in a dot gives ".".
        String filetype = dotIndex < 0 ? "" : fileName.substring(dotIndex,fileName.length());

        // The match is exact and case-sensitive, so ".PDF" or ".JPG" get the default icon; every
        // branch sets an icon, which keeps a recycled row from showing the previous file's type.
        switch (filetype) {

            case ".txt":

                viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_txt);
                break;

            case ".doc":
            case ".docx":

                viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_word);
                break;

            case ".pdf":
                viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_pdf);
                break;

            case ".xls":
            case ".xlsx":
                viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_xls);
                break;


            case ".ppt":
            case ".pptx":
                viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_ppt);
                break;

            case ".jpg":
            case ".jpeg":
            case ".png":
                viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_photo);
                break;

                default:

                    viewHolder.ivFileType.setImageResource(R.drawable.xuehao_file_type_other);

                    break;

        }

        return convertView;
    }

    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setData(ArrayList<ClassFileEntity> mData) {

        this.mData = mData;
    }

    public void setPresenter(FileContract.Presenter mPresenter) {

        this.mPresenter = mPresenter;
    }

    /**
     * Held in the row's tag so a recycled row skips the view lookups.
     */
    static class ViewHolder {

        TextView tvResultName;
        TextView tvTime;
        TextView tvPubTeacher;
        ImageView ivFileType;
    }
}
