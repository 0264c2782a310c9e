/*
 * Turns method arguments into compact JSON request bodies with single-letter keys, one static
 * method per request kind, and returns each body as text. The methods share no state. Some read
 * the signed-in user's name or cellphone from YueyunClient, and several parse
 * YueyunConfigs.PRODUCT_ID, so both must be set up before those methods run. Batch methods turn a
 * caller's list into a JSONArray, and file lists become arrays of small id/type objects. On a
 * JSONException most methods log through YLog and return an empty string, while some return null
 * instead, so a caller can see either value.
 */
package com.dravivan.sdklib.module.classes.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and one constant, so nothing is instantiated and the methods can be
 * called in any order.
 */
public class ClassPackge {
    /**
     * Tag under which the builders log their JSONException messages through YLog.
     */
    public static final String TAG = "ClassPackge";

    /**
     * 创建班级
     *
     * @param masterId
     * @param organizeName
     * @param cateId
     * @param distId
     * @param schlId
     * @param autoTimes
     * @return
     */
    public static String getCreateClassString(int masterId, String organizeName, String cateId, String distId, int schlId,
            int autoTimes) {
        try
        {
            // Keys a to e come straight from the arguments, g holds the organize name and f holds
            // the current user's name from the auth service, so the result is, for example,
            // {"a":1,"g":"n","b":"2","c":"3","d":4,"e":0,"f":"me"}.
            JSONObject jsonOb = new JSONObject();
            jsonOb.put("a", masterId);
            jsonOb.put("g", organizeName);
            jsonOb.put("b", cateId);
            jsonOb.put("c", distId);
            jsonOb.put("d", schlId);
            jsonOb.put("e", autoTimes);
            jsonOb.put("f", YueyunClient.getAuthService().getSelfName());
            // The cellphone comes from the auth service's self info and is sent as a number only
            // when it is non-empty. For example "12345" becomes the long 12345 under h. A phone
            // containing non-digits makes Long.parseLong throw NumberFormatException, which the
            // JSONException handler does not catch.
            String cellphone = YueyunClient.getAuthService().getSelfInfo().getCellPhone();
            if (!TextUtils.isEmpty(cellphone)) {
                jsonOb.put("h", Long.parseLong(cellphone));
            }

            return jsonOb.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getUpdateClassString(int flag, String value){
        // Key a always carries the flag, and the flag picks the one other key that holds the
        // value: 1 to b, 2 to c and 5 to f as text, 3 to d and 4 to e as int.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a",flag);
            // For example, flag 3 with value "42" gives {"a":3,"d":42}. Any flag outside 1 to 5
            // matches no case and yields only {"a":flag}.
            switch (flag){
                case 1:
                    jsonObject.put("b",value);
                    break;
                case 2:
                    jsonObject.put("c",value);
                    break;
                case 3:
                    // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                    // that exception leaves the method because only JSONException is caught; the
                    // same holds for flag 4.
                    jsonObject.put("d",Integer.parseInt(value));
                    break;
                case 4:
                    jsonObject.put("e",Integer.parseInt(value));
                    break;
                case 5:
                    jsonObject.put("f",value);
                    break;
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }
    /**
     * 根据条件搜索相关区域
     * @param cityName
     * @return
     */
    public static String getsearchSchoolString(String cityName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is a single key p holding the city name.
            jsonObject.put("p",cityName);
            return jsonObject.toString();
        }catch (JSONException e) {
                YLog.e(TAG, "createOrganize exp:" + e.toString());
                return "";
            }
    }

    public static String getaddSchoolString(String schoolId, String schoolName, int userType) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The school id is kept as text under c and the name goes under a.
            jsonObject.put("c",schoolId);
            jsonObject.put("a",schoolName);
            // PRODUCT_ID goes under b as it is, a string, while the other builders here first
            // parse it with Integer.parseInt, so in this body it travels as text rather than as a
            // number.
            jsonObject.put("b", YueyunConfigs.PRODUCT_ID);
            jsonObject.put("d",userType);
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }


    public static String getupdateClassNameString(int flag, String className) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Boxing the flag with Integer.valueOf serializes the same as putting the int, giving
            // {"a":flag,"b":className}.
            jsonObject.put("a", Integer.valueOf(flag));
            jsonObject.put("b",className);

            return jsonObject.toString();
        }
        catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }


    /**
     * 新建相册
     * @param albumName
     * @return
     */
    public static String getCreateAlbumString(String albumName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The album name is the only key, under a.
            jsonObject.put("a",albumName);
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "CreateAlbum exp:" + e.toString());
            return "";
        }
    }

    /**
     * 同步相册ID
     * @param classID
     * @param time
     * @return
     */
    public static String getSyncAlbumString(long classID, int time) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The class id goes under a as a long and the time under b, so classID 7 with time 0
            // gives {"a":7,"b":0}.
            jsonObject.put("a",classID);
            jsonObject.put("b",time);

            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "SyncAlbum exp:" + e.toString());
            return "";
        }
    }


    /**
     * 发送相册信息
     *  @param albumID
     * @param info
     * @param list
     * @return
     */
    public static String getPubAlbumPicsString(String albumID, String info, List<? extends FileParam> list) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The album id goes under b and the text under e, and the file array is written under
            // a after the loop.
            jsonObject.put("b",albumID);
            jsonObject.put("e",info);

            JSONArray array = new JSONArray();
            // Each file becomes {"a":fileId,"b":1}. The type value is the constant 1 for every
            // entry, not the file's own type as in the homework and notice builders. An empty list
            // gives "a":[].
            for (FileParam albumPicEntity : list) {
                JSONObject object = new JSONObject();
                object.put("a",albumPicEntity.getFileId());
                object.put("b",1);
                array.put(object);
            }
            jsonObject.put("a",array);
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "PubAlbumPics exp:" + e.toString());
            return "";
        }
    }

    /**
     * 同步某个相册的所有信息
     * @param albumId
     * @return
     */
    public static String getGetAlbumPicsString(String albumId, long time) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The time goes under d and the album id under b, with no other keys.
            jsonObject.put("d",time);
            jsonObject.put("b",albumId);
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "GetAlbumPics exp:" + e.toString());
            return "";
        }
    }

    /**
     * 同步班级圈ID
     * @param b
     * @param time
     * @return
     */
    public static String getSyncClassCircleString(int b, long time) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Here a holds the time and b the first parameter, the reverse of getSyncAlbumString,
            // where a is the id and b the time.
            jsonObject.put("a",time);
            jsonObject.put("b",b);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "SyncClassCircle exp:" + e.toString());
            return "";
        }
    }

    /**
     * 获取班级圈的详细信息。
     * @return
     * @param list
     */
    public static String getClassCircleBatchString(List<ClassCircleEntity> list) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Each circle adds {"b":id,"c":timestamp} to the array under a. Unlike the class and
            // notice batch builders, entries with a zero timestamp are kept, and an empty list
            // gives {"a":[]} rather than null.
            JSONArray array = new JSONArray();
            for (ClassCircleEntity classCircleEntity : list) {
                JSONObject object = new JSONObject();
                object.put("b",classCircleEntity.getId());
                object.put("c",classCircleEntity.getTimestamp());
                array.put(object);
            }

            jsonObject.put("a",array);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "ClassCircleBatch exp:" + e.toString());
            return "";
        }
    }

    /**
     * 给班级圈圈点赞
     * @param circleId
     * @return
     */
    public static String getPraiseClassCircleString(String circleId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The body is only the circle id, under b.
            jsonObject.put("b",circleId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "PraiseClassCircle exp:" + e.toString());
            return "";
        }
    }

    /**
     * 老师根据T来拿到点赞的家长信息
     * @param circleId
     * @param timeStamp
     * @return
     */
    public static String getGetCirclePraiseIdsString(String circleId, long timeStamp) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The circle id goes under b and the timestamp under c, the same shape as one entry of
            // the circle batch.
            jsonObject.put("b",circleId);
            jsonObject.put("c",timeStamp);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "GetCirclePraiseIds exp:" + e.toString());
            return "";
        }
    }

    /**
     * 当有模板的时候，进行绑定新生
     * @param stuName
     * @param stuNo
     * @return
     */
    public static String getbindingNewStudentString(String stuName, String stuNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The student name goes under b and the number under c.
            jsonObject.put("b",stuName);
            jsonObject.put("c",stuNo);
            // Here the cellphone is read through YueyunClient.getSelfInfo() rather than the auth
            // service used by getCreateClassString. It is added under h as a long only when
            // non-empty, and non-digits throw NumberFormatException out of the method.
            String cellphone = YueyunClient.getSelfInfo().getCellPhone();
            if (!TextUtils.isEmpty(cellphone)) {
                jsonObject.put("h", Long.parseLong(cellphone));
            }
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 无模板的情况下，进行绑定新生
     * @param a
     * @param stuName
     * @param stuNo
     * @return
     */
    public static String getbindingStudentString(int a, String stuName, String stuNo) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Same body as getbindingNewStudentString plus the int a under key a. For example a=5
            // with "name", "01" and an empty phone gives {"a":5,"b":"name","c":"01"}.
            jsonObject.put("a",a);
            jsonObject.put("b",stuName);
            jsonObject.put("c",stuNo);
            String cellphone = YueyunClient.getSelfInfo().getCellPhone();
            if (!TextUtils.isEmpty(cellphone)) {
                jsonObject.put("h", Long.parseLong(cellphone));
            }
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 根据条件搜索班级
     * @param className
     * @return
     */
    public static String getsearchClassString(String className) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The class name goes alone under c.
            jsonObject.put("c",className);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getrdSearchClassString(String className, int userId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The name goes under a and the user id under b, a different layout from
            // getsearchClassString, which puts the name under c.
            jsonObject.put("a",className);
            jsonObject.put("b",userId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 获取活动详情列表
     * @param activityId
     * @return
     */
    public static String getActivityDetailString(String activityId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The activity id is the only key, under a.
            jsonObject.put("a",activityId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 拿机构推荐用户的产品所在的加入机构信息
     * @param userId
     * @return
     */
    public static String getProductDataString(long userId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // PRODUCT_ID is parsed to int for key b, and a non-numeric value makes
            // Integer.parseInt throw an uncaught NumberFormatException. The user id goes under c
            // as a long.
            jsonObject.put("b",Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            jsonObject.put("c",userId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getreqRecommendClassString(int cateId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Same layout as getProductDataString, with the category id in place of the user id
            // under c.
            jsonObject.put("b",Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            jsonObject.put("c",cateId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getBatchGetClassListString(List<ClassEntity> classEntityList) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // Each class adds an entry with its id under b and its create time under d.
            for (ClassEntity classEntity : classEntityList) {
                JSONObject object = new JSONObject();
                // The id is put before the create-time check, so a skipped class simply drops this
                // object, and nothing of it reaches the array.
                object.put("b",classEntity.getClassID());
                long createTime = classEntity.getCreateTime();
                // A create time of 0 skips the class. For example, classes with create times 100,
                // 0 and 250 give an array of two entries.
                if (0 == createTime) {
                    continue;
                }
                object.put("d",createTime);
                array.put(object);
            }
            // When the list was empty or every class was skipped, the method returns null instead
            // of a body. A caller therefore gets null for nothing to send and "" for a
            // JSONException.
            if (array.length() == 0) {
                return null;
            }
            jsonObject.put("a",array);
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getGetClassUserString(int role) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The role is the only key, under e.
            jsonObject.put("e",role);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 邀请用户加班
     * @param b
     * @param c
     * @param d
     * @param f
     * @return
     */
    public static String getInviteUserAddClassString(String b, int c, String d, String f) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Keys b to d carry their same-named arguments unchanged.
            jsonObject.put("b",b);
            jsonObject.put("c",c);
            jsonObject.put("d",d);
            // f is parsed to a long so it travels as a number, and a non-numeric f throws
            // NumberFormatException out of the method.
            jsonObject.put("f",Long.parseLong(f));
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getAuthstrListString(long organizeId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The organize id is the only key, under b.
            jsonObject.put("b",organizeId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getAuthstrUserString(String userList, int organizeId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // userList is passed through as one string under e, and the organize id goes under k.
            jsonObject.put("e",userList);
            jsonObject.put("k",organizeId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 获取班级公告ID的接口
     * @param classId
     * @param timeStamp
     * @return
     */
    public static String getGetAfficheIDString(long classId, int timeStamp) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The class id goes under a and the int time under b, the same layout as
            // getFileListString.
            jsonObject.put("a",classId);
            jsonObject.put("b",timeStamp);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getGetAfficheIDString exp:" + e.toString());
            return "";
        }
    }

    /**
     * 当班级公告或者作业阅读或者未读时，给服务器同步状态的接口
     * @param contentId
     * @param isReadFlag
     * @return
     */
    public static String getContentIsReadString(String contentId, int isReadFlag) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The content id goes under b and the read flag under a.
            jsonObject.put("b",contentId);
            jsonObject.put("a",isReadFlag);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
            return "";
        }
    }

    public static String getExaminationListString(long organizeId, int timeStamp) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The organize id goes under b and the timestamp under c.
            jsonObject.put("b",organizeId);
            jsonObject.put("c",timeStamp);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
            return "";
        }
    }

    public static String getFileListString(long classId, int timeStamp) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Same key layout as getGetAfficheIDString: class id under a, time under b.
            jsonObject.put("a",classId);
            jsonObject.put("b",timeStamp);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
            return "";
        }
    }

    public static String getRecommendOrgString(int cateId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The product id is parsed to int under a.
            jsonObject.put("a",Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            // A cateId of -1 leaves b out. For example cateId 3 gives {"a":p,"b":3}, while -1
            // gives just {"a":p}.
            if (cateId != -1) {
                jsonObject.put("b",cateId);
            }
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
            return "";
        }
    }

    /**
     * 获取该产品的老师用户
     * @return
     */
    public static String getTeacherDataString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The fixed value 0x10, which is 16, goes under a next to the parsed product id under
            // b, so no argument changes this body.
            jsonObject.put("a", 0x10);
            jsonObject.put("b", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "getTeacherDataString exp:" + e.toString());
            return "";
        }
    }

    public static String getQuitClassString(int classId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The class id is the only key, under a.
            jsonObject.put("a",classId);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
            return "";
        }
    }

    /**
     * 拼接发布班级作业的包
     * @param homeWorkEntity
     * @return
     */
    public static String getPublishHomeWorkString(HomeWorkEntity homeWorkEntity) {
        try
        {
            // The subject under k and the content under p are always written. The file array under
            // f appears only when the list is non-null and non-empty.
            List<FileParam> fileParams = homeWorkEntity.getFiles();

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("k",homeWorkEntity.getSubject());
            if (fileParams != null && !fileParams.isEmpty()) {
                JSONArray array = new JSONArray();

                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam fileParam = fileParams.get(i);

                    // Null slots are skipped, so [file, null] yields a one-entry array. If every
                    // slot is null, f is still written as an empty array.
                    if (fileParam == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("a",fileParam.getFileId());
                    object.put("b", fileParam.getFileType());
                    array.put(object);
                }
                jsonObject.put("f",array);
            }
            jsonObject.put("p",homeWorkEntity.getContent());
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    /**
     * 拼接发布的班级公告的内容
     * @param title
     * @param authorFlag
     * @param audioId
     * @param fileParams
     * @return
     */
    public static String getPubClassAfficheBody(String title, String authorFlag,
            String audioId, List<FileParam> fileParams) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The title is always written under a. Keys b and c appear only when authorFlag and
            // audioId are non-empty, so both null and "" drop the key.
            jsonObject.put("a",title);
            if (!TextUtils.isEmpty(authorFlag)) {
                jsonObject.put("b",authorFlag);
            }
            if (!TextUtils.isEmpty(audioId)) {
                jsonObject.put("c",audioId);
            }
            // Files go under d as {"a":id,"b":type}, with null slots skipped. A null or empty list
            // leaves d out entirely.
            if (fileParams != null && !fileParams.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam fileParam = fileParams.get(i);

                    if (fileParam == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("a",fileParam.getFileId());
                    object.put("b", fileParam.getFileType());
                    jsonArray.put(object);
                }
                jsonObject.put("d",jsonArray);
            }

            return jsonObject.toString();
        }catch (JSONException e) {
            // A failure here is logged at debug level through YLog.d and the method returns "".
            YLog.d(TAG, "getPubClassCircleBody exp:" + e.toString());
            return "";
        }
    }

    public static String getPubClassCircleBody(String title, String authorFlag,
            String audioId, List<FileParam> fileParams) {
        try
        {
            // Builds exactly the same key layout as getPubClassAfficheBody, but as separate code,
            // so a change to one layout does not carry over to the other.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a",title);
            if (!TextUtils.isEmpty(authorFlag)) {
                jsonObject.put("b",authorFlag);
            }
            if (!TextUtils.isEmpty(audioId)) {
                jsonObject.put("c",audioId);
            }
            if (fileParams != null && !fileParams.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam fileParam = fileParams.get(i);

                    if (fileParam == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("a",fileParam.getFileId());
                    object.put("b", fileParam.getFileType());
                    jsonArray.put(object);
                }
                jsonObject.put("d",jsonArray);
            }

            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.d(TAG, "getPubClassCircleBody exp:" + e.toString());
            return "";
        }
    }

    public static String getGetHomeWorkListBody(List<HomeWorkEntity> homeWorkEntityList) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Each homework adds {"b":id,"c":timestamp} with no filtering, so an empty list gives
            // {"a":[]}.
            for(HomeWorkEntity homeWorkEntity : homeWorkEntityList) {
                JSONObject object = new JSONObject();
                object.put("b", homeWorkEntity.getId());
                object.put("c", homeWorkEntity.getTimestamp());
                jsonArray.put(object);
            }
            jsonObject.put("a",jsonArray);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getGetAfficheDetailListString(List<AfficheEntity> afficheEntityList) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Follows the same scheme as getBatchGetClassListString: each notice's id goes under b
            // and its timestamp under c.
            for (AfficheEntity afficheEntity : afficheEntityList) {
                JSONObject object = new JSONObject();

                object.put("b",afficheEntity.getId());
                long timestamp = afficheEntity.getTimestamp();
                // A notice with timestamp 0 is dropped. For example timestamps 0 and 12 leave a
                // single entry.
                if (0 == timestamp) {
                    continue;
                }
                object.put("c",timestamp);
                jsonArray.put(object);
            }
            // When no notice remains, the method returns null rather than a body.
            if (jsonArray.length() == 0) {
                return null;
            }
            jsonObject.put("a",jsonArray);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getParentsGetResultString(String classId, long time, List<Integer> list) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The class id is sent as text under a and the time under b.
            jsonObject.put("a",classId);
            jsonObject.put("b",time);

            JSONArray array = new JSONArray();

            // Each integer is wrapped in its own object under u, so [3,9] gives
            // "u":[{"i":3},{"i":9}].
            for (Integer uint : list) {
                JSONObject object = new JSONObject();
                object.put("i",uint);
                array.put(object);
            }
            jsonObject.put("u",array);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
            return "";
        }
    }

    public static String getAfficheDetailString(String afficheId) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The notice id is the only key, under b.
            jsonObject.put("b",afficheId);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getAfficheDetailString exp:" + e.toString());
        }
        // After a logged JSONException the flow leaves the catch and reaches this null, unlike the
        // builders that return "".
        return null;
    }

    public static String getSubmitActivityInfoString(String b, long n, int a, String title, String content, int o, String date, String d) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Arguments map by position rather than by name: b goes to key a, n to b, a to c,
            // title to d, content to e, o to f and date to g.
            jsonObject.put("a",b);
            jsonObject.put("b",n);
            jsonObject.put("c",a);
            jsonObject.put("d",title);
            jsonObject.put("e",content);
            jsonObject.put("f",o);
            jsonObject.put("g",date);
            // d is added under h only when non-empty.
            if (!TextUtils.isEmpty(d)) {
                jsonObject.put("h",d);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getAfficheDetailString exp:" + e.toString());
        }
        // Returns null when a JSONException was logged.
        return null;
    }

    public static String getSchoolApplyString(String m, String applyName, int sex, String cellPhone,
            String applyAddress, String parentName,long birthday, String stuAddress, long joinSchoolTime , String nation
            , String identification , List<String> photos, String remark) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Applicant fields fill keys a to j in parameter order, from applyName to
            // identification, with birthday and joinSchoolTime as longs.
            jsonObject.put("a",applyName);
            jsonObject.put("b",sex);
            jsonObject.put("c",cellPhone);
            jsonObject.put("d",applyAddress);
            jsonObject.put("e",parentName);
            jsonObject.put("f",birthday);
            jsonObject.put("g",stuAddress);
            jsonObject.put("h",joinSchoolTime);
            jsonObject.put("i",nation);
            jsonObject.put("j",identification);
            JSONArray jsonArray = new JSONArray();
            // Each photo id is wrapped as {"l":id} in the array under k, and an empty photo list
            // still writes "k":[].
            for(String photoId :  photos){
                JSONObject obj = new JSONObject();
                obj.put("l", photoId);
                jsonArray.put(obj);
            }
            jsonObject.put("k",jsonArray);
            // The parsed product id goes under m and the parsed m argument under n, not under key
            // m. Either parse throws an uncaught NumberFormatException on non-numeric text.
            jsonObject.put("m",Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            jsonObject.put("n",Integer.parseInt(m));
            jsonObject.put("o",remark);
            return jsonObject.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getpublishGrowingAlbumString(GrowingAlbumEntity entity) {
        try
        {
            // The student id goes under b and the content under e.
            List<FileParam> fileParams = entity.getFiles();

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("b",entity.getStudentID());
            jsonObject.put("e",entity.getContent());
            // When files exist, they go under a as {"a":id,"b":type}, with null slots skipped.
            if (fileParams != null && !fileParams.isEmpty()) {
                JSONArray array = new JSONArray();

                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam fileParam = fileParams.get(i);

                    if (fileParam == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("a",fileParam.getFileId());
                    object.put("b", fileParam.getFileType());
                    array.put(object);
                }
                jsonObject.put("a",array);
            }

            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
            return "";
        }
    }

    public static String getReqGrowingAlbumString(int stuId, long timeStamp) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The student id goes under a and the timestamp under b, and the method returns null
            // on failure.
            jsonObject.put("a",stuId);
            jsonObject.put("b",timeStamp);
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getAfficheDetailString exp:" + e.toString());
        }
        return null;
    }

    public static String getUpdateGrowingPathInfoString(int pathId, String subject, String content, List<FileParam> fileParams) {

        try {
            JSONObject jsonObject = new JSONObject();
            // The path id and the subject are always written. The content goes under c only when
            // non-empty.
            jsonObject.put("a",pathId);
            jsonObject.put("b",subject);
            if(!TextUtils.isEmpty(content)){
                jsonObject.put("c",content);
            }
            if (fileParams != null && !fileParams.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < fileParams.size(); i++) {
                    FileParam fileParam = fileParams.get(i);

                    if (fileParam == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    // In this array the file id goes under e rather than a as in the other file
                    // arrays here, while the type stays under b.
                    object.put("e",fileParam.getFileId());
                    object.put("b", fileParam.getFileType());
                    jsonArray.put(object);
                }
                jsonObject.put("d",jsonArray);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getAfficheDetailString exp:" + e.toString());
        }
        return null;
    }

    public static String getClassDepartmentDeatil(List<NewDepartmentEntity> list) {
        try {
            JSONObject jsonObject = new JSONObject();

            // A null or empty list writes no a key, so the result is "{}", not null.
            if (list != null && !list.isEmpty()) {
                JSONArray array = new JSONArray();

                for (int i = 0; i < list.size(); i++) {
                    NewDepartmentEntity entity = list.get(i);

                    // Null entries are skipped. Each remaining department adds its id under b and
                    // its create time under d, with zero create times kept.
                    if (entity == null) {
                        continue;
                    }

                    JSONObject object = new JSONObject();
                    object.put("b",entity.getDepartmentID());
                    object.put("d",entity.getCreateTime());
                    array.put(object);
                }
                jsonObject.put("a",array);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getClassDepartmentDeatil exp:" + e.toString());
        }
        return null;
    }

    public static String geDeleteClassDynamicString(int deleteId, String timeStamp) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a" ,deleteId);
            // The timestamp is kept as text under b rather than parsed to a number.
            jsonObject.put("b" ,timeStamp);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A failure prints the stack trace instead of logging through YLog, and the method
            // then returns null.
            e.printStackTrace();
        }
        return null;
    }
}
