/*
 * Lists pending requests from parents to join a class, each with ignore and agree buttons. Each
 * button first removes the entry through the presenter and then sends the decision for the class
 * given at construction: code 2 for ignore and 1 for agree. The presenter must be set with
 * setPresenter before rows are drawn, because getView asks it for each parent's display name.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.view.AuditContract;

import java.util.List;

public class AuditListAdapter extends BaseAdapter{
    private Context mContext;
    private AuditContract.Presenter mPresenter;
    /**
     * Null until setData is called; getCount then reports zero rows.
     */
    private List<AuditUserEntity> mData;
    private int mClassID;
    public AuditListAdapter(Context context,int classID){
        mContext = context;
        mClassID = classID;
    }
    public void setData(List<AuditUserEntity> data) {
        mData = data;
    }
    @Override
    public int getCount() {
        return mData==null?0:mData.size();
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
        ViewHolder holder = null;
        View mView = null;
        // The holder travels as the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_audit_list,null);
            mView = convertView;
            convertView.setTag(holder);
            holder.headview = (HeadView) convertView.findViewById(R.id.headview);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvNeglect = (TextView) convertView.findViewById(R.id.tv_neglect);
            holder.consent = (TextView) convertView.findViewById(R.id.consent);
        }else {
            holder = (ViewHolder) convertView.getTag();
            mView = convertView;
        }
        final AuditUserEntity auditUserEntity = mData.get(position);
        int parentIID = auditUserEntity.getParentIID();
        holder.headview.displayThumbHead(parentIID);
        // Row text is the parent's name followed, in parentheses, by the student's name joined
        // directly to the parent's role.
        holder.tvName.setText(mPresenter.getUserName(parentIID)+"("+auditUserEntity.getStudentName()+auditUserEntity.getParentRole()+")");
        // Both listeners are set on every bind so each one captures this row's entry rather than
        // the one a recycled view showed before.
        holder.tvNeglect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is requested before the decision is sent, and both calls use the same
                // request id.
                mPresenter.deleteAuditUser(auditUserEntity.getId());
                mPresenter.reqAuditUserAddClass(auditUserEntity.getId(),2,mClassID);
            }
        });
        holder.consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteAuditUser(auditUserEntity.getId());
                mPresenter.reqAuditUserAddClass(auditUserEntity.getId(),1,mClassID);
            }
        });
        return mView;
    }
    static class ViewHolder {
        TextView tvName;
        HeadView headview;
        TextView tvNeglect;
        TextView consent;
        
    }

    public void setPresenter(AuditContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
