/*
 * Lists images queued for upload, each row showing the image by file name and its upload state: a
 * progress bar while in flight, then an ok or error icon. State is the FileParam list plus the
 * inherited progress map keyed by file id; any list or progress change redraws all rows. Taps on
 * an image or on the error icon become onItemClick calls that carry the row position stored in the
 * view's tag, with a null parent view.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: PubImgAdapter</p>
 * <p>Description: 发布 上传文件列表 显示</p>
 */
public class PubImgAdapter extends PubBaseAdapter {
    private static final String TAG = "PubImgAdapter";

    private List<FileParam> list = new ArrayList<>();
    private Context mContext;

    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    public void setViewGroup(ViewGroup group) {
        mViewGroup = group;
    }

    private ViewGroup mViewGroup;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public PubImgAdapter(Context context, ViewGroup group) {
        this.mContext = context;
        this.mViewGroup = group;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FileParam getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void addObject(FileParam fileParam) {
        list.add(fileParam);
        notifyDataSetChanged();
    }

    public void addObjects(List<FileParam> objects) {
        list.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<FileParam> objects) {
        // Contents are copied into the adapter's own list rather than keeping the caller's list;
        // null simply empties it.
        list.clear();
        if (null != objects) {
            list.addAll(objects);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateProgress(String fileId, int progress) {
        mProgress.put(fileId, progress);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.include_pub_picture_item_layout, null);
            viewHolder.head = convertView.findViewById(R.id.img_picture);
            viewHolder.progressBar = convertView.findViewById(R.id.upload_progress);
            viewHolder.img_upload = convertView.findViewById(R.id.img_upload);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first row gets its margins zeroed; other positions keep the margins from the
        // layout.
        if (position == 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.head.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            viewHolder.head.setLayoutParams(layoutParams);
        }
        FileParam item = list.get(position);
        YImageLoader.getInstance().displayImageByName(item.getFileName(), viewHolder.head);
        // The position tags are set on each bind, so a recycled view reports its current row to
        // mOnClickListener.
        viewHolder.head.setOnClickListener(mOnClickListener);
        int progress = getProgress(item.getFileId());
        viewHolder.head.setTag(R.id.tag_poisition, position);
        viewHolder.img_upload.setTag(R.id.tag_poisition, position);
        updateProgressView(progress, viewHolder);

        return convertView;
    }


    private void updateProgressView(int progress, ViewHolder viewHolder) {

        // -1 means failed and 100 means done; any other value, including the default 0, shows the
        // progress bar.
        if (uploadOver(progress)) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.img_upload.setVisibility(View.VISIBLE);
            if (-1 == progress) {  //表示上传失败  则显示上传失败图标
                //上传错误 failed
                viewHolder.img_upload.setImageResource(R.drawable.upload_error);
                // Only the error icon is clickable; the ok icon's listener is cleared so a
                // recycled row does not keep a stale one.
                viewHolder.img_upload.setOnClickListener(mOnClickListener);
            } else {
                //上传完成  uploadOk
                viewHolder.img_upload.setImageResource(R.drawable.upload_ok);
                viewHolder.img_upload.setOnClickListener(null);
            }

        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.img_upload.setVisibility(View.GONE);
            viewHolder.progressBar.setProgress(progress);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {
                // The tapped view's id is passed as the item id, letting the listener tell an
                // image tap from an error-icon tap.
                mOnItemClickListener.onItemClick(null, v, (Integer) v.getTag(R.id.tag_poisition), v.getId());
            }
        }
    };

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private boolean uploadOver(int value) {
        // A failed or finished upload is treated the same for hiding the bar; updateProgressView
        // then picks the icon.
        return value == -1 || value == 100;
    }

    private class ViewHolder {
        ImageView head;
        ImageView img_upload;
        ProgressBar progressBar;
    }
}
