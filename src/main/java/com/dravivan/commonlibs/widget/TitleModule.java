/*
 * Drives a title bar view that has been inflated elsewhere, with an icon slot and a text slot on
 * each side and a centre title. All child views are looked up by fixed ids once, when the object
 * is built, so the container must already hold those ids or later calls fail. Visibility and click
 * listeners go on the wrapper layouts, not on the inner icon and text views. Setting a side's text
 * hides that side's icon and the other way round.
 */
package com.dravivan.commonlibs.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;

public class TitleModule {

    /**
     * Root that all id lookups search under.
     */
    private View titleContainer;

    private ImageView leftIconView;

    private TextView leftTxtView;

    private ImageView rightIconView;

    private TextView rightTxtView;

    /**
     * The four *LayoutView fields are the wrappers that get shown, hidden and clicked; the inner
     * views only hold the image or text.
     */
    private View leftTxtLayoutView;

    private View leftIconLayoutView;

    private View rightTxtLayoutView;

    private View rightIconLayoutView;

    private TextView titleView;
    
	private View diver;
	
	private View tipView;

    public TitleModule(View container) {
    	this(container,true);
    }
    
    public TitleModule(View container,boolean showBack) {
    	this.titleContainer = container;
        initViews();
        
    }

    /**
     * A missing id leaves its field null, and the first setter that uses it then throws
     * NullPointerException.
     */
    private void initViews() {
        leftIconView = (ImageView) this.titleContainer.findViewById(R.id.img_left);
        leftTxtView = (TextView) this.titleContainer.findViewById(R.id.txt_left);
        leftIconLayoutView = this.titleContainer.findViewById(R.id.left_img_event_layout);
        leftTxtLayoutView = this.titleContainer.findViewById(R.id.left_txt_event_layout);
        tipView =  this.titleContainer.findViewById(R.id.img_tip);
        
        rightIconView = (ImageView) this.titleContainer.findViewById(R.id.img_right);
        rightTxtView = (TextView) this.titleContainer.findViewById(R.id.txt_right);
        rightIconLayoutView = this.titleContainer.findViewById(R.id.right_img_event_layout);
        rightTxtLayoutView = this.titleContainer.findViewById(R.id.right_txt_event_layout);

        titleView = (TextView) this.titleContainer.findViewById(R.id.txt_title);
        diver = this.titleContainer.findViewById(R.id.diver) ;
    }

    /**
     * 初始化title的显示模式
     *
     * @param isShowBackIcon // Icon 返回
     * @param isShowBackText // 文字返回
     * @param isShowTitle //标题文字
     * @param isShowRightText //右边文字
     * @param isShowRighIcon //右边Icon 显示
     */
    public void initActionMode(boolean isShowBackIcon,boolean isShowBackText,boolean isShowTitle ,boolean isShowRightText,boolean isShowRighIcon) {
    	// Each flag maps to VISIBLE or GONE, and GONE frees the slot's space. For example, true,
    	// false, true, false, false shows only the back icon and the title.
    	if(isShowBackIcon)
    		leftIconLayoutView.setVisibility(View.VISIBLE);
    	else
    		leftIconLayoutView.setVisibility(View.GONE);
    	if(isShowBackText){
    		leftTxtLayoutView.setVisibility(View.VISIBLE) ;
    	}else{
    		leftTxtLayoutView.setVisibility(View.GONE) ;
    	}
    	if(isShowTitle){
    		titleView.setVisibility(View.VISIBLE) ;
    	}else{
    		titleView.setVisibility(View.GONE);
    	}
    	if(isShowRighIcon){
    		rightIconLayoutView.setVisibility(View.VISIBLE);
    	}else{
    		rightIconLayoutView.setVisibility(View.GONE);
    	}
    	if(isShowRightText){
    		rightTxtLayoutView.setVisibility(View.VISIBLE);
    	}else{
    		rightTxtLayoutView.setVisibility(View.GONE);
    	}
    }

    
    
