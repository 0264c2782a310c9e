/*
 * Binds a list of subject names to rows and shows the add icon only on the row whose text equals
 * the marker string. setData keeps the caller's list by reference, so the owner's later changes
 * appear after notifyDataSetChanged.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData =new ArrayList<String>();

    public SelectSubjectAdapter(Context context) {
        mContext=context;
    }


    @Override
    public int getCount() {
        // Both branches yield mData.size().
        return mData.size()==0?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Rows are recycled; the holder is stored in the view's tag when the row is first
        // inflated.
        if(convertView==null){
            viewHolder=new ViewHolder();
            view=View.inflate(mContext, R.layout.select_subject_item,null);
            view.setTag(viewHolder);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
        }else{
            view=convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        String name = mData.get(position);
        viewHolder.tv_name.setText(name);
        // Visibility is set in both branches because a recycled row keeps its previous state.
        if (name.equals("添加科目")){
            viewHolder.iv_add.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_add.setVisibility(View.GONE);
        }
        return view;
    }

    public void setData(List<String> data) {
        // Stores the reference without copying.
        mData = data;
    }



    static class ViewHolder {

        TextView tv_name;
        ImageView iv_add;

    }
}
