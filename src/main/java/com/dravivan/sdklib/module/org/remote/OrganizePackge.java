/*
 * Builds the JSON request bodies that the organization module sends: each static method copies
 * plain values or entity fields into an org.json object under short single-letter keys and returns
 * the serialized string. The methods keep no state and do not call one another; the only outside
 * value read is the signed-in user's name in getNewContentReqBody. Failure is reported three ways:
 * most builders log through YLog and return an empty string, reqOrgService and the two recommend
 * builders return whatever the object already held, and the builders from createOrgArticalPub on
 * print the stack trace and return null. A key letter has no shared meaning across builders; "z",
 * for example, holds an organization id, a room id or a content id depending on the method.
 */
package com.dravivan.sdklib.module.org.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentPubEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizePackge {

    /**
     * Tag passed to every YLog call in this class that takes a tag, so all of this class's log
     * lines can be filtered together.
     */
    public final static String TAG = "OrganizePackge";

    /**
     * 创建组织
     *
     * @param name  组织名称
     * @param intro 简介
     * @param type  类型
     * @param memo  备注
     * @return
     */
    public static String createOrganize(String name, String intro, String type, String memo) {
        // Starts empty and is only overwritten after every put succeeds, so a JSONException leaves
        // the caller with "" rather than null or a partial body.
        String createOrganizeBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Letters mean different things in different bodies: "n" is the organization name
            // here, a file name in orgShareFile and the scope in getContentReqBody, so check each
            // builder before reusing a key.
            jsonObject.put("n", name);
            jsonObject.put("c", intro);
            jsonObject.put("t", type);
            jsonObject.put("m", memo);
            createOrganizeBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return createOrganizeBody;
    }

    /**
     * 创建组织-内容评论
     *
     * @param contentId 内容ID
     * @param atContext 被评论人姓名
     * @param context   评论内容
     * @return
     */
    public static String orgContentComment(String contentId, String atContext, String context, String parentId) {
        String commentBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", contentId);
            jsonObject.put("b", atContext);
            jsonObject.put("c", context);
            // A null parentId leaves "d" out entirely, because org.json's put removes the key when
            // the value is null instead of writing a JSON null.
            jsonObject.put("d", parentId);
            commentBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "reqOrgContentComment exp:" + e.toString());
        }
        return commentBody;
    }

    /**
     * 创建组织-组织分享资料到聊天室
     *
     * @param roomId   房间/聊天ID
     * @param orgId    组织ID
     * @param fileName 文件名称
     * @param fileSize 文件大小
     * @param fileKey  文件KEY
     * @return
     */
    public static String orgShareFile(String roomId, String orgId, String fileName, int fileSize, String fileKey) {
        String shareFileBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", roomId);
            jsonObject.put("d", orgId);
            jsonObject.put("n", fileName);
            // fileSize is an int, so the largest size this body can carry is 2147483647; the value
            // is written as a JSON number, not a string.
            jsonObject.put("c", fileSize);
            jsonObject.put("a", fileKey);
            shareFileBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "orgShareFile exp:" + e.toString());
        }
        return shareFileBody;
    }


    /**
     * 查询组织详情
     *
     * @param orgId
     * @return
     */
    public static String getOrganizeDetail(String orgId) {
        String queryOrgDetail = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Gives {"z": orgId}, the same body shape that getOrganizeDetail, createSubOrganize,
            // getOrganizeUserList, delOrg, getActor and getListDir all produce.
            jsonObject.put("z", orgId);
            queryOrgDetail = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "queryOrganizeDetail exp:" + e.toString());
        }
        return queryOrgDetail;
    }

    /**
     * @param orgType 0 全部 1创建 2订阅
     * @param mtoi    获取兴趣关系时间
     * @return
     */
    public static String getOrganizeList(int orgType, long mtoi) {
        String getOrgList = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Both values go out as JSON numbers; for example getOrganizeList(2, 0) serializes to
            // {"c":2,"t":0}.
            jsonObject.put("c", orgType);
            jsonObject.put("t", mtoi);
            getOrgList = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getOrganizeList exp:" + e.toString());
        }
        return getOrgList;
    }

    /**
     * 本地数据库无返回服务
     *
     * @param ids
     * @return
     */
    public static String getOrganizeInfos(List<String> ids) {
        String getOrgListByIds = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // ids must be non-null, because size() is called with no guard. Each id becomes its
            // own one-key object: ["a","b"] gives {"c":[{"z":"a"},{"z":"b"}]}, and an empty list
            // still writes "c" as [].
            for (int i = 0; i < ids.size(); i++) {
                JSONObject object = new JSONObject();
                // A null element still adds an entry, but that entry is an empty object, because
                // put with a null value stores nothing.
                object.put("z", ids.get(i));
                jsonArray.put(object);
            }
            jsonObject.put("c", jsonArray);
            getOrgListByIds = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getOrganizeList exp:" + e.toString());
        }
        return getOrgListByIds;
    }

    /**
     * 创建下属组织
     *
     * @param orgId
     * @return
     */
    public static String createSubOrganize(String orgId) {
        String addOrganize = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            addOrganize = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "addOrganize exp:" + e.toString());
        }
        return addOrganize;
    }

    /**
     * 订阅/取消订阅组织
     *
     * @param orgId
     * @param unSubType 0退订 1订阅
     * @return
     */
    public static String unSubOrganize(String orgId, int unSubType) {
        String unSubOrganize = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // The 0/1 subscribe flag described above is passed through unchanged; no range check
            // is done here, so any int reaches the body.
            jsonObject.put("c", unSubType);
            unSubOrganize = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "unSubOrganize exp:" + e.toString());
        }
        return unSubOrganize;
    }

    /**
     * 删除组织 管理员成员删除自己是退出
     *
     * @param orgId
     * @param i
     * @return
     */
    public static String deleteOrganizeUser(String orgId, int i) {
        String deleteOrganizeUser = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // The int flag is written as given under "c", with the same key layout as
            // unSubOrganize.
            jsonObject.put("c", i);
            deleteOrganizeUser = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return deleteOrganizeUser;
    }

    /**
     * 获取组织成员
     *
     * @param orgId
     * @return
     */
    public static String getOrganizeUserList(String orgId) {
        String getOrganizeUserList = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            getOrganizeUserList = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getOrganizeUserList exp:" + e.toString());
        }
        return getOrganizeUserList;
    }

    /**
     * 申请加入组织
     *
     * @param orgId 组织ID
     * @param desc  申请描述
     * @param name  申请者姓名
     * @param type  0无需审核 1需要审核
     * @return
     */
    public static String applyOrganize(String orgId, String desc, String name, int type) {
        String reqApply = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("x", desc);
            jsonObject.put("n", name);
            // type is written unchanged; the 0/1 meaning in the Javadoc is not enforced, so other
            // values pass through.
            jsonObject.put("c", type);
            reqApply = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "applyOrganize exp:" + e.toString());
        }
        return reqApply;
    }

    /**
     * 处理申请入组
     *
     * @param id        组织id
     * @param name      成员姓名
     * @param respResul 处理结果 0成功 1失败
     * @param type      消息类型 申请消息邀请消息的区分
     * @return
     */
    public static String procApplyOrganize(String id, String name, int respResul, int type) {
        String procApply = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", id);
            jsonObject.put("n", name);
            // respResul and type are copied as given; this builder only serializes them and does
            // not check the documented 0/1 values.
            jsonObject.put("a", respResul);
            jsonObject.put("c", type);
            procApply = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "procApplyOrganize exp:" + e.toString());
        }
        return procApply;
    }

    /**
     * 邀请加入组织
     *
     * @param orgId
     * @param userIdStr
     * @param name
     * @param advice
     * @return
     */
    public static String inviteOrganize(String orgId, String userIdStr, String name, String advice) {
        String inviteOrg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // userIdStr is written as one string and is neither split nor turned into a JSON
            // array.
            jsonObject.put("x", userIdStr);
            jsonObject.put("n", name);
            // Unlike the apply and answer builders, "c" is not a parameter here; every invite body
            // carries the constant 3.
            jsonObject.put("c", 3);
            jsonObject.put("t", advice);
            inviteOrg = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "inviteOrganize exp:" + e.toString());
        }
        return inviteOrg;
    }

    /**
     * 处理是否同意
     *
     * @param id
     * @param name
     * @param respResult
     * @param type
     * @return
     */
    public static String ansInviteOrganize(String id, String name, int respResult, int type) {
        String procApply = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", id);
            // Produces the same four keys, z, n, a and c, as procApplyOrganize; only the order in
            // which they are inserted differs.
            jsonObject.put("a", respResult);
            jsonObject.put("n", name);
            jsonObject.put("c", type);
            procApply = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "procApplyOrganize exp:" + e.toString());
        }
        return procApply;
    }


    /**
     * 动态列表
     */
    public static String getContentReqBody(int pageIndex, int pageSize, int scope, String orgId, String keyword, String coverid, String firstId, String fileKey, List<FileParam> filelist){
        String contentReqBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Paging, scope and orgId are always written; every field after them is optional and
            // depends on the checks that follow.
            jsonObject.put("u", pageIndex);
            jsonObject.put("r", pageSize);
            jsonObject.put("n", scope);
            jsonObject.put("z", orgId);
            // TextUtils.isEmpty is true for both null and "", so either one leaves the key out
            // rather than sending an empty value.
            if(!TextUtils.isEmpty(keyword)){
                jsonObject.put("c", keyword);
            }
            if(!TextUtils.isEmpty(coverid)){
                jsonObject.put("k", coverid);
            }

            if(!TextUtils.isEmpty(firstId)){
                jsonObject.put("p", firstId);
            }
            if(!TextUtils.isEmpty(fileKey)){
                jsonObject.put("f", fileKey);
            }
            JSONArray jsonArray = new JSONArray();
            // The null check sits in the loop condition, so a null filelist runs zero iterations
            // instead of throwing; null entries inside the list are skipped one by one.
            for (int i = 0; filelist != null && i < filelist.size(); i++) {
                FileParam temp = filelist.get(i);
                if(temp!=null){
                    JSONObject object = new JSONObject();
                    object.put("t", temp.getFileType());
                    // Each file entry carries type, duration and file id; the leave-message
                    // builders below write only type and id.
                    object.put("l", temp.getDuration());
                    object.put("a", temp.getFileId());
                    jsonArray.put(object);
                }
            }
            // The test looks at the input list, not the built array, so a list holding only nulls
            // still writes "s":[], while a null or empty list omits "s".
            if (filelist != null&&!filelist.isEmpty()){
                jsonObject.put("s", jsonArray);
            }
            contentReqBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getContentReqBody exp:" + e.toString());
        }
        return contentReqBody;
    }

    /*** 模板发布
     * */
    public static String getTempleteContentReqBody(int scope, String orgId, String keyword, List<FileParam> filelist, String temple_id){
        String contentReqBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // Here "r" holds the scope, whereas getContentReqBody uses "r" for the page size and
            // "n" for the scope.
            jsonObject.put("r", scope);
            if(!TextUtils.isEmpty(keyword)){
                jsonObject.put("c", keyword);
            }
            /*** 模板ID*/
            if(!TextUtils.isEmpty(temple_id)){
                // The template id is optional; when it is null or empty, "b" is left out.
                jsonObject.put("b", temple_id);
            }
            contentReqBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getContentReqBody exp:" + e.toString());
        }
        return contentReqBody;
    }

    /***
     * 发布
     * @param content
     * @return*/
    public static String getNewContentReqBody(OrganizeContent content){
        String contentReqBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // content must be non-null; its getters are called with no guard, so a null content
            // throws NullPointerException instead of JSONException and is not caught here.
            jsonObject.put("z", content.getOrgId());
            jsonObject.put("r", content.getScope());
            //正文
            if(!TextUtils.isEmpty(content.getName())){
                jsonObject.put("c", content.getName());
            }
            //封面图
            jsonObject.put("l", content.getCoverId());
            //摘要
            jsonObject.put("m", content.getTheme());
            //发布者姓名
            jsonObject.put("n", YueyunClient.getAuthService().getSelfName());
            //文本body
            if(!TextUtils.isEmpty(content.getTxtBodyId())){
                jsonObject.put("b", content.getTxtBodyId());
            }
            contentReqBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getContentReqBody exp:" + e.toString());
        }
        return contentReqBody;
    }

    /***
     * 模板文本body
     * */
    public static String getTempleteContentTxtBody(List<OrgPublishFileParam> list, String txtFile) {
        String contentReqBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // As in getContentReqBody, a null list skips the loop and null entries are skipped, so
            // each non-null entry becomes one object in "a".
            for (int i = 0; list != null && i < list.size(); i++) {
                OrgPublishFileParam temp = list.get(i);
                if(temp!=null){
                    JSONObject object = new JSONObject();
                    //类型
                    object.put("b", temp.getFileType());
                    //文字
                    object.put("c", temp.getWord());
                    //文件id
                    object.put("d", temp.getFileId());
                    //时长
                    object.put("e", temp.getDuration());

                    object.put("f", temp.getFontColor());
                    //是否加粗
                    object.put("g", temp.getBold());
                    //字体大小
                    object.put("h", temp.getFontSize());
                    //对齐方式
                    object.put("i", temp.getAlign());
                    //图片宽
                    object.put("j", temp.getPicW());
                    //图片高
                    object.put("k", temp.getPicH());

                    // The thumbnail's file id is written under "u" only when a thumbnail parameter
                    // is present, so entries without one have no "u" key at all.
                    if (temp.getVideoThumbFileParam() != null)
                        object.put("u", temp.getVideoThumbFileParam().getFileId());
                    jsonArray.put(object);
                }
            }
            // Same rule as in getContentReqBody: an input list with only null entries still writes
            // "a":[].
            if (list != null&&!list.isEmpty()){
                jsonObject.put("a", jsonArray);
            }
            if (!TextUtils.isEmpty(txtFile))
                jsonObject.put("b", txtFile);
            contentReqBody = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getContentReqBody exp:" + e.toString());
        }
        return contentReqBody;
    }

    /***
     * 删除组织
     * **/
    public static String delOrg(String orgId) {
        String delOrg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            delOrg = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "delOrg exp:" + e.toString());
        }
        return delOrg;
    }

    /**
     * 修改组织
     *
     * @param orgId
     * @param orgName
     * @param orgImg
     * @return
     */
    public static String updateOrg(String orgId, String orgName, String orgImg) {
        String delOrg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // Name and image are each optional, so updateOrg("1", null, "") produces just
            // {"z":"1"}; only the non-empty fields are sent.
            if (!TextUtils.isEmpty(orgName))
                jsonObject.put("c", orgName);
            if (!TextUtils.isEmpty(orgImg))
                jsonObject.put("t", orgImg);
            delOrg = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "delOrg exp:" + e.toString());
        }
        return delOrg;
    }

    /**
     * 组织动态列表
     *
     * @param orgKey
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static String getOrgContentList(String orgKey, int pageIndex, int pageSize, boolean isLocal) {
        String delOrg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgKey);
            jsonObject.put("f", pageIndex);
            // The boolean goes out as a number: true becomes 1 and false becomes 2, so a 0 is
            // never sent.
            jsonObject.put("t", isLocal ? 1 : 2);
            // A negative pageSize leaves "e" out, while zero is still written. For example
            // getOrgContentList("k", 0, -1, true) gives {"z":"k","f":0,"t":1} with no "e".
            if (pageSize >= 0) {
                jsonObject.put("e", pageSize);
            }
            delOrg = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getOrgContentList exp:" + e.toString());
        }
        return delOrg;
    }

    /***
     * 上下架
     * @param orgId
     * @param state
     * @return*/
    public static String pariseContent(String orgId, String state) {
        String praiseContent = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // state is a String and is written as a JSON string, so "1" goes out quoted and not as
            // the number 1.
            jsonObject.put("g", state);
            praiseContent = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "pariseContent exp:" + e.toString());
        }
        return praiseContent;
    }

    /*** 上报文章
     * */
    public static String reportContent(String content_id, String user_id, int content_type){
        String reportContent = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Here "z" holds a content id, not an organization id, and "i" holds the int content
            // type.
            jsonObject.put("z", content_id);
            jsonObject.put("q", user_id);
            jsonObject.put("i", content_type);
            reportContent = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "reportContent exp:" + e.toString());
        }
        return reportContent;
    }

    /**
     * 获取组织主体消息
     *
     * @param orgId
     * @return
     */
    public static String getActor(String orgId) {
        String actor = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            actor = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getActor exp:" + e.toString());
        }
        return actor;
    }

    /**
     * 获取内容详情
     *
     * @param orgContentId
     * @return
     */
    public static String getContentDetail(String orgContentId) {
        String detail = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The content id goes under "c", not "z" as in most single-id bodies in this class.
            jsonObject.put("c", orgContentId);
            detail = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getContentDetail exp:" + e.toString());
        }
        return detail;
    }

    /**
     * 搜索组织
     *
     * @param keyword
     * @return
     */
    public static String getSearchOrg(String keyword, int pageindex) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // keyword is written unconditionally: an empty string is sent as "", and null removes
            // "c", leaving only the page index.
            jsonObject.put("c", keyword);
            jsonObject.put("p", pageindex);
            result = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getSearchOrg exp:" + e.toString());
        }
        return result;
    }

    /**
     * 获取用户详细信息
     *
     * @param orgId 组织ID
     * @param uid   用户ID
     * @return
     */
    public static String getOrgMemberDetail(String orgId, int uid) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("i", uid);
            result = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getOrgMemberDetail exp:" + e.toString());
        }
        return result;
    }

    /**
     * 获取组织成员
     *
     * @param orgId
     * @param userIds
     * @return
     */
    public static String getOrgMembersSubject(String orgId, List<Integer> userIds) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            JSONArray jsonArray = new JSONArray();
            // userIds must be non-null. Each id becomes its own one-key object, so [5, 7] gives
            // "c":[{"i":5},{"i":7}]; an empty list writes "c":[].
            for (int i = 0; i < userIds.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("i", userIds.get(i));
                jsonArray.put(object);
            }
            jsonObject.put("c", jsonArray);
            result = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getOrgMembersSubject exp:" + e.toString());
        }
        return result;
    }

    /**
     * 创建共享文件夹
     *
     * @param orgId
     * @param name
     * @param isseek 是否检索
     * @param read   读取权限
     * @param write  写权限
     * @return
     */
    public static String getCreateShareFolder(String orgId, String name, int isseek, int read, int write) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("a", name);
            // Search, read and write flags are written as ints under "b", "v" and "c";
            // getUpdateFolderRight uses the same three keys but puts a directory id in "d" where
            // this one puts the name in "a".
            jsonObject.put("b", isseek);
            jsonObject.put("v", read);
            jsonObject.put("c", write);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getCreateShareFolder exp:" + e.toString());
        }
        return body;
    }

    /**
     * 设置共享文件夹可读写权限
     *
     * @param orgId
     * @param idirId 共享目录ID,类型0:创建目录时只传这个参数
     * @param iSeek  是否检索
     * @param read   可读权限
     * @param write  可写权限
     * @return
     */
    public static String getUpdateFolderRight(String orgId, String idirId, int iSeek, int read, int write) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            // The directory id decides which folder's permissions change; the flag keys match
            // getCreateShareFolder, so the two bodies differ only in "d" versus "a".
            jsonObject.put("d", idirId);
            jsonObject.put("b", iSeek);
            jsonObject.put("v", read);
            jsonObject.put("c", write);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getUpdateFolderRight exp:" + e.toString());
        }
        return body;
    }

    /**
     * 共享文件夹目录列表
     *
     * @param orgId
     * @return
     */
    public static String getListDir(String orgId) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getListDir exp:" + e.toString());
        }
        return body;
    }

    /**
     * 删除某个目录
     *
     * @param orgId
     * @param dirId
     * @return
     */
    public static String getDelDir(String orgId, String dirId) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("d", dirId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getDelDir exp:" + e.toString());
        }
        return body;
    }

    /**
     * 罗列未删除文件
     *
     * @param orgId
     * @param dirId
     * @param pageIndex
     * @return
     */
    public static String getListFile(String orgId, String dirId, int pageIndex) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("d", dirId);
            // The page index goes under "p", the same key getSearchOrg and getSignList use for
            // paging.
            jsonObject.put("p", pageIndex);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getListDir exp:" + e.toString());
        }
        return body;
    }

    /**
     * 删除目录下的文件
     *
     * @param orgId
     * @param diId
     * @param diId2
     * @return
     */
    public static String getDelFiel(String orgId, String diId, String diId2) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("d", diId);
            // The second id goes under "f", beside the directory id in "d", so a body always names
            // both a directory and an entry inside it.
            jsonObject.put("f", diId2);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getDelFiel exp:" + e.toString());
        }
        return body;
    }

    /**
     * 上传文件准备token
     *
     * @param orgId
     * @param idirId
     * @param filename
     * @param isize
     * @return
     */
    public static String getShareFileKey(String orgId, String idirId, String filename, int isize) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("d", idirId);
            jsonObject.put("n", filename);
            // isize is an int, so, as in orgShareFile, the largest size this body can carry is
            // 2147483647.
            jsonObject.put("c", isize);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getUploadShareFileKey exp:" + e.toString());
        }
        return body;
    }

    /**
     * 下载文件准备token
     *
     * @param orgId
     * @param idirId
     * @param filename
     * @return
     */
    public static String getDownloadShareFileKey(String orgId, String idirId, String filename) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgId);
            jsonObject.put("d", idirId);
            // Here the file name goes under "f", whereas getShareFileKey puts it under "n" and
            // uses "c" for the size.
            jsonObject.put("f", filename);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getDownloadShareFileKey exp:" + e.toString());
        }
        return body;
    }


    /**
     * 签到
     *
     * @param orgKey
     * @param addr
     * @param longitude
     * @return
     */
    public static String getSign(String orgKey, String addr, String longitude) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgKey);
            jsonObject.put("d", addr);
            // addr and longitude are written as the strings received; nothing here parses or
            // range-checks them.
            jsonObject.put("a", longitude);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getSignBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * 获取签到列表
     *
     * @param signId
     * @param orgkey
     * @param pageindex
     * @return
     */
    public static String getSignList(String signId, String orgkey, int pageindex) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgkey);
            if (!TextUtils.isEmpty(signId))
                jsonObject.put("d", Integer.parseInt(signId));
            jsonObject.put("p", pageindex);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getSignListBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * 发布订阅号内容
     *
     * @param orgContentPubEntity
     * @return
     */
    public static String getPubContentBody(OrgContentPubEntity orgContentPubEntity) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", orgContentPubEntity.getOrgId());
            jsonObject.put("r", orgContentPubEntity.getScope());
            jsonObject.put("c", orgContentPubEntity.getTitle());
            // "l" is always present: the logo's file id when a logo is set, otherwise an empty
            // string, so it is never dropped.
            if (orgContentPubEntity.getLogo() != null) {
                jsonObject.put("l", orgContentPubEntity.getLogo().getFileId());
            } else {
                jsonObject.put("l", "");
            }
            // getBodyFile() is dereferenced without a check, so the entity must carry a body file,
            // or a NullPointerException escapes this method.
            jsonObject.put("b", orgContentPubEntity.getBodyFile().getFileId());
            jsonObject.put("d", orgContentPubEntity.getPrice());//价格

            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getPubContentBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * @param idPlaza
     * @param themes
     * @param desc
     * @param fileKey
     * @param attachInfoList
     * @return
     */
    public static String getLeaveMsgBody(String idPlaza, String themes, String desc, String fileKey, List<FileParam> attachInfoList) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("z", idPlaza);
            jsonObject.put("k", themes);
            // Only the description is optional; themes and fileKey are written unconditionally, so
            // they disappear from the body only when they are null.
            if (!TextUtils.isEmpty(desc)) {
                jsonObject.put("p", desc);
            }

            jsonObject.put("f", fileKey);

            // Attachments are added only for a non-empty list; entries carry type and id, and a
            // list whose entries are all null still writes "s":[].
            if (attachInfoList != null&&!attachInfoList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < attachInfoList.size(); i++) {
                    FileParam attachInfo = attachInfoList.get(i);
                    if(attachInfo!=null){
                        JSONObject object = new JSONObject();
                        object.put("t", attachInfo.getFileType());
                        object.put("a", attachInfo.getFileId());
                        jsonArray.put(object);
                    }
                }
                jsonObject.put("s", jsonArray);
            }
            body = jsonObject.toString();
        } catch (JSONException e) {
            // Unlike the builders above, this failure is logged at debug level; the result is
            // still the empty string.
            YLog.d(TAG, "getLeaveMsgBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * 回复留言的消息
     *
     * @param orgLeaveMsgEntity
     * @return
     */
    public static String getLeaveReplyBody(OrgLeaveMsgEntity orgLeaveMsgEntity) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // orgLeaveMsgEntity and its reply bean must both be non-null; both are dereferenced
            // before any check.
            jsonObject.put("d", orgLeaveMsgEntity.getMsgId());
            LeaveMsgBean replyBean = orgLeaveMsgEntity.getReplyBean();
            jsonObject.put("k", replyBean.getMsgTitle());
            jsonObject.put("p", replyBean.getMsgContent());
            jsonObject.put("f", replyBean.getTxtFileId());
            List<FileParam> attachInfos = replyBean.getAttachs();
            if (attachInfos != null&&!attachInfos.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < attachInfos.size(); i++) {
                    FileParam attachInfo = attachInfos.get(i);
                    if(attachInfo!=null){
                        JSONObject object = new JSONObject();
                        object.put("t", attachInfo.getFileType());
                        object.put("a", attachInfo.getFileId());
                        jsonArray.put(object);
                    }
                }
                // Reply attachments go under "y", whereas getLeaveMsgBody and
                // getLeaveReplayBodyFuture put them under "s"; a null or empty list omits the key.
                jsonObject.put("y", jsonArray);
            }
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getLeaveReplayBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * Builds a reply body from a LeaveEntity: its id under "a", then title, content and text-file
     * id under the same "k", "p" and "f" keys getLeaveReplyBody uses.
     */
    public static String getLeaveReplayBodyFuture(LeaveEntity orgLeaveMsgEntity) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", orgLeaveMsgEntity.getId());
            jsonObject.put("k", orgLeaveMsgEntity.getReplayTitle());
            jsonObject.put("p", orgLeaveMsgEntity.getReplayContent());
            jsonObject.put("f", orgLeaveMsgEntity.getReplayTxtFileId());
            List<FileParam> attachInfos = orgLeaveMsgEntity.getReplayAttachs();
            // No null or empty check on the attachment list here: it must be non-null, and "s" is
            // always written, as [] when the list has no non-null entries.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < attachInfos.size(); i++) {
                FileParam attachInfo = attachInfos.get(i);
                if(attachInfo!=null){
                    JSONObject object = new JSONObject();
                    object.put("t", attachInfo.getFileType());
                    object.put("a", attachInfo.getFileId());
                    jsonArray.put(object);
                }
            }
            jsonObject.put("s", jsonArray);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getLeaveReplayBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * Returns a bare JSON array rather than an object: two contents give [{"c":id1},{"c":id2}]. A
     * null or empty list returns null, while a JSONException leaves "". Each element must be
     * non-null, because getId() is called with no guard.
     */
    public static String contentIds(List<OrganizeContent> list) {
        String contentsStr = "";
        if (list != null&&!list.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (OrganizeContent post : list) {
                    JSONObject object = new JSONObject();
                    object.put("c", post.getId());
                    jsonArray.put(object);
                }
                if (jsonArray.length() == 0) {
                    return null;
                }
                contentsStr = jsonArray.toString();
            } catch (JSONException e) {
                YLog.d(TAG, "contentIds exp:" + e.toString());
            }
        } else {
            contentsStr = null;
        }

        return contentsStr;
    }

    /**
     * 创建客户服务
     *
     * @param id 组织ID
     * @return
     */
    public static String reqOrgService(String id) {
        // The object is created outside the try, so if the put fails, the method still returns its
        // current contents, "{}", instead of an empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String reqGetRecommendOrg(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page number is the only field; if put fails, the error goes to YLog without the
            // class tag and "{}" is returned.
            jsonObject.put("p", page);
        } catch (JSONException e) {
            YLog.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * Produces exactly the same body as reqGetRecommendOrg, {"p": page}, with the same failure
     * handling.
     */
    public static String getRecommendOrg2B(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p", page);
        } catch (JSONException e) {
            YLog.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * 请求-订阅号列表
     *
     * @param orgid          组织ID
     * @param requestLocal   0:表示查服务器，其它值表示查本地
     * @return
     */
    public static String createOrgArticalPub(String orgid, String requestLocal,long pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", orgid);
            // requestLocal is a String, so the server/local flag is sent as a quoted JSON string
            // such as "0", not as a number. A JSONException makes this and every builder after it
            // return null.
            jsonObject.put("e", requestLocal);
            jsonObject.put("t", pageSize);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求-云盟关系
     *
     * @param lunmengid
     * @param page      页码,从0开始
     * @return
     */
    public static String createReleaseRelationship(String lunmengid, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", lunmengid);
            // The page number, counted from 0 per the Javadoc, goes under "c" here, not the "p"
            // used by the other paged builders.
            jsonObject.put("c", page);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 请求-云盟订阅号
     *
     * @param lunmengId
     * @param pageSize    分页大小,-1表示全量获取
     * @return
     */
    public static String createOrgArticalIds(String lunmengId, long pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", lunmengId);
            // pageSize is always written, so -1 is sent as -1; getOrgContentList instead omits a
            // negative size.
            jsonObject.put("e", pageSize);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取留言详情/body
     *
     * @param msgId
     * @return
     */
    public static String createLeaveMsgDetail(String msgId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Gives {"d": msgId}, the same body shape createLeaveMsgReplyDetail builds below.
            jsonObject.put("d", msgId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取留言回复/body
     * @param msgId
     * @return
     */
    public static String createLeaveMsgReplyDetail(String msgId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("d", msgId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 批量获取留言摘要
     * @param msgList
     * @return
     */
    public static String createLeaveMsgInfos(List<OrgLeaveMsgEntity> msgList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // msgList and every element must be non-null. Each message contributes one {"d": id}
            // object, so two messages give {"a":[{"d":m1},{"d":m2}]}; an empty list gives
            // {"a":[]}.
            for (OrgLeaveMsgEntity orgLeaveMsg : msgList) {
                JSONObject obj = new JSONObject();
                obj.put("d", orgLeaveMsg.getMsgId());
                jsonArray.put(obj);
            }
            jsonObject.put("a", jsonArray);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param tid      lastTid留言ID
     * @param pageSize 分页大小
     * @return
     */
    public static String createMyLeaveMsgIds(long tid, int pageSize, boolean upFresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", tid);
            jsonObject.put("c", pageSize);
            // upFresh is sent as 1 for true and 2 for false. tid is a long written as a JSON
            // number, so large ids keep their full value.
            jsonObject.put("b", upFresh ? 1 : 2);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取组织留言摘要
     * @param tid   lastTid留言ID
     * @param orgId  orgId组织ID
     * @return
     */
    public static String createOrgLeaveMsgIds(long tid, String orgId, boolean upFresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", tid);
            jsonObject.put("z", orgId);
            // Same 1/2 encoding as createMyLeaveMsgIds; this body adds the organization id under
            // "z" and has no page size.
            jsonObject.put("b", upFresh ? 1 : 2);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
