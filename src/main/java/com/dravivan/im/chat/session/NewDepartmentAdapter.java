/*
 * Binds department entries to rows with an icon and a name, and opens a member list when a row is
 * tapped. Type 1 entries are classes: the name and group ID come from the class service's local
 * detail. If that detail is missing, the adapter requests it and redraws all rows once the request
 * succeeds, so the next bind can read it. Other types use the entry's own name and group ID.
 * setData keeps the caller's list reference.
 */
package com.dravivan.im.chat.session;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberListActivitiy;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;

import java.util.List;

public class NewDepartmentAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<NewDepartmentEntity> mData;

    interface OnItemClick{
        void onClick(int position);
    }

    private OnItemClick mOnItemClick;

    /**
     * The payload is ignored; only success matters. The full redraw lets onBindViewHolder read the
     * class detail that has now arrived.
     */
    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.isRspSuccess()){
                notifyDataSetChanged();
            }
        }
    };

    public NewDepartmentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_department, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        final NewDepartmentEntity departmentEntity=mData.get(position);
        // Type 1 uses the class icon, and its name comes from the class service, not the entry.
        if (departmentEntity.getDepartmentType()==1){
            viewHolder.ivHead.setImageResource(R.drawable.icon_shcool_number_type_class);
            ClassEntity classEntity=YueyunClient.getClassSercice().queryClassDetail(departmentEntity.getDepartmentID());
            if (classEntity!=null){
                viewHolder.tvName.setText(classEntity.getClassName());
            }else {
                //请求班级信息
                YueyunClient.getClassSercice().reqGetClassEntity(departmentEntity.getDepartmentID(),mNotifyCallBack);
            }

        }else {
            viewHolder.ivHead.setImageResource(R.drawable.icon_shcool_number_type_department);
            viewHolder.tvName.setText(departmentEntity.getDepartmentName());
        }

        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class detail is looked up again at tap time; if it is still missing, the tap
                // does nothing.
                if (departmentEntity.getDepartmentType()==1){
                    //班级群
                    ClassEntity classEntity=YueyunClient.getClassSercice().queryClassDetail(departmentEntity.getDepartmentID());
                    if (classEntity!=null){
                        // The numeric group ID is joined with an empty string to pass it as a
                        // String, together with the entry's type.
                        GroupMemberListActivitiy.actionLunch(mContext,classEntity.getClassGroupID()+"",departmentEntity.getDepartmentType());
                    }
                }else {
                    //部门
                    GroupMemberListActivitiy.actionLunch(mContext,departmentEntity.getGroupID()+"",departmentEntity.getDepartmentType());
                }

            }
        });

    }

    //设置点击事件
    public void setOnItemClick(OnItemClick onItemClick){
        this.mOnItemClick=onItemClick;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData gives the adapter a list.
        return null==mData?0:mData.size();
    }

    public void setData(List<NewDepartmentEntity> data){
        // The list is stored, not copied. Callers must notify the adapter after they change the
        // list.
        this.mData=data;
    }

    /**
     * Looks up the three row views once per holder, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout llItem;
        public ImageView ivHead;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead= (ImageView) itemView.findViewById(R.id.ivHead);
            tvName= (TextView) itemView.findViewById(R.id.tvName);
            llItem= (LinearLayout) itemView.findViewById(R.id.llItem);
        }
    }
}
