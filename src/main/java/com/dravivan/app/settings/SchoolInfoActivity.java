/*
 * Lists the user's schools and marks the one saved for this user as selected. initView builds the
 * title bar with a back action, then initData reads the saved school id, fills the adapter and
 * attaches it to the list, showing ll_no_content when the list has no rows.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.adapter.CustomizationSelectSchoolAdapter;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.ArrayList;

public class SchoolInfoActivity extends BaseActivity {

    private CustomizationSelectSchoolAdapter mSelectSchoolAdapter;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SchoolInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);
        initView();
        initData();
    }

    private void initData() {
        // The key is the current user's id followed by "CLASSINFOFLOW_SCHOOLID", so each account
        // keeps its own saved school; an empty string means none is saved.
        String schoolID = (String) SPUtils.get(YueyunClient.getAuthService().getSelfId() + "CLASSINFOFLOW_SCHOOLID", "");
        ArrayList<SchoolEntity> schoolEntities = new ArrayList<>();
        // The same list instance handed to queryMySchoolInfo is later given to the adapter as its
        // school data.
        YueyunClient.getClassSercice().queryMySchoolInfo(schoolEntities);
        ListView stdLv = (ListView) findViewById(R.id.listview);
        mSelectSchoolAdapter = new CustomizationSelectSchoolAdapter(this);
        // A saved id must be a decimal integer string, or parseInt throws; only the id is set on
        // the placeholder entity put into the adapter's selection.
        if (!TextUtils.isEmpty(schoolID)) {
            SchoolEntity schoolEntity = new SchoolEntity();
            schoolEntity.setSchoolID(Integer.parseInt(schoolID));
            mSelectSchoolAdapter.getSelectData().add(schoolEntity);
        }
        mSelectSchoolAdapter.setSp(true);
        mSelectSchoolAdapter.setSchoolData(schoolEntities);
        stdLv.setAdapter(mSelectSchoolAdapter);
        // The empty view appears whenever the adapter reports no rows.
        stdLv.setEmptyView(findViewById(R.id.ll_no_content));
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.my_school));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
