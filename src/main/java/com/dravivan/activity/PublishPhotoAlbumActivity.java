/*
 * Creates a class album. The user enters a name and picks a class, which is either preset by the
 * launch extras or chosen in SelectClassActivity. The Publish button checks the input and then
 * calls reqCreateClassAlbum. handleCreateClass then opens the detail screen for the new album and
 * closes this one. onCreate constructs the presenter first, and it sets itself here through
 * setPresenter.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.SelectClassActivity;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 创建相册、发布相册
 */

public class PublishPhotoAlbumActivity extends PhotoActivity implements PublishPhotoAlbumContract.View {

    private PublishPhotoAlbumContract.Presenter presenter;

    private static final int CHOOSE_CLASS_REQ_CODE = 10001;

    private TextView mTvClassName;
    private EditText etAlbumName;

    // 班级名称
    private String mClassName;
    private int mClassId;
    // 选择的班级Id
    private int choosedClassId = 2;

    /**
     * Launching without extras leaves mClassId at -1 and the class label at its layout text.
     */
    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), PublishPhotoAlbumActivity.class));
    }

    public static void actionLuanch(Activity activity, String className, int classId) {
        activity.startActivity(new Intent(activity.getBaseContext(), PublishPhotoAlbumActivity.class)
                .putExtra("CLASS_NAME", className)
                .putExtra("CLASS_ID", classId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_photo_album);

        new PublishPhotoAlbumPresenter(this);
        mClassName = getIntent().getStringExtra("CLASS_NAME");
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        if (mClassId != -1) {
            choosedClassId = mClassId;
        }
        initTitle();
        initView();
    }

    private void initTitle() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true,
                true, false);
        titleModule.setActionTitle(getString(R.string.create_photo_album));
        titleModule.showActionLeftIcon(true);
        titleModule.setActionRightText(getString(R.string.pub));
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishPhotoAlbumActivity.this.finish();
            }
        });
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = etAlbumName.getText().toString().trim();
                // Publishing needs a non-empty trimmed name, a class label that differs from the
                // fixed string in this check, and a class id other than -1.
                if (TextUtils.isEmpty(trim) || "\u8bf7\u9009\u62e9\u73ed\u7ea7".equals(mTvClassName.getText().toString().trim()) || choosedClassId == -1) {
                    ToastUtils.showMessage("\u8bf7\u8f93\u5165\u76f8\u518c\u540d\u6216\u8005\u9009\u62e9\u73ed\u7ea7");
                    return;
                }
                presenter.reqCreateClassAlbum(choosedClassId, trim);
            }
        });
    }

    private void initView() {
        etAlbumName = (EditText) findViewById(R.id.et_album_name);
        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        RelativeLayout mRlClassName = (RelativeLayout) findViewById(R.id.rl_choose_class);

        mRlClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishPhotoAlbumActivity.this, SelectClassActivity.class);
                startActivityForResult(intent, CHOOSE_CLASS_REQ_CODE);
            }
        });
        // The label keeps its layout text when no class name was passed.
        if (!TextUtils.isEmpty(mClassName))mTvClassName.setText(mClassName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so any returned intent replaces both the id and the
        // label. A missing id becomes -1, which then blocks publishing.
        if (requestCode == CHOOSE_CLASS_REQ_CODE && data != null) {
            choosedClassId = data.getIntExtra("CLASS_ID", -1);
            String className = data.getStringExtra("CLASS_NAME");
            mTvClassName.setText(className);
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        // This screen has no list, so completing a refresh only dismisses the progress.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribes the presenter so its callbacks stop reaching this finished activity.
        presenter.recycle();
    }

    @Override
    public void setPresenter(PublishPhotoAlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleCreateClass(String albumId) {
        // The album name is read again from the edit text when this callback runs, so the trimmed
        // current text is passed.
        PhotoAlbumDetialActivity.actionLuanch(this, choosedClassId, albumId, etAlbumName.getText().toString().trim());
        this.finish();
    }
}
