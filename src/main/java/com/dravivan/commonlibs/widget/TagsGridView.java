/*
 * A GridView that always measures tall enough to show every row instead of scrolling inside its
 * own bounds.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TagsGridView extends GridView{
	
	public TagsGridView(Context context){
		super(context);
	}
	
	public TagsGridView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public TagsGridView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
	    
	// The measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
	// that fits; AT_MOST with it lets the grid take its full height.
	int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);   
	    super.onMeasure(widthMeasureSpec, expandSpec);   
	}  
	
}
