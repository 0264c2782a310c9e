/*
 * Shows a class activity feed in a paged RecyclerView, together with a publish dialog, a banner
 * for pending join requests, and header entries that open web pages. The presenter field is set
 * only through setPresenter, and initView and initData read it right after the presenter is
 * constructed, so it must already be assigned by then. Pages arrive through
 * handleClassInfoFlowCallback, and single add, update or delete events arrive through
 * handleClassInfoChange. Each page is read on a pool thread, merged into mData and sorted on the
 * main thread, then pushed to the adapter after a short delay. The last sorted item's timestamp is
 * the cursor for the next page. mData, isRefresh and firstflag are shared by paging, live changes
 * and the class-help entry.
 */
package com.dravivan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.activity.classcontent.AuditListActivity;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.adapter.CustomizationSelectSchoolAdapter;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.infoflowviewholder.ClassInfoFlowHeader;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHelpEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEvent;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoFlowCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级主界面动态界面展示
 */
public class ClassInfoFlowFragment extends BaseFragment implements ClassInfoFlowContract.View,
        View.OnClickListener, ClassInfoFlowAdapter.OnReadContentOnClick,
        ClassInfoFlowAdapter.OnDeleteClassInfoOnClick, AddHeadClassInfoFlowAdapter.OnClassInfoFlowClick {

    /**
     * Delay in milliseconds between merging a page into mData and notifying the adapter in
     * handlerAddDatas.
     */
    public static final long NOTIFY_WAIT_TIME = 300l;

    private ClassInfoFlowAdapter adapter;
    private ClassInfoFlowContract.Presenter presenter;
    private SuperRecyclerView recyclerView;
    private OnMoreListener onMoreListener;
    private View rootView;
    private Dialog mDialog;
    /**
     * True while an older page is being loaded: set in onMoreAsked, cleared once a page or an
     * empty result is applied. While it is true, addDatas does not insert into the adapter and
     * handleUpdateInfo does not post an item notify.
     */
    private boolean isRefresh = false;
    private LinearLayout mLlAddClass;
    /**
     * Backing list of feed entries, re-sorted after every merge by ClassInfoEntity's natural
     * order; getLastTimestamp reads its last element as the paging cursor.
     */
    private List<ClassInfoEntity> mData = new ArrayList<>();
    private TextView mTvAuditUser;
    /**
     * Last entry of the presenter's audit list, shown in the banner; its class id is passed to the
     * audit list when the banner is tapped.
     */
    private AuditUserEntity mAuditUserEntity;
    /**
     * 审核
     */
    private INotifyCallBack<AuditUserEntity> mAuditUserEntityINotifyCallBack = new INotifyCallBack<AuditUserEntity>() {
        // Called by the class service when audit data changes; rebuilds the banner text and
        // visibility through initHead.
        @Override
        public void notifyCallBack(AuditUserEntity auditUserEntity) {
            initHead();
        }
    };
    private AddHeadClassInfoFlowAdapter mAddHeadClassInfoFlowAdapter;
    /**
     * Read once in onCreateView; when true, the publish button shows a logout prompt instead of
     * the publish dialog.
     */
    private boolean mTouristLogin;
    /**
     * Built anew by showSelectSchoolDialog each time a customized header click finds more than one
     * school and no stored choice.
     */
    private Dialog mSelectSchoolDialog;
    /**
     * Holds the school selection that onClick reads when tv_confirm is tapped.
     */
    private CustomizationSelectSchoolAdapter mSelectSchoolAdapter;


    /**
     * The presenter is constructed first so that the presenter field is set before initView gives
     * it to the adapter and initData requests the first page. EventBus is released in
     * onDestroyView and the audit callback in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new ClassInfoFlowPresenter(this);

        rootView = inflater.inflate(R.layout.activity_class_info_flow, null);
        EventBus.getDefault().register(this);
        mTouristLogin = YueyunClient.isTouristLogin();
        YueyunClient.getClassSercice().registClassAudit(mAuditUserEntityINotifyCallBack);

        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        initDialog();
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.recyclerView);
        // Found inside the recycler's own view tree rather than the root layout, like tv_create
        // below.
        mLlAddClass = (LinearLayout) recyclerView.findViewById(R.id.ll_add_class);
        recyclerView.findViewById(R.id.tv_create).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DivItemDecoration(1, false));
        // -1 equals MATCH_PARENT, so the load-more progress view spans the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = -1;
        mTvAuditUser = (TextView) rootView.findViewById(R.id.tv_audit_user);
        adapter = new ClassInfoFlowAdapter(getContext());
        //赋值presenter 用于处理点赞和评论
        adapter.setCirclePresenter(presenter);
        adapter.setDatas(mData);
        adapter.setOnReadContentOnClick(this);
        adapter.setDeleteClassInfoOnClick(this);

        // The header adapter wraps the feed adapter and always gets the click listener, but it is
        // attached only in area-customized builds; otherwise the plain feed adapter is shown.
        mAddHeadClassInfoFlowAdapter = new AddHeadClassInfoFlowAdapter(adapter);
        if (YueyunConfigs.isAreaCustomization()) {
            recyclerView.setAdapter(mAddHeadClassInfoFlowAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        //添加头部视图
        setHeaderView(recyclerView, new ClassInfoFlowHeader(getActivity()));

        mAddHeadClassInfoFlowAdapter.setOnClassInfoFlowClick(this);
        //通一张图 学号与幼儿园文字图标不一致
        ImageView ivClassPub = (ImageView) rootView.findViewById(R.id.iv_class_pub);
        // Kindergarten builds and other builds use different publish icons.
        ivClassPub.setImageResource(YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_icon_class_pub_img : R.drawable.xuehao_icon_class_pub_img1);
        ivClassPub.setOnClickListener(this);
        mTvAuditUser.setOnClickListener(this);
    }

    private void initEvent() {

        // Not attached here; handlerAddDatas attaches it only after a page of at least 10 items.
        // Each request asks for entries older than the timestamp of the current last item.
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int i1, int i2) {
                isRefresh = true;
                recyclerView.showMoreProgress();
                presenter.getClassInformations(getLastTimestamp());
            }
        };

    }

    private void initData() {


        // Timestamp 0 requests the newest page. getLastTimestamp also returns 0 when mData is
        // empty.
        presenter.getClassInformations(0);

    }

    /**
     * A Handler with no arguments binds to the looper of the thread that constructs the fragment;
     * the pool-thread work below posts back through it.
     */
    Handler handler = new Handler();

    @Override
    public void handleClassInfoFlowCallback(final ClassInfoFlowCallback data) {
        // Only reading the page runs on the fixed pool. Every change to mData, the adapter or the
        // views is posted back to handler.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YLog.d("zhou", "mid=0x21 handleClassInfoFlowCallback");

                final List<ClassInfoEntity> infoEntities = data.getInfoEntities();
                // An empty or null page means there is nothing more to show. The no-class header
                // state is decided from the user's classes.
                if (infoEntities == null || infoEntities.isEmpty()) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Fills the isHasClass field list synchronously from the class
                            // service.
                            isHasClass();

                            // A user with classes gets the no-class view hidden and a class-help
                            // entry, which addClassHelp skips if one already exists. Without
                            // classes, only customized builds show the no-class view.
                            if (isHasClass.size() != 0) {
                                mAddHeadClassInfoFlowAdapter.setShowNoClass(false);
                                mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
                                addClassHelp();
                            } else {
                                if (YueyunConfigs.isAreaCustomization()) {
                                    mAddHeadClassInfoFlowAdapter.setShowNoClass(true);
                                    mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
                                } else {
                                    mAddHeadClassInfoFlowAdapter.setShowNoClass(false);
                                    mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
                                }


                            }
                            // Paging stops for good here: the spinner is cleared and the
                            // more-listener removed, because no older items are left.
                            recyclerView.setLoadingMore(false);
                            recyclerView.removeMoreListener();
                            adapter.notifyDataSetChanged();
                            isRefresh = false;
                        }
                    });

                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The size before the merge is the adapter insertion start. For example,
                        // 12 existing items plus a page of 10 notify an insert of 10 at position
                        // 12.
                        int index = mData.size();
                        mData.addAll(infoEntities);

                        // Sorting happens on the main thread before the UI update is posted. getLastTimestamp
                        // relies on the last element being the paging cursor once the list is sorted.
                        Collections.sort(mData);

                        handlerAddDatas(index, infoEntities);
                    }
                });
            }

        });
    }


    /**
     * Runs NOTIFY_WAIT_TIME after the merge. It hides the no-class view, appends the page to the
     * adapter and decides whether further pages can be requested.
     */
    private void handlerAddDatas(final int index, final List<ClassInfoEntity> infoEntities) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mAddHeadClassInfoFlowAdapter.setShowNoClass(false);
                mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
                adapter.addDatas(infoEntities);
                recyclerView.setLoadingMore(false);
                adapter.notifyItemRangeInserted(index, infoEntities.size());

                // A page with fewer than 10 entries is treated as the last one. A full page
                // re-attaches the listener with a threshold of 1 item from the end.
                if (infoEntities.size() < 10) {
                    recyclerView.removeMoreListener();
                } else {
                    recyclerView.setupMoreListener(onMoreListener, 1);
                }
                isRefresh = false;
                // Once the first page is applied, addData stops delaying live additions.
                firstflag = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    @Override
    public void handleClassInfoChange(ClassInfoChangeNotify changeNotify) {

        ClassInfoEntity infoEntity = changeNotify.getInfoEntity();

        // Notifications without an entity are ignored.
        if (infoEntity == null) return;

        ClassInfoChangeNotify.Type type = changeNotify.getType();

        // DELETE and ADD are handled explicitly; any other type is treated as an in-place update.
        if (type == ClassInfoChangeNotify.Type.DELETE) {
            handleDeleteInfo(infoEntity);
        } else if (type == ClassInfoChangeNotify.Type.ADD) {

            mAddHeadClassInfoFlowAdapter.setShowNoClass(false);

            mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
            addData(infoEntity);

        } else {
            handleUpdateInfo(infoEntity);
        }
    }

    /**
     * An entry is removed only when its id matches and both objects are AfficheEntity or both are
     * ClassCircleEntity, so other types with the same id are kept. The full-range change
     * afterwards refreshes the positions the adapter shows.
     */
    private void handleDeleteInfo(ClassInfoEntity infoEntity) {

        for (int i = 0; i < mData.size(); i++) {

            ClassInfoEntity entity = mData.get(i);

            if (infoEntity.getId().equals(entity.getId()) &&

                    ((infoEntity instanceof AfficheEntity
                            && entity instanceof AfficheEntity) ||
                            (infoEntity instanceof ClassCircleEntity
                                    && entity instanceof ClassCircleEntity))) {
                mData.remove(i);
                adapter.deleteData(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyItemRangeChanged(0, mData.size());
            }

        }
    }


    /**
     * Before the first page is applied (firstflag true), the insert is deferred by 1000 ms on the
     * main handler; afterwards it happens at once.
     */
    private void addData(final ClassInfoEntity infoEntity) {


        if (firstflag) {
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addDatas(infoEntity);
                }
            }, 1000);
        } else {
            addDatas(infoEntity);
        }


    }

    /**
     * Keys used by addDatas to detect duplicates: an album's first file id, or the entity id for
     * every other type. It is never cleared, so keys from earlier calls stay in it.
     */
    private List<String> isEist = new ArrayList<>();
    private boolean firstflag = true;

    /**
     * Rebuilds the key set from mData and adds the entity only when its key is new. An album entry
     * with no files is never added. The list is re-sorted either way.
     */
    private void addDatas(ClassInfoEntity infoEntity) {

        for (int i = 0; i < mData.size(); i++) {
            ClassInfoEntity datum = mData.get(i);
            if (datum instanceof ClassAlbumInfoEntity) {
                List<FileParam> files = ((ClassAlbumInfoEntity) datum).getFiles();
                if (files != null && files.size() > 0) {
                    String id = files.get(0).getFileId();
                    isEist.add(id);
                }
            } else {
                isEist.add(datum.getId());
            }
        }

        boolean added = false;
        if (infoEntity instanceof ClassAlbumInfoEntity) {
            List<FileParam> files = ((ClassAlbumInfoEntity) infoEntity).getFiles();
            if (files != null && files.size() > 0) {
                String id = files.get(0).getFileId();
                if (!isEist.contains(id)) {
                    isEist.add(id);
                    mData.add(infoEntity);
                    added = true;
                }
            }
        } else {
            if (!isEist.contains(infoEntity.getId())) {
                isEist.add(infoEntity.getId());
                mData.add(infoEntity);
                added = true;
            }
        }


        Collections.sort(mData);

        // The adapter gets the entity at position 0 only when it was actually added and no page
        // load is running; the list scrolls to the top in all cases.
        if (!isRefresh && added) {
            adapter.addData(0, infoEntity);
            adapter.notifyDataSetChanged();
        }
        recyclerView.getRecyclerView().scrollToPosition(0);

    }

    /**
     * Replaces the first entry with the same id at the same index, whatever its type, and tells
     * the adapter. The item notify is posted only when no page load is in progress.
     */
    private void handleUpdateInfo(final ClassInfoEntity inInfoEntity) {

        if (!mData.isEmpty()) {

            for (int i = 0; i < mData.size(); i++) {
                ClassInfoEntity infoEntity = mData.get(i);
                if (infoEntity.getId().equals(inInfoEntity.getId())) {
                    mData.remove(infoEntity);
                    mData.add(i, inInfoEntity);
                    adapter.updateData(i, inInfoEntity);
                    if (!this.isRefresh) {
                        handleNotifyItem(i);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Posted so that the single-item change and the reset of the refresh, loading and isRefresh
     * state happen together on the UI thread.
     */
    private void handleNotifyItem(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemRangeChanged(position, 1);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                isRefresh = false;
            }
        });

    }


    /**
     * 获取最后一个时间戳
     */
    private long getLastTimestamp() {
        // An empty list gives 0, the same cursor as the first request. Otherwise the last
        // element's timestamp is the cursor because mData is kept sorted.
        if (mData == null ||
                mData.isEmpty()) {
            return 0;
        }
        ClassInfoEntity infoEntity = mData.get(mData.size() - 1);

        return infoEntity.getTimestamp();
    }

    /**
     * 初始化头布局 控件
     */
    private void initHead() {
        // presenter is null after onDestroy, so late audit callbacks are ignored.
        if (presenter == null) return;
        List<AuditUserEntity> list = presenter.getAuditUserList();
        // No pending requests hides the banner. Otherwise the last request is shown as student
        // name, parent role, the join text and the class name.
        if (list.size() == 0) {
            mTvAuditUser.setVisibility(View.GONE);
        } else {
            mTvAuditUser.setVisibility(View.VISIBLE);
            mAuditUserEntity = list.get(list.size() - 1);
            mTvAuditUser.setText(mAuditUserEntity.getStudentName() +
                    mAuditUserEntity.getParentRole() + "申请加入" + presenter.getClassName(mAuditUserEntity.getClassID()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private List<ClassEntity> isHasClass = new ArrayList<>();

    /**
     * Cleared first because queryMyClass appends into the given list; the field is then read by
     * the empty-page branch.
     */
    private void isHasClass() {

        isHasClass.clear();
        YueyunClient.getClassSercice().queryMyClass(isHasClass);
    }

    /**
     * Adds the header only to the header adapter and only when it has none yet, so repeated calls
     * do not stack headers.
     */
    public void setHeaderView(SuperRecyclerView mRecyclerView, View headerView) {

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof AddHeadClassInfoFlowAdapter)) {
            return;
        }
        AddHeadClassInfoFlowAdapter recyclerViewAdapter = (AddHeadClassInfoFlowAdapter) adapter;
        if (recyclerViewAdapter.getHeaderViewsCount() == 0) {
            recyclerViewAdapter.addHeaderView(headerView);
        }
    }

    /**
     * 初始化发布界面
     */
    private void initDialog() {

        // Builds the publish dialog once, using a transparent style and a menu animation, with
        // full-width content.
        View view = View.inflate(getActivity(), R.layout.dialog_class_pub, null);
        mDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.menu_dialog_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the full screen height in pixels.
        wl.y = getActivity().getResources().getDisplayMetrics().heightPixels;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.setCanceledOnTouchOutside(true);

        // All entries route to this fragment's onClick, which tells them apart by view id.
        mDialog.findViewById(R.id.ll_finsh).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_pub_photo_album).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_pub_notify).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_pub_class_circle).setOnClickListener(this);
        mDialog.findViewById(R.id.ll_pub_homework).setOnClickListener(this);

        ImageView iv_home = (ImageView) mDialog.findViewById(R.id.iv_home);
        TextView tv_home = (TextView) mDialog.findViewById(R.id.tv_home);
        // Kindergarten builds relabel the homework entry and change its icon.
        if (YueyunConfigs.isKindergarten()) {
            iv_home.setImageResource(R.drawable.icon_growing_path_publish);
            tv_home.setText("成长足迹");
        }
    }


    @Override
    public void showError(int messageId) {
        showErrorToast(messageId);
    }

    @Override
    public void completeRefresh() {

        recyclerView.hideMoreProgress();
    }

    /**
     * The only place the presenter field is assigned.
     */
    @Override
    public void setPresenter(ClassInfoFlowContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The audit callback is unregistered before the presenter is dropped. The null presenter then
     * makes initHead and mResultCallbackTwo return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        YueyunClient.getClassSercice().unRegistClassAudit(mAuditUserEntityINotifyCallBack);
        presenter.recycle();
        presenter = null;
    }

    /**
     * Reused buffer for publish-target queries; it is cleared before each one because the service
     * fills it in place.
     */
    private List<ClassEntity> mClassEntities = new ArrayList<>();

    /**
     * On confirm, a logout is requested and the account is switched only if the response succeeds.
     * Sound playback stops immediately without waiting for that response.
     */
    private void touristLogin() {

        DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.touristLogin)
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure_btn) {
                    YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {
                        @Override
                        public void callback(UIData uiData) {

                            if (uiData.isRspSuccess()) {
                                LoginHelper.switchAccount(getActivity(), false);
                            }
                        }
                    });
                    SoundUtil.ins.stopPlay();
                }

            }
        }));
    }

    /**
     * Single click dispatcher for the list, the publish dialog, the audit banner and the school
     * dialog, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_class_pub) {
            if (mTouristLogin) {
                touristLogin();
            } else {
                mDialog.show();
            }

        } else if (v.getId() == R.id.ll_finsh) {
            mDialog.dismiss();
        } else if (v.getId() == R.id.ll_pub_photo_album) {
            // Album, notice and homework publishing check queryPublishClass; class-circle
            // publishing checks queryMyClass instead. An empty result shows a toast and keeps the
            // dialog open.
            mClassEntities.clear();
            YueyunClient.getClassSercice().queryPublishClass(mClassEntities);
            if (mClassEntities.size() == 0) {
                ToastUtils.showMessage("你现在没有可选择发布的班级...");
            } else {
                mDialog.dismiss();
                PublishPhotoAlbumActivity.actionLuanch(getActivity());
            }
        } else if (v.getId() == R.id.ll_pub_notify) {
            mClassEntities.clear();
            YueyunClient.getClassSercice().queryPublishClass(mClassEntities);
            if (mClassEntities.size() == 0) {
                ToastUtils.showMessage("你现在没有可选择发布的班级...");
            } else {
                mDialog.dismiss();
                Intent intent = new Intent(getActivity(), ClassPublishActivity.class);
                // Each entry opens ClassPublishActivity with its own CLASS_PUB_ALL value: notice
                // 200, circle 100, homework 500 in kindergarten builds and 300 otherwise.
                intent.putExtra("CLASS_PUB_ALL", 200);
                startActivity(intent);

            }
        } else if (v.getId() == R.id.ll_pub_class_circle) {
            mClassEntities.clear();
            YueyunClient.getClassSercice().queryMyClass(mClassEntities);
            if (mClassEntities.size() == 0) {
                ToastUtils.showMessage("你现在没有可选择发布的班级...");
            } else {
                mDialog.dismiss();
                Intent intent = new Intent(getActivity(), ClassPublishActivity.class);
                intent.putExtra("CLASS_PUB_ALL", 100);
                startActivity(intent);

            }
        } else if (v.getId() == R.id.ll_pub_homework) {
            mClassEntities.clear();
            YueyunClient.getClassSercice().queryPublishClass(mClassEntities);
            if (mClassEntities.size() == 0) {
                ToastUtils.showMessage("你现在没有可选择发布的班级...");
            } else {
                mDialog.dismiss();
                if (YueyunConfigs.isKindergarten()) {
                    Intent intent = new Intent(getActivity(), ClassPublishActivity.class);
                    intent.putExtra("CLASS_PUB_ALL", 500);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ClassPublishActivity.class);
                    intent.putExtra("CLASS_PUB_ALL", 300);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.tv_audit_user) {
            // Turns off the audit push flag, hides the banner and opens the audit list for the
            // class of the request shown in the banner.
            YueyunClient.getClassSercice().configAuditPush(false);
            mTvAuditUser.setVisibility(View.GONE);
            AuditListActivity.actionLuanch(getActivity(), mAuditUserEntity.getClassID());
        } else if (v.getId() == R.id.tv_create) {
            AddClassActivity.actionLuanch(getActivity());
        } else if (v.getId() == R.id.tv_confirm) {
            //-------- selectSchool ----------
            List<SchoolEntity> schoolEntityList = mSelectSchoolAdapter.getSelectData();
            SchoolEntity schoolEntity = schoolEntityList.get(0);
            SPUtils.put(YueyunClient.getAuthService().getSelfId() + "CLASSINFOFLOW_SCHOOLID", "" + schoolEntity.getSchoolID());
            mSelectSchoolDialog.dismiss();
            //--------selectSchool-----------

        }else if(v.getId() == R.id.iv_finsh){
            mSelectSchoolDialog.dismiss();
        }
    }

    @Override
    public void onAddClass() {
        AddClassActivity.actionLuanch(getActivity());
    }


    @Override
    public void onReadContentOnClick(int position, String id, int chatType) {

        ContentReadActivity.actionLuanch(getActivity(), position, id, chatType);
    }

    /**
     * The position is checked against mData before removal; the id and type arguments are not
     * used.
     */
    @Override
    public void onDeleteClassInfoOnClick(int position, String classInfoId, ClassInfoType type) {

        if (position < mData.size()) {
            mData.remove(position);
            adapter.deleteData(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(0, mData.size());
        }
    }

    @Override
    public void handleFileDownloadNotify(String filePath) {
        File file = new File(filePath);
        // Opens the downloaded file at the given path with FileUtils.
        FileUtils.openFile(getActivity(), file);
    }

    @Override
    public void handleClassUserNameChange() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClassHomeClick(int classId) {
        ClassHomeActivity.actionLuanch(getActivity(), classId);
    }

    @Override
    public void handleClassHelpChange(ClassUserInfoChange userChangeType) {

        // Only a change of type 2 that concerns the logged-in user adds the class-help entry.
        if (userChangeType.getType() == 2 &&
                userChangeType.getUserID() == YueyunClient.getSelfId()) {
            addClassHelp();
        }
    }


    private void addClassHelp() {
        // At most one help entry is created: if the service already has one, nothing happens.
        if (YueyunClient.getClassSercice().helpExist()) return;
        ClassInfoEntity classInfoEntity;
        // The entry is stored by the service and added to the local feed, with the current time
        // used both as its id string and as its timestamp.
        YueyunClient.getClassSercice().insertClassInformation("" + DateUtil.currentTime(),
                ClassInfoType.TYPE_CLASS_HELP, DateUtil.currentTime());

        classInfoEntity = new ClassHelpEntity();

        classInfoEntity.setId("" + DateUtil.currentTime());
        classInfoEntity.setTimestamp(DateUtil.currentTime());

        addData(classInfoEntity);

    }

    @Override
    public void handleFSchoolNotice() {
        mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClassInfoFlowClick(int position) {
        //家校通知 点击事件使用后隐藏
        if (position == 3) {
            // Header position 3 is the home-school notice entry, whose flag is switched off after
            // use.
            YueyunClient.getClassSercice().configSchoolNotice(false);
            mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
        }
        //家校通知 分为定制和非定制
        if (YueyunConfigs.isAreaCustomization()) {
            //定制  获得对应学校id
            String schoolId = (String) SPUtils.get(YueyunClient.getAuthService().getSelfId() + "CLASSINFOFLOW_SCHOOLID", "");
            if (TextUtils.isEmpty(schoolId)) {
                List<SchoolEntity> listData = new ArrayList<>();
                presenter.queryMySchoolInfo(listData);
                if (listData.isEmpty()) {
                    ToastUtils.showMessage("你暂时没有学校信息，请先加入对应班级");
                } else if (listData.size() == 1) {
                    int shoolId = listData.get(0).getSchoolID();
                    SPUtils.put(YueyunClient.getAuthService().getSelfId() + "CLASSINFOFLOW_SCHOOLID", "" + shoolId);
                    OkHttpUtils.get(OkHttpUtils.getCustomURL + shoolId + "&use=" + position, mResultCallbackTwo);
                } else {
                    //弹出选择对话框
                    showSelectSchoolDialog(listData);
                    // showSelectSchoolDialog both returns the dialog and assigns
                    // mSelectSchoolDialog, so the field is ready to show here.
                    mSelectSchoolDialog.show();
                }

            } else {
                OkHttpUtils.get(OkHttpUtils.getCustomURL + schoolId + "&use=" + position, mResultCallbackTwo);
            }
        } else {
            // Non-customized builds key the request by product id instead of a school id.
            OkHttpUtils.get(OkHttpUtils.getClassInfoFlowURL + YueyunConfigs.PRODUCT_ID + "&use=" + position, mResultCallbackTwo);
        }
    }

    private Dialog showSelectSchoolDialog(List<SchoolEntity> schoolEntityList) {
        //selectSchool
        mSelectSchoolDialog = new Dialog(getActivity(), R.style.normal_dialog);
        mSelectSchoolDialog.setContentView(R.layout.dialog_list_layout);
        Window window = mSelectSchoolDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Leaves 50 dp on each side. On a 1080 px wide screen at density 3 the offset is 300 px,
        // giving a width of 780 px.
        float offset = getActivity().getResources().getDisplayMetrics().density * 50 * 2;
        wl.width = Math.round(screenWidth - offset);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        mSelectSchoolDialog.setCanceledOnTouchOutside(true);

        TextView tv_confirm = (TextView) mSelectSchoolDialog.findViewById(R.id.tv_confirm);
        ListView listview = (ListView) mSelectSchoolDialog.findViewById(R.id.listview);
        ImageView iv_finsh = (ImageView) mSelectSchoolDialog.findViewById(R.id.iv_finsh);

        mSelectSchoolAdapter = new CustomizationSelectSchoolAdapter(getActivity());
        mSelectSchoolAdapter.setSchoolData(schoolEntityList);
        listview.setAdapter(mSelectSchoolAdapter);

        tv_confirm.setOnClickListener(this);
        iv_finsh.setOnClickListener(this);


        //selectSchool

        return mSelectSchoolDialog;
    }

    /**
     * Handles the header-entry responses. Result code 200 opens the returned URL in a web page
     * activity with an empty title; other codes and failures are ignored.
     */
    private OkHttpUtils.ResultCallback<String> mResultCallbackTwo = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String json) {
            // Responses that arrive after onDestroy are dropped, since presenter is null then.
            if (presenter == null) return;
            Pair<Integer, String> pair = presenter.paresClassInfoFlowString(json.toString());
            int resultCode = pair.first;
            if (resultCode == 200) {
                //打开h5
                Bundle b = new Bundle();
                b.putString("TITLE", "");
                b.putString("URL", pair.second);
                ActivityRouter.jump(getActivity(), "com.dravivan.org.UserProtocolActivity", b);
            }

        }

        @Override
        public void onFailure(Exception e) {

        }
    };

    //是否可以使用状态
    //-----  通过eventbus 交互回主界面---
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClassInfoEvent event) {
        // Customized builds show the no-class view when the state is false and hide it when true.
        // Non-customized builds always hide it. In both, the help entry is added only when the
        // state is true and the feed is empty.
        boolean useState = event.getMsg();
        if (YueyunConfigs.isAreaCustomization()) { // 定制开头
            if (useState) {
                mAddHeadClassInfoFlowAdapter.setShowNoClass(false);
                mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
                if (mData.size() == 0) {//没有消息时显示班级助手
                    addClassHelp();
                }
            } else {
                mAddHeadClassInfoFlowAdapter.setShowNoClass(true);
                mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
            }
        } else { // 非定制
            //只进来重新加载头部视图
            mAddHeadClassInfoFlowAdapter.setShowNoClass(false);
            mAddHeadClassInfoFlowAdapter.notifyDataSetChanged();
            if (useState && mData.size() == 0) {//没有消息时显示班级助手
                addClassHelp();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //--------- 文件下载后刷新列表
    @Override
    public void handleFileDownloadHttp() {
        // Posted to the main handler so that the adapter refresh runs on the UI thread.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
