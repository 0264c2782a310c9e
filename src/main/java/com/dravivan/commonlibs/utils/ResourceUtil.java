/*
 * Static helpers that read resources through the application context from YueyunClient. They fetch
 * strings and colors, turn SDK error codes into messages through a table filled once in the static
 * block, rotate placeholder images, format prices, split long text, summarize chat messages by
 * type, and read ids from scanned QR text by prefix.
 */
package com.dravivan.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;

import java.util.Locale;

/**
 * @brief 资源取用: 文字, 颜色, 错误码说明, 消息摘要, 二维码内容
 */
public class ResourceUtil {

    /** 错误码对应的说明, 没有的显示为 "错误(码)" */
    private static final SparseIntArray ERRORS = new SparseIntArray();

    static {
        // Several codes share one message; both timeout codes map to err_timeout, for example. A
        // repeated key would keep only the last put.
        ERRORS.put(ErrorCode.ERRCODE_TIMEOUT, R.string.err_timeout);
        ERRORS.put(ErrorCode.CODE_TIMEOUT, R.string.err_timeout);
        ERRORS.put(ErrorCode.ERRCODE_SYSTEM, R.string.err_system);
        ERRORS.put(ErrorCode.ERRCODE_NETBRONDK, R.string.err_net);
        ERRORS.put(ErrorCode.ERRCODE_CONN_BROKEN, R.string.err_net);
        ERRORS.put(ErrorCode.NET_ERROR, R.string.err_net);
        ERRORS.put(ErrorCode.ERRCODE_MSGBODYERR, R.string.err_msg_body);
        ERRORS.put(ErrorCode.ERRCODE_USERNAMEPWDERR, R.string.err_user_pwd);
        ERRORS.put(ErrorCode.ERRCODE_VERNOTEXIST, R.string.err_code_not_exist);
        ERRORS.put(ErrorCode.ERRCODE_PHONEISREGIST, R.string.err_phone_registered);
        ERRORS.put(ErrorCode.ERRCODE_USER_NOT_EXIST, R.string.err_user_not_exist);
        ERRORS.put(ErrorCode.ERRCODE_GROUPNOTEXIST, R.string.err_group_not_exist);
        ERRORS.put(ErrorCode.ERRCODE_ORG_NOT_EXIST, R.string.err_org_not_exist);
        ERRORS.put(ErrorCode.ERRCODE_ORG_NAME_EXIST, R.string.err_org_name_exist);
        ERRORS.put(ErrorCode.ERRCODE_ALREADY_PUNCH_CARD, R.string.err_already_punch);
        ERRORS.put(ErrorCode.ERRCODE_ILLEGAL_OPERATION, R.string.err_no_right);
        ERRORS.put(ErrorCode.ERRCODE_ORG_NO_RIGHT, R.string.err_no_right);
        ERRORS.put(ErrorCode.ERRCODE_PUERSE_NOT_MONEY, R.string.err_not_money);
        ERRORS.put(ErrorCode.ERRCODE_PUERSE_PAY_PWD_ERR, R.string.err_pay_pwd);
        ERRORS.put(ErrorCode.DOWNLOAD_FILE_NOT_EXIST, R.string.file_not_exist);
        ERRORS.put(ErrorCode.FILE_NOT_EXIST, R.string.file_not_exist);
        ERRORS.put(ErrorCode.DOWNLOAD_FILE_ERROR, R.string.err_download);
        ERRORS.put(ErrorCode.UPLOAD_FILE_ERROR, R.string.err_upload);
        ERRORS.put(ErrorCode.STR_MEDIA_UPLOAD_FAILURE, R.string.err_upload);
        ERRORS.put(ErrorCode.STORAGE_NOT_AVAILABLE, R.string.err_storage);
    }

    /** 占位图, 按位置轮换 */
    private static final int[] OCCUPY = {R.drawable.occupy_pic_1, R.drawable.occupy_pic_2, R.drawable.occupy_pic_3};

    /**
     * Every lookup goes through YueyunClient's application context, not a caller's activity.
     */
    private static Context ctx() {
        return YueyunClient.getAppContext();
    }

    public static String getString(int resId) {
        return ctx().getString(resId);
    }

    public static int getColor(int resId) {
        return ctx().getResources().getColor(resId);
    }

    public static String getErrorString(int errorCode) {
        // SparseIntArray.get returns 0 for a missing key, and 0 is never a valid resource id, so 0
        // selects the fallback: unknown code 1234 is formatted into err_code, which must hold one
        // integer placeholder.
        int resId = ERRORS.get(errorCode);
        return resId != 0 ? getString(resId) : String.format(Locale.getDefault(), getString(R.string.err_code), errorCode);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // Unchecked cast to the type the caller expects; a mismatch shows up as ClassCastException
        // at the call site.
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        // Same unchecked cast as above, searching the activity's content instead.
        return (T) activity.findViewById(id);
    }

