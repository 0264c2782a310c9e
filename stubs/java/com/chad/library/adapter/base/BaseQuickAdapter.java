/*
 * Replacement of the quick adapter library (com.chad.library, 2.x API): a RecyclerView adapter
 * over a list with one item layout, a header, an empty view and a load-more footer that asks the
 * listener for the next page when it comes into view.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_EMPTY = 0x222;
    private static final int TYPE_LOADING = 0x333;

    private final int mLayoutResId;
    private final List<T> mData;
    private LinearLayout mHeaderLayout;
    private View mEmptyView;
    private boolean mHeaderAndEmpty;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private RequestLoadMoreListener mLoadMoreListener;
    private OnItemClickListener mItemClickListener;
    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHeaderLayout.addView(header);
            notifyItemInserted(0);
        } else {
            mHeaderLayout.addView(header);
        }
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    public void setEmptyView(int layoutResId) {
        mEmptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        notifyDataSetChanged();
    }

    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        mHeaderAndEmpty = headerAndEmpty;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
    }

    /** The page asked for has come: the footer may ask for the next one. */
    public void loadMoreComplete() {
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    /** No more pages: the footer goes. */
    public void loadMoreEnd() {
        // The library's loadMoreEnd() with no argument keeps an end footer in view and removes it
        // only for loadMoreEnd(true); here the footer is always dropped, because showsLoadMore
        // turns false.
        mLoading = false;
        mLoadMoreEnd = true;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    private boolean showsLoadMore() {
        return mLoadMoreEnable && mLoadMoreListener != null && !mLoadMoreEnd && !mData.isEmpty();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return (mHeaderAndEmpty ? getHeaderLayoutCount() : 0) + 1;
        }
        return getHeaderLayoutCount() + mData.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = showsEmpty() && !mHeaderAndEmpty ? 0 : getHeaderLayoutCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        return position - headers < mData.size() ? 0 : TYPE_LOADING;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                detach(mHeaderLayout);
                view = mHeaderLayout;
                break;
            case TYPE_EMPTY:
                detach(mEmptyView);
                view = mEmptyView;
                break;
            case TYPE_LOADING:
                // A bare ProgressBar with no failed or end layout, unlike the library's
                // LoadMoreView, which switches between loading, failed and end states.
                view = new ProgressBar(parent.getContext());
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
                break;
        }
        return createBaseViewHolder(view);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_LOADING) {
            if (!mLoading && mLoadMoreListener != null) {
                mLoading = true;
                mLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        if (type != 0) {
            return;
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                            holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }
}
