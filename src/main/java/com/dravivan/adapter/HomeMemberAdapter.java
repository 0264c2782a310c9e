/*
 * Shows class members as avatars only, one cell per ClassMemberEntity whose HeadView loads from
 * the member's user id. The list is set through setData and may be null before then.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;

import java.util.List;

public class HomeMemberAdapter extends BaseAdapter {

    private List<ClassMemberEntity> mData;
    private Context mContext;

    public HomeMemberAdapter(Context context) {

        this.mContext = context;

    }

    @Override
    public int getCount() {

        // Null before setData counts as no items.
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
            view = View.inflate(mContext, R.layout.item_home_member,null);

            holder.headView = (HeadView)view.findViewById(R.id.headview);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        ClassMemberEntity memberEntity = mData.get(i);
        // Only the avatar is bound; names and roles in the entity are not shown here.
        holder.headView.displayThumbHead(memberEntity.getUserIID());

        return view;
    }

    public void setData(List<ClassMemberEntity> entityList) {

        // Stores the caller's list itself; the view picks it up on its next redraw.
        this.mData = entityList;
    }

    static class ViewHolder {

        HeadView headView;

    }
}
