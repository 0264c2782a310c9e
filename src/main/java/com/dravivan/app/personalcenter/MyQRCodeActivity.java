/*
 * Shows a QR code built from the content extra, framed either as the user's own code or as an
 * organization's code. The org form is chosen only when the orgName extra is non-empty. It then
 * shows the logo loaded by the org logo id, the org name and an org-specific title and tip. The
 * other form shows the user's avatar and name from the auth service. Both launch helpers refuse
 * empty content, so neither starts the page without something to encode.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * 我的二维码和组织二维码共用
 */
public class MyQRCodeActivity extends BaseActivity {

    private static final String TAG = "MyQRCodeActivity";

    public static final String STR_CONTENT = "content";
    public static final String STR_ORGNAME = "orgName";
    public static final String STR_ORG_LOGO_ID = "orgId";

    private TitleModule titleModule;
    private ImageView imgqrcode;
    private HeadView imgHead;
    private ImageView orgLogo;
    private TextView txtName;
    private TextView txtinfo;

    /**
     * Default size, replaced in initData by the qrcode_w and qrcode_h dimensions converted to
     * whole pixels.
     */
    private int QR_WIDTH = 160;
    private int QR_HEIGHT = 160;

    /**
     * @param content  二维码内容
     */
    public static void jump(Activity activity, String content) {
        // Null or empty content returns without starting anything.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        activity.startActivity(new Intent(activity.getBaseContext(), MyQRCodeActivity.class).putExtra(STR_CONTENT, content));
    }

    /**
     * @param content  二维码内容
     */
    public static void jump(Activity activity, String logo_id, String orgName, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Logo id and org name are optional; a null or empty org name makes the page fall back to
        // the personal form.
        activity.startActivity(new Intent(activity.getBaseContext(), MyQRCodeActivity.class)
                .putExtra(STR_CONTENT, content)
                .putExtra(STR_ORG_LOGO_ID, logo_id)
                .putExtra(STR_ORGNAME, orgName)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode_layout);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        // Sets the default title, which initData replaces in the org form because it runs
        // afterwards.
        titleModule.setActionTitle(getString(R.string.str_my_qrcode));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyQRCodeActivity.this.finish();
            }
        });

        // initView must come first, since initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        imgqrcode = (ImageView) findViewById(R.id.imgqrcode);
        imgHead = (HeadView) findViewById(R.id.imghead);
        txtName = (TextView) findViewById(R.id.txtname);
        orgLogo = (ImageView) findViewById(R.id.org_logo);
        txtinfo = (TextView) findViewById(R.id.txtinfo);
    }

    private void initData() {
        String orgLogoId = null;
        String content = null;
        Bitmap qrcodeBit = null;
        String orgName = null;
        Intent intent = getIntent();
        // getDimension returns pixels as a float, and the cast drops the fraction.
        QR_WIDTH = (int) getResources().getDimension(R.dimen.qrcode_w);
        QR_HEIGHT = (int) getResources().getDimension(R.dimen.qrcode_h);
        orgLogoId = intent.getStringExtra(STR_ORG_LOGO_ID);
        orgName = intent.getStringExtra(STR_ORGNAME);

        if (!TextUtils.isEmpty(orgName)) {
            titleModule.setActionTitle(getString(R.string.org_qrcode));
            txtinfo.setText(R.string.org_tip_qrcode);
            imgHead.setVisibility(View.GONE);
            orgLogo.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions();
            // Asks the image loader to show the org logo in round form.
            options.setShowRound(true);
            YImageLoader.getInstance().displayThumbImage(orgLogoId, orgLogo, options);
            txtName.setText(orgName);
        } else {
            imgHead.setVisibility(View.VISIBLE);
            orgLogo.setVisibility(View.GONE);
            // The personal form uses the self user id for the avatar and the self name for the
            // caption.
            UserEntity userEntity = YueyunClient.getAuthService().getSelfInfo();
            imgHead.displayThumbHead(userEntity.getUserId());
            txtName.setText(YueyunClient.getAuthService().getSelfName());
        }

        // 生成二维码
        try {
            // The app logo bitmap is passed to the encoder together with the content and a size of
            // 400 by 400.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qidongshiyou_logo);
            qrcodeBit = CodeCreator.createQRCode(intent.getStringExtra(STR_CONTENT), 400, 400, bitmap);

        } catch (WriterException e) {
            // On an encoding failure the stack trace is printed and qrcodeBit stays null.
            e.printStackTrace();
        }
        if (qrcodeBit == null) {
            // With no bitmap the QR image view is left unset, while the rest of the page still
            // shows.
            return;
        }
        imgqrcode.setImageBitmap(qrcodeBit);
    }

}
