/*
 * Both launchers put DATE and one of two ids. request picks the organisation service when an org
 * id is present and the enterprise service otherwise. The list only grows: page 1 loads in
 * onCreate, and each pull at the end asks for mPage + 1. The shared callback appends the entries
 * of each page and takes the page number returned as mPage.
 */
package com.dravivan.org.orgdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.SimpleAdapter;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Who signed in on one day (an empty date is today), for an organisation or an enterprise, page
 * by page: member, time and place.
 */
public class OrgSignListActivity extends BaseActivity {

    private static final String DATE = "DATE";
    private static final String ORG_ID = "ORG_ID";
    private static final String ENTERPRISE_ID = "ENTERPRISE_ID";

    private PullToRefreshListView mListView;
    private SignAdapter mAdapter;
    private String mDate;
    private String mOrgId;
    private String mEnterpriseId;
    /**
     * The last page received; 1 matches the request made in onCreate.
     */
    private int mPage = 1;

    /** @param date yyyyMMdd, or "" for today */
    public static void actionLuanch(Activity activity, String date, String orgId) {
        activity.startActivity(new Intent(activity, OrgSignListActivity.class).putExtra(DATE, date).putExtra(ORG_ID, orgId));
    }

    /** @param date yyyyMMdd, or "" for today */
    public static void actionLuanch2(Activity activity, String date, String enterpriseId) {
        activity.startActivity(new Intent(activity, OrgSignListActivity.class).putExtra(DATE, date)
                .putExtra(ENTERPRISE_ID, enterpriseId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_sign_list_ui);
        mDate = getIntent().getStringExtra(DATE);
        mOrgId = getIntent().getStringExtra(ORG_ID);
        mEnterpriseId = getIntent().getStringExtra(ENTERPRISE_ID);
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true, false, true, false, false);
        // A null or empty date shows the "today" title.
        title.setActionTitle(TextUtils.isEmpty(mDate) ? getString(R.string.sign_list_today) : mDate);
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.sign_list);
        // Only a pull at the end refreshes, so rows are never reloaded, only added.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // After pages 1 and 2 have arrived, mPage is 2 and the pull asks for 3. mPage
                // changes only when entries arrive, so a failed or empty answer means the next
                // pull asks for the same page again.
                request(mPage + 1);
            }
        });
        mAdapter = new SignAdapter();
        mListView.setAdapter(mAdapter);
        request(1);
    }

    private void request(int page) {
        // An org id wins when both ids are set; with neither, the enterprise service gets a null
        // id.
        if (!TextUtils.isEmpty(mOrgId)) {
            YueyunClient.getOrgService().reqGetSignList(mDate, mOrgId, page, mCallback);
        } else {
            YueyunClient.getEntService().reqGetSignList(mDate, mEnterpriseId, page, mCallback);
        }
    }

    /**
     * One callback serves both services and every page; a field initialiser sets it before
     * onCreate calls request.
     */
    private final INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // An answer that arrives after finish() has been called is dropped before any view is
            // touched.
            if (isFinishing()) {
                return;
            }
            // The spinner stops before the error check, so it also ends on failures.
            mListView.onRefreshComplete();
            if (data.getErrorCode() != 0) {
                showErrorToast(data.getErrorCode());
                return;
            }
            // The page number asked for comes back with the entries.
            Pair<Integer, List<SignEntry>> result = data.getData();
            // An empty page adds nothing and leaves mPage, which ends paging in effect until the
            // server has more.
            if (result == null || result.second == null || result.second.isEmpty()) {
                return;
            }
            // A missing page number keeps the old mPage.
            mPage = result.first == null ? mPage : result.first;
            mAdapter.addObjects(result.second);
        }
    };

    private class SignAdapter extends SimpleAdapter {
        SignAdapter() {
            super(OrgSignListActivity.this);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_org_sign_ui;
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View convertView) {
            return new Holder(convertView);
        }

        @Override
        protected void updateView(ISimpleViewHolder viewHolder, int position) {
            SignEntry entry = (SignEntry) getItem(position);
            Holder holder = (Holder) viewHolder;
            // The nickname is looked up from uId each time the row is drawn.
            holder.user.setText(YueyunClient.getFriendService().getUserNick(entry.getuId()));
            holder.time.setText(DateUtil.formatYMDHM(entry.getTime()));
            holder.address.setText(entry.getAddress());
        }
    }

    private static class Holder implements SimpleAdapter.ISimpleViewHolder {
        final TextView user;
        final TextView time;
        final TextView address;

        Holder(View row) {
            user = (TextView) row.findViewById(R.id.sign_user);
            time = (TextView) row.findViewById(R.id.sign_time);
            address = (TextView) row.findViewById(R.id.sign_address);
        }
    }
}
