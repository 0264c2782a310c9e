/*
 * Rebuilds its child views from mList whenever the list or the measured width changes, laying out
 * rows of square ImageViews sized from that width with a gap between cells and rows. Each cell
 * loads its thumbnail by file id and reports its list position on click.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: 一张时按宽的2/3显示, 四张时每行两张, 其余每行三张; 显示缩略图, 点击回调其序号
 */
public class MultiImageViewLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int GAP_DP = 4;

    private List<FileParam> mList = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Last width used for sizing; it is 0 before the first measure, when build falls back to the
     * screen width.
     */
    private int mMeasuredWidth;

    public MultiImageViewLayout(Context context) {
        this(context, null);
    }

    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setList(List<FileParam> list) {
        // Keeps the caller's list itself, not a copy; null becomes empty and clears the view.
        mList = list == null ? new ArrayList<FileParam>() : list;
        build();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rebuilding only when the width really changes keeps repeated measures from recreating
        // views; super then measures the new children.
        if (width > 0 && width != mMeasuredWidth) {
            mMeasuredWidth = width;
            build();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void build() {
        removeAllViews();
        if (mList.isEmpty()) {
            return;
        }
        int total = mMeasuredWidth > 0 ? mMeasuredWidth : getResources().getDisplayMetrics().widthPixels;
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        // Column count: 1 for one image, 2 for four so they form a 2 by 2 block, else 3.
        int columns = mList.size() == 1 ? 1 : mList.size() == 4 ? 2 : 3;
        // One image is two thirds wide. All other counts use a third of the width minus the gaps,
        // even in the 2-column case: width 900 at density 2 gives gap 8 and size (900 - 16) / 3 =
        // 294.
        int size = mList.size() == 1 ? total * 2 / 3 : (total - gap * 2) / 3;
        LinearLayout row = null;
        for (int i = 0; i < mList.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Top gap on every row after the first.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            LayoutParams params = new LayoutParams(size, size);
            // Left gap on every cell except the first of its row.
            params.leftMargin = i % columns == 0 ? 0 : gap;
            row.addView(createImage(i), params);
        }
    }

    private ImageView createImage(final int position) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        YImageLoader.getInstance().displayThumbImage(mList.get(position).getFileId(), image);
        return image;
    }
}
