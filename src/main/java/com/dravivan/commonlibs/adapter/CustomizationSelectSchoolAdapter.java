/*
 * Backs a list of schools where the user picks exactly one by tapping its row. The school list and
 * the selection are kept as separate lists. getView marks a row checked when its school id matches
 * the first selected entry. A tap replaces the selection, optionally saves the chosen id to shared
 * preferences and shows a toast when setSp(true) was called, and then redraws every row.
 */
package com.dravivan.commonlibs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.BusiConstant;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.ArrayList;
import java.util.List;

public class CustomizationSelectSchoolAdapter extends BaseAdapter {

    private Context mContext;
    private List<SchoolEntity> mSchoolData = new ArrayList<>();
    /**
     * Treated as a single selection: only index 0 is compared, and a tap clears the list before
     * adding.
     */
    private List<SchoolEntity> mSelectData = new ArrayList<>();
    /**
     * When true, a tap also persists the choice and shows a toast.
     */
    private boolean isSp=false;
    public CustomizationSelectSchoolAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return mSchoolData == null ? 0 : mSchoolData.size();
    }

    @Override
    public Object getItem(int position) {
        return mSchoolData == null ? null : mSchoolData.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.select_school_custom, null);
            holder.ivGouxuan = (CheckBox) convertView.findViewById(R.id.iv_gouxuan);
            holder.tvSchoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
            holder.rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SchoolEntity schoolEntity=(SchoolEntity) getItem(position);
        holder.tvSchoolName.setText(schoolEntity.getSchoolName());
        // The checked state is set on every bind because recycled rows keep the previous row's
        // checkbox state.
        if (mSelectData.size() != 0) {
            if (mSelectData.get(0).getSchoolID() == schoolEntity.getSchoolID()) {
                holder.ivGouxuan.setChecked(true);
            } else {
                holder.ivGouxuan.setChecked(false);
            }
        }else {
            holder.ivGouxuan.setChecked(false);
        }
        holder.rlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mSelectData.clear();
                    mSelectData.add(schoolEntity);
                if (isSp){
                    // Key example: self id 42 gives "42CLASSINFOFLOW_SCHOOLID", and the school id
                    // is stored as a string.
                    SPUtils.put(YueyunClient.getAuthService().getSelfId()+BusiConstant.CLASSINFOFLOW_SCHOOLID,schoolEntity.getSchoolID()+"");
                    ToastUtils.showMessage("您已选择"+schoolEntity.getSchoolName());
                }
                    // Redraws all rows so the previous school's checkbox is cleared.
                    notifyDataSetChanged();

            }
        });
        return convertView;
    }

    static class ViewHolder {
        CheckBox ivGouxuan;

        TextView tvSchoolName;

        RelativeLayout rlSelect;
    }

    /**
     * Stores the list by reference and does not call notifyDataSetChanged, so the view updates
     * only on a later notify.
     */
    public void setSchoolData(List<SchoolEntity> mSchoolData) {
        this.mSchoolData = mSchoolData;
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it also change which row is
     * shown checked.
     */
    public List<SchoolEntity> getSelectData() {
        return mSelectData;
    }

    public void setSelectData(List<SchoolEntity> mSelectData) {
        this.mSelectData = mSelectData;
    }

    public void setSp(boolean sp) {
        isSp = sp;
    }
}
