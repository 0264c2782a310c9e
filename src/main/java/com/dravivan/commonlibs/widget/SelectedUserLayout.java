/*
 * A horizontal row that shows one child view per item of a SelectedUserAdapter and rebuilds them
 * all whenever the adapter reports a change. setAdapter registers the observer and does the first
 * build, so the adapter must be set before anything shows. A limit read from the max_show
 * attribute drives a Handler that fixes the parent HorizontalScrollView's width once the row holds
 * that many children, and otherwise lets it wrap its content.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.SelectedUserAdapter;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 已选联系人 工具类
 */
@Deprecated
public class SelectedUserLayout extends LinearLayout {

	protected static final String TAG = SelectedUserLayout.class.getSimpleName();
	/** 最大显示的 联系人 number **/
	public static final int MAX_SELECTED_SHOW = 5;
	
	private SelectedUserAdapter adapter;
	private Context context;
	private int mMax;

	public SelectedUserLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectedUserLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		//获取自定义属性值
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SelectedUserLayout, defStyle, 0);
		// Defaults to -1 when the attribute is absent, and any value of 0 or less turns the width
		// limit off in handleMessage.
		mMax = a.getInt(R.styleable.SelectedUserLayout_max_show, -1);
	}

	public void setAdapter(SelectedUserAdapter adapter) {
		this.adapter = adapter;
		// The adapter must not be null, since it is used here before any check.
		adapter.registerDataSetObserver(observer);
		addView();
	}

	DataSetObserver observer = new DataSetObserver() {
		public void onChanged() {
			YLog.d("onchanged");
			addView();
		};

		public void onInvalidated() {
			YLog.d(TAG, "onInvalidated");
		};
	};

	/**
	 * Clears the row and asks the adapter for a fresh view per item, with no convertView, so no
	 * old child is reused.
	 */
	private void addView() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			setOrientation(LinearLayout.HORIZONTAL);
			addView(v);
		}
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			// The cast assumes the parent is a HorizontalScrollView and throws ClassCastException
			// otherwise.
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView)SelectedUserLayout.this.getParent() ;
			// With mMax 5 and 5 children, the scroll view keeps its current width and further
			// items scroll; with 3 children it goes back to wrap_content and its own parent lays
			// out again.
			if(mMax>0&& SelectedUserLayout.this.getChildCount()>=mMax){
				//将最大的View 宽设置
				horizontalScrollView.getLayoutParams().width = horizontalScrollView.getWidth() ;
			}else{
				horizontalScrollView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT ;
				horizontalScrollView.getParent().requestLayout() ;
			}
		}
	};




}
