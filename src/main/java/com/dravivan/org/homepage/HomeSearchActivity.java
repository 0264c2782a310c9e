/*
 * Search screen with two result tabs, articles and organizations, plus a grid of recommended
 * organizations. Clicks on the tabs and on the search button pick the adapter, reset paging and
 * ask the presenter for results. The presenter answers through the handle methods, which fill the
 * lists backing the adapters. Two boolean flags hold back a second request of the same kind until
 * its result arrives. Article paging combines reqTimes with the publish time of the last loaded
 * article, and a pull-up loads more only while the query text still matches the last submitted
 * one.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.org.R;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.searchactical.HomeArticalAdapter;
import com.dravivan.org.mvp.searchactical.HomeArticleSearchContract;
import com.dravivan.org.mvp.searchactical.HomeArticleSearchPresenter;
import com.dravivan.org.mvp.searchorg.SearchOrgListAdapter;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity implements View.OnClickListener ,
    HomeArticleSearchContract.View,
    PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

  public static final int LIST_TYPE_ARTICAL = 0;
  public static final int LIST_TYPE_ORG = 1;

  private SearchModule mSearchContainer;
  private TextView mTvArtical,mTvOrg;
  private View mViewArtical,mViewOrg;
  private TextView mTvNoContent;
  private ListView mListView;
  private PullToRefreshListView pullToRefreshListView;

  private int mListType = LIST_TYPE_ARTICAL;

  /**
   * Article page counter: 1 marks a fresh search, which handleSearchResult uses to drop old
   * results; each article pull-up raises it.
   */
  private int reqTimes = 1;
  /**
   * Page sent with organization searches; the code only ever resets it to 1.
   */
  private int currentPage = 1;

  private String mEtString;

  private TextView mTvSearch;
  private LinearLayout mLlHot;
  private GridView mGdHot;

  private HomeArticleSearchContract.Presenter presenter;

  private List<Artical> mArticles = new ArrayList<>();
  private HomeArticalAdapter mArticalAdapter;

  /**
   * Organization search results backing mSearchOrgListAdapter; onItemClick and handleOrgChange
   * also read it.
   */
  private List<OrgEntity> mList = new ArrayList<>();
  private List<OrgEntity> mOrgList = new ArrayList<>();//推荐列表
  private RecommendOrgAdapter mAdapter;

  /**
   * Each flag is false while a request of that kind is pending and is set back to true by
   * handleOrgSearch or handleSearchResult, so repeated taps send a single request.
   */
  private boolean isReqOrg = true;
  private boolean isReqArt = true;

  private SearchOrgListAdapter mSearchOrgListAdapter;

  public static void jump(Context context) {
    context.startActivity(new Intent(context,HomeSearchActivity.class));
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home_search);

    // presenter is assigned only in setPresenter, so the next line depends on that call having
    // happened while the presenter was constructed. The recommendation result touches mLlHot and
    // mAdapter, which initView creates, so it has to arrive after initView returns.
    new HomeArticleSearchPresenter(this);

    presenter.reqGetRecommendOrg();
    initView();


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the presenter and clears the field through the contract's setter.
    if (null != presenter) {
      presenter.recycle();
      setPresenter(null);
    }
  }

  private void initView() {
    mSearchContainer = new SearchModule(findViewById(R.id.search_container));
    mSearchContainer.setEditHintText("搜你想搜的");
    mSearchContainer.setEvent(this);

    mTvArtical = (TextView) findViewById(R.id.tv_artical);
    mViewArtical = findViewById(R.id.view_artical);

    mTvOrg = (TextView) findViewById(R.id.tv_org);
    mViewOrg = findViewById(R.id.view_org);

    mTvNoContent = (TextView) findViewById(R.id.tv_no_content);
    pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
    // Only pulling from the bottom is enabled, so onPullUpToRefresh is the only refresh callback
    // that does anything.
    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    pullToRefreshListView.setOnRefreshListener(this);
    mListView = pullToRefreshListView.getRefreshableView();
    // A BitmapDrawable with no bitmap draws nothing, so rows show no selection highlight.
    mListView.setSelector(new BitmapDrawable());
    mListView.setOnItemClickListener(this);

    // Both list views start hidden; the search button reveals them. tv_no_content is the list's
    // empty view, and its text is set at the end of onClick.
    mListView.setVisibility(View.GONE);
    pullToRefreshListView.setVisibility(View.GONE);
    mListView.setEmptyView(mTvNoContent);

    mTvSearch = (TextView) findViewById(R.id.tv_search);
    mLlHot = (LinearLayout) findViewById(R.id.ll_hot);
    mGdHot = (GridView) findViewById(R.id.gd_hot);

    mTvArtical.setOnClickListener(this);
    mTvOrg.setOnClickListener(this);
    mTvSearch.setOnClickListener(this);


    mArticalAdapter = new HomeArticalAdapter(this);
    mSearchOrgListAdapter = new SearchOrgListAdapter(this,mListView);
    // The adapters are given the activity's own lists, so later clear and addAll calls on those
    // lists appear after notifyDataSetChanged.
    mSearchOrgListAdapter.setData(mList);
    mArticalAdapter.setData(mArticles);

    mAdapter = new RecommendOrgAdapter(this);
    mAdapter.setData(mOrgList);
    mGdHot.setAdapter(mAdapter);

    mGdHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent,final View view,
          int position, long id) {

        // The grid's position indexes mOrgList directly.
        final OrgEntity vo = mOrgList.get(position);

        OrgDetailActivity.actionLuanch(HomeSearchActivity.this,vo.getOrgId());
      }
    });

}

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_finsh) {
      finish();
    } else if (view.getId() == R.id.tv_org) {
      mSearchOrgListAdapter.setData(mList);
      mListView.setAdapter(mSearchOrgListAdapter);
      mSearchOrgListAdapter.notifyDataSetChanged();
      mTvOrg.setTextColor(ContextCompat.getColor(this, R.color.title_module_color));
      mTvArtical.setTextColor(Color.parseColor("#333333"));
      hideSoftKeyboards();

      //机构列表时，重置artical列表，显示时回到第一页
      mArticles.clear();
      // Resetting the counter makes the next article result count as a fresh first page.
      reqTimes = 1;

      String content = mSearchContainer.getEditText();
      // Searches need at least two characters: "a" sends nothing, while "ab" sends a request.
      if (!TextUtils.isEmpty(content) && content.length() > 1) {
        if (isReqOrg) {
          isReqOrg = false;
          presenter.searchOrgByName(content, currentPage);
        }
      }
      // Set before the message line at the end of onClick, so the empty text names the
      // organization tab.
      mListType = LIST_TYPE_ORG;
      mViewOrg.setVisibility(View.VISIBLE);
      mViewArtical.setVisibility(View.GONE);
    } else if (view.getId() == R.id.tv_artical) {
      mListView.setAdapter(mArticalAdapter);
      mArticalAdapter.notifyDataSetChanged();
      mTvOrg.setTextColor(Color.parseColor("#333333"));
      mTvArtical.setTextColor(ContextCompat.getColor(this, R.color.title_module_color));
      hideSoftKeyboards();

      // Switching to articles clears the organization results and resets their page.
      mList.clear();
      currentPage = 1;

      String content = mSearchContainer.getEditText();
      if (!TextUtils.isEmpty(content) && content.length() > 1) {
        if (isReqArt) {
          isReqArt = false;
          // The 0 takes the slot where paging passes the last article's publish time, asking for a
          // first page.
          presenter.reqArticleSearchGlobal(content, 0,reqTimes);
        }
      }
      mListType = LIST_TYPE_ARTICAL;
      mViewOrg.setVisibility(View.GONE);
      mViewArtical.setVisibility(View.VISIBLE);

    } else if (view.getId() == R.id.tv_search) {
      //编辑框输入数据发起搜索,新发起加载，需要先清空原有数据
      mList.clear();
      mArticles.clear();
      // Re-attaching the current tab's adapter shows the now-empty list before new results arrive.
      if(mListType == LIST_TYPE_ARTICAL){
        mListView.setAdapter(mArticalAdapter);
        mArticalAdapter.notifyDataSetChanged();
      }else {
        mListView.setAdapter(mSearchOrgListAdapter);
        mSearchOrgListAdapter.notifyDataSetChanged();
      }

      reqTimes = 1;
      currentPage = 1;
      hideSoftKeyboards();

      mListView.setVisibility(View.VISIBLE);
      pullToRefreshListView.setVisibility(View.VISIBLE);
      mLlHot.setVisibility(View.GONE);

      // Saved so onPullUpToRefresh can tell whether the text still matches this search.
      mEtString = mSearchContainer.getEditText();
      if (!TextUtils.isEmpty(mEtString) && mEtString.length() > 1) {
        if(mListType == LIST_TYPE_ORG){
          if (isReqOrg) {
            isReqOrg = false;
            presenter.searchOrgByName(mEtString, currentPage);
          }
        }else{
          if (isReqArt) {
            isReqArt = false;
            presenter.reqArticleSearchGlobal(mEtString, 0,reqTimes);
          }
        }

      } else {
        // Shorter text shows an error toast, while the lists stay cleared and the hot section
        // stays hidden.
        ToastUtils.showMessage(getString(R.string.search_key_error));
      }

    }
    // Runs after every click and picks the noun from whichever tab is selected at that point.
    mTvNoContent.setText("抱歉，没有找到相关的" + (mListType == LIST_TYPE_ARTICAL ? "内容" : "微学堂"));
  }


  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
  }

  /**
   * Organization results have no further pages here, so the pull only ends its spinner. For
   * articles the counter rises first: after a fresh search the first pull sends 2 and the second
   * sends 3. When nothing is loaded or the text has been edited since the last search, no request
   * goes out and the spinner stops.
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    String content = mSearchContainer.getEditText();
    if(mListType == LIST_TYPE_ORG){
      pullToRefreshListView.onRefreshComplete();
    }else{
      reqTimes++;
      if (mArticles.size() > 0 && !TextUtils.isEmpty(content) && content.equals(mEtString)) {
        // Any exception thrown by this call is only logged.
        try {
          presenter.reqArticleSearchGlobal(content, mArticles.get(mArticles.size() - 1).getPubTime(),reqTimes);
        } catch (Exception e) {
          YLog.e(e);
        }
      } else {
        pullToRefreshListView.onRefreshComplete();
      }
    }
  }

  @Override
  public void showError(int errorCode) {
    showErrorToast(errorCode);
  }

  @Override
  public void setPresenter(HomeArticleSearchContract.Presenter presenter) {
    this.presenter = presenter;
  }

  /**  Artical related
     * ==================================================================   */
  @Override
  public void handleSearchResult(List<Artical> searchResult) {

    // Clearing the pending flag first lets a new search go out even when this result is empty.
    isReqArt = true;
    // On a first page the old articles are dropped before the empty check, so a fresh search with
    // no hits leaves the backing list empty.
    if(reqTimes == 1){
      mArticles.clear();
    }
    pullToRefreshListView.onRefreshComplete();
    if(searchResult == null || searchResult.isEmpty()){
      return;
    }
    mArticles.addAll(searchResult);
    mArticalAdapter.notifyDataSetChanged();
  }

  @Override
  public void handleGetRecommondOrgs(List<OrgEntity> recommondOrgs) {
    // An empty answer leaves the hot section's visibility as it is; otherwise the entries are
    // appended to the list the grid adapter already holds.
    if (recommondOrgs == null || recommondOrgs.size() == 0) {
      return;
    }

    mLlHot.setVisibility(View.VISIBLE);
    mOrgList.addAll(recommondOrgs);
    mAdapter.notifyDataSetChanged();
  }

  /**  Org related
     * ==================================================================   */
  @Override
  public void handleOrgSearch(List<OrgEntity> orgEntities) {
    // Replaces the whole result set, since organization searches are not paged here.
    isReqOrg = true;
    mList.clear();
    mList.addAll(orgEntities);
    mSearchOrgListAdapter.setData(mList);
    mSearchOrgListAdapter.notifyDataSetChanged();
  }

  @Override
  public void handleOrgChange(OrgChangeNotify notify) {
    // Only disbands are handled: the matching entry, found by equals, is removed from the results.
    if(notify.getType() == OrgChangeNotify.Type.DISBAND){
      OrgEntity org = notify.getOrgEntity();
      if(mList.contains(org)){
        mList.remove(org);
        mSearchOrgListAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void completeRefresh() {
    pullToRefreshListView.onRefreshComplete();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The data index is the position minus one: position 3 opens mList.get(2).
    if(mListType == LIST_TYPE_ORG){
      if(mList.size() == 0){
        return;
      }
      OrgDetailActivity.actionLuanch(HomeSearchActivity.this,mList.get(position -1).getOrgId());
    } else {
      if(mArticles.size() == 0){
        return;
      }

      Artical artical = mArticles.get(position - 1);

      if(artical == null){
        return;
      }

      Intent intent = new Intent();
      try{
        // History is inserted before the detail class is looked up, so it is recorded even if the
        // launch then fails; ClassNotFoundException or any other exception is only logged.
        presenter.insertBrowHistory(artical);
        intent.setClass(this,Class.forName("com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity"));
        intent.putExtra("LINK_URL",artical.getUrl())
            .putExtra("TITLE",artical.getTitle())
            .putExtra("ARTICAL_ID",artical.getContentId())
            .putExtra("LOGO",artical.getLogo())
                .putExtra("ORG_ID", artical.getOrgID());
        startActivity(intent);
      }catch (Exception e){
        YLog.e(e);
      }
    }
  }
}
