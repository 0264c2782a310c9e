/*
 * Turns incoming RspParam payloads into ImMessage, OtherSideReceiveEntity or ReadMsgEntity
 * objects. Each parse method decodes the JSON in getParam(), takes the sender from getFiid() and
 * the time from getTimestamp(), and sets the chat ID from "g" for group messages or from the
 * sender ID otherwise. The keys match those MessagePackage writes, and absent keys become "" or 0
 * through optString and optInt. A param that is not a JSON object is logged and the method returns
 * null, so callers have to check for null.
 */
package com.dravivan.sdklib.module.im.remote;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.im.entities.OtherSideReceiveEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    public static ImMessage parseWordMessage(RspParam rspParam, boolean isGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            // new String(byte[]) decodes the full message ID with the platform's default charset.
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            imMessage.setMsgContent(jsonObject.optString("m"));
            imMessage.setSenderId(rspParam.getFiid());
            YLog.d("timetamp", rspParam.getTimestamp() + "");
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_WORD);
            // A direct message from sender 42 gets chat ID "42" and chat type 1; a group message
            // carrying {"g":7} gets chat ID "7" and type 2, and a group message without "g" gets
            // chat ID "".
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseWordMessage exp:" + e.toString());
        }

        return null;
    }

    public static ImMessage parseExpressionMessage(RspParam rspParam,boolean isGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            imMessage.setMsgContent(jsonObject.optString("m"));
            imMessage.setSenderId(rspParam.getFiid());
            // optString returns "" for an absent key, so an expression without "a" or "b" gets
            // empty ID and name instead of null.
            String expressionId = jsonObject.optString("a");
            String expressionName = jsonObject.optString("b");
            imMessage.setExpressionId(expressionId);
            imMessage.setExpressionName(expressionName);
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_EXPRESSION);
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseExpressionMessage exp:" + e.toString());
        }

        return null;
    }

    public static ImMessage parseLocationMessage(RspParam rspParam,boolean isGroupMsg){
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            // A location keeps only the "m" text as content; no other payload keys are read.
            imMessage.setMsgContent(jsonObject.optString("m"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_LOCATION);
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseLocationMessage exp:" + e.toString());
        }

        return null;
    }

    public static ImMessage parsePhotoMessage(RspParam rspParam,boolean isGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            imMessage.setMsgContent(jsonObject.optString("m"));
            // "a" holds the uploaded file ID that MessagePackage takes from getUploadFileId, and
            // "b" is passed straight to setPhotoRadio.
            imMessage.setRealFileId(jsonObject.optString("a"));
            imMessage.setPhotoRadio(jsonObject.optString("b"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_PICTURE);
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg?2:1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parsePhotoMessage exp:" + e.toString());
        }

        return null;
    }

    /**
     * Audio与video结构相同
     *
     * @param rspParam
     * @return
     */
    public static ImMessage parseAudioMessage(RspParam rspParam,boolean isGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            imMessage.setMsgContent(jsonObject.optString("m"));
            imMessage.setRealFileId(jsonObject.optString("a"));
            // optInt returns 0 when "c" is absent or not a number, so such audio shows a duration
            // of 0.
            imMessage.setDuration(jsonObject.optInt("c"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_AUDIO);
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseAudioMessage exp:" + e.toString());
        }

        return null;
    }

    /**
     * Reads the same keys as parseAudioMessage; only the message type differs, and gisGroupMsg
     * plays the role isGroupMsg plays elsewhere.
     */
    public static ImMessage parseVideoMessage(RspParam rspParam,boolean gisGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            imMessage.setMsgContent(jsonObject.optString("m"));
            imMessage.setRealFileId(jsonObject.optString("a"));
            imMessage.setDuration(jsonObject.optInt("c"));
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setMsgType(MessageType.TYPE_VIDEO);
            imMessage.setChatId(gisGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(gisGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseVideoMessage exp:" + e.toString());
        }

        return null;
    }

    public static OtherSideReceiveEntity parseOtherSideReceiveMsg(RspParam rspParam){
        try{
            OtherSideReceiveEntity receiveEntity = new OtherSideReceiveEntity();
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            receiveEntity.setSenderId(rspParam.getFiid());
            // Sender and receiver come from the RspParam's fiid and tiid, not from the JSON body,
            // which only supplies "g".
            receiveEntity.setReceiverId(rspParam.getTiid());
            receiveEntity.setSenderTimestamp(rspParam.getTimestamp());
            // optInt gives 0 when "g" is absent, which is what a one-to-one receipt carries.
            receiveEntity.setGroupId(jsonObject.optInt("g"));
            return receiveEntity;
        }catch (JSONException e){
            YLog.e("parseOtherSideReceiveMsg exp:" + e.toString());
        }

        return null;
    }

    public static ReadMsgEntity parseOtherSideReadMsg(RspParam rspParam){
        try{
            ReadMsgEntity readMsgEntity = new ReadMsgEntity();
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            readMsgEntity.setSenderId(rspParam.getFiid());
            readMsgEntity.setReceiverId(rspParam.getTiid());
            readMsgEntity.setSenderTimestamp(rspParam.getTimestamp());
            // A body of "{}", which createReadMsgBody sends when the group ID is 0 or below, gives
            // group ID 0 here.
            readMsgEntity.setGroupId(jsonObject.optInt("g"));
            return readMsgEntity;
        }catch (JSONException e){
            YLog.e("parseOtherSideReceiveMsg exp:" + e.toString());
        }

        return null;
    }


    /**
     * 解析文件消息
     *
     * @param rspParam
     * @return
     */
    public static ImMessage parseFileMessage(RspParam rspParam,boolean isGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            JSONObject jsonObject = new JSONObject(msg);
            // The file name is read from "m" and the file ID from "i", the keys createFileSendData
            // writes; the message content itself is left unset.
            imMessage.setSendFileName(jsonObject.optString("m"));
            imMessage.setRealFileId(jsonObject.optString("i"));
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_FILE);
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseFileMessage exp:" + e.toString());
        }

        return null;
    }

    /**
     * 解析非所有类型的消息
     * 解析小助手消息
     *
     * @param rspParam
     * @return
     */
    public static ImMessage parseOtherMessage(RspParam rspParam,boolean isGroupMsg) {
        try {
            ImMessage imMessage = new ImMessage();
            imMessage.setMsgIdFullBytes(new String(rspParam.getMsgIdFullBytes()));
            String msg = rspParam.getParam();
            // The JSON is parsed here only to check the param is an object and to read "g"; the
            // content stored below is the raw param text.
            JSONObject jsonObject = new JSONObject(msg);
            // The whole param string becomes the content, unchanged, and the message is typed
            // TYPE_WORD, so the receiver has to parse the content again to reach its fields.
            imMessage.setMsgContent(rspParam.getParam());
            imMessage.setSenderId(rspParam.getFiid());
            imMessage.setTimestamp(rspParam.getTimestamp());
            imMessage.setMsgType(MessageType.TYPE_WORD);
            imMessage.setChatId(isGroupMsg ? jsonObject.optString("g") : String.valueOf(rspParam.getFiid()));
            imMessage.setChatType(isGroupMsg ? 2 : 1);
            return imMessage;
        } catch (JSONException e) {
            YLog.e("parseWordMessage exp:" + e.toString());
        }

        return null;
    }

    private static void parseReplyMsg(ImMessage imMessage,String fullSendMsg){

    }


}
