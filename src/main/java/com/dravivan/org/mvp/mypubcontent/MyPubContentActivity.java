/*
 * Lists the content published by the current user and opens a link detail screen when a row is
 * tapped. Creating the presenter registers it back through setPresenter, so presenter is set
 * before initData reads the user id and fetches that user's content synchronously. The fetched
 * list replaces mList and becomes the adapter's data, so the adapter and the click handler index
 * the same list. onDestroy detaches the presenter from this view and then drops it.
 */
package com.dravivan.org.mvp.mypubcontent;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailLinkActivity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import java.util.ArrayList;
import java.util.List;

public class MyPubContentActivity extends BaseActivity implements MyPubContentContract.View {
    private MyPubContentContract.Presenter presenter;
    private TitleModule titlemodule;
    private ListView listView;
    private TextView nullHint;
    private int selfId;
    private MyPubContentAdapter mAdapter;
    private List<OrganizeContent> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pub_content);
        // Must precede initData, which dereferences presenter; the constructor's setPresenter
        // callback is what fills that field.
        new MyPubContentPresenter(this);
        initTitle();
        initViews();
        initData();
    }

    private void initViews() {
        nullHint = (TextView) findViewById(R.id.null_hint);
        nullHint.setText(getString(R.string.you_have_no_article_yet));
        nullHint.setTextSize(18);
        nullHint.setGravity(Gravity.CENTER);
        nullHint.setTextColor(ContextCompat.getColor(this, R.color.color_b1b1b1));
        listView = (ListView) findViewById(R.id.list);
        // The hint takes the list's place whenever the adapter reports zero rows.
        listView.setEmptyView(nullHint);
        listView.setOnItemClickListener(onItemClickListener);
        mAdapter = new MyPubContentAdapter(this, mList);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // recycle clears the presenter's reference to this view before the activity forgets the
        // presenter.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    private void initData() {
        selfId = presenter.getSelfId();
        // Reassigning mList keeps the click handler in step with the adapter, which gets this same
        // list next; setData does not redraw, hence the explicit notify.
        mList  = presenter.queryContentsByUserId(selfId);
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.my_topic));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(MyPubContentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Left empty: this screen loads once from onCreate and has no refresh to finish.
     */
    @Override
    public void completeRefresh() {

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position matches mList because the adapter shows exactly this list.
            OrganizeContent item = mList.get(position);
            OrgContentDetailLinkActivity.actionLuanch(MyPubContentActivity.this, item.getName(), item.getLogoId(), item.getLinkUrl(), item.getOrgId(), item.getOrgnizeName());
        }
    };

}
