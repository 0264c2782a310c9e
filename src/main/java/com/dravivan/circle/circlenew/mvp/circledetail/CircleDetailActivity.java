/*
 * Shows one post with its comments: the post sits in a one-item RecyclerView added as the header
 * of a pull-to-refresh ListView, and the comments fill the list below it. onCreate reads the post
 * id from the intent, gets the post through the detail presenter, builds the views and requests
 * the first comment page. Presenter results and change notices arrive through the two contract
 * views; each is checked against shareId, merged into mComments and handed to the comment adapter.
 * Clicks on the praise, forward and comment bars and on the comment menu become presenter requests
 * or launches of other screens.
 */
package com.dravivan.circle.circlenew.mvp.circledetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.adapter.CircleAdapter;
import com.dravivan.circle.circlenew.adapter.CircleCommentAdapter;
import com.dravivan.circle.circlenew.mvp.circleforward.CircleForwardActivity;
import com.dravivan.circle.circlenew.mvp.circlemain.CircleMainContract;
import com.dravivan.circle.circlenew.mvp.circlemain.CirclePresenter;
import com.dravivan.circle.circlenew.mvp.circlepub.CirclePublishActivity;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Class description: 朋友圈详情界面
 */

public class CircleDetailActivity extends BaseActivity implements CircleMainContract.View
        , View.OnClickListener, CircleDetailContract.View {

    protected static final String TAG = "CircleDetailActivity";

    /**
     * Starts this screen for one post. The id travels under the key CIRCLE_ID, which onCreate
     * reads back into shareId.
     */
    public static void actionLuanch(Context context, String shareId) {
        Intent lIntent = new Intent(context, CircleDetailActivity.class);
        lIntent.putExtra("CIRCLE_ID", shareId);
        context.startActivity(lIntent);
    }

    private PullToRefreshListView pullListView;
    private ListView refreshListView;
    private CircleAdapter circleAdapter;
    private ImageView praiseIcon;
    private CircleCommentAdapter commentAdapter;
    /**
     * Pulling down asks for the first page again, which handleCommentList treats as a refresh that
     * clears the list. Pulling up asks for the page after the timestamp of the last comment held.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnPullFresh = new PullToRefreshBase
            .OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            detailPresenter.loadShareCommentListUp(shareId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            detailPresenter.loadShareCommentListDown(shareId, getLastTimestamp());
        }
    };
    //data
    private List<ShareComment> mComments = new ArrayList<>();
    private String shareId;
    /**
     * Starts as an empty entity and is replaced in onCreate by the presenter's query result, and
     * later by handleMyCircleUpdate. The praise icon and the click handlers read it.
     */
    private CircleEntity shareEntity = new CircleEntity();//当前朋友圈信息
    //presenter
    private CircleMainContract.Presenter presenter;
    private CircleDetailContract.Presenter detailPresenter;

    @Override
    public void clickHeadView(int userId) {
    }

    @Override
    public void clickComment(String circleId, int position) {
    }

    /**
     * Only a delete notice for this post has an effect: it closes the screen, since the post it
     * shows is gone.
     */
    @Override
    public void handleDataChange(CircleChangeNotify circleChangeNotify) {
        CircleEntity entity = circleChangeNotify.getCircle();
        CircleChangeNotify.Type type = circleChangeNotify.getType();
        if (type == CircleChangeNotify.Type.DELETE) {//只针对删除做处理
            if (entity.getCircleId().equals(shareId)) {
                finish();
            }
        } else if (type == CircleChangeNotify.Type.ADD) {
        }
    }

    @Override
    public void handleCircleListCallback(CircleListCallback circleListCallback) {

    }

    @Override
    public void handleCircleReport() {
        showMsg(getString(R.string.str_share_report_ok));
    }

    /**
     * Completes the pull only when one is running, so a call after a load that was not started by
     * a pull does nothing.
     */
    @Override
    public void refreshCompleted() {
        if (pullListView != null && pullListView.isRefreshing()) {
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void handleUserChange(UserChangedNotify userChangedNotify) {
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Notices for other posts are ignored. A new comment goes to the top of the list unless the
     * list already holds an equal one, so a repeated notice does not show it twice.
     */
    @Override
    public void handleCommentChange(CommentChangeNotify commentChangeNotify) {
        final String pShareId = commentChangeNotify.getCircleId();//朋友圈ID
        if (!shareId.equals(pShareId)) {//判断变化是否属于本朋友圈
            return;
        }

        final CommentChangeNotify.Type pType = commentChangeNotify.getType();
        final ShareComment pComment = commentChangeNotify.getComment();
        if (pType == CommentChangeNotify.Type.DELETE) {
            handleDeleteComment(pComment);
        } else if (pType == CommentChangeNotify.Type.UPDATE) {
            handleUpdateComment(pComment);
        } else if (pType == CommentChangeNotify.Type.ADD) {
            if (mComments.contains(pComment)) {
                return;
            }
            mComments.add(0, pComment);
            commentAdapter.setDataSource(mComments);
        }
    }

    @Override
    public void handleUserHeadNick(UserEntity userEntity) {
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Merges one page of comments. A REFRESH_UP result clears the list before the page is added,
     * while REFRESH_DOWN appends to it. The page size decides whether pulling up stays on: for
     * example, 10 or more new comments set mode BOTH, while 7, or an empty page, leave only
     * pull-down.
     */
    @Override
    public void handleCommentList(CommentListCallback commentListCallback) {
        final String pShareId = commentListCallback.getCircleId();//朋友圈ID
        if (!pShareId.equals(shareId)) {
            return;
        }

        List<ShareComment> pComments = commentListCallback.getAddComments();//新增的评论
        CommentListCallback.RefreshType pType = commentListCallback.getType();//刷新类型
        if (pType == CommentListCallback.RefreshType.REFRESH_DOWN) {
        } else if (pType == CommentListCallback.RefreshType.REFRESH_UP) {
            mComments.clear();
        }

        if (pComments == null || pComments.isEmpty()) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            return;
        }

        mComments.addAll(pComments);
        commentAdapter.setDataSource(mComments);
        if (pComments.size() < 10) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void showLoading(String message) {
        showProgress(message);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showError(int errCode) {
        showErrorToast(errCode);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showMessage(msg);
    }

    @Override
    public void handleDelCircle() {
        showMsg(getString(R.string.str_del_ok));
    }

    /**
     * Adopts an update only when it is for this post, then redraws the praise icon from the new
     * entity. A notice without a post is dropped.
     */
    @Override
    public void handleMyCircleUpdate(MyCircleUpdateNotify updateNotify) {
        CircleEntity circle = updateNotify.getCircle();
        if (circle == null) {
            return;
        }
        if (shareId.equals(circle.getCircleId())) {
            shareEntity = circle;
            showCircleDetail();
        }
    }

    /**
     * Chooses between the two praise icons depending on whether the current user already praised
     * the post. praiseIcon must already have been found by initViews.
     */
    private void showCircleDetail() {
        if (shareEntity.isParisedByMe()) {
            praiseIcon.setImageResource(R.drawable.icon_circlemain_parise2);
        } else {
            praiseIcon.setImageResource(R.drawable.icon_circlemain_parise);
        }
    }

    /**
     * Replaces the comment that has the same id, in place. For example, a match at index 2 is
     * removed and the new object is inserted at index 2, so the order is kept. Without a match
     * nothing changes.
     */
    private void handleUpdateComment(ShareComment pComment) {
        if (mComments.isEmpty()) {
            return;
        }

        for (int i = 0; i < mComments.size(); i++) {
            ShareComment item = mComments.get(i);
            if (item.getCommentId().equals(pComment.getCommentId())) {
                mComments.remove(item);
                mComments.add(i, pComment);
                commentAdapter.setDataSource(mComments);
                return;
            }
        }
    }

    /**
     * Removes by the list's equality check and hands the list back to the adapter. An empty list
     * is left alone.
     */
    private void handleDeleteComment(ShareComment pComment) {
        if (mComments.isEmpty()) {
            return;
        }
        mComments.remove(pComment);
        commentAdapter.setDataSource(mComments);
    }

    /**
     * Order matters here. The presenters must exist before the query, the id is read before it is
     * used, and initViews needs shareEntity to seed the header. initViews must also find
     * praiseIcon and the list before showCircleDetail and loadCommentsData use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle_detail);
        presenter = new CirclePresenter(this);
        detailPresenter = new CircleDetailPresenter(this);

        shareId = getIntent().getStringExtra("CIRCLE_ID");
        shareEntity = detailPresenter.queryShareByIdDB(shareId);
        initTitle();
        initViews();

        // Starts with pull-down only; handleCommentList turns pull-up on once a full page arrives.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        showCircleDetail();
        circleAdapter.notifyDataSetChanged();
        loadCommentsData();

    }

    private void initTitle() {
        TitleModule lTitleModule = new TitleModule(findViewById(R.id.title_container));
        lTitleModule.initActionMode(true, false, true, false, false);
        lTitleModule.setActionTitle(getString(R.string.share_content_title));
        lTitleModule.setActionLeftIcon(R.drawable.icon_back);
        lTitleModule.setEvent(this);
    }

    /**
     * Builds a header that holds the post in a one-item RecyclerView and adds it above the
     * comments. The praise, forward and comment bars are looked up in the activity layout, not in
     * the header, and each routes its clicks to onClick.
     */
    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.detail_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.circle_detail_header_new, null);
        RecyclerView recyclerHead = (RecyclerView) headerView.findViewById(R.id.lv_circle_detail);
        recyclerHead.addItemDecoration(new DivItemDecoration(10, false));
        recyclerHead.setLayoutManager(new LinearLayoutManager(this));
        circleAdapter = new CircleAdapter(this, false);
        List<CircleEntity> circleEntityList = new ArrayList<>();
        circleEntityList.add(shareEntity);
        circleAdapter.setDatas(circleEntityList);
        circleAdapter.setCirclePresenter(presenter);
        recyclerHead.setAdapter(circleAdapter);

        pullListView.setOnRefreshListener(mOnPullFresh);
        pullListView.setShowIndicator(false);
        refreshListView = pullListView.getRefreshableView();
        refreshListView.addHeaderView(recyclerHead);
        LinearLayout praiseLayout = (LinearLayout) findViewById(R.id.parise_view);
        LinearLayout forwardLayout = (LinearLayout) findViewById(R.id.forward_view);
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.comment_view);
        praiseIcon = (ImageView) findViewById(R.id.parise_icon);
        praiseLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
    }

    /**
     * commentAdapter is created only here, so the handlers that call it depend on this having run
     * in onCreate. The first load uses the same request as a pull-down.
     */
    private void loadCommentsData() {
        commentAdapter = new CircleCommentAdapter(this, menuListener);
        refreshListView.setAdapter(commentAdapter);
        detailPresenter.loadShareCommentListUp(shareId);
    }

    /**
     * Returns the timestamp of the last comment in the list, which serves as the paging point for
     * pull-up, or 0 when the list is empty.
     */
    private long getLastTimestamp() {
        return (mComments == null || mComments.isEmpty()) ? 0 : mComments.get(mComments.size()
                - 1).getTimestamp();
    }

    /**
     * Handles the title back button and the three action bars. Praise is sent only when the
     * current user has not yet praised the post; otherwise a toast says it already has been.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_img_event_layout) {
            finish();
        } else if (id == R.id.forward_view) {
            procForwardEvent();
        } else if (id == R.id.parise_view) {
            if (!shareEntity.isParisedByMe()) {
                detailPresenter.reqPraise(shareId);
            } else {
                ToastUtils.showMessage(getString(R.string.you_already_liked));
            }
        } else if (id == R.id.comment_view) {
            procCommentEvent();
        }
    }

    /**
     * Maps the three comment menu items to reply, copy and delete for the row at the given
     * position.
     */
    private CircleCommentAdapter.MenuListener menuListener = new CircleCommentAdapter.MenuListener() {
        @Override
        public void onMenuEvent(int menuId, int position) {
            if (menuId == R.id.item1) {
                procReplyEvent(position);
            } else if (menuId == R.id.item2) {
                procCopyEvent(position);
            } else if (menuId == R.id.item3) {
                procDelCommentEvent(position);
            }
        }
    };

    /**
     * Opens the publisher as a reply: besides the post id, it passes the author of the chosen
     * comment as the target user. A position with no comment does nothing.
     */
    private void procReplyEvent(int pPosition) {
        ShareComment pComment = commentAdapter.getItem(pPosition);
        if (pComment == null)
            return;

        int pToUserId = pComment.getUserId();
        Intent lIntent = new Intent(this, CirclePublishActivity.class);
        // 33: publish type for a comment
        lIntent.putExtra("CIRCLE_PUBLISH_TYPE", 33);
        lIntent.putExtra("CIRCLE_ID", shareEntity.getCircleId());
        lIntent.putExtra("CIRCLE_COMMENT_TO_USER_ID", pToUserId);
        startActivity(lIntent);
    }

    /**
     * Copies the comment text together with its addition. By Java precedence the null test covers
     * the whole concatenation: a null content copies an empty string, and otherwise content is
     * followed by the addition, or by nothing when the addition is null.
     */
    private void procCopyEvent(int pPosition) {
        ShareComment pComment = commentAdapter.getItem(pPosition);
        if (pComment == null)
            return;

        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(pComment.getContent() == null ? "" : pComment.getContent() +
                (pComment.getAddtion() == null ? "" : pComment.getAddtion()));
        showTip(getString(R.string.str_copy_ok));
    }

    /**
     * Only sends the delete request and does not touch mComments itself. Removal happens in
     * handleDeleteComment when a delete notice for this post arrives.
     */
    private void procDelCommentEvent(int pPosition) {
        ShareComment pComment = commentAdapter.getItem(pPosition);
        if (pComment == null || shareEntity == null)
            return;

        detailPresenter.reqDelComment(shareEntity.getCircleId(), pComment.getCommentId());
    }

    /**
     * Passes the post's title, logo and link to the forward screen.
     */
    private void procForwardEvent() {
        //跳转到转发界面
        Intent lIntent = new Intent(this, CircleForwardActivity.class);
        lIntent.putExtra("CIRCLE_FORWARD_TITLE", shareEntity.getContentTitle
                ());
        lIntent.putExtra("CIRCLE_FORWARD_LOGO", shareEntity.getPicLogo());
        lIntent.putExtra("CIRCLE_FORWARD_LINK_URL", shareEntity.getLinkUrl());
        startActivity(lIntent);
    }

    /**
     * Opens the publisher for a new comment on this post; unlike procReplyEvent, it passes no
     * target user.
     */
    private void procCommentEvent() {
        Intent lIntent = new Intent(this, CirclePublishActivity.class);
        // 33: publish type for a comment
        lIntent.putExtra("CIRCLE_PUBLISH_TYPE", 33);
        lIntent.putExtra("CIRCLE_ID", shareEntity.getCircleId());
        startActivity(lIntent);
    }

    /**
     * Releases both presenters and the post adapter and drops the references. The null checks let
     * this run even if onCreate stopped before assigning them.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.recycle();
            presenter = null;
        }
        if (circleAdapter != null) {
            circleAdapter.recycle();
            circleAdapter = null;
        }
        if (detailPresenter != null){
            detailPresenter.recycle();
            detailPresenter = null;
        }
        super.onDestroy();
    }

}
