/*
 * Lists the demands returned by queryILaunched with flag 0 for the enterprise id from the host
 * activity's intent, in plain ILaunchedAdapter rows with no swipe or long-press actions. It
 * reloads on resume and whenever the notifier registered in onResume fires, and it unregisters
 * that notifier in onPause. Loading queries on the single-thread pool and swaps mDataList and the
 * adapter data on the UI thread. Tapping a row opens DemandDetailActivity with that entry's
 * fields.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class ILaunchedUnhandledFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    List<DemandHandlePushEntry> mDataList = new ArrayList<>();
    private ILaunchedAdapter mAdapter;
    private String mEnterpriseId;
    private List<DemandHandlePushEntry> mQueriedList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once here; if the extra is missing, the id stays null for every query.
        mEnterpriseId = getActivity().getIntent().getStringExtra("enterprise_id");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View t_view = inflater.inflate(R.layout.fragment_demand_unhandled, container, false);
        mListView = (ListView)t_view.findViewById(R.id.lv_unhandled);
        mListView.setOnItemClickListener(this);
        mListView.setFooterDividersEnabled(true);
        mAdapter = new ILaunchedAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        return t_view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Pairs with the unRegistNotifier call in onPause, which uses the same id and callback
        // object, so the callback is removed when the fragment pauses.
        YueyunClient.getEntService().registNotifier(855638032, mNotify);
        loadData();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        YueyunClient.getEntService().unRegistNotifier(855638032, mNotify);
    }
    
    private INotifyCallBack mNotify = new INotifyCallBack()
    {
        @Override
        public void notifyCallBack(Object object)
        {
            if (isInvalid())
            {
                return;
            }
            loadData();
        }
    };
    
    /**
     * The query runs on the single-thread pool and the adapter is filled on the UI thread; the
     * result is dropped if the fragment has been detached in between.
     */
    private void loadData()
    {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable()
        {
            @Override
            public void run()
            {
                queryData();
                // No copy is needed here, unlike in the handled list: queryData assigns a fresh
                // list each time, so the list handed to the UI thread is never cleared by a later
                // query.
                final List<DemandHandlePushEntry> t_list = mQueriedList;
                Activity t_activity = getActivity();
                if (t_activity == null)
                {
                    return;
                }
                t_activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mDataList = t_list;
                        mAdapter.setData(mDataList);
                    }
                });
            }
        });
    }
    
    private void queryData()
    {
        // Filled into a fresh list; mDataList, indexed by onItemClick, is swapped on the UI thread
        // together with setData.
        List<DemandHandlePushEntry> t_list = new ArrayList<>();
        // The second argument is 0 here, while the handled fragment passes 1; results are appended
        // into t_list.
        YueyunClient.getEntService().queryILaunched(t_list, 0, mEnterpriseId);
        mQueriedList = t_list;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(getActivity(), DemandDetailActivity.class);
        intent.putExtra("originator", mDataList.get(position).getOriginator());
        intent.putExtra("content", mDataList.get(position).getDesc());
        intent.putExtra("handler_id", mDataList.get(position).getHandlerId());
        intent.putExtra("demandId", mDataList.get(position).getDemandId());
        intent.putExtra("demand_type", mDataList.get(position).getDemandType());
        // from_fragment carries this class's simple name, so the value differs from the one
        // ILaunchedHandledFragment sends.
        intent.putExtra("from_fragment", ILaunchedUnhandledFragment.class.getSimpleName());
        startActivity(intent);
    }
}
