/*
 * Shows a paged list of growing-album entries for one student in one class, below a header. From
 * it the user can refresh, load older pages, edit, delete and share entries, publish new ones,
 * switch between up to three students and set a birthday. onCreate reads class, student and role
 * from the intent and builds a GrowingPathPresenter, and every data request then goes through
 * mPresenter. Results come back through handleGrowingAlbumList, which replaces or appends to mData
 * on the main thread after a short delay. mData is the list GrowingPathAdapter draws, so changing
 * it in place and then calling notify is what redraws the list.
 */
package com.dravivan.activity.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.activity.AddViewGrowingPathAdapter;
import com.dravivan.activity.ClassPublishActivity;
import com.dravivan.activity.GrowingPathAdapter;
import com.dravivan.activity.GrowingPathContract;
import com.dravivan.activity.GrowingPathHeader;
import com.dravivan.activity.GrowingPathPresenter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingPathCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.utils.view.SelectChildDatewindow;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class GrowingPathActivity extends BaseActivity implements GrowingPathContract.View, AddViewGrowingPathAdapter.OnHeadViewClick, GrowingPathAdapter.OnAdapterItemClick, View.OnClickListener {
    /**
     * Delay in milliseconds before a loaded page is applied to mData and the list is redrawn; both
     * handler methods post with it.
     */
    public  static final long NOTIFY_WAIT_TIME = 300;

    /**
     * Puts the extras onCreate reads back; STUDENT_NAME is not among them, so when started this
     * way mStudentName is null and onPublish adds no student name or id.
     */
    public static void actionLuanch(Activity activity ,boolean isAdmins,int classId,int studentId,String className){
        activity.startActivity(new Intent(activity.getBaseContext(), GrowingPathActivity.class)
                .putExtra("IS_TEACHER",isAdmins).putExtra("CLASS_ID",classId).putExtra("STUDENT_ID",studentId).putExtra("CLASS_NAME",className));
    }

    private SuperRecyclerView mRecyclerView;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private OnMoreListener mOnMoreListener;
    /**
     * Backing list owned by the activity and handed to GrowingPathAdapter in initView; it is
     * cleared and refilled in place and never replaced, so the adapter keeps seeing the same list.
     */
    private List<GrowingAlbumEntity> mData = new ArrayList<>();
    private GrowingPathAdapter mGrowingPathAdapter;
    private GrowingPathContract.Presenter mPresenter;
    private AddViewGrowingPathAdapter mAddViewGrowingPathAdapter;
    private PopupWindow mPopupWindow;

    private LinearLayout mLlLayout;

    private int mClassID;
    private int mStudentID;
    private String mClassName;
    private String mStudentName;
    private boolean mIsTeacher;
    /**
     * Students of the class as last read in onShowDialog; onClick indexes into it by which of the
     * three popup rows was tapped.
     */
    private List<StudentEntity> mStudentEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        setContentView(R.layout.activity_growing_path);
        Intent intent = getIntent();
        mIsTeacher = intent.getBooleanExtra("IS_TEACHER",false);
        // -1 stands for a missing class or student id and is passed on to the presenter unchanged.
        mClassID = intent.getIntExtra("CLASS_ID",-1);
        mStudentID = intent.getIntExtra("STUDENT_ID",-1);
        mClassName = intent.getStringExtra("CLASS_NAME");
        mStudentName = intent.getStringExtra("STUDENT_NAME");
        // mPresenter is only assigned in setPresenter, yet initView and initData use it right
        // after this line, so they depend on that callback having run during construction;
        // initView must also wire the adapters before initData starts the first load.
        new GrowingPathPresenter(this);
        initView();
        initEvent();
        initData();
        showDiallog();
    }

    private void initView(){
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Stretches the load-more progress view to the full list width.
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT ;
        mLlLayout = (LinearLayout) findViewById(R.id.ll_layout);
        mGrowingPathAdapter = new GrowingPathAdapter(this);
        // The recycler is given this wrapping adapter, which holds the header view added at the
        // end of initView in front of GrowingPathAdapter's rows.
        mAddViewGrowingPathAdapter = new AddViewGrowingPathAdapter(mGrowingPathAdapter);
        mAddViewGrowingPathAdapter.setOnHeadViewClick(this);
        mGrowingPathAdapter.setOnAdapterItemClick(this);
        mGrowingPathAdapter.setPresenter(mPresenter);
        mAddViewGrowingPathAdapter.setPresenter(mPresenter);
        mGrowingPathAdapter.setData(mData);
        mRecyclerView.setAdapter(mAddViewGrowingPathAdapter);
        setHeadView(mRecyclerView, new GrowingPathHeader(this));
    }

    private void initEvent(){
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Pull-to-refresh passes 0L, the same start value initData uses, so it always asks
                // for the first page.
                mPresenter.getGrowingAlbumList(mClassID,mStudentID,0L);
            }
        };
        mRecyclerView.setRefreshListener(mRefreshListener);

        mOnMoreListener = new OnMoreListener(){
            @Override public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more passes the timestamp of the last entry shown, so the next request
                // continues after it.
                mPresenter.getGrowingAlbumList(mClassID,mStudentID,getLastTimestamp());
            }
        };

        // The board lists QQ, Qzone, WeChat and WeChat Moments; taps go to shareBoardlistener,
        // which is set at its declaration and so is already built when this runs.
        mShareAction =  new ShareAction(this).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(shareBoardlistener);
    }

    private void initData(){
        // Also called from onClick after a student switch, with mData already cleared, so the same
        // first-page request serves both cases.
        showProgress("请稍等...");
        mAddViewGrowingPathAdapter.setStudentInfo(mStudentID,mIsTeacher,mClassID);
        mPresenter.getGrowingAlbumList(mClassID,mStudentID,0L);
    }

    private void showDiallog(){
        // After 1.5 s, a non-teacher whose student record has no birthday is prompted with the
        // date picker; the presenter is checked first so nothing is queried without one.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mPresenter != null
                        && TextUtils.isEmpty(mPresenter.queryUserDetailAutoReq(mStudentID).getBirthday())&&!mIsTeacher){
                    selectDate();
                }
            }
        },1500);
    }

    private void setHeadView(SuperRecyclerView superRecyclerView, GrowingPathHeader readFansHeader) {
        RecyclerView.Adapter adaper = superRecyclerView.getAdapter();
        // Only the wrapping adapter can hold a head view; with any other adapter the header is not
        // added.
        if (adaper == null || !(adaper instanceof AddViewGrowingPathAdapter)) {
            return;
        }
        AddViewGrowingPathAdapter addViewAdapter = (AddViewGrowingPathAdapter) adaper;
        addViewAdapter.addHeadView(readFansHeader);
    }

    @Override
    public void handleGrowingAlbumList(GrowingPathCallback data) {
        List<GrowingAlbumEntity> list  = data.getList();
        // TYPE_UP is a refresh and replaces the list; any other type is treated as a further page
        // and appended.
        if(data.getRefreshType() == GrowingPathCallback.RefreshType.TYPE_UP){
            handlerUpData(list);
        }else {
            handlerAddData(list);
        }
    }

    private void handlerUpData(final List<GrowingAlbumEntity> list){
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null list leaves the current entries in place but still stops the spinner and
                // redraws.
                if(list != null){
                    mData.clear();
                    mData.addAll(list);
                }
                mRecyclerView.setRefreshing(false);
                mAddViewGrowingPathAdapter.notifyDataSetChanged();
                // Load-more is armed again after every refresh, because handlerAddData may have
                // removed it when an earlier page came back short.
                mRecyclerView.setupMoreListener(mOnMoreListener, 1);
            }
        },NOTIFY_WAIT_TIME);
    }

    private void handlerAddData(final List<GrowingAlbumEntity> list){
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(list != null){
                    mData.addAll(list);
                }
                mRecyclerView.setLoadingMore(false);
                mAddViewGrowingPathAdapter.notifyDataSetChanged();
                // A page of five or more entries may have more behind it, so load-more stays
                // armed; a shorter page, e.g. 3 entries, or a null list removes the listener and
                // reaching the bottom stops asking for more.
                if (list!= null && list.size() >= 5) {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                } else {
                    mRecyclerView.removeMoreListener();
                }
            }
        },NOTIFY_WAIT_TIME);

    }

    /**
     * Gives the paging cursor as the timestamp of the last loaded entry, e.g. entries stamped 900,
     * 800, 700 give 700; an empty list gives 0, the value a refresh sends.
     */
    private long getLastTimestamp(){
        if(mData != null && !mData.isEmpty()){
            return mData.get(mData.size() -1).getTimestamp();
        }
        return 0;
    }

    @Override
    public void showError(int errMsg) {
        showErrorToast(errMsg);
    }


    @Override
    public void setPresenter(GrowingPathContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the screen is gone; super runs first.
        mPresenter.recycle();
    }

    @Override
    public void handleClassUserNameChange() {
        // A name change only needs the rows already held to be drawn again; nothing is reloaded.
        mAddViewGrowingPathAdapter.notifyDataSetChanged();
    }



    @Override
    public void onFinsh() {
        finish();
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void onPublish() {
        Intent intent = new Intent(this, ClassPublishActivity.class);
        // CLASS_PUB_ALL is always 500 here; the student extras are added only when a student name
        // came with the intent.
        intent.putExtra("CLASS_PUB_ALL", 500);
        intent.putExtra("CLASS_ID",mClassID);
        intent.putExtra("CLASS_NAME",mClassName);
        if(!TextUtils.isEmpty(mStudentName)){
            intent.putExtra("STUDENT_NAME", mStudentName);
            intent.putExtra("STUDENT_ID",mStudentID);
        }
        startActivity(intent);
    }

    @Override
    public void onShowDialog(TextView  tv_show) {

        // The student list is read again on every tap, but popup rows are built from it only when
        // no window object exists. A tap while the popup shows closes it and drops the object, so
        // the next tap rebuilds it from the fresh list. A popup closed by an outside touch keeps
        // its object and shows again with the labels it was built with.
        mStudentEntities = mPresenter.queryInClassStudentAll(mClassID);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        }
        if (mPopupWindow == null) {
            initPopuptWindow(mStudentEntities);
        }
        mPopupWindow.showAsDropDown(tv_show);
    }

    @Override
    public void onEdit() {
        selectDate();
    }

    /**
     * Opens the birthday picker at the bottom of the screen; on a pick it shows the date as
     * year-month-day and sends it to the presenter with -1 and an empty string for the other
     * fields.
     */
    private String[] selectDate(){
        String[] strs=  new String[10];
        SelectChildDatewindow menuWindowDate = new SelectChildDatewindow(GrowingPathActivity.this);
        menuWindowDate.showAtLocation(mLlLayout, Gravity.BOTTOM, 0, 0);
        menuWindowDate.setBirthdayListener(new SelectChildDatewindow.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                ToastUtils.showMessage(year+"-"+month+"-"+day);
                mPresenter.reqModifyOtherInfo(mStudentID,-1,"",year+"-"+month+"-"+day);
            }
        });
        return strs;
    }


    @Override
    public void onDeleteGrowingPath(final int position, final String requestId) {
        // The id check makes sure the position still points at the entry the request came for; on
        // a mismatch no dialog opens and nothing changes.
        if (mData.get(position).getId().equals(requestId)) {
            DialogUtil.showTwoButtonDialog(this,new DialogUtil.DialogParams(null,getString(R.string.str_circle_del_prompt), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.dialog_sure_btn){
                        // The entry is removed locally and the rows from position onward are
                        // rebound before the presenter is told, with update type 3, to delete it
                        // by id.
                        mData.remove(position);
                        mGrowingPathAdapter.notifyItemRemoved(position);
                        mGrowingPathAdapter.notifyItemRangeChanged(position, mData.size());
                        mPresenter.updateGrowingPathInfo(mStudentID,3,requestId,"",null);
                    }
                }
            }));
        }
    }

    @Override
    public void onEditGrowingPathContent(final int position, final String requestId) {
        final GrowingAlbumEntity growingAlbumEntity =mData.get(position);
        if (growingAlbumEntity.getId().equals(requestId)) {
            DialogUtil.showEditDialog(this, growingAlbumEntity.getContent(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog hands the typed text back through the clicked view's tag; blank
                    // or whitespace-only text is refused with a message and nothing changes.
                    if (TextUtils.isEmpty(v.getTag().toString().trim())) {
                        ToastUtils.showMessage(R.string.no_content_home);
                        return;
                    }
                    String s = v.getTag().toString();
                    // Changes the entry in mData in place and redraws that row, then sends update
                    // type 1 with the new content.
                    growingAlbumEntity.setContent(s);
                    mGrowingPathAdapter.notifyItemChanged(position);
                    mPresenter.updateGrowingPathInfo(mStudentID,1,requestId,s,null);
                }
            },150);
        }
    }

    private String mContentID;

    @Override
    public void onShareGrowingPathContent(int position, String requestId) {
        // Kept in a field because sendShare, called later from the board callback, builds the link
        // from it; it must be set before the board opens.
        mContentID = requestId;
        // When sharing is off in YueyunConfigs the board is never opened and only a message is
        // shown.
        if(YueyunConfigs.isShare()){
            mShareAction.open();
        }else {
            ToastUtils.showMessage("暂不支持分享");
        }
    }

    private ShareAction mShareAction;

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Each named platform shares to itself and the two board keywords share to WeChat; any
            // other choice does nothing.
            if(share_media == SHARE_MEDIA.WEIXIN){
                sendShare(SHARE_MEDIA.WEIXIN);
            }else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                sendShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }else if(share_media == SHARE_MEDIA.SINA){
                sendShare(SHARE_MEDIA.SINA);
            }else if(share_media == SHARE_MEDIA.QQ){
                sendShare(SHARE_MEDIA.QQ);
            }else if(share_media == SHARE_MEDIA.QZONE){
                sendShare(SHARE_MEDIA.QZONE);
            }else if("xuehao_share_im".equals(snsPlatform.mKeyword)){
                sendShare(SHARE_MEDIA.WEIXIN);
            }else if("xuehao_share_circle".equals(snsPlatform.mKeyword)){
                sendShare(SHARE_MEDIA.WEIXIN);
            }

        }

    };

    private UMShareListener shareListener = new UMShareListener(){
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            ToastUtils.showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };



    private void sendShare(SHARE_MEDIA media){

        // The link is growingPathUrl with the stored record id and the product id appended as
        // recordId and proId query parameters; result toasts come from shareListener.
        UMWeb web = new UMWeb(OkHttpUtils.growingPathUrl+"recordId="+mContentID+"&proId="+ YueyunConfigs.PRODUCT_ID);
        web.setThumb(new UMImage(this,R.drawable.qidongshiyou_logo));
        web.setTitle("宝宝成长相册");
        web.setDescription("捕捉生活的精彩点滴，\n我们与孩子一同成长！");
        new ShareAction(this).setPlatform(media).withMedia(web).setCallback(shareListener).share();
    }

    @Override
    public void handleClassInfoChange(ClassInfoChangeNotify notify) {
        // Any class info change reloads the first page for the current student.
        mPresenter.getGrowingAlbumList(mClassID,mStudentID,0L);
    }


    private void initPopuptWindow(List<StudentEntity> studentEntities) {
        View view = LayoutInflater.from(this).inflate(R.layout.select_student_pop, null, false);
        TextView tv1 = (TextView) view.findViewById(R.id.tvChildOne);
        TextView tv2 = (TextView) view.findViewById(R.id.tvChildTwo);
        TextView tv3 = (TextView) view.findViewById(R.id.tvChildThree);
        // Only the first three students are offered; a row is made visible and labelled with the
        // nickname only when that many students exist, and the other rows keep their layout
        // visibility.
        if (studentEntities.size() > 0) {
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(mPresenter.getUserNick(studentEntities.get(0).getStudentID()));
        }
        if (studentEntities.size() > 1) {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(mPresenter.getUserNick(studentEntities.get(1).getStudentID()));
        }
        if (studentEntities.size() > 2) {
            tv3.setVisibility(View.VISIBLE);
            tv3.setText(mPresenter.getUserNick(studentEntities.get(2).getStudentID()));
        }
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //还设置一个透明的背景不然无法再点击空白处或者返回键关闭
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击外面关闭本窗口
        mPopupWindow.setOutsideTouchable(true);
        // The popup does not take focus, so the activity keeps input focus while it shows.
        mPopupWindow.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        // With no student list there is nothing to pick and the popup is left as it is.
        if (mStudentEntities == null) {
            return;
        }
        if (v.getId() == R.id.tvChildOne) {
            StudentEntity studentEntity = mStudentEntities.get(0);
            // Tapping the student already shown only closes the popup; a different student
            // replaces mStudentID, empties mData and reloads from the first page.
            if (mStudentID != studentEntity.getStudentID()) {
                mStudentID = studentEntity.getStudentID();
                mData.clear();
                initData();
            }

        } else if (v.getId() == R.id.tvChildTwo) {
            StudentEntity studentEntity = mStudentEntities.get(1);
            if (mStudentID != studentEntity.getStudentID()) {
                mStudentID = studentEntity.getStudentID();
                mData.clear();
                initData();
            }
        } else if (v.getId() == R.id.tvChildThree) {
            StudentEntity studentEntity = mStudentEntities.get(2);
            if (mStudentID != studentEntity.getStudentID()) {
                mStudentID = studentEntity.getStudentID();
                mData.clear();
                initData();
            }
        }
        mPopupWindow.dismiss();
    }
}
