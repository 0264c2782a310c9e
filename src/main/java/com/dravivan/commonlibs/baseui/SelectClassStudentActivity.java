/*
 * Lists the students of one class in a pinyin-indexed list, then either opens a student's growth
 * page or returns the chosen student to the caller. onCreate reads the extras written by
 * actionLuanch and registers a friend-service notifier. It then runs initView before initData,
 * because initData feeds mPinyingFragment and mSelectChildAdapter, which initView creates.
 * Teachers get the roster asynchronously through notifyCallBack. Other users read a local query
 * whose names are replaced by friend nicknames, and those names are refreshed again each time the
 * registered notification arrives. onDestroy unregisters the notifier.
 */
package com.dravivan.commonlibs.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectClassStudentActivity extends BaseActivity implements INotifyCallBack<UIData>, AdapterView.OnItemClickListener {

    /**
     * Extra keys shared by actionLuanch, onCreate and the bundle built in onItemClick; the class
     * name uses the literal "CLASS_NAME" key instead.
     */
    private final static String CLASS_ID="CLASS_ID";
    private final static String IS_SHOW="IS_SHOW";
    private final static String IS_TEACHER="IS_TEACHER";


    // 列表控件
    private PullToRefreshListView mChildListView;
    private SelectChildAdapter mSelectChildAdapter;
    /**
     * Backing list shared by both loading paths and the notifier; onItemClick indexes it by the
     * clicked position, so its order must match what the fragment shows.
     */
    private List<StudentEntity> mData=new ArrayList<>();
    private boolean mIsTeacher;
    private int mClassID;
    private boolean mIsShow;
    private String mClassName;

    /**
     * isShow decides whether a tap navigates onward or finishes with a result; isTeacher decides
     * whether the roster comes from a request or from a local query.
     */
    public static void actionLuanch(Activity activity, int classID, boolean isTeacher, boolean isShow, String className) {
        activity.startActivity(new Intent(activity.getBaseContext(),
                SelectClassStudentActivity.class)
                .putExtra(CLASS_ID, classID)
                .putExtra(IS_TEACHER, isTeacher)
                .putExtra(IS_SHOW, isShow)
                .putExtra("CLASS_NAME", className)
        );

    }


    // 拼音控件
    private PinYingBaseFragment mPinyingFragment;

    /**
     * Raw-typed callback, so the payload is cast to UIData; for teachers it changes nothing.
     */
    private INotifyCallBack mNotify=new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            UIData uiData = (UIData) o;
            int funcID = uiData.getFuncId();
            // 318767616: user info update notification
            if(!mIsTeacher&&funcID== 318767616){
                for (int i = 0; i <mData.size() ; i++) {
                    StudentEntity entity = mData.get(i);
                    // Each name is overwritten in place with the friend-service nickname, then the
                    // same list is handed to the fragment again.
                    entity.setStudentName(YueyunClient.getFriendService().getUserNick(entity.getStudentID()));
                }
                mPinyingFragment.setData(mData);
                mSelectChildAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);
        Intent intent = getIntent();
        // Missing extras fall back to -1 for the class and false for both flags.
        mClassID=intent.getIntExtra(CLASS_ID,-1);
        mIsTeacher=intent.getBooleanExtra(IS_TEACHER,false);
        mIsShow=intent.getBooleanExtra(IS_SHOW,false);
        mClassName=intent.getStringExtra("CLASS_NAME");

        // Registered before any data loads; onDestroy removes the same id and callback pair.
        YueyunClient.getFriendService().registNotifier(318767616,mNotify);

        initView();
        initData();
    }

    private void initView() {
        TitleModule titleModule=new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true,false,true,false,false);
        titleModule.setActionTitle("选择孩子");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment comes from the layout and receives the adapter and the click listener, so
        // data and clicks pass through it.
        mPinyingFragment = (PinYingBaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_pinyin);
        mChildListView = (PullToRefreshListView) findViewById(R.id.list);
        mChildListView.getRefreshableView().setDividerHeight(0);
        mSelectChildAdapter = new SelectChildAdapter(this,
                101);

        // Only a true value is forwarded; otherwise the adapter keeps its own default.
        if(mIsShow){
            mSelectChildAdapter.setIsShow(mIsShow);
        }

        mPinyingFragment.setPinyingAdapter(mSelectChildAdapter);
        mPinyingFragment.setOnItemClickListener(this);
    }

    private void initData() {
        if(mIsTeacher){
            // The response arrives in this activity's notifyCallBack.
            YueyunClient.getClassSercice().reqClassStudent(mClassID,this);
        }else{
            List<StudentEntity> students = YueyunClient.getClassSercice().queryInClassStudentAll(mClassID);
            mData.addAll(students);
            mPinyingFragment.setData(mData);
            mSelectChildAdapter.notifyDataSetChanged();
            // Nicknames are written into the same entity objects already added to mData, so the
            // shown rows pick them up on their next redraw.
            for (int i = 0; i <students.size() ; i++) {
                StudentEntity entity = students.get(i);
                entity.setStudentName(YueyunClient.getFriendService().getUserNick(entity.getStudentID()));
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        YueyunClient.getFriendService().unRegistNotifier(318767616,mNotify);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Failed responses and null payloads leave the list unchanged; a successful payload is
        // appended as an unchecked List.
        if(uiData.isRspSuccess()){
            List data = (List) uiData.getData();
            if(data!=null){
                mData.addAll(data);
                mPinyingFragment.setData(mData);
                mSelectChildAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position is used directly as an index into mData.
        StudentEntity entity = mData.get(position);
        if(mIsShow){
            Bundle bundle=new Bundle();
            bundle.putInt("STUDENT_ID",entity.getStudentID());
            bundle.putString("STUDENT_NAME",entity.getStudentName());
            bundle.putBoolean(IS_TEACHER,mIsTeacher);
            bundle.putInt(CLASS_ID,mClassID);
            bundle.putString("CLASS_NAME",mClassName);
            // The target is opened by class name through ActivityRouter, carrying the student, the
            // teacher flag and the class details.
            ActivityRouter.jump(this,"com.dravivan.activity.classcontent.GrowingPathActivity",bundle);
        }else{
            Intent intent=new Intent();
            intent.putExtra("STUDENT_NAME",entity.getStudentName());
            intent.putExtra("STUDENT_ID",entity.getStudentID());
            // A caller must check result code 10001 and read the STUDENT_NAME and STUDENT_ID
            // extras.
            setResult(10001, intent);
            finish();
        }
    }

}