    public static int getOccupyRes(int position) {
        // Math.abs keeps negative positions in range: 7 gives 7 % 3 = 1, and -4 gives 4 % 3 = 1,
        // both occupy_pic_2.
        return OCCUPY[Math.abs(position) % OCCUPY.length];
    }

    /** 金额(分)显示为 "x.xx" 加单位, 数字标色 */
    public static CharSequence getPriceView(Context context, int price, int unitResId) {
        // The price is in cents: 1999 becomes "19.99" and 5 becomes "0.05"; Locale.US keeps the
        // dot.
        String number = String.format(Locale.US, "%.2f", price / 100.0);
        SpannableString text = new SpannableString(number + context.getString(unitResId));
        // Only characters 0 to number.length(), the digits, are colored; the unit text keeps the
        // default color.
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.title_module_color)),
                0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * 长文分成标题和正文: 标题取前 limit 个字, 其余为正文
     *
     * @return {标题, 正文}; 不长于 limit 时为null
     */
    public static String[] getTitleContentByLimit(String content, int limit) {
        // Null text, a limit of 0 or less, or text no longer than limit all return null, so
        // callers must check for it. "abcdef" with limit 4 gives {"abcd", "ef"}; with limit 6 it
        // gives null.
        if (content == null || limit <= 0 || content.length() <= limit) {
            return null;
        }
        return new String[]{content.substring(0, limit), content.substring(limit)};
    }

    /**
     * 会话列表和通知里的消息摘要: 文字消息带表情, 其他类型显示类型名
     */
    public static CharSequence getChatInfo(int msgType, String content, int emojiSize) {
        // The system type is tested as a bit flag before the switch, so any type carrying those
        // bits returns its raw content, never a type label.
        if ((msgType & MessageType.TYPE_SYSTEM) == MessageType.TYPE_SYSTEM) {
            return content == null ? "" : content;
        }
        switch (msgType) {
            case MessageType.TYPE_WORD:
            case MessageType.TYPE_CLIENT_AT:
            case MessageType.TYPE_OTHER:
                // These types render emoji codes in content as images of emojiSize through
                // EmotionUtil.
                return EmotionUtil.createRichText(content, ctx(), emojiSize);
            case MessageType.TYPE_AUDIO:
                return getString(R.string.audio_token);
            case MessageType.TYPE_PICTURE:
                return getString(R.string.picture_token);
            case MessageType.TYPE_VIDEO:
                return getString(R.string.video_token);
            case MessageType.TYPE_FILE:
                return getString(R.string.file_token);
            case MessageType.TYPE_LOCATION:
                return getString(R.string.location_token);
            case MessageType.TYPE_EXPRESSION:
                return getString(R.string.gif_token);
            case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
                return getString(R.string.share_token);
            // A literal type value matched directly; it yields the meeting_token label.
            case 8448:
                return getString(R.string.meeting_token);
            default:
                // Unlisted types fall back to their content, with null or empty content becoming
                // "".
                return TextUtils.isEmpty(content) ? "" : content;
        }
    }

    /** 加好友二维码(YueyunConfigs.QRCODE_ADD_FRIEND_URL加用户id)的用户id, 不是时为0 */
    public static int getFriendId(Context context, String content) {
        // A prefix match followed by an integer parse: QRCODE_ADD_FRIEND_URL + "123" gives 123.
        return parseId(content, YueyunConfigs.QRCODE_ADD_FRIEND_URL);
    }

    /** 订阅组织二维码的组织id, 不是时为null */
    public static String getOrgId(Context context, String content) {
        if (content == null || !content.startsWith(YueyunConfigs.QRCODE_SUB_ORG_URL)) {
            return null;
        }
        // The rest after the prefix is trimmed and kept as text, so ids that aren't numbers are
        // accepted; an empty rest gives null.
        String id = content.substring(YueyunConfigs.QRCODE_SUB_ORG_URL.length()).trim();
        return id.isEmpty() ? null : id;
    }

    /** 加班级二维码的班级id, 不是时为0 */
    public static int getClassId(Context context, String content) {
        return parseId(content, YueyunConfigs.QRCODE_ADD_CLASS_URL);
    }

    private static int parseId(String content, String prefix) {
        if (content == null || !content.startsWith(prefix)) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed. Text such as "abc", or a number beyond int range,
            // throws NumberFormatException and returns 0, the same as a missing prefix.
            return Integer.parseInt(content.substring(prefix.length()).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
