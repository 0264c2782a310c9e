/*
 * Lists organization members. Each row shows the member's avatar, a nickname fetched from the
 * friend service, and an advisory button. setData swaps in the whole list and redraws. The
 * advisory button is hidden on the signed-in user's own row. On other rows it opens
 * OrgAdvisoryActivity for that member, or, for a tourist login, a dialog offering to log out and
 * switch account.
 */
package com.dravivan.org.mvp.orguserlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.advisory.OrgAdvisoryActivity;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;

import java.util.List;

public class OrgMemberListAdapter extends BaseAdapter {

    private List<OrgMemberEntry> mData;
    private Context context;

    OrgMemberListAdapter(Context context){
        this.context = context;
    }

    public void setData(List<OrgMemberEntry> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mData == null ? 0: mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Needs a list from setData; getCount reports 0 until then, so a ListView makes no item
        // requests before that.
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows reuse the holder that the ViewHolder constructor stored as the view's tag.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_org_member, null);
            holder = new ViewHolder(view);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        updateView(holder, i);
        return view;
    }

    protected void updateView(ViewHolder holder, int position){
        final OrgMemberEntry entry = (OrgMemberEntry) getItem(position);
        // The nickname is looked up on each bind and written back into the entry. The advisory
        // click reads that stored name, so it uses the name from the most recent bind.
        String name = YueyunClient.getFriendService().getUserNick(entry.getUserId());
        entry.setName(name);

        holder.head.displayThumbHead(entry.getUserId());
        holder.name.setText(name);

        // Hidden when the row's user id equals the signed-in user's id.
        holder.advisory.setVisibility(entry.getUserId() == YueyunClient.getSelfId() ? View.GONE : View.VISIBLE);

        // A new listener is set on each bind and captures this row's entry, so a recycled view
        // never acts on a previous member.
        holder.advisory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(YueyunClient.isTouristLogin()) {
                    touristLogin();
                }else {
                    OrgAdvisoryActivity.actionLuanch(context, entry.getOrgId(), entry.getUserId(), entry.getName());
                }
            }
        });
    }

    private void touristLogin() {
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(null, ResourceUtil.getString(R.string.touristLogin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only the confirm button acts. It requests logout, and LoginHelper switches
                // account once the logout reply reports success. Sound playback stops right away,
                // without waiting for that reply.
                if (id == R.id.dialog_sure_btn) {
                    YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {
                        @Override
                        public void callback(UIData data) {
                            if (data.isRspSuccess()) {
                                LoginHelper.switchAccount(context, false);
                            }
                        }
                    });
                    SoundUtil.ins.stopPlay();
                }
            }
        });
        DialogUtil.showTwoButtonDialog(context, params);
    }

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            if(data.isRspSuccess()){
                notifyDataSetChanged();
            }
        }
    };

    class ViewHolder {
        HeadView head;
        TextView advisory;
        TextView name;

        ViewHolder(View v){
            advisory = (TextView) v.findViewById(R.id.tv_org_member_advisory);
            head = (HeadView) v.findViewById(R.id.iv_org_mber_head);
            name = (TextView) v.findViewById(R.id.tv_org_mber_name);
            // Stores the holder as the row's tag, which getView reads back when the row is reused.
            v.setTag(this);
        }
    }
}
