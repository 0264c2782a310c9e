/*
 * Edits a class name and returns it to the caller under CLASS_NAME with result code
 * RESPONSE_CLASS_NAME; the title's right action submits, and the left action closes without a
 * result.
 */
package com.dravivan.activity.createclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class WriterClassNameActivity extends BaseActivity
{

    private EditText mEtClass;
    /**
     * Request code that CreateNewClassActivity matches before it reads the CLASS_NAME extra.
     */
    public static final int REQUEST_CLASS_NAME = 1003;
    private static final int RESPONSE_CLASS_NAME = 1002;
    public static final String CLASS_NAME = "CLASS_NAME";
    public static void actionLuanch(Activity activity)
    {
        activity.startActivityForResult(new Intent(activity.getBaseContext(), WriterClassNameActivity.class),
                REQUEST_CLASS_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_class_name);
        initView();
    }

    private void initView()
    {
        mEtClass = (EditText) findViewById(R.id.et_class);
        TitleModule titleContainer = new TitleModule(findViewById(R.id
                .title_container));
        titleContainer.initActionMode(true, false , true , true , false);
        titleContainer.setActionTitle("班级名称");
        titleContainer.setActionRightText("完成");
        titleContainer.showActionLeftIcon(true);
        titleContainer.setLeftEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves without setting data, so the caller sees a null intent and keeps its
                // current class name.
                finish();

            }
        });
        titleContainer.setRightEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String className = mEtClass.getText().toString().trim();
                // A name that is empty after trimming is ignored with no message, and the screen
                // stays open.
                if (!TextUtils.isEmpty(className))
                {
                    Intent intent = new Intent();
                    intent.putExtra(CLASS_NAME,className);
                    // Result code 1002 stays private here because the caller keys only on the
                    // request code.
                    setResult(RESPONSE_CLASS_NAME,intent);
                    finish();
                }
            }
        });
    }
}
