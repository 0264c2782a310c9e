/*
 * Acts on the text decoded from a QR code scan through a chain of checks where the first match
 * wins: a friend id, then an organization id, then a class id, then a URL, and otherwise the raw
 * text shown in an alert. For a known friend, a subscribed organization or an existing class it
 * opens the matching screen by class name; otherwise it sends a request through the YueyunClient
 * services. The shared static callback shows a toast for the add-friend and subscribe responses.
 * Screens are started from the application context fetched once at class load, so every intent
 * carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.dravivan.commonlibs.zbar.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫描结果处理辅助类
 */
public class QRCodeResultHelper {
    private static final String USER = "USER";
    /**
     * Request code that callers can use when starting the scanner; nothing in this class reads it.
     */
    public final static int REQ_CODE_QRCODE = 201;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = YueyunClient.getAppContext();

    /**
     * Shared by the friend and organization requests and told apart by function id; any other id
     * is ignored, and every branch only shows a toast.
     */
    private static INotifyCallBack callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            int funcId = uiData.getFuncId();
            switch (funcId) {
                case 318767122: // 添加好友
                    // isRspSuccess picks the success or the error message for the toast.
                    ToastUtils.showMessage(uiData.isRspSuccess() ? R.string.add_friend_success_pass : R.string.add_friend_error);
                    break;
                case 369098777: // 订阅组织
                    ToastUtils.showMessage(uiData.isRspSuccess() ? R.string.org_sub_ok : R.string.org_sub_error);
                    break;
            }
        }
    };

    public static void onQRCodeResult(Intent data) {
        if (data == null) {
            YLog.d("data is null");
            return;
        }
        // Reads the "result" extra; if it is missing, the null value reaches the string overload,
        // which returns early.
        String result = data.getStringExtra("result");
        onQRCodeResult(result);
    }

    public static void onQRCodeResult(String content) {
        // Null or empty content does nothing.
        if (TextUtils.isEmpty(content)) return;
        // A positive id marks a friend code; every branch returns after handling, so later checks
        // never run for it.
        int userId = ResourceUtil.getFriendId(mContext, content);
        if (userId > 0) {
            if (YueyunClient.getFriendService().isFriend(userId)) {
                // Target screens are loaded by name through reflection; if the class is not in the
                // app, ClassNotFoundException is logged and nothing opens.
                try {
                    mContext.startActivity(new Intent(mContext, Class
                            .forName("com.dravivan.im.contact.contactinfo.ContactInfoActivity"))
                            .putExtra("USER_ID", userId)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ClassNotFoundException e) {
                    YLog.e("catch", e);
                }
            } else {
                // For a non-friend an add request is sent, and the callback toast reports the
                // outcome.
                YueyunClient.getFriendService().reqAddFriendPass(userId, callback);
            }
            return;
        }
        // A null or empty organization id means the content is not an organization code.
        String orgId = ResourceUtil.getOrgId(mContext, content);
        if (!TextUtils.isEmpty(orgId)) {
            if (YueyunClient.getOrgService().isSubed(orgId)) {
                try {
                    mContext.startActivity(new Intent(mContext, Class
                            .forName("com.dravivan.org.mvp.orgdetail.OrgDetailActivity"))
                            .putExtra("ORG_ID", orgId)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ClassNotFoundException e) {
                    YLog.e("catch", e);
                }
            } else {
                // Requests the organization detail and a subscription; only the subscription
                // reports back through the callback.
                YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
                YueyunClient.getOrgService().reqSubOrganize(orgId, callback);
            }
            return;
        }
        // A positive class id marks a class code.
        int classId = ResourceUtil.getClassId(mContext, content);
        if (classId > 0) {
            if (YueyunClient.getClassSercice().isClassExist(classId)) {
                try {
                    mContext.startActivity(new Intent(mContext, Class
                            .forName("com.dravivan.activity.ClassHomeActivity"))
                            .putExtra("CLASS_ID", classId)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ClassNotFoundException e) {
                    YLog.e("catch", e);
                }
            } else {
                // For a class not found locally, queryMyAboutUser fills this list; an empty list
                // opens AddChildActivity and a non-empty one opens AddChildTwoActivity, both with
                // CLASS_ID.
                List<MyAboutUser> list = new ArrayList<>();
                YueyunClient.getClassSercice().queryMyAboutUser(list);
                if (list.size() == 0) {
                    try {
                        mContext.startActivity(new Intent(mContext, Class
                                .forName("com.dravivan.activity.AddChildActivity"))
                                .putExtra("CLASS_ID", classId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ClassNotFoundException e) {
                        YLog.e("catch", e);
                    }
                } else {
                    try {
                        mContext.startActivity(new Intent(mContext, Class
                                .forName("com.dravivan.activity.AddChildTwoActivity"))
                                .putExtra("CLASS_ID", classId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ClassNotFoundException e) {
                        YLog.e("catch", e);
                    }
                }

            }
            return;
        }
        if (StringCommonUtil.isUrl(content)) {
            // Content accepted by StringCommonUtil.isUrl opens through ACTION_VIEW in whichever
            // app handles the URI.
            Uri uri = Uri.parse(content);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            // Any other content is shown verbatim, and the dialog's click listener takes no
            // action.
            new DialogHelper().showAlertConfirmTip(mContext, content, new DialogListener() {
                @Override
                public void onDialogClick(View v) {

                }
            });
        }

    }
}
