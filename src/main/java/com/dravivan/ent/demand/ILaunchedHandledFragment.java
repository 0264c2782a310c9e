/*
 * Shows, in a swipe-menu list, the demands returned by queryILaunched with flag 1 for the
 * enterprise id passed in the host activity's intent. Data loads on resume and again whenever the
 * notifier registered in onResume fires, and that notifier is removed in onPause. Each load
 * queries on the single-thread pool, then swaps mDataList and the adapter data together on the UI
 * thread. Tapping a row or the swipe open item starts DemandDetailActivity with the row's fields.
 * The swipe delete item and the long-press popup both ask for confirmation, delete through the ent
 * service and reload.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class ILaunchedHandledFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private String mEnterpriseId;
    List<DemandHandlePushEntry> mDataList = new ArrayList<>();
    private List<DemandHandlePushEntry> mQueryList = new ArrayList<>();
    private ILaunchedAdapter mAdapter;
    private SwipeMenuListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Adds the two swipe items in the order that fixes the index seen by onMenuItemClick: 0 is the
     * grey open item with a title, 1 is the red delete icon, and both are 90 dp wide.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator()
    {
        @Override
        public void create(SwipeMenu menu)
        {
            //创建打开项
            SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
            openItem.setWidth(dp2px(90));
            openItem.setTitle(getString(R.string.open));
            openItem.setTitleSize(18);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);
            //创建删除项
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once in onCreate, so the host activity's intent must carry this extra before the
        // fragment is created; if it is missing, the id stays null for every query.
        mEnterpriseId = getActivity().getIntent().getStringExtra("enterprise_id");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View t_view = inflater.inflate(R.layout.fragment_demand_handled, container, false);
        mListView = (SwipeMenuListView)t_view.findViewById(R.id.lv_handled);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setMenuCreator(creator);
        //左划ui
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index)
            {
                // index follows the order in which creator added the items, so reordering the
                // creator changes which branch runs.
                switch (index) {
                    case 0:
                        Intent intent = createIntent(position);
                        startActivity(intent);
                        break;
                    case 1:
                        showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
                            @Override
                            public void onDialogClick(View view)
                            {
                                // The swipe path calls delDemandPushById, while the long-press
                                // path calls delDemandById; either way the list is reloaded
                                // afterwards so the row goes away.
                                YueyunClient.getEntService().delDemandPushById(mDataList.get(position).getDemandId());
                                loadData();
                            }
                        }, new DialogListener() {

                            @Override
                            public void onDialogClick(View view)
                            {

                            }
                        });
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }

        });
        mAdapter = new ILaunchedAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        return t_view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The same id and callback object are passed to unRegistNotifier in onPause so the pair is
        // removed. Loading right after registering refreshes the list each time the fragment
        // resumes.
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
            // Returns without reloading when isInvalid reports true.
            if (isInvalid())
            {
                return;
            }
            loadData();
        }
    };

    // 删除当前长按的项
    private View.OnClickListener mItemListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
                @Override
                public void onDialogClick(View v)
                {
                    YueyunClient.getEntService().delDemandById(mDataList.get(currentLongClickedItem).getDemandId());
                    loadData();
                }
            }, new DialogListener() {

                @Override
                public void onDialogClick(View v)
                {

                }
            });
        }
    };
    
    /**
     * The query runs on the single-thread pool so queries run one at a time; the adapter is filled
     * on the UI thread. The result is dropped if the fragment has been detached by the time the
     * query finishes.
     */
    private void loadData()
    {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable()
        {
            @Override
            public void run()
            {
                queryData();
                // Copied because mQueryList is cleared and refilled by the next queryData on the
                // pool thread; handing the UI the live list would let a later query change rows
                // under the adapter.
                final List<DemandHandlePushEntry> t_list = new ArrayList<>(mQueryList);
                Activity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable()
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
        // mQueryList is used only on the query thread; mDataList is replaced on the UI thread
        // together with the adapter's data, so row positions always match.
        mQueryList.clear();
        YueyunClient.getEntService().queryILaunched(mQueryList, 1, mEnterpriseId);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = createIntent(position);
        startActivity(intent);
    }

    @NonNull
    private Intent createIntent(int position) {
        Intent intent = new Intent(getActivity(), DemandDetailActivity.class);
        // Each field of the entry goes in as a separate extra. from_fragment carries this class's
        // simple name, which differs from the value ILaunchedUnhandledFragment sends.
        intent.putExtra("originator", mDataList.get(position).getOriginator());
        intent.putExtra("content", mDataList.get(position).getDesc());
        intent.putExtra("handler_id", mDataList.get(position).getHandlerId());
        intent.putExtra("demandId", mDataList.get(position).getDemandId());
        intent.putExtra("demand_type", mDataList.get(position).getDemandType());
        intent.putExtra("from_fragment", ILaunchedHandledFragment.class.getSimpleName());
        return intent;
    }

    private int currentLongClickedItem;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A row partly scrolled above the top of the list has a negative y; setSelection scrolls
        // the list so that row's top is visible before the popup is placed.
        if (view.getY() < 0)
        {
            ((ListView)parent).setSelection(position);
        }
        int loc[] = new int[2];
        view.getLocationOnScreen(loc);
        String[] menu = new String[]{getString(R.string.delete)};
        // The popup's y is the row's screen y minus the status bar height and 50 + 55 + 5 dp, plus
        // the hidden height when y was negative. For example, with the row at screen y 800 px, a
        // 60 px status bar and density 2, the result is 800 − 60 − 100 − 110 − 10 = 520, or 550 if
        // getY was −30.
        DialogUtil.showPopMenu(getActivity(),new DialogUtil.DialogParams(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The menu holds one entry, the delete text; clicks on any other id do
                    // nothing.
                    if (v.getId() == R.id.item1)
                    {
                        onMenuClick(position);
                    }
                }
            }, menu), true, loc[0], loc[1] - getStatusBarHeight() - dp2px(50) - dp2px(55) - dp2px(5) + (view.getY() < 0 ? (int)Math.abs(view.getY()) : 0));
        return true;
    }

    private void onMenuClick(final int position)
    {
        // Confirming deletes the entry at position through delDemandById and reloads the list; the
        // other listener does nothing.
        showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
            @Override
            public void onDialogClick(View view)
            {
                YueyunClient.getEntService().delDemandById(mDataList.get(position).getDemandId());
                loadData();
            }
        }, new DialogListener() {

            @Override
            public void onDialogClick(View view)
            {
            
            }
        });
    }
}
