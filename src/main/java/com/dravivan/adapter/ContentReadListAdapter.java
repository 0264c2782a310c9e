/*
 * Lists who has read a piece of class content, one row per ContentRead with the reader's avatar
 * and name. The name is not taken from the entity; each bind asks the ClassModuleContract
 * presenter for it using the class id given at construction and the reader's id, so setPresenter
 * must be called before rows draw.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.ClassModuleContract;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;

import java.util.List;

public class ContentReadListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContentRead> mData;
    private ClassModuleContract.Presenter mPresenter;
    private int mClassID;

    public ContentReadListAdapter(Context context,int classID) {
        this.mContext = context;
        this.mClassID = classID;
    }

    @Override
    public int getCount() {
        // A null list, the state before setData, counts as empty so the list can attach before
        // data exists.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder ;

        if(view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_content_read_list,null);
            // Tagging before the lookups works because the tag holds the same holder object that
            // the following lines fill.
            view.setTag(holder);
            holder.headview = (HeadView)view.findViewById(R.id.headview);
            holder.tvName = (TextView)view.findViewById(R.id.tv_name);
            holder.tvRead = (TextView)view.findViewById(R.id.tv_read);
            holder.ivRead = (ImageView)view.findViewById(R.id.iv_read);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        ContentRead contentRead = mData.get(i);

        holder.headview.displayThumbHead(contentRead.getReadIID());
        // One presenter call per bound row, keyed by the class id and the reader id.
        holder.tvName.setText(mPresenter.reqGetClassUserName(mClassID,contentRead.getReadIID()));

        return view;
    }

    static class ViewHolder {

        HeadView headview;
        TextView tvName;
        TextView tvRead;
        ImageView ivRead;

    }

    /**
     * Stores the given list itself; the list shows it after the next redraw.
     */
    public void setData(List<ContentRead> entityList){
        this.mData = entityList;
    }


    public void setPresenter(ClassModuleContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
