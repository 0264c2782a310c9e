/*
 * Shows one organization's content in a pull-to-refresh list and drives loading through a
 * presenter that attaches itself during onCreateView. In history mode, loads go through
 * loadContentUp and loadContentDown and the results arrive later in handleOrgContentListCallback,
 * which moves deleted items into mInvalidData. Otherwise the presenter returns push-content lists
 * synchronously, and they replace or extend mData directly. Every load path ends in onDataLoadOk,
 * which sorts mData newest first, toggles the empty tip and may scroll to a requested content id,
 * followed by updateRefreshMode. setOrgParams must run before the view is created; subclasses
 * supply the adapter and item clicks.
 */
package com.dravivan.org.mvp.contentlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.articaldrafts.ArticalDraftsActivity;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;
import com.dravivan.org.mvp.orguserlist.OrgMemberListActivity;
import com.dravivan.org.orgcontentlist.ShopActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class OrgContentListBaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener, OrgContentListContract.View {


    private static final String TAG = OrgContentListBaseFragment.class.getSimpleName();
    public static final String PUB_TYPE = "PUB_TYPE";
    public static final String WORK_ID = "strWorkId";
    protected View publishView;
    protected ListView listView;
    protected PullToRefreshListView pullToRefreshListView;
    /**
     * Items on display. The synchronous loads replace this list object rather than clearing it, so
     * code must not keep a reference to an earlier instance.
     */
    protected List<OrganizeContent> mData = new ArrayList<OrganizeContent>();
    /**
     * Deleted items from history callbacks. They are never shown and are kept only so getLastIndex
     * can use their index for paging.
     */
    protected List<OrganizeContent> mInvalidData = new ArrayList<OrganizeContent>();
    protected TitleModule titlemodule;
    protected TextView emptyView;
    protected View bottomButtons,orgPublish,orgInteraction,orgDeatil;
    protected View bottomDivider;

    protected String orgName;
    protected String orgId;
    protected int orgType;
    /**
     * Set through setOrgParams. It selects callback-based loading and hides the detail icon in the
     * title.
     */
    protected  boolean mIsHistory;
    private OrgContentListContract.Presenter presenter;

    /**
     * Needs the presenter, so it is only valid between onCreateView and onDestroy.
     */
    public boolean isUser() {
        return presenter.isMember(orgId);
    }

    @Override
    public void handleOrgContentPush(OrganizeContent organizeContent) {
        // Drops pushes for other orgs and any push that arrives before orgId is set.
        if(null==organizeContent||null==orgId||!orgId.equals(organizeContent.getOrgnizeId())){
            return;
        }
        // indexOf depends on OrganizeContent equality. A matching earlier copy is removed so the
        // pushed version appears once, and the sort in onDataLoadOk then places it by timestamp.
        int pos = mData.indexOf(organizeContent);
        if(pos!=-1){
            mData.remove(pos);
        }
        mData.add(organizeContent);
        onDataLoadOk(mData);
        updateRefreshMode();
    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        // Acts only when this org is disbanded. In the foreground the user confirms a dialog
        // before the host finishes; otherwise the host finishes at once.
        if(notify.getType()==OrgChangeNotify.Type.DISBAND){
             if(notify.getOrgEntity().getOrgId().equals(orgId)){
                 if (Foreground.isForeground(getActivity().getLocalClassName())) {
                     mDialogHelper.showAlertConfirmTip(getActivity(), getString(R.string.org_has_been_dismissed), new DialogListener() {
                         @Override
                         public void onDialogClick(android.view.View view) {
                             getActivity().finish();
                         }
                     });
                 } else {
                     getActivity().finish();
                 }
             }
        }
    }

    private void updateRefreshMode(){
        // A paging index of 0 or 1 counts as nothing older to fetch, so only pull-down stays
        // enabled. For example, index 1 gives PULL_FROM_START and index 5 gives BOTH.
        if(getLastIndex()==0||getLastIndex()==1){
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Reads the last element of each list rather than scanning. If mData's last index is 0 it
     * returns the invalid list's last index; if both are nonzero it returns the smaller one. For
     * example, 12 and 7 give 7, and 12 with an empty invalid list gives 12.
     */
    private int getLastIndex() {
        int maxIndex=0;
        int minIndex=0;
        if(mData.size()>0){
            OrganizeContent lastDataNode = mData.get(mData.size()-1);
            maxIndex = lastDataNode.getIndex();
        }
        if(mInvalidData.size()>0){
            OrganizeContent inLastDataNode = mInvalidData.get(mInvalidData.size()-1);
            minIndex = inLastDataNode.getIndex();
        }
        if(maxIndex==0){
            return minIndex;
        }else if(minIndex!=0){
            return maxIndex>=minIndex?minIndex:maxIndex;
        }else{
            return maxIndex;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.org_conlist_base_yueyun, container, false);
        convertView.setBackgroundResource(R.color.ui_background);
        // the presenter registers itself through setPresenter
        new OrgContentListPresenter(this);
        orgName = presenter.queryOrganizeName(orgId);

        // Order matters: loadData needs the list view and adapter that initViews creates, and
        // initViews needs orgName for the adapter and shop check.
        initTitle(convertView);
        initViews(convertView, inflater);
        loadData();
        return convertView;
    }


    @Override
    public void showError(int id) {
        showErrorToast(id);
    }

    @Override
    public void setPresenter(OrgContentListContract.Presenter presenter){
        this.presenter=presenter;
    }

    private void initTitle(View convertView) {
        titlemodule = new TitleModule(convertView.findViewById(R.id.title_container));
        titlemodule.setActionTitle(orgName);
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        if(!mIsHistory) {
            titlemodule.setActionRightIcon(R.drawable.icon_org_to_detail);
        }
        titlemodule.setEvent(this);

    }

    private void initViews(View root, LayoutInflater inflater) {
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        // Starts with both pull directions; updateRefreshMode narrows this after each load.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        // The first obtainAdapter call is where subclasses create their adapter, with listView and
        // orgName already available.
        listView.setAdapter(obtainAdapter());
        emptyView = (TextView) root.findViewById(R.id.empty_tip_txt);
        publishView=root.findViewById(R.id.next_item);
        publishView.setOnClickListener(this);
        root.findViewById(R.id.img_btn).setOnClickListener(this);

        bottomButtons=root.findViewById(R.id.bottom_buttons);
        bottomDivider = root.findViewById(R.id.bottom_divider);
        orgPublish=root.findViewById(R.id.org_publish);
        orgPublish.setOnClickListener(this);
        orgInteraction =root.findViewById(R.id.org_interaction);
        orgInteraction.setOnClickListener(this);
        orgDeatil=root.findViewById(R.id.org_detail);
        orgDeatil.setOnClickListener(this);

        root.findViewById(R.id.img_btn).setOnClickListener(this);


        // The inline publish entry stays hidden; posting goes through the bottom bar's publish
        // button instead.
        publishView.setVisibility(View.GONE);

        // The bottom bar appears only when hosted by OrgContentListActivity; in any other host,
        // the bar and its divider are hidden.
        if(getActivity() instanceof OrgContentListActivity){
            bottomButtons.setVisibility(View.VISIBLE);
            //特定系列机构显示商城入口
            if(orgName.contains("千米")){
                // The shop divider and button appear only for names containing that substring, and
                // the click listener is attached only then.
                bottomButtons.findViewById(R.id.shop_divider).setVisibility(View.VISIBLE);
                View shopView = bottomButtons.findViewById(R.id.org_shop);
                shopView.setVisibility(View.VISIBLE);
                shopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ShopActivity.class));
                    }
                });
            }
        }else{
            bottomDivider.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);

        }
        setItemEvent();
    }

    @Override
    public void onClick(View v) {
        // The title's left icon closes the host; the null check covers clicks that arrive after
        // detach.
        if (v.getId() == R.id.left_img_event_layout) {
            Activity activity = getActivity();
            if(activity!=null){
                activity.finish();
            }
        } else if (v.getId() == R.id.right_img_event_layout) {
            OrgDetailActivity.actionLuanch(getActivity(), orgId);
        } else if (v.getId() == R.id.next_item||v.getId() == R.id.img_btn) {
            startActivity(new Intent(getActivity(), OrgArticalEditActivity.class)
                    .putExtra(PUB_TYPE, 81).putExtra(WORK_ID, orgId));
        } else if (v.getId() == R.id.org_publish) {
            // Non-members get a toast. Members with no drafts go straight to a new article;
            // otherwise a menu offers a new article or the drafts list, both for this org.
            if(isUser()) {
                if(presenter.queryDraftsCount()==0){
                    enterArticalEdit();
                }else{
                    String[] publishNames = new String[]{getString(R.string.new_artical), getString(R.string.publish_drafts)};
                    DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            if(v.getId()==R.id.item1){
                                //新建
                                enterArticalEdit();
                            }else if(v.getId()==R.id.item2){
                                //草稿箱
                                Intent daraftsIntent=new Intent(getActivity(), ArticalDraftsActivity.class);
                                daraftsIntent.putExtra(PUB_TYPE, 81);
                                daraftsIntent.putExtra(WORK_ID, orgId);
                                startActivity(daraftsIntent);
                            }
                        }
                    }, publishNames);
                    DialogUtil.showYMenuDialog(getActivity(),dialogParams,true);
                }
            }else{
                Toast.makeText(getActivity(),R.string.no_publish_permission, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.org_interaction) {
            // Passes the fragment itself, unlike the other launches here, which pass the host
            // activity.
            OrgMemberListActivity.actionLaunch(this, orgId,null);
        } else if (v.getId() == R.id.org_detail) {
            // The product configuration decides which of the two detail screens opens.
            if(ProductConfig.isZijin()){
                OrgNewDetailActivity.actionLuanch(getActivity(), orgId);
            }else{
               OrgDetailActivity.actionLuanch(getActivity(), orgId);
            }
        }
    }

    private void enterArticalEdit() {
        Intent publishIntent = new Intent(getActivity(), OrgArticalEditActivity.class);
        publishIntent.putExtra(PUB_TYPE, 81);
        publishIntent.putExtra(WORK_ID, orgId);
        // Marks the editor session as a new article, which the publish-view path above leaves out.
        publishIntent.putExtra("NEW_ARTICAL",true);
        startActivity(publishIntent);
    }

    /**
     * Call before the view is created, since onCreateView reads orgId. The orgName argument is not
     * stored; the title uses the presenter lookup instead.
     */
    public void setOrgParams(String orgId, int orgType, String orgName,boolean isHistory) {
        this.orgId = orgId;
        this.orgType = orgType;
        this.mIsHistory=isHistory;
    }


    protected abstract BaseAdapter obtainAdapter();


    protected void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * In history mode this only requests data and the list fills in handleOrgContentListCallback;
     * otherwise the returned list becomes mData immediately and renders.
     */
    public void loadData() {
        showProgress(R.string.load_wait);
        if(mIsHistory){
          presenter.loadContentUp(orgId,0);
        }else{
            mData= presenter.loadPushContentList(orgId,0);
            onDataLoadOk(mData);
            updateRefreshMode();
        }

    }

    @Override
    public void handleOrgContentListCallback(OrgContentListCallback orgContentListCallback) {
        // A null callback re-renders the current data unchanged.
        if(null==orgContentListCallback){
            onDataLoadOk(mData);
            updateRefreshMode();
            return;
        }
        // Callbacks for other orgs are ignored; the comparison calls equals on the callback's org
        // id.
        if(!orgContentListCallback.getOrgId().equals(orgId)){
            return;
        }
        List<OrganizeContent> organizeContents = orgContentListCallback.getContents();
        OrgContentListCallback.RefreshType refreshType = orgContentListCallback.getRefreshType();
        // Deleted items are split off before merging, so only live ones reach mData. For example,
        // 10 contents with 2 deleted add 8 to mData and 2 to mInvalidData.
        List<OrganizeContent> invalidDatas = getInvalidData(organizeContents);
        organizeContents.removeAll(invalidDatas);
        // REFRESH_UP replaces both lists and REFRESH_DOWN appends to both. Any other type leaves
        // the lists untouched, but they are still re-rendered.
        if(refreshType==OrgContentListCallback.RefreshType.REFRESH_UP){
            //更新时用数据替换
            mData.clear();
            mInvalidData.clear();
            mInvalidData.addAll(0,invalidDatas);
            mData.addAll(0, organizeContents);
        }else if ( refreshType==OrgContentListCallback.RefreshType.REFRESH_DOWN){
            //上拉主动加载区下
            mInvalidData.addAll(invalidDatas);
            mData.addAll(organizeContents);
        }
        onDataLoadOk(mData);
        updateRefreshMode();
    }

    private List<OrganizeContent> getInvalidData(List<OrganizeContent> organizeContents) {
        List<OrganizeContent> invalidDatas=new ArrayList<OrganizeContent>();
        for(OrganizeContent organizeContent:organizeContents){
            if(organizeContent.isDeleted()){
                invalidDatas.add(organizeContent);
            }
        }
        return invalidDatas;
    }

    protected void setItemEvent() {

    }

    protected void onDataLoadOk(List<OrganizeContent> data) {
        if (mData.isEmpty()) {
            if (isAdded()) {
                emptyView.setText(getString(R.string.str_orgcontent_empty));
            }
            showEmptyView(true);
        } else {
            // Sorts in place, newest first, so whatever order pushes and pages arrive in, the
            // display is the same.
            Collections.sort(mData, getCompare());
            showEmptyView(false);
            //定位到指定消息
            String contentId = getActivity().getIntent().getStringExtra(OrgContentListActivity.CONTENT_ID);
            if(!TextUtils.isEmpty(contentId)){
                int position=-1;
                for(int i=0;i<mData.size();i++){
                    if(mData.get(i).getContentId().equals(contentId)){
                        position=i;
                        break;
                    }
                }
                if(position!=-1){
                    final int finalPosition = position;
                    // Delayed 100 ms because a subclass may hand the data to its adapter only
                    // after this super call returns. The header count is added so the selection
                    // lands on the data row.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.requestFocusFromTouch();
                            listView.setSelection(listView.getHeaderViewsCount() + finalPosition);
                        }
                    },100);
                }
            }
        }
    }

    @Override
    public void completeRefresh() {
        // Ends only a refresh already in progress, so calling it after a programmatic load has no
        // effect.
        if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // History paging continues from getLastIndex. Push mode asks for items beyond the largest
        // index in mData and appends them.
        if(mIsHistory){
            int orgStartIndex = getLastIndex();
            presenter.loadContentDown(orgId,0,orgStartIndex);
        }else {
            int startIndex = getMaxIndex(mData);
            YLog.d(TAG,"onPullUpToRefresh startIndex:"+startIndex);
            List<OrganizeContent> upDatas=presenter.onPullUpPushContentToRefresh(orgId,0,startIndex);
            mData.addAll(upDatas);
            onDataLoadOk(mData);
            updateRefreshMode();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // In history mode, pull-down fetches the newest page again, and its REFRESH_UP callback
        // replaces both lists. In push mode, mData is replaced by the list the presenter returns
        // from the smallest index.
        if(mIsHistory){
            presenter.loadContentUp(orgId,0);
        }else {
            int startIndex = getMinIndex(mData);
            YLog.d(TAG,"onPullDownToRefresh startIndex:"+startIndex);
            mData=presenter.onPullDownPushContentToRefresh(orgId,0,startIndex);
            onDataLoadOk(mData);
            updateRefreshMode();
        }
    }

    /**
     * Returns 0 for an empty list, so the first pull-up starts at index 0.
     */
    private int getMaxIndex(List<OrganizeContent> contentList) {
        int maxIndex=0;
        for(OrganizeContent organizeContent:contentList){
            if(organizeContent.getIndex()>maxIndex){
                maxIndex=organizeContent.getIndex();
            }
        }
        return maxIndex;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty list; e.g. indexes 4, 9, 6 give 4.
     */
    private int getMinIndex(List<OrganizeContent> contentList) {
        int minIndex= Integer.MAX_VALUE;
        for(OrganizeContent organizeContent:contentList){
            if(organizeContent.getIndex()<minIndex){
                minIndex=organizeContent.getIndex();
            }
        }
        return minIndex;
    }

    @Override
    public void onDestroy() {
        // The presenter is released and cleared here, ending the window in which isUser and the
        // load methods can use it.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // On leaving the screen, updates this org's content status with 1, then stops any audio
        // the adapter is playing.
        presenter.updateContentStatus(orgId, 1);
        OrgConListCivilAdapter adapter = (OrgConListCivilAdapter)obtainAdapter();
        if(adapter != null){
            adapter.stopAudioPlay();
        }

        super.onPause();
    }
    /**
     * Despite its name, this orders by timestamp descending, so newer items come first; e.g.
     * timestamps 5 and 9 sort as 9, 5.
     */
    Comparator<OrganizeContent> ascCompare = new Comparator<OrganizeContent>() {
        @Override
        public int compare(OrganizeContent o1, OrganizeContent o2) {
            return o2.getTimeStamp() < o1.getTimeStamp() ? -1 : o2.getTimeStamp() == o1.getTimeStamp() ? 0 : 1;
        }
    };

    private Comparator getCompare() {
        return ascCompare;
    }
}