    /**
     * 设置左上角 文字操作
     *
     * @param actionName
     */
    public void setActionLeftText(String actionName) {
        // Text replaces the left icon; calling showActionLeftIcon(true) afterwards shows both.
        leftTxtView.setText(actionName);
        showActionLeftText(true);
		showActionLeftIcon(false);
    }

    /**
     * Takes a drawable resource id and hides the left text.
     */
    public void setActionLeftIcon(int icon) {
        leftIconView.setImageResource(icon);
		showActionLeftIcon(true);
		showActionLeftText(false);
    }

    /**
     * 显示文字
     *
     * @param aEnable
     */
    public void showActionLeftText(boolean aEnable) {
        leftTxtLayoutView.setVisibility(aEnable ? View.VISIBLE : View.GONE);
    }

    public void showActionLeftIcon(boolean aEnable) {
        leftIconLayoutView.setVisibility(aEnable ? View.VISIBLE : View.GONE);
    }

    public void setActionTitle(String actionName) {
        // Setting the title makes it visible again even if initActionMode hid it.
        titleView.setText(actionName);
        titleView.setVisibility(View.VISIBLE);
    }
    
    public void setActionTitleColor(int color) {
        // Also makes the title visible.
        titleView.setTextColor(color);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the right TextView so the caller can style it further.
     */
    public TextView setActionRightText(String actionName) {
        rightTxtView.setText(actionName);
        showActionRightText(true);
        showActionRightIcon(false);
        return rightTxtView;
    }

    /**
     * Takes a drawable resource id and hides the right text.
     */
    public void setActionRightIcon(int icon) {
        rightIconView.setImageResource(icon);
        showActionRightIcon(true);
        showActionRightText(false);
    }

    public void showActionRightText(boolean aEnable) {
        rightTxtLayoutView.setVisibility(aEnable ? View.VISIBLE : View.GONE);
    }

    public void showActionRightIcon(boolean aEnable) {
        rightIconLayoutView.setVisibility(aEnable ? View.VISIBLE : View.GONE);
    }

	/**
	 * One listener serves both left wrappers; a handler can tell them apart by the clicked view's
	 * id.
	 */
	public void setLeftEvent(View.OnClickListener listener) {
		leftIconLayoutView.setOnClickListener(listener);
		leftTxtLayoutView.setOnClickListener(listener);
	}

    public void setRightEvent(View.OnClickListener listener) {
		rightIconLayoutView.setOnClickListener(listener);
		rightTxtLayoutView.setOnClickListener(listener);
	}

	/**
	 * The title TextView itself gets the listener, alongside the four wrappers.
	 */
	public void setEvent(View.OnClickListener listener) {
		setLeftEvent(listener);
		setRightEvent(listener) ;
		this.titleView.setOnClickListener(listener) ;
	}

    /**
     * Controls the tip marker on the left side.
     */
    public void showLeftTip(boolean aShow) {
        tipView.setVisibility(aShow ? View.VISIBLE : View.GONE);
    }

    public void setFullScreen(boolean fullSchoolWindow) {
		// Looked up on every call rather than stored in initViews.
		View fullSchoolLayout=ResourceUtil.findViewById(titleContainer, R.id.title_fullschool_margin) ;
		if(fullSchoolWindow){
			fullSchoolLayout.setVisibility(View.VISIBLE) ;
		}else{
			fullSchoolLayout.setVisibility(View.GONE) ;
		}
	}
    
    public void setTitleBackground(int color){
		View v = ResourceUtil.findViewById(titleContainer, R.id.title_root);
		// A container without title_root is skipped without error.
		if(v!=null){
			v.setBackgroundColor(color);
		}
	}
    
    /**
     * Returns the centre title TextView, not the whole bar.
     */
    public View getTitle(){
    	return this.titleView;
    }
}
