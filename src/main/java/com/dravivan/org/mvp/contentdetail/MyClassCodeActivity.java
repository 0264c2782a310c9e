/*
 * Shows a class QR-code card: the two jump overloads pass the QR text, class code and optional
 * class name as extras, and onCreate sets up the title bar, binds the views and calls initData to
 * fill the card and draw the QR bitmap. The save button snapshots the card layout mLlMyCode and
 * writes it as a JPEG that is then registered with the gallery. The share button snapshots the
 * same layout into mViewBitmap and opens the share board, whose listener hands the chosen platform
 * to sendShare. sendShare reads mViewBitmap, so the snapshot must be taken before the board opens.
 * Share results return through onActivityResult.
 */
package com.dravivan.org.mvp.contentdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的班级二维码
 */
public class MyClassCodeActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = "MyClassCodeActivity";

  /**
   * Extra key for the text encoded into the QR code; the class code, name and logo use the literal
   * keys "CLASS_CODE", "CLASS_NAME" and "CLASS_LOGO".
   */
  public static final String STR_CONTENT = "content";

  public static final String STR_ORG_LOGO_ID = "orgId";
  public static final String STR_ORGNAME = "orgName";
  private TitleModule titleModule;
  private ImageView mImgqrcode;
  private TextView mTvClassCode;
  private LinearLayout mLlMyCode;
  private ImageView mIvClassLogo;
  private TextView mTvClassName;

  /**
   * param content 二维码内容
   * param orgid   班级码
   *
   */
  public static void  jump(Activity activity,String content,String orgid) {
    // A null or empty content starts nothing, since initData would have nothing to encode.
    if (TextUtils.isEmpty(content)){
      return;
    }
    activity.startActivity(
        new Intent(activity.getBaseContext(), MyClassCodeActivity.class)
            .putExtra(STR_CONTENT, content).putExtra("CLASS_CODE",orgid));
  }

  /**
   * param content 二维码内容
   * param orgid   班级码
   * param orgName 班级名称
   *
   */
  public static void  jump(Activity activity,String content,String orgid,String orgName) {
    // Same guard as the two-argument overload; this one also passes the name that initData shows
    // in mTvClassName.
    if (TextUtils.isEmpty(content)){
      return;
    }
    activity.startActivity(
            new Intent(activity.getBaseContext(), MyClassCodeActivity.class)
                    .putExtra(STR_CONTENT, content).putExtra("CLASS_CODE",orgid).putExtra("CLASS_NAME",orgName));
  }

  private int QR_WIDTH = 160;
  private int QR_HEIGHT = 160;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_my_class_qrcode);
    // The board offers only QQ, QZone, WeChat and WeChat Moments, and its clicks go to
    // shareBoardlistener, which is a field initializer and so already set when onCreate runs.
    mShareAction = new ShareAction(this)
        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
            , SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
        .setShareboardclickCallback(shareBoardlistener);
    titleModule = new TitleModule(findViewById(R.id.title_container));
    titleModule.setActionTitle(getString(R.string.str_my_class_qrcode));
    titleModule.showActionLeftIcon(true);
    titleModule.setLeftEvent(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

    mImgqrcode = (ImageView) findViewById(R.id.imgqrcode);
    mTvClassCode = (TextView) findViewById(R.id.tv_class_code);
    TextView saveCode = (TextView) findViewById(R.id.save_code);
    mTvClassName = (TextView) findViewById(R.id.tv_class_name);
    saveCode.setOnClickListener(this);
    mLlMyCode = (LinearLayout) findViewById(R.id.ll_my_code);
    findViewById(R.id.tv_share).setOnClickListener(this);
    mIvClassLogo = (ImageView) findViewById(R.id.iv_class_logo);
    // Called last, because initData writes into every view found above.
    initData();
  }


  private void initData() {
    Intent intent = getIntent();
    String content = intent.getStringExtra(STR_CONTENT);
    String ckey = intent.getStringExtra("CLASS_CODE");
    String orgName = intent.getStringExtra("CLASS_NAME");
    String orgId = intent.getStringExtra("CLASS_LOGO");
    // A non-empty logo id is appended to OkHttpUtils.getPhotoUrlZoom to form the image URL; a
    // missing id gives Glide an empty model instead of a URL ending in "null", and the error
    // drawable covers a failed load.
    orgId = TextUtils.isEmpty(orgId) ? "" : OkHttpUtils.getPhotoUrlZoom + orgId;
    Glide.with(this)
        .load(orgId)
        .error(R.drawable.xuehao_icon_badge_news)
        .into(mIvClassLogo);
    mTvClassName.setText(orgName);
    mTvClassCode.setText(String.format(getString(R.string.class_code), ckey));
    Bitmap bitmap  = null;
    try {
      // The QR code is rendered at 400x400 with the qidongshiyou_logo drawable handed to
      // CodeCreator; a WriterException is only logged, bitmap stays null and the image view keeps
      // its layout default.
      bitmap =CodeCreator.createQRCode(content, 400, 400,
              BitmapFactory.decodeResource(getResources(), R.drawable.qidongshiyou_logo));
    } catch (WriterException e) {
      e.printStackTrace();
    }

    if (null == bitmap){
      return;
    }

    mImgqrcode.setImageBitmap(bitmap);
  }

  private ShareAction mShareAction;
  /**
   * Maps the tapped board entry to a platform: the five standard platforms are shared as
   * themselves, and the custom entries, matched by snsPlatform.mKeyword, are sent to WeChat.
   */
  ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

          if (share_media == SHARE_MEDIA.WEIXIN) {
            sendShare(SHARE_MEDIA.WEIXIN);
          } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            sendShare(SHARE_MEDIA.WEIXIN_CIRCLE);
          } else if (share_media == SHARE_MEDIA.SINA) {
            sendShare(SHARE_MEDIA.SINA);
          } else if (share_media == SHARE_MEDIA.QQ) {
            sendShare(SHARE_MEDIA.QQ);
          } else if (share_media == SHARE_MEDIA.QZONE) {
            sendShare(SHARE_MEDIA.QZONE);
          } else if ("xuehao_share_im".equals(snsPlatform.mKeyword)) {
            sendShare(SHARE_MEDIA.WEIXIN);
          } else if ("xuehao_share_circle".equals(snsPlatform.mKeyword)) {
            sendShare(SHARE_MEDIA.WEIXIN);
          }
    }
  };
  /**
   * Snapshot of the card, set by the share click just before the board opens; sendShare shares
   * whatever it holds at that moment.
   */
  private Bitmap mViewBitmap;
  private void sendShare(SHARE_MEDIA platform) {

    // Each share builds a new ShareAction rather than reusing mShareAction, so the result goes to
    // shareListener instead of the board callback.
    UMImage image = new UMImage(this, mViewBitmap);
    new ShareAction(this)
        .setPlatform(platform)
        .withMedia(image)
        .setCallback(shareListener)
        .share();

  }

  /**
   * Only success and failure give feedback as a toast; start and cancel do nothing.
   */
  private UMShareListener shareListener = new UMShareListener() {
    /**
     * @descrption 分享开始的回调
     * @param platform 平台类型
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    /**
     * @descrption 分享成功的回调
     * @param platform 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
      ToastUtils.showMessage("分享成功");
    }

    /**
     * @descrption 分享失败的回调
     * @param platform 平台类型
     * @param t 错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      ToastUtils.showMessage("分享失败");
    }

    /**
     * @descrption 分享取消的回调
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }
  };

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.save_code) {
      // The saved picture is drawn from the on-screen card, so it holds the logo, name, class code
      // and QR as laid out. The millisecond timestamp used as the file name keeps successive saves
      // from overwriting each other.
      Bitmap myBitmap = createViewBitmap(mLlMyCode);
      try {
        saveMyBitmap(myBitmap, System.currentTimeMillis() + "");
        // Reached only when saveMyBitmap throws no IOException; on failure the exception is logged
        // and no message is shown.
        ToastUtils.showMessage("保存成功");
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else if (v.getId() == R.id.tv_share) {
      mViewBitmap = createViewBitmap(mLlMyCode);
      // The snapshot is taken even when sharing is off; YueyunConfigs.isShare only decides whether
      // the board opens.
      if (YueyunConfigs.isShare()) {
        mShareAction.open();
      } else {
        ToastUtils.showMessage("暂不支持分享");
      }
    }
  }

  /**
   * view 转换bitmap
   * @param v 控件
   * @return bitmap
   */
  public Bitmap createViewBitmap(View v) {
    // The bitmap takes the view's current laid-out size, so the view must already be measured: a
    // width or height of 0 makes Bitmap.createBitmap throw. ARGB_8888 uses 4 bytes per pixel, so a
    // 600x800 card takes about 1.9 MB.
    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    v.draw(canvas);
    return bitmap;
  }

  /**
   * 保存bitmap
   *
   * @param bitmap   bitmap
   * @param fileName 文件名
   * @throws IOException IO异常
   */
  public void saveMyBitmap(Bitmap bitmap, String fileName) throws
      IOException {
    // Images go to a "code" folder under the external storage root, created together with any
    // missing parents on the first save.
    File file = new File(Environment.getExternalStorageDirectory(), "code");
    if (!file.exists()) {//文件夹不存在就创建个文件夹
      file.mkdirs();
    }
    String strFileName = fileName + ".jpg";
    file = new File(file, strFileName);
    FileOutputStream fOut = null;
    try {
      // Written at JPEG quality 100; a FileNotFoundException is logged and rethrown so onClick
      // skips the success toast.
      fOut = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      throw e;
    }
    // Errors from flush and close are only logged, and the method still goes on to register the
    // file.
    if (fOut != null) {
      try {
        fOut.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        fOut.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    try {
      // Adds the picture to the system gallery with strFileName as its title; a failure here is
      // logged and does not stop the scan broadcast.
      MediaStore.Images.Media.insertImage(this.getContentResolver(),
          file.getAbsolutePath(), strFileName, null);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // Asks the media scanner to index the saved file so that gallery apps show it.
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
        Uri.fromFile(new File(file.getPath())));
    sendBroadcast(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding is needed so the share SDK receives the result returned by the platform app and
    // can invoke shareListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

}
