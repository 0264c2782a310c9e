/*
 * Wraps an inner RecyclerView adapter with header views that show a student's growth-path heading
 * above the inner rows. Headers take the first positions and get types counting up from
 * Integer.MIN_VALUE, while inner types are shifted by Integer.MAX_VALUE / 2 and shifted back when
 * holders are created. The header's name, age and buttons come from a
 * GrowingPathContract.Presenter, which uses the student, class and role given through
 * setStudentInfo. The header's button taps go to the OnHeadViewClick callback. setPresenter,
 * setStudentInfo and setOnHeadViewClick need to run before a header is bound or tapped.
 */
package com.dravivan.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AddViewGrowingPathAdapter extends RecyclerView.Adapter {

    /**
     * Header type base: with 1 header, the only header type is MIN_VALUE.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private List<View> addHeadView = new ArrayList<>();
    private RecyclerView.Adapter innerAdapter;
    /**
     * Role flag from setStudentInfo; teachers get a plain name and a hidden edit icon.
     */
    private boolean isTeacher;//当前用户是否是老师；
    private int studentID;//学生ID
    private int mClassID;//班级id

    /**
     * Bind reads the presenter without a null check, so it must be set before the first header
     * bind.
     */
    public void setPresenter(GrowingPathContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private GrowingPathContract.Presenter mPresenter;

    public void setOnHeadViewClick(OnHeadViewClick onHeadViewClick) {
        this.mOnHeadViewClick = onHeadViewClick;
    }

    private OnHeadViewClick mOnHeadViewClick;


    /**
     * setAdapter reads the adapter's item count, so a null adapter throws at construction.
     */
    public AddViewGrowingPathAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }


    /**
     * Header types below MIN_VALUE + header count map back to an index in addHeadView; inner types
     * have the Integer.MAX_VALUE / 2 offset removed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < TYPE_HEADER_VIEW + getHeadViewCount()) {
            return new ViewHolder(addHeadView.get(viewType - TYPE_HEADER_VIEW));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeader = getHeadViewCount();
        // Positions below the header count bind the header; the rest go to the inner adapter at
        // position minus header count.
        if (position < numHeader || position >= (innerAdapter.getItemCount() + numHeader)) {
            final ViewHolder headHolder = (ViewHolder) holder;
            // A non-teacher whose class has more than one student gets a "▼" after the name, and
            // tapping the name opens a chooser through onShowDialog with the name view as anchor.
            if (!isTeacher) {
                // Queried again on each header bind, using the class id from setStudentInfo.
                if (mPresenter.queryInClassStudentAll(mClassID).size() > 1) {
                    headHolder.tvName.setText(mPresenter.getUserNick(studentID) + "▼");
                    headHolder.tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnHeadViewClick.onShowDialog(headHolder.tvName);
                        }
                    });
                } else {
                    headHolder.tvName.setText(mPresenter.getUserNick(studentID));
                }
            } else {
                headHolder.tvName.setText(mPresenter.getUserNick(studentID));
            }
            // The edit icon is visible only to non-teachers.
            if (isTeacher) {
                headHolder.ivEdit.setVisibility(View.GONE);
            } else {
                headHolder.ivEdit.setVisibility(View.VISIBLE);
            }
            // Each button sends its own callback, so setOnHeadViewClick must be called before the
            // user taps.
            headHolder.ivFinsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnHeadViewClick.onFinsh();
                }
            });
            headHolder.ivPub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnHeadViewClick.onPublish();
                }
            });
            headHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnHeadViewClick.onEdit();
                }
            });
            // The presenter's user detail for the student supplies the birthday string used for
            // the age.
            String birthday = mPresenter.queryUserDetailAutoReq(studentID).getBirthday();

            // The age text comes from the birthday and today's date, formatted by
            // DateUtil.formatYMD and passed to DateUtil.getAge.
            headHolder.tvOld.setText(DateUtil.getAge(birthday, DateUtil.formatYMD(DateUtil.currentTime())));
        } else {//内部的adapter
            innerAdapter.onBindViewHolder(holder, position - numHeader);
        }
    }


    @Override
    public int getItemCount() {
        return getHeadViewCount() + innerAdapter.getItemCount();
    }

    /**
     * With 1 header, position 0 is MIN_VALUE and position 2 with an inner type of 0 is 1073741823.
     */
    @Override
    public int getItemViewType(int position) {
        //判断是不是HeaderView不是就交给内部的adapter使用
        int numHeaders = getHeadViewCount();
        if (position < numHeaders) {
            return TYPE_HEADER_VIEW + position;
        }
        int adjPosition = position - numHeaders;
        int adapterType = innerAdapter.getItemViewType(adjPosition);
        // Rejects inner types that would overflow int once the offset is added.
        if (adapterType >= Integer.MAX_VALUE / 2) {
            throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
        }
        return Integer.MAX_VALUE / 2 + adapterType;
    }

    /**
     * 获取HeaderViewGridAdapter的头部数
     *
     * @return
     */
    public int getHeadViewCount() {
        return addHeadView.size();
    }

    /**
     * 添加头部view
     *
     * @param view
     */
    public void addHeadView(View view) {
        // Any header added shifts all inner positions, so the whole list is refreshed.
        addHeadView.add(view);
        //刷新
        notifyDataSetChanged();
    }

    /**
     * 设置内部的adapter
     *
     * @param adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null && !(adapter instanceof RecyclerView.Adapter)) {
            throw new RuntimeException("your adapter must be a RecyclerView.Adapter");
        }
        // The old rows are reported removed and the old adapter's observer is unregistered before
        // the swap.
        if (innerAdapter != null) {
            notifyItemRangeRemoved(getHeadViewCount(), innerAdapter.getItemCount());
            innerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        innerAdapter = adapter;
        // Insertion is reported at the first position after the headers, and the observer is then
        // registered so later inner changes are shifted the same way.
        notifyItemRangeInserted(getHeadViewCount(), innerAdapter.getItemCount());
        innerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    private RecyclerView.LayoutManager mLayoutManager;


    private RecyclerView mRecyclerView;

    /**
     * 设置头部显示的学生信息
     *
     * @param isTeacher
     */
    public void setStudentInfo(int studentId, boolean isTeacher, int classId) {
        // Stored only; the header shows these values on its next bind, as this setter sends no
        // notify.
        this.isTeacher = isTeacher;
        studentID = studentId;
        mClassID = classId;
    }

    /**
     * Passes the RecyclerView on to the inner adapter and takes the layout manager once if there
     * is one yet.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        if (mLayoutManager == null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mLayoutManager == null && mRecyclerView != null) {
            mLayoutManager = mRecyclerView.getLayoutManager();
        }
    }

    /**
     * Passes each inner change event on, shifted by the current header count; with 2 headers, an
     * inner removal at 1 is reported at 3.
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
            notifyItemRangeChanged(positionStart + getHeadViewCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeadViewCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeadViewCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // Both the source and target positions get the same header offset.
            int headerViewsCountCount = getHeadViewCount();
            notifyItemMoved(fromPosition + headerViewsCountCount, toPosition + headerViewsCountCount);
        }
    };

    /**
     * viewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Name and age fields, plus the finish, publish and edit buttons, looked up by id from the
         * header view.
         */
        public TextView tvName, tvOld;
        public ImageView ivFinsh, ivPub, ivEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvOld = (TextView) itemView.findViewById(R.id.tv_old);
            ivFinsh = (ImageView) itemView.findViewById(R.id.iv_finsh);
            ivPub = (ImageView) itemView.findViewById(R.id.iv_pub);
            ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
        }
    }


    /**
     * headview点击事件
     */
    public interface OnHeadViewClick {
        /**
         * Called by the finish button; onPublish and onEdit come from their own buttons, and
         * onShowDialog comes from the name in the multi-student case.
         */
        void onFinsh();

        void onPublish();

        void onEdit();

        void onShowDialog(TextView nick);
    }
}
