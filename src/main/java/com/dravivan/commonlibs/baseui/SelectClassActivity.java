/*
 * Lets the user pick a class from a list and returns its name and id to the caller with result
 * code 10001. The "TYPE" extra selects the source: 1 loads the user's own classes and drops those
 * without a name, and any other value, including the default -1, loads the classes the user can
 * publish to. The adapter is given the same list the queries fill, so a single
 * notifyDataSetChanged shows the result.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级
 */
public class SelectClassActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int mType;
    private ListView mListview;
    private List<ClassEntity> mClassEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        // When the extra is missing, -1 is used, which leads to the publish-class query.
        mType = getIntent().getIntExtra("TYPE", -1);
        initView();
    }


    private void initView() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true
                , false, true, false, false);
        title.setActionTitle("选择班级");
        title.showActionLeftIcon(true);
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (ListView) findViewById(R.id.listview);
        SelectClassOrSubjectAdapter adapter = new SelectClassOrSubjectAdapter(this);
        // The adapter keeps this list object itself, so entries the queries add below appear
        // without another setData call.
        adapter.setData(mClassEntities);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);

        if (mType == 1) {
            // The query writes its results into the given list.
            YueyunClient.getClassSercice().queryMyClass(mClassEntities);
            for (int i=0;i<mClassEntities.size();i++){
                if (TextUtils.isEmpty(mClassEntities.get(i).getClassName()))
                {
                    mClassEntities.remove(i);
                    // Stepping back after a removal keeps the next element, which shifts into slot
                    // i, from being skipped.
                    i--;
                }
            }
        } else {
            YueyunClient.getClassSercice().queryPublishClass(mClassEntities);
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position maps straight into mClassEntities, because the adapter shows that same
        // list.
        ClassEntity classEntity = mClassEntities.get(position);
        Intent intent = new Intent();
        intent.putExtra("CLASS_NAME", classEntity.getClassName());
        intent.putExtra("CLASS_ID", classEntity.getClassID());
        // The caller tells this result apart by code 10001 and reads the extras CLASS_NAME and
        // CLASS_ID.
        setResult(10001, intent);
        finish();
    }
}
