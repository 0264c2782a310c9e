/*
 * Lists class search results, showing each class's name, formatted class code and creator name,
 * plus a join button. Join state comes from the presenter, which looks up the user's own class by
 * id. A non-null result marks the class as joined: the button then shows the joined style and
 * ignores clicks. Otherwise a click passes the class id and name to the registered listener. The
 * presenter must be set before any row is bound, and the listener before the first click on an
 * unjoined row.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.view.AddClassContract;

import java.util.ArrayList;

public class SearchClassAdapter extends BaseAdapter{



    private OnAddClassClickListener mOnAddClassClickListener;

    /**
     * Replaced by setData without copying.
     */
    private ArrayList<ClassEntity> mData = new ArrayList<>();
    private Context mContext;

    /**
     * Used on every bind to check whether the user is already in the class.
     */
    private AddClassContract.Presenter mPresenter;

    public SearchClassAdapter(Context context) {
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
            view = View.inflate(mContext, R.layout.search_class_item, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.btAddClass = (TextView) view.findViewById(R.id.bt_add_class);
            viewHolder.classCode= (TextView) view.findViewById(R.id.class_code);
            viewHolder.teacherName= (TextView) view.findViewById(R.id.teacher_name);

        }

        final  ClassEntity classEntity = mData.get(position);


        viewHolder.tvName.setText(classEntity.getClassName());

        viewHolder.classCode.setText(String.format(mContext.getString(R.string.class_code), classEntity.getClassCode()));

        viewHolder.teacherName.setText(classEntity.getCreateName());

        // Captured as final, so a click acts on the join state found at bind time, not at click
        // time.
        final  ClassEntity myISJoinClass=  mPresenter.getMyISJoinClass(classEntity.getClassID());

        // Both branches set text and background, so a recycled row never keeps the previous
        // class's state.
        if (myISJoinClass!=null){
            viewHolder.btAddClass.setText("已加入");
            viewHolder.btAddClass.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.in_class));
        }else {
            viewHolder.btAddClass.setText("加入班级");
            viewHolder.btAddClass.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.finsh_bg));
        }

        // A new listener is bound each time, tying the click to the current row's entity.
        viewHolder.btAddClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (myISJoinClass==null){
                    // Class id is passed as an int here.
                    mOnAddClassClickListener.onAddClassClickListener(classEntity .getClassID(),classEntity .getClassName());
                }

            }
        });

        return view;
    }


    static class ViewHolder {

        TextView tvName;
        TextView btAddClass;
        TextView classCode;
        TextView teacherName;
    }

    /**
     * Takes effect on screen only after notifyDataSetChanged.
     */
    public void setData(ArrayList<ClassEntity> data) {
        this.mData = data;
    }

    public void  setPresenter(AddClassContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void setOnAddClassClickListener(OnAddClassClickListener onAddClassClickListener) {
        this.mOnAddClassClickListener = onAddClassClickListener;
    }

    public interface  OnAddClassClickListener{
        void onAddClassClickListener(int classId ,String className);
    }
}
