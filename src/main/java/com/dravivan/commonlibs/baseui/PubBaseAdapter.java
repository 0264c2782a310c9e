/*
 * Base for adapters of files being uploaded, holding each file's upload progress keyed by file id.
 * updateProgress records a value and redraws the list, and getProgress gives 0 for any id never
 * reported, so an unknown file counts as just started.
 */
package com.dravivan.commonlibs.baseui;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: PubBaseAdapter</p>
 * <p>Description: 发布内容 附件列表进度展示</p>
 */
public abstract class PubBaseAdapter extends BaseAdapter {
    /**
     * Values -1 and 100 are treated as end states by PubImgAdapter.
     */
    protected Map<String, Integer> mProgress = new HashMap<>();

    public abstract void addObject(FileParam fileParam);

    public abstract void updateData(List<FileParam> list);

    public abstract void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

    public void updateProgress(String fileId, int value) {
        mProgress.put(fileId, value);
        notifyDataSetChanged();
    }

    public int getProgress(String fileId) {
        Integer progress = mProgress.get(fileId);
        return progress != null ? progress : 0;
    }
}
