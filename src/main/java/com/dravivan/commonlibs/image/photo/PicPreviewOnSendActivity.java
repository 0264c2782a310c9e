/*
 * Shows a send-time preview of one picture and reports back whether the user chose to send the
 * original. The file name arrives in the launch intent, and a pool thread decodes that file at
 * screen width, rotates it by its stored orientation and saves it as a new picture. The main
 * thread then mounts a PhotoDisplayFragment for that new file and hides the spinner that was shown
 * before the work started. Send returns RESULT_OK with the original-picture flag, while back
 * closes the screen without setting a result.
 */
package com.dravivan.commonlibs.image.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * @Description "发送图片时预览"
 */
public class PicPreviewOnSendActivity extends BaseActivity{

    protected ImageView ivSelectOriginalPic;
    /** 是否是原图 */
    private boolean isOriginalPic;
    private TitleModule titleModule;
    protected PhotoDisplayFragment picPreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview_on_send);
        initView();
    }

    private void initView() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.preview));
        titleModule.setActionRightText(getString(R.string.send));
        // Send puts only the flag into the result intent, so the caller uses the picture name it
        // already passed in.
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isOriginalPic);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivSelectOriginalPic = (ImageView) findViewById(R.id.iv_select_original_pic);
        ivSelectOriginalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first and then picks the icon from the new value, so the icon
                // always matches what Send will return.
                isOriginalPic = !isOriginalPic;
                ivSelectOriginalPic.setBackgroundResource(isOriginalPic ? R.drawable.icon_choosed : R.drawable.icon_choose_default);
            }
        });

        // The spinner shows before the background work starts and is dismissed only in the
        // main-thread post once the fragment is committed.
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.show();
        // The extra must be present and must contain a dot, because the substring below cuts at
        // the last dot; a missing dot gives index -1 and substring throws.
        String previewImageName = getIntent().getStringExtra("EXTRA_PREVIEW_PIC_FILE_NAME");
        final String fileName = previewImageName;
        // Strips the extension, so "img_01.jpg" becomes "img_01".
        previewImageName =  previewImageName.substring(0, previewImageName.lastIndexOf("."));
        final String fileId = previewImageName;
        //压缩图片
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YLog.d("preview fileId:" + fileId + " fileName:" + fileName);
                // Decoding, rotating and writing run on the fixed pool so the main thread is not
                // blocked.
                String previewImage = handlePreviewImage(fileName);
                // The fragment is built on the pool thread, but it is only attached inside the
                // main-thread post below.
                picPreviewFragment = PhotoDisplayFragment.newInstanceTcps(YFileHelper.getFileIdByName(previewImage), "11", false);
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left meanwhile: a closed screen drops the transaction,
                        // a stopped one shows the preview when it comes back.
                        getSupportFragmentManager().beginTransaction().replace(R.id.pic_preview_fragment_container, picPreviewFragment).commitAllowingStateLoss();
                        hud.dismiss();
                    }
                });
           }
        });
    }

    /**
     * Decodes the picture at the given name, scaled against the screen width, and rotates it by
     * the angle read from the file. It then writes the result under a freshly generated name and
     * returns that name, so the source file is left as it was.
     */
    protected String handlePreviewImage(String fileName) {
        String path = YFileHelper.getPathByName(fileName);
        // The angle is read from the untouched file before decoding, and the rotation below
        // applies it to the decoded bitmap.
        int degree = YFileUtils.readPictureDegree(path);
        Bitmap localBitmap = BitmapUtils.obtainBitmapFromFile(path, UIUtils.getScreenWidth(), true);
        localBitmap = BitmapUtils.rotaingImageView(degree, localBitmap);
        String previewImageName = YFileHelper.makeInitPicName();
        YLog.d("new previewImageName:" + previewImageName);
        BitmapUtils.createPicFromBitmap(localBitmap, previewImageName);
        return previewImageName;
    }
}
