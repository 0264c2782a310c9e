/*
 * Serialises outgoing IM messages and receipts into compact JSON strings with one-letter keys,
 * which MessageParser reads back on the receiving side. Each message builder fills its
 * type-specific keys, adds "g" with the numeric chat ID when the chat type is 2 (the value
 * MessageParser gives group messages), and calls createReplyMsgNode last. Most builders log a
 * JSONException and return "" instead of throwing; creatOtherMessageBody returns null instead.
 */
package com.dravivan.sdklib.module.im.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePackage {

    /**
     * Builds {"m": text} with an optional "g", so the text "hi" in group chat "12" becomes
     * {"m":"hi","g":12}.
     */
    public static String createWordMessage(ImMessage imMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", imMessage.getMsgContent());
            if (2 == imMessage.getChatType()) {
                // Integer.parseInt throws NumberFormatException for a chat ID that is not a
                // number; that is not a JSONException, so it reaches the caller instead of being
                // logged.
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            // This runs after the other keys are set; a reply node never replaces an "a" already
            // in the object.
            createReplyMsgNode(imMessage, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }

    public static String createExpressionMessage(ImMessage imMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", imMessage.getMsgContent());
            // Since "a" is always filled here, a reply node for an expression message always goes
            // under "r".
            jsonObject.put("a", imMessage.getExpressionId());
            jsonObject.put("b", imMessage.getExpressionName());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            createReplyMsgNode(imMessage, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }



    /**
     * 创建群撤销消息
     *
     * @param groupId 群ID
     * @return
     */
    public static String createGroupRevokeMessage(int groupId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("g", groupId);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }

    /**
     * Adds the "a" node only for replies; where "a" already holds a file or expression ID, the
     * node goes under "r" instead, so that ID is kept. The replied-to ID and timestamp are both
     * sent as strings, so a timestamp of 1700 is written as "1700".
     */
    private static void createReplyMsgNode(ImMessage imMessage, JSONObject jsonObject) throws JSONException{
        if (imMessage.isReplyMsg()){
            JSONObject replyMsgObj = new JSONObject();
            replyMsgObj.put("i",String.valueOf(imMessage.getBeRepliedIid()));
            replyMsgObj.put("t",String.valueOf(imMessage.getBeRepliedTimestamp()));
            jsonObject.put(jsonObject.has("a") ? "r" : "a",replyMsgObj);
        }
    }

    public static String createPhotoSendData(ImMessage imMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The file ID from getUploadFileId fills "a", so a reply node on a photo goes under
            // "r".
            jsonObject.put("a", getUploadFileId(imMessage));
            jsonObject.put("b", imMessage.getPhotoRadio());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            createReplyMsgNode(imMessage, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }

    /**
     * 获取真的上传文件ID，若没有则取消息内容
     *
     * @param imMessage
     * @return
     */
    private static String getUploadFileId(ImMessage imMessage) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the message
        // content.
        String uploadFileId = imMessage.getRealUploadFileId();
        if (TextUtils.isEmpty(uploadFileId)) {
            uploadFileId = imMessage.getMsgContent();
        }
        return uploadFileId;
    }

    /**
     * 声音消息与视频消息所用json字段相同
     *
     * @param imMessage
     * @return
     */
    public static String createAudioVideoSendData(ImMessage imMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", getUploadFileId(imMessage));
            // The duration is written as given; MessageParser reads it back with optInt, which
            // yields 0 if "c" is absent.
            jsonObject.put("c", imMessage.getDuration());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            createReplyMsgNode(imMessage, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }


    public static String createAck(int groupId) {

        // The object is built outside the try, so a string is returned even when put fails, at
        // worst "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("g", groupId);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return jsonObject.toString();
    }

    /**
     * 创建其他的消息体核心数据
     *
     * @param subtype    子类型
     * @param msgId      消息ID
     * @param body       消息体
     * @param floder_tag 消息分类标签
     * @return
     */
    public static String creatOtherMessageBody(int subtype, int msgId, String body, String floder_tag) {
        try {
            JSONObject mapJsonObj = new JSONObject();
            mapJsonObj.put("k", "type");
            mapJsonObj.put("v", "2");

            // The body must be JSON array text, or the JSONException makes the method return null;
            // the body "[]" becomes {"e":[{"k":"type","v":"2"}]}, with "v" written as the string
            // "2".
            JSONArray jsonArray = new JSONArray(body);
            jsonArray.put(mapJsonObj);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", jsonArray);

            return jsonObject.toString();

        } catch (JSONException e1) {
            YLog.e(e1);
        }

        return null;
    }

    /**
     * 创建自定义消息的消息体: {"t":自定义类型,"v":版本,"w":描述,"e":{"k":扩展JSON}}, 收方按此解析
     * (如 MeetingMessageParser)
     */
    public static String createCustomMessageBody(int customType, int version, String extJson, String desc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", customType);
            jsonObject.put("v", version);
            jsonObject.put("w", desc);
            // The extension JSON is stored as a string under "k", not as a nested object, so
            // {"x":1} is sent as "e":{"k":"{\"x\":1}"}.
            jsonObject.put("e", new JSONObject().put("k", extJson));
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }

    private static String removeEscape(String msgContent) {
        return msgContent.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
    }

    /**
     * 创建已读数据
     * {"g":16845}
     *
     * @return
     */
    public static String createReadMsgBody(ReadMsgEntity readMsgEntity) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A group ID of 0 or below leaves out "g", so the body is "{}"; a group ID of 16845
            // gives {"g":16845}.
            if (readMsgEntity.getGroupId() > 0) {
                jsonObject.put("g", readMsgEntity.getGroupId());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }

    /**
     * {"m":"文件名","i":"文件ID"}
     *
     * @param imMessage
     * @return
     */
    public static String createFileSendData(ImMessage imMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", imMessage.getSendFileName());
            // The file ID goes under "i", which leaves "a" free, so a reply node on a file message
            // is written under "a".
            jsonObject.put("i", getUploadFileId(imMessage));

            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            createReplyMsgNode(imMessage, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }

    /**
     * 创建小助手消息
     *
     * @param imMessage
     * @return
     */
    public static String createOtherMessage(ImMessage imMessage) {
        try {
            // The content must already be JSON object text; its own keys are kept, and if it has
            // an "a" key the reply node goes under "r".
            JSONObject jsonObject = new JSONObject(imMessage.getMsgContent());
            if (2 == imMessage.getChatType()) {
                jsonObject.put("g", Integer.parseInt(imMessage.getChatId()));
            }
            createReplyMsgNode(imMessage, jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }

        return "";
    }
}
