package com.dravivan.app.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that shows all its rows so it can sit inside a scrolling parent.
 */
public class ScroolViewGridView extends GridView {

	public ScroolViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScroolViewGridView(Context context) {
		super(context);
	}
	public ScroolViewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context,attrs,defStyleAttr);
	}
	@Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Let the grid take all the height it needs so it can sit inside a ScrollView
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
  
    }  

}
