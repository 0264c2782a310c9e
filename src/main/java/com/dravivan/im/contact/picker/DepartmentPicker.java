/*
 * Activity hosting the department picker screen: it reads a TYPE extra, sets up a title bar with a
 * back icon and a Finish action, and holds the current selection as a Bundle.
 * DepartmentPickerFragment stores the chosen person's USERNAME and USERID through setArgument.
 * Finish checks that bundle and returns it to the caller as the result.
 */
package com.dravivan.im.contact.picker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class DepartmentPicker extends BaseActivity {

	public static final int TYPE_FROM_ATTENDANCE = 0x1;//通过考勤拉去部门信息
	public static final int TYPE_FROM_DEMAND = 0x2;//通过协同拉去部门信息
	public static final String TYPE = "type";//Bundle键的属性
	public static final String USERID = "userid";//用户ID键的属性
	public static final String USERNAME = "username";//用户名称键的属性
	/**
	 * Used as the result code passed to setResult, so the caller sees this value in its result
	 * handler.
	 */
	private static final int REQUEST_QUERY_ONE = 0x14;//操作请求标识
	
	private TitleModule titlemodule;
	
	/**
	 * Read from the TYPE extra. A missing extra gives 0, which matches neither constant, so the
	 * self-selection check below is skipped.
	 */
	private int type;
	
	/**
	 * Null while nobody is selected; set or cleared by the fragment's child clicks.
	 */
	private Bundle argument;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_department_picker);
		//TYPE_FROM_ATTENDANCE:通过考勤拉去部门信息
		//TYPE_FROM_DEMAND:通过协同拉去部门信息
		type = getIntent().getIntExtra(DepartmentPicker.TYPE, 0);
		
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		//标题名
		titlemodule.setActionTitle(getString(R.string.department));
		//设置是否需要显示左图标
		titlemodule.showActionLeftIcon(true);
		//左点击事件
		titlemodule.setLeftEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//右边文字
		titlemodule.setActionRightText(getString(R.string.finish));
		//右点击事件
		titlemodule.setRightEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A selection counts only if the bundle exists and its name is non-empty;
				// otherwise the add_an_approver tip is shown and the screen stays open.
				if (argument!=null&&!TextUtils.isEmpty(argument.getString(USERNAME))) {
					// Only in demand mode is picking yourself refused: with self id 42 and picked
					// USERID 42 under type 2 the can_not_add_self tip shows, while under type 1
					// the same pick is returned.
					if ((type == TYPE_FROM_DEMAND
							&& argument.getInt(USERID) == YueyunClient
									.getSelfId())) {
						showAlertConfirmTip(getString(R.string.can_not_add_self), null);
					}else {
						Intent intent = new Intent();
						// Copies the whole selection bundle, so the caller reads USERNAME and
						// USERID from the result intent.
						intent.putExtras(argument);
						setResult(REQUEST_QUERY_ONE, intent);
						finish();
					}
				}else {
					showAlertConfirmTip(getString(R.string.add_an_approver), null);
				}
			}
		});
	}
	
	public Bundle getArgument() {
		return argument;
	}


	/**
	 * The fragment passes null here to clear the selection when a row is deselected.
	 */
	public void setArgument(Bundle argument) {
		this.argument = argument;
	}
}
