/*
 * Lists the user's enterprises in a pull-to-refresh list and returns the tapped one to the calling
 * activity. onCreate reads the current enterprise id from shared preferences, and onCreateView
 * builds the list and the adapter. onResume registers mNotify under id 855638041, which onPause
 * unregisters, then calls loadData to fill enterprises from the local query. A pull-down calls
 * reqGetEntInfos with mCallback, which reloads from the local query when the reply's function id
 * is 855638018. A tap puts the chosen id and name into the result intent and finishes the
 * activity.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseFragment extends BaseFragment implements OnRefreshListener2<ListView> {
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Intent extra keys; ENTERPRISE_ID and ENTERPRISE_NAME carry the selected enterprise back in
     * the activity result.
     */
    public static final String ENTERPRISE_ID = "enterprise_id";
    public static final String ENTERPRISE_NAME = "enterprise_name";
    public static final String DEPARTMENT_SYNCTIME = "department_synctime";
    public static final String IS_ENTERPRISE_MANAGER = "is_enterprise_manager";
    public static final String ENTERPRISE_LATITUDE = "enterprise_latitude";
    public static final String ENTERPRISE_LONGITUDE = "enterprise_longitude";
    /**
     * Read once in onCreate, so the check mark reflects the enterprise that was current when the
     * fragment was created.
     */
    private String mCurEnterpriseId;
    private int selfId;

    /**
     * Cleared and refilled in place by loadData; the adapter and the item click read it directly.
     */
    List<EntInfo> enterprises = new ArrayList<EntInfo>();

    private EnterpriseAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfId = YueyunClient.getAuthService().getSelfId();
        mCurEnterpriseId = getShareCurEnterprise().getString(selfId + "SHARE_CURRENT_ENTERPRISE_ID", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unRegistNotifier in onPause using the same id and callback, so mNotify stays
        // registered only while the fragment is resumed.
        YueyunClient.getEntService().registNotifier(855638041, mNotify);
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
       YueyunClient.getEntService().unRegistNotifier(855638041, mNotify);
    }

    private void loadData() {
        // Relies on adapter and mPullToRefreshListView from onCreateView, which runs before
        // onResume. onRefreshComplete also ends a pull-down still in progress when a sync reply
        // triggers this reload.
        enterprises.clear();
        YueyunClient.getEntService().queryEnterprises(enterprises);
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    private INotifyCallBack mNotify = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {

            // Stops when isInvalid() is true, so a late notification does nothing.
            if (isInvalid()) {
                return;
            }

            UIData uiData = (UIData) arg0;
            uiData.getFuncId();
            uiData.getErrorCode();
        }
    };

    private void syncEnterprises(){
        YueyunClient.getEntService().reqGetEntInfos(mCallback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise, container, false);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.list_enterprise);
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setShowIndicator(false);
        adapter = new EnterpriseAdapter();
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(onItemClickListener);
        mPullToRefreshListView.getRefreshableView().setFooterDividersEnabled(true);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {

            if (isInvalid()) {
                return;
            }

            // Progress is dismissed for any reply, but the list is reloaded only for function id
            // 855638018; any other reply leaves the list as it was.
            int funcId = ((UIData) arg0).getFuncId();
            dismissProgress();
            if (funcId == 855638018) {
                loadData();
            }
        }

    };

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        syncEnterprises();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {

    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is treated as one past the enterprises index, so position 1 returns the
            // first enterprise.
            position -= 1;
            Intent intent = new Intent();
            intent.putExtra(ENTERPRISE_ID, enterprises.get(position).getEntId());
            intent.putExtra(ENTERPRISE_NAME, enterprises.get(position).getEntName());
            // Sets RESULT_OK with the chosen id and name, then finishes the host activity so the
            // caller receives them.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        }
    };

    /**
     * 当前企业的sharedPreference
     * @return SharedPreferece
     */
    private SharedPreferences getShareCurEnterprise(){
        // Uses the application context from YueyunClient; the file name and the selfId-prefixed
        // key match the ones DepartmentFragment reads.
        return YueyunClient.getAppContext().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    class EnterpriseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return enterprises.size();
        }

        @Override
        public EntInfo getItem(int position) {
            return enterprises.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the holder kept in the view tag; every bind resets the
            // text, background and check mark, so no state carries over from a previous row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.enterprise_item, null);
                holder = new ViewHolder();
                holder.enterprise_item_root = convertView.findViewById(R.id.enterprise_item_root);
                holder.tvEnterpriseName = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
                holder.img_has_new = (ImageView) convertView.findViewById(R.id.img_has_new);
                holder.current_selected = (ImageView) convertView.findViewById(R.id.current_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvEnterpriseName.setText(getItem(position).getEntName());
            holder.enterprise_item_root.setBackgroundResource(R.drawable.list_item_selector);

            // Only rows whose id equals mCurEnterpriseId show the check. Other rows use INVISIBLE,
            // which keeps the space, whereas the unread mark below uses GONE.
            if(enterprises.get(position).getEntId().equals(mCurEnterpriseId)){
                holder.current_selected.setVisibility(View.VISIBLE);
            }else{
                holder.current_selected.setVisibility(View.INVISIBLE);
            }

            // The unread mark is shown or hidden here on every bind, so a recycled row never keeps
            // it.
            if(YueyunClient.getEntService().queryNotReadCount(enterprises.get(position).getEntId()) > 0
				|| YueyunClient.getEntService().queryNotReadCount(enterprises.get(position).getEntId()) > 0){
                holder.img_has_new.setVisibility(View.VISIBLE);
            }else{
                holder.img_has_new.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            View enterprise_item_root;
            TextView tvEnterpriseName;
            ImageView img_has_new;
            ImageView current_selected;
        }
    }
}
