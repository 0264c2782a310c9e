/*
 * Places header views in front of an inner RecyclerView adapter's items and draws each header as a
 * collapsible class panel. Positions below the header count are headers, and the rest are passed
 * on to the inner adapter with the header count subtracted. View types go into two ranges: headers
 * count up from Integer.MIN_VALUE, and inner types are shifted up by Integer.MAX_VALUE / 2.
 * onCreateViewHolder reverses that mapping. A registered data observer shifts the inner adapter's
 * change events by the header count. Header bindings send taps to the OnClassInfoFlowClick
 * listener, which must be set before the user taps.
 */
package com.dravivan.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.util.ArrayList;

/**
 * 说明:班级现态；两个按钮形式栏的头部,动态
 */
public class AddHeadClassInfoFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter; the item count, type lookup, holder creation and binding of each
     * non-header row all go through it.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;//内部的adapter
    /**
     * Header views in display order; a header's index here equals both its adapter position and
     * its view type offset from TYPE_HEADER_VIEW.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    /**
     * Base of the header type range, so with 2 headers the header types are MIN_VALUE and
     * MIN_VALUE + 1.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;

    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;
    /**
     * Receiver of header taps; it is called without a null check, so it must be set before any
     * header is clicked.
     */
    private OnClassInfoFlowClick mOnClassInfoFlowClick;
    // 是否在头部显示添加班级入口
    private boolean mShowNoClass;

    /**
     * Leaves the inner adapter null, and nearly every override dereferences it, so setAdapter must
     * run before this adapter is attached.
     */
    public AddHeadClassInfoFlowAdapter() {
    }

    public AddHeadClassInfoFlowAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    /**
     * 设置内部的adapter
     *
     * @param adapter
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter != null && !(adapter instanceof RecyclerView.Adapter)) {
            throw new RuntimeException("your adapter must be a RecyclerView.Adapter");
        }
        // Removal is reported with the old adapter's count before it is swapped out, so the
        // RecyclerView drops the old rows at positions after the headers.
        if (mInnerAdapter != null) {
            notifyItemRangeRemoved(getHeaderViewsCount(), mInnerAdapter.getItemCount());
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        // Registering lets mDataObserver pass the inner adapter's later change events on with the
        // header offset; a null adapter fails here with NullPointerException.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        //刷新
        notifyItemRangeInserted(getHeaderViewsCount(), mInnerAdapter.getItemCount());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * 获取HeaderViewGridAdapter的头部数
     *
     * @return
     */
    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /**
     * Appends a header and refreshes the whole list, because every inner position shifts by one.
     */
    public void addHeaderView(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        // 注意：我们其实并不知道header的类型，所以如果要想实现GridLayoutManager
        // 必须要求用户在加入headerView的时候同时设定setSpanSizeLookup()
        // 不过如果用户使用的是LinearLayoutManager, 则没有影响
        mHeaderViews.add(header);

        // 刷新
        notifyDataSetChanged();
    }

    /**
     * Read only when the header is bound; the setter sends no notify, so the change shows on the
     * next bind.
     */
    public void setShowNoClass(boolean showNoClass) {
        mShowNoClass = showNoClass;
    }

    /**
     * Example with 1 header: position 0 gives MIN_VALUE; at position 3 an inner type of 2 gives
     * 1073741823 + 2 = 1073741825.
     */
    @Override
    public int getItemViewType(int position) {

        // 先判断当前是不是HeaderView,如果是则使用TYPE_HEADER_VIEW
        // 并且去除头部的偏差

        int adapterCount = getInnerAdapter().getItemCount();
        int numHeaders = getHeaderViewsCount();

        // 如果是头部,显示type以Integer.Min开始的区间
        if (position < numHeaders) {
            return TYPE_HEADER_VIEW + position;
        }

        // 查找出内部adapter中对应的type，这里adapter的type必须小于Integer.MAX_VALUE / 2
        final int adjPosition = position - numHeaders;
        // Inner types of Integer.MAX_VALUE / 2 or more are rejected, because adding the offset
        // would overflow int.
        int adapterType = mInnerAdapter.getItemViewType(adjPosition);
        if (adapterType >= Integer.MAX_VALUE / 2)
            throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");

        // 内部adapter的type平移到Integer.MAX_VALUE / 2之后的区间
        return Integer.MAX_VALUE / 2 + adapterType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 判断viewType是否是HeaderViewTyep, 是的话返回HeaderViewHolder
        // 否则调用内部的adapter的onCreateViewHolder方法

        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            // Header types lie in [MIN_VALUE, MIN_VALUE + count), so subtracting the base gives
            // the list index; other types have the Integer.MAX_VALUE / 2 offset removed before
            // they reach the inner adapter.
            return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
        }

        // 区间使用折半
        return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
    }

    /**
     * Header rows get their listeners and visibility set here on each bind; inner rows are bound
     * at position minus header count, so with 2 headers position 5 becomes inner position 3.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 这里注意，position包含了header的偏差量
        int numHeaders = getHeaderViewsCount();
        // 如果是HeaderView, 在这里绑定头部的点击事件和显示状态
        // 否则调用内部adapter的onBindViewHolder, 需要做偏差处理
        if (position < numHeaders || position >= (mInnerAdapter.getItemCount() + numHeaders)) {
            // The cast assumes a header row always holds this class's own ViewHolder, which is the
            // type onCreateViewHolder builds for header types.
            final ViewHolder headHolder = (ViewHolder) viewHolder;
            // The pull icon switches the shared isShow flag: it shows or hides the button block
            // mLlTwoHead, changes the arrow image, and scrolls to the top so the header stays in
            // view.
            headHolder.mIvPull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow) {
                        isShow = false;
                        headHolder.mLlTwoHead.setVisibility(View.GONE);
                        headHolder.mIvPull.setImageResource(R.drawable.xuehao_pull_down_class_info_flow1);
                    } else {
                        isShow = true;
                        headHolder.mLlTwoHead.setVisibility(View.VISIBLE);
                        headHolder.mIvPull.setImageResource(R.drawable.xuehao_pull_up_class_info_flow1);
                    }
                    // mRecyclerView is set in onAttachedToRecyclerView, so this click needs the
                    // adapter to be attached first.
                    mRecyclerView.scrollToPosition(0);
                }
            });

            // All six entries share one listener, which works out the entry type from the clicked
            // view's id.
            headHolder.llPubNotify.setOnClickListener(onClick);//发布通知
            headHolder.llSchoolInfo.setOnClickListener(onClick);//学校信息
            headHolder.llSchoolNews.setOnClickListener(onClick);//园所新闻
            headHolder.llHygiene.setOnClickListener(onClick);//卫生保健
            headHolder.llColorful.setOnClickListener(onClick);//精彩瞬间
            headHolder.llEducation.setOnClickListener(onClick);//教育理念

            // Shows the unread badge only while the class service reports a school notice.
            if(YueyunClient.getClassSercice().getSchoolNotice()){
                headHolder.ivInviteUnread.setVisibility(View.VISIBLE);
            }else {
                headHolder.ivInviteUnread.setVisibility(View.GONE);
            }
            // Shows the add-class block only when setShowNoClass(true) was called before this
            // bind.
            if(mShowNoClass){
                headHolder.mLlAddClassTwo.setVisibility(View.VISIBLE);
            }else {
                headHolder.mLlAddClassTwo.setVisibility(View.GONE);
            }
            headHolder.tvAddClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClassInfoFlowClick.onAddClass();
                }
            });
        } else {
            mInnerAdapter.onBindViewHolder(viewHolder, position - numHeaders);
        }
    }

    /**
     * Expanded state of the button block, shared by every header holder and toggled only by the
     * pull icon's click.
     */
    private boolean isShow = false;//是否展开

    public void setOnClassInfoFlowClick(OnClassInfoFlowClick mOnClassInfoFlowClick) {
        this.mOnClassInfoFlowClick = mOnClassInfoFlowClick;
    }

    @Override
    public int getItemCount() {
        // Header count plus inner count; header rows are counted here only because they live in
        // mHeaderViews.
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }


    /**
     * Forwards the attach so the inner adapter also sees the RecyclerView, and keeps the
     * RecyclerView for the scroll done in the pull click.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);

        if (mLayoutManager == null)
            mLayoutManager = recyclerView.getLayoutManager();
    }

    /**
     * Catches the layout manager later if none had been set on the RecyclerView when the adapter
     * was attached.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mLayoutManager == null && mRecyclerView != null)
            mLayoutManager = mRecyclerView.getLayoutManager();
    }

    /**
     * Looks up the class panel's child views by id once per holder; a header view without one of
     * these ids leaves that field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //班级 现态布局
        public ImageView mIvPull;
        public ImageView ivInviteUnread;
        public LinearLayout mLlTwoHead;
        //发布通知、学校信息、园所新闻、卫生保健、多彩社群、教育理念
        public LinearLayout llPubNotify, llSchoolInfo, llSchoolNews, llHygiene, llColorful, llEducation;

        //添加班级-展开
        public LinearLayout mLlAddClassTwo;
        public TextView tvAddClass;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvPull = (ImageView) itemView.findViewById(R.id.iv_pull);
            ivInviteUnread = (ImageView) itemView.findViewById(R.id.tv_invite_unread);
            mLlTwoHead = (LinearLayout) itemView.findViewById(R.id.ll_two_head);
            llPubNotify = (LinearLayout) itemView.findViewById(R.id.ll_pub_notify);
            llSchoolInfo = (LinearLayout) itemView.findViewById(R.id.ll_school_info);
            llSchoolNews = (LinearLayout) itemView.findViewById(R.id.ll_school_news);
            llHygiene = (LinearLayout) itemView.findViewById(R.id.ll_hygiene);
            llColorful = (LinearLayout) itemView.findViewById(R.id.ll_colorful);
            llEducation = (LinearLayout) itemView.findViewById(R.id.ll_education);

            mLlAddClassTwo = (LinearLayout) itemView.findViewById(R.id.ll_add_class_two);
            tvAddClass = (TextView) itemView.findViewById(R.id.tv_add_class);
        }
    }

    /**
     * Callback for header taps: onClassInfoFlowClick receives the numeric entry type, and
     * onAddClass fires from the add-class text.
     */
    interface OnClassInfoFlowClick {
        //1 学校信息 2 园所新闻 3 发布通知 4 卫生保健 5 多彩社群 6教育理念
        void onClassInfoFlowClick(int type);

        void onAddClass();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The ids are checked in order, and any id that matches none of the first five maps to
            // 6; a tap on ll_hygiene, for example, sends 4.
            mOnClassInfoFlowClick.onClassInfoFlowClick(id == R.id.ll_pub_notify ? 3 :
                    id == R.id.ll_school_info ? 1 :
                            id == R.id.ll_school_news ? 2 :
                                    id == R.id.ll_hygiene ? 4 :
                                            id == R.id.ll_colorful ? 5 : 6);
        }
    };

    /**
     * Moves each inner change event to outer positions by adding the current header count; with 1
     * header, an inner insert of 3 items at 0 is reported as 3 items at 1.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int headerViewsCountCount = getHeaderViewsCount();
            // Both positions of a move are shifted by the same header count.
            notifyItemMoved(fromPosition + headerViewsCountCount, toPosition + headerViewsCountCount);
        }
    };
}
