/*
 * Join-class screen. It lists recommended classes page by page through RecommendClassPresenter and
 * offers entries to create a class, scan a code, search, and call a phone number fetched over
 * HTTP. A shortcut search is offered only when YueyunConfigs.isRd() is true. Tapping a row opens
 * that class's home screen, while the row's join action opens AddChildActivity when the presenter
 * reports no related users and AddChildTwoActivity otherwise. Result 1006 or 1001 from a started
 * screen closes this one.
 */
package com.dravivan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.activity.createclass.CreateNewClassActivity;
import com.dravivan.adapter.RecommendClassAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;
import com.dravivan.view.RecommendClassContract;
import com.dravivan.view.RecommendClassPresenter;

import java.util.ArrayList;
import java.util.List;

//加入班级
public class AddClassActivity extends BaseActivity implements
        View.OnClickListener, RecommendClassContract.View,RecommendClassAdapter.OnAddClassClickListener, AdapterView.OnItemClickListener {

    private static final int REQ_CODE_PERMISSION_CAMERA = 100;
    private static final int REQ_CODE_PERMISSION_SETTING = 300;
    private ListView mListview;
    private RecommendClassAdapter mAdapter;
    private List<RecommendClassEntity> mData = new ArrayList<>();
    private RecommendClassContract.Presenter mPresenter;
    private TextView mTvRecommendClass;
    private RelativeLayout mRlRecommendClass;
    /**
     * Gate for the next-page button. It is cleared when a page request is sent and set again only
     * when a non-empty page arrives, so fast repeated taps send one request. After an empty page
     * or an error it stays false, and further taps send nothing.
     */
    private boolean isClick = true;
    private SearchModule mSearchContainer;

    public static void actionLuanch(Activity context){
        context.startActivity(new Intent(context.getBaseContext(), AddClassActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        new RecommendClassPresenter(this);
        // Page 1 is requested as soon as the presenter exists, before initView builds the list
        // adapter.
        mPresenter.reqRecommendClass(1);
        initView();
    }

    private void initView(){
        ImageView ivFinish = (ImageView) findViewById(R.id.iv_finsh);

        LinearLayout searchView = (LinearLayout) findViewById(R.id.search_view);

        mListview = (ListView) findViewById(R.id.listview);

        LinearLayout nextLayout = (LinearLayout) findViewById(R.id.ll_next);
        nextLayout.setOnClickListener(this);
        ivFinish.setOnClickListener(this);
        searchView.setOnClickListener(this);

        //创建班级
        View mCreateNewClass = findViewById(R.id.ll_create_new_class);
        mCreateNewClass.setOnClickListener(this);

        RelativeLayout mRdShortCutAddClass = (RelativeLayout) findViewById(R.id.rd_shortcut_add_class);
        // The shortcut row is shown only when YueyunConfigs.isRd() is true, but its click listener
        // is set either way.
        if (YueyunConfigs.isRd()){
            mRdShortCutAddClass.setVisibility(View.VISIBLE);
        }else{
            mRdShortCutAddClass.setVisibility(View.GONE);
        }
        mRdShortCutAddClass.setOnClickListener(this);

        View mScanAddClass = findViewById(R.id.ll_scan_add_class);
        mScanAddClass.setOnClickListener(this);
        //点击打电话
        View mCallPhone = findViewById(R.id.tv_call_phone);
        mCallPhone.setOnClickListener(this);

        mTvRecommendClass = (TextView) findViewById(R.id.tv_recommend_class);
        mRlRecommendClass = (RelativeLayout) findViewById(R.id.rl_recommend_class);

        ImageView ivCreateNewClass = (ImageView) findViewById(R.id.iv_create_new_class);
        // Both the create icon and the scan icon switch on YueyunConfigs.isKindergarten().
        int drawableRes = YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_icon_add_class_create : R.drawable.xuehao_icon_add_class_create;
        ivCreateNewClass.setImageResource(drawableRes);
        ImageView scanIco = (ImageView) findViewById(R.id.iv_code);
        if (YueyunConfigs.isKindergarten()) {
            scanIco.setImageResource(R.drawable.icon_mine_sweep_new);
        } else {
            scanIco.setImageResource(R.drawable.xuehao_icon_mine_sweep1);

        }


        mAdapter = new RecommendClassAdapter(this);
        mAdapter.setType(1);
        // The adapter is given the same mData list that handleRecommendClassList clears and
        // refills, and that refill is followed by notifyDataSetChanged.
        mAdapter.setData(mData);
        mAdapter.setOnAddClassClickListener(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_create_new_class) {
            Intent it = new Intent(this, CreateNewClassActivity.class);
            // Request code 1000. onActivityResult looks only at the result code, not at which
            // request returned.
            startActivityForResult(it, 1000);

        } else if (v.getId() == R.id.ll_scan_add_class) {
            // With camera access the scanner opens at once with request code 201. Otherwise the
            // permission is requested, and getLocationYes opens the scanner on grant.
            boolean hasPermission = AndPermission.hasPermission(this, Manifest.permission.CAMERA);

            if (hasPermission){
                startActivityForResult(new Intent(this, CaptureActivity.class),201);
            }else{
                reqCameraPermission();
            }

        } else if (v.getId() == R.id.tv_call_phone){
            // Fetches the number over HTTP, and mResultCallbackTwo then opens the dialer or shows
            // a network toast.
            OkHttpUtils.get(OkHttpUtils.getPhoneNumber,mResultCallbackTwo);
        } else if (v.getId() == R.id.ll_next){
            if (mData.size() > 0){
                if (isClick){
                    isClick = false;
                    // The next page is one past the page of the first shown item; for example,
                    // items from page 3 request page 4. With an empty list nothing is sent.
                    mPresenter.reqRecommendClass(mData.get(0).getPage() + 1);
                }

            }
        }else if (v.getId() == R.id.rd_shortcut_add_class){
            RdSearchClassActivity.actionLuanch(this);
        }else if (v.getId() == R.id.iv_finsh){
            finish();
        }else if (v.getId() == R.id.search_view){
            SearchClassActivity.actionLuanch(this);
        }
    }

    private void reqCameraPermission(){
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // Shows the library's rationale dialog when an explanation is due before
                        // the request.
                        AndPermission.rationaleDialog(AddClassActivity.this, rationale).show();
                    }
                })
                .send();
    }

    /**
     * Called by the permission library on a grant for REQ_CODE_PERMISSION_CAMERA. It opens the
     * scanner the same way as the direct path in onClick.
     */
    @PermissionYes(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationYes(List<String> grantedPermissions) {
       startActivityForResult(new Intent(this, CaptureActivity.class),201);
    }

    @PermissionNo(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationNo(List<String> deniedPermissions) {

        // Only a permanent denial leads to the settings dialog, under REQ_CODE_PERMISSION_SETTING.
        // A plain denial does nothing, so the next scan tap asks again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(AddClassActivity.this, REQ_CODE_PERMISSION_SETTING).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes on result 1006 or 1001 from any started screen. Other codes, such as 1007 from
        // AddChildTwoActivity, leave it open.
        if (resultCode == 1006
                ){
            finish();
        }else if (resultCode == 1001){
           finish();
        }

    }

    @Override
    public void showError(int errorCode) {
        // A failed load hides both the recommendation title and its section, then shows the toast
        // for the error code.
        mTvRecommendClass.setVisibility(View.GONE);
        mRlRecommendClass.setVisibility(View.GONE);
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(RecommendClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void handleRecommendClassList(List<RecommendClassEntity> data) {
        if (data != null && data.size() > 0){
            // Each page replaces the shown list instead of appending to it, so "next" shows a new
            // batch. A null or empty page hides the section and leaves the old items in mData.
            mData.clear();
            mData.addAll(data);

            mAdapter.notifyDataSetChanged();
            isClick = true;

        }else{
            mTvRecommendClass.setVisibility(View.GONE);
            mRlRecommendClass.setVisibility(View.GONE);
        }
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
        mPresenter = null;
    }

    @Override
    public void onAddClassClickListener(String classId,String mClassName) {
        // classId arrives as a string and is parsed with Integer.parseInt, which throws
        // NumberFormatException on a non-numeric id. The count of related users picks which bind
        // screen opens.
        if (mPresenter.getMyAboutUser().size() == 0){
            AddChildActivity.actionLuanch(this,Integer.parseInt(classId));
        }else{
            AddChildTwoActivity.actionLuanch(this,Integer.parseInt(classId));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mData, the list handed to the adapter, and its string class id is
        // parsed the same way as in the join action.
        ClassHomeActivity.actionLuanch(this, Integer.parseInt(mData.get(position).getClassID()));

    }

    private OkHttpUtils.ResultCallback<String> mResultCallbackTwo = new OkHttpUtils.ResultCallback<String>() {

        @Override
        public void onSuccess(String response) {
            // The auth service takes the number out of the response body. ACTION_DIAL only opens
            // the dialer with the number filled in, so no call starts without the user.
            String phoneNumber = YueyunClient.getAuthService().getPhoneNumber(response);
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }

        @Override
        public void onFailure(Exception exception) {

            // Any failure of the request shows the same network toast and opens no dialer.
            ToastUtils.showMessage("网络异常...");
        }
    };
}
