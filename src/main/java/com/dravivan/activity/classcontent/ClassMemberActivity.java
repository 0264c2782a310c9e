/*
 * Shows the members of one class in a pull-to-refresh list. The class creator can switch the list
 * into a selection mode, and any member's phone can be dialled. onCreate builds the presenter,
 * looks up the class to decide whether the title bar offers editing, then fills mData through the
 * presenter and sorts it. Pulling down deletes the stored members for the class and requests them
 * again; when they arrive, handleReqMember reloads the list. Deleting a member removes the stored
 * record and reloads the list in the same way.
 */
package com.dravivan.activity.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.adapter.ClassMemberAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.view.ClassMemberContract;
import com.dravivan.view.ClassMemberPresenter;

import java.util.ArrayList;
import java.util.Collections;

public class ClassMemberActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ClassMemberContract.View,View.OnClickListener,ClassMemberAdapter.OnCallPhoneClick,AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ArrayList<ClassMemberEntity> mData = new ArrayList<>();
	private ClassMemberAdapter mAdapter;
	private ClassMemberContract.Presenter mPresenter;
	private int mClassId;
	private ClassEntity mClassEntity;
	private TitleModule mTitleModule;

	public static void actionLuanch(Activity activity, int classId) {
		activity.startActivity(new Intent(activity.getBaseContext(), ClassMemberActivity.class).putExtra("CLASS_ID", classId));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_member);
		mClassId = getIntent().getIntExtra("CLASS_ID", -1);
		new ClassMemberPresenter(this);
		// Queried before initView, because initView reads mClassEntity to decide whether to show
		// the edit text.
		mClassEntity=mPresenter.queryClassCreator(mClassId);
		initView();
		initData();
	}

	private void initData() {
		// Cleared first because queryMemberList fills the list in place; without it a reload would
		// repeat every member.
		mData.clear();
		mPresenter.queryMemberList(mData,mClassId);
		// Sorting works only because ClassMemberEntity is Comparable, and it runs on the same list
		// the adapter was given, so a data-set notify is enough.
		Collections.sort(mData);
		mAdapter.notifyDataSetChanged();

	}

	private void initView() {
		// 初始化titleBar
		mTitleModule = new TitleModule(findViewById(R.id.title_container));
		mTitleModule.initActionMode(true,false,true,true,false);
		mTitleModule.setActionTitle(getString(R.string.class_member));
		// Only the creator of the class gets the edit text; the right click handler is registered
		// for everyone, and onClick handles only the right text button's id.
		if(mClassEntity!=null&&mClassEntity.getCreateID()== YueyunClient.getSelfId()){
            mTitleModule.setActionRightText("编辑");
            mTitleModule.showActionLeftIcon(true);
        }

		mTitleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleModule.setRightEvent(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new ClassMemberAdapter(this,mClassId);
		mAdapter.setData(mData);
		mAdapter.setPresenter(mPresenter);
		mAdapter.setOnCallPhoneClick(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ends the spinner at once; the refreshed data arrives later through handleReqMember.
		mPullToRefreshListView.onRefreshComplete();
		mPresenter.deleteMemberWhrereClassID(mClassId);
		mPresenter.reqMember(mClassId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The mode allows only pulling from the start, so this only clears the spinner.
		mPullToRefreshListView.onRefreshComplete();

	}

	@Override
	public void showError(int errorCode) {
		showErrorToast(errorCode);
	}

	@Override
	public void completeRefresh() {
		// Call onRefreshComplete when the list has been refreshed.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void setPresenter(ClassMemberContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.right_txt_event_layout){
			//处理点击事件
			if(mAdapter.getCount()==0 && !mAdapter.getChooseModel()){
				return;
			}
			//处理勾选人员事件
			if(!mAdapter.getChooseModel()){
				// Toggles between selection mode, where the button reads "完成", and normal mode,
				// where it reads "编辑", then redraws all rows.
				mTitleModule.setActionRightText("完成");
				mAdapter.setChooseModel(true);
				mAdapter.notifyDataSetChanged();
			}else{
				mTitleModule.setActionRightText("编辑");
				mAdapter.setChooseModel(false);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void handleDeleteClassMember(String selected) {
		// The id is parsed from the string, so a non-numeric value throws NumberFormatException
		// before anything is deleted.
		mPresenter.deleteClassMemberDB(mClassId,Integer.parseInt(selected));
		initData();
		//删除本地信息
	}

	//打电话监听
	@Override
	public void handleReqUserPhone(UserChangedNotify notify) {
	 if(notify!=null){
		 UserEntity entity=notify.getUserExtraInfo();
		 if(entity!=null){
			 intentCallPhone(entity.getCellPhone());
		 }
	 }
	}


	// 意图框拨打电话
	private void intentCallPhone(String contact) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + contact);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onCallPhoneClick(String cellPhone) {
		intentCallPhone(cellPhone);
	}

	@Override
	public void handleReqMember() {
		initData();
		//保持下拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Shifted by one for the header row that the pull-to-refresh list puts ahead of the data.
		ClassMemberEntity entity=mData.get(position-1);
		// Tapping your own entry opens the personal-info screen through the router by class name;
		// tapping any other member opens their contact info.
		if(entity.getUserIID()== YueyunClient.getSelfId()){
			ActivityRouter.jump(this, "com.dravivan.app.personalcenter.PersonalInfoActivity");
		}else{
			ContactInfoActivity.actionLuanch(this,entity.getUserIID(),true);
		}
	}
}
