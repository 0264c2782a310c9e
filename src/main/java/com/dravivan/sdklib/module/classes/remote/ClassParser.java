/*
 * Static parsers turn server JSON replies and push payloads, whose fields use short single-letter
 * keys, into the SDK's class, school, album, homework, notice and department entities. Most
 * methods follow one path: an empty input returns early, the text is parsed with org.json, and the
 * opt getters fill the entities, so a missing key becomes 0, 0L or an empty string instead of an
 * error. Parse failures are printed and swallowed, so callers see null, a default number or a
 * partly built object, depending on where the exception struck. No state is kept. The synchronized
 * methods only serialize among themselves on the class lock, and two methods write into an entity
 * the caller passes in.
 */
package com.dravivan.sdklib.module.classes.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.InformationDelEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 : 类空间
 */
public class ClassParser {

    /**
     * Reads the classes the user belongs to from the array under "a", keeping only id, role and
     * creation time per entry. Empty input or malformed JSON gives null, while valid JSON without
     * "a" gives an empty list, so callers can tell "no usable reply" from "no classes". The method
     * is synchronized on ClassParser.class, as are the other synchronized parsers here, so those
     * calls run one at a time across threads.
     */
    public static synchronized List<ClassEntity> parseGetMyClasses(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            // The list is created before the array check, so a reply with no "a" key still returns
            // an empty list rather than null.
            List<ClassEntity> classEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassEntity entity = new ClassEntity();
                    // Keys inside each element are read relative to that element: "b" is the class
                    // id here, while "a" names the outer array.
                    entity.setClassID(object.optInt("b"));
                    entity.setClassRole(object.optInt("c"));
                    entity.setCreateTime(object.optLong("d"));

                    classEntities.add(entity);
                }
            }
            return classEntities;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same layout as parseGetMyClasses: schools sit under "a", with "b" as the numeric id and "c"
     * as the name. Empty or malformed input gives null, and a missing array gives an empty list.
     */
    public static synchronized List<SchoolEntity> parseGetSchool(String _result) {

        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            List<SchoolEntity> schoolEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    SchoolEntity entity = new SchoolEntity();
                    entity.setSchoolID(object.optInt("b"));
                    entity.setSchoolName(object.optString("c"));

                    schoolEntities.add(entity);
                }
            }
            return schoolEntities;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds full class records from the array under "a". The key mapping matches
     * parseGetClassEntity field for field, so a change to one should be mirrored in the other. The
     * keys do not follow field order: "h" carries the class id, "i" the creator id and "f" the
     * creator name.
     */
    public static synchronized List<ClassEntity> parseGetClass(String _result) {

        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        try {

            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            List<ClassEntity> classEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassEntity entity = new ClassEntity();

                    // A missing key leaves a numeric field at 0 and a text field at the empty
                    // string rather than failing the whole entry.
                    entity.setGradleName(object.optString("b"));
                    entity.setClassName(object.optString("c"));
                    entity.setIsAudit(object.optInt("d"));
                    entity.setClassOpen(object.optInt("e"));
                    entity.setCreateID(object.optInt("i"));
                    entity.setCreateName(object.optString("f"));
                    entity.setClassCode(object.optString("g"));
                    entity.setClassID(object.optInt("h"));
                    entity.setClassGroupID(object.optInt("k"));


                    entity.setSchoolID(object.optInt("s"));
                    entity.setSchoolName(object.optString("n"));
                    entity.setClassLogo(object.optString("l"));
                    classEntities.add(entity);
                }
            }

            return classEntities;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Parses a single class object at the root, using the same key-to-field mapping as each
     * element in parseGetClass. For example, {"h":12,"c":"3A"} yields class id 12, name "3A" and
     * every other field at 0 or "". Returns null on empty or malformed input.
     */
    public static synchronized ClassEntity parseGetClassEntity(String _result) {

        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        try {

            JSONObject object = new JSONObject(_result);

            ClassEntity entity = new ClassEntity();
            entity.setGradleName(object.optString("b"));
            entity.setClassName(object.optString("c"));
            entity.setIsAudit(object.optInt("d"));
            entity.setClassOpen(object.optInt("e"));
            entity.setCreateID(object.optInt("i"));
            entity.setCreateName(object.optString("f"));
            entity.setClassCode(object.optString("g"));
            entity.setClassID(object.optInt("h"));
            entity.setClassGroupID(object.optInt("k"));

            entity.setSchoolID(object.optInt("s"));
            entity.setSchoolName(object.optString("n"));
            entity.setClassLogo(object.optString("l"));

            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns the reply's "code" paired with the raw "a" string and leaves the meaning of that
     * string to the caller. Empty input returns null directly; malformed JSON also returns null
     * because result is only assigned after a successful parse. For {"code":0,"a":"x"} the pair is
     * (0, "x"), and a reply without "code" also reports 0.
     */
    public static synchronized Pair<Integer, String> paresClassInfoFlowString (String _result) {

        Pair<Integer, String> result = null;
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        try {
            JSONObject rootObject = new JSONObject(_result);
            String data = rootObject.optString("a");
            int code = rootObject.optInt("code");
            result = new Pair<Integer, String>(code, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * 创建班级相册
     */
    public static void parseCreateClassAlbum(String _result, ClassAlbumEntity classAlbumEntity) {
        // Writes the server-assigned album id ("n") and timestamp ("a") into the caller's entity
        // instead of returning a new one. Empty input leaves the entity untouched, and so does a
        // malformed reply, since the exception is caught before any setter runs. A reply missing a
        // key sets that field to "" or 0.
        if (TextUtils.isEmpty(_result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(_result);
            classAlbumEntity.setId(object.optString("n"));
            classAlbumEntity.setTimestamp(object.optLong("a"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 解析内容阅读状态推送*/
    public static ContentRead parseContentIsReadPush(String _result) {
        // The ContentRead is created before parsing, so a malformed payload still returns a
        // non-null object with nothing set; only empty input returns null. "b" is the content id
        // and "a" the read type.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        ContentRead read = null;
        try {
            read = new ContentRead();
            JSONObject object = new JSONObject(_result);
            read.setContentID(object.optString("b"));
            read.setType(object.optInt("a"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return read;
    }

    /**
     * Returns the integer under "a". There is no empty check: any exception while parsing lands in
     * the catch and yields -1. Valid JSON without "a" yields 0, so callers can separate a failed
     * parse from a missing field.
     */
    public static int parseBindingNewStudent(String result) {
        try {
            JSONObject object = new JSONObject(result);
            return object.optInt("a");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same scheme as parseBindingNewStudent but reads "b": -1 means the reply could not be parsed,
     * and 0 means the key was absent.
     */
    public static int parseAddSchool(String result) {
        try {
            JSONObject object = new JSONObject(result);
            return  object.optInt("b");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 班级相册推送
     */
    public static ClassAlbumEntity parseClassAlbumPush(String _result) {
        // Push payload for a new album: "a" is the name, "b" the id, "c" the timestamp and "d" the
        // publisher id. The entity is created only after the JSON parses, so malformed text
        // returns null rather than an empty album.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassAlbumEntity classAlbumEntity = null;
        try {
            JSONObject object = new JSONObject(_result);
            classAlbumEntity = new ClassAlbumEntity();
            classAlbumEntity.setAlbumName(object.optString("a"));
            classAlbumEntity.setId(object.optString("b"));
            classAlbumEntity.setTimestamp(object.optLong("c"));
            classAlbumEntity.setPublisher(object.optInt("d"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classAlbumEntity;
    }

    /**
     * 获取班级相册
     */
    public static List<ClassAlbumEntity> parseSyncClassAlbums(String _result, int classID) {
        // classID is not in the reply; it comes from the caller and is stamped on every album so
        // the rows can be filed under their class. This sync reply uses different keys from the
        // album push: "b" id, "c" timestamp and "d" name here, versus "b" id and "a" name there.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ClassAlbumEntity> classAlbumEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            classAlbumEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassAlbumEntity entity = new ClassAlbumEntity();
                    entity.setId(object.optString("b"));
                    entity.setTimestamp(object.optLong("c"));
                    entity.setAlbumName(object.optString("d"));
                    entity.setPublisher(object.optInt("e"));
                    // The cover is only set when present, so an album without "f" keeps whatever
                    // cover the new entity holds by default instead of being set to an empty
                    // string.
                    String cover = object.optString("f");
                    if (!TextUtils.isEmpty(cover)) {
                        entity.setCover(cover);
                    }
                    entity.setClassId(classID);
                    classAlbumEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classAlbumEntities;
    }


    /**
     * Parses the push sent when pictures are added to an album: the album fields are at the root
     * and the file list is under "a", each file with its own "a" id and "b" type. The files list
     * is set only when the array has at least one element, so an empty or absent array leaves
     * files unset rather than set to an empty list. Malformed JSON returns null, since the entity
     * is created after parsing.
     */
    public static ClassAlbumInfoEntity parsePubAlbumPicsPush(String _result, int classID) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassAlbumInfoEntity classAlbumInfoEntity = null;
        try {
            JSONObject object = new JSONObject(_result);
            classAlbumInfoEntity = new ClassAlbumInfoEntity();
            classAlbumInfoEntity.setId(object.optString("b"));
            classAlbumInfoEntity.setTimestamp(object.optLong("c"));
            classAlbumInfoEntity.setAlbumName(object.optString("e"));
            classAlbumInfoEntity.setPublisher(object.optInt("d"));
            classAlbumInfoEntity.setClassId(classID);
            JSONArray array = object.optJSONArray("a");
            if (array != null && array.length() > 0) {
                List<FileParam> fileParams = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.optJSONObject(i);
                    FileParam param = new FileParam();
                    param.setFileId(object1.optString("a"));
                    param.setFileType(object1.optInt("b"));
                    fileParams.add(param);
                }
                classAlbumInfoEntity.setFiles(fileParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classAlbumInfoEntity;
    }

    /**
     * 创建班级
     */
    public static ClassEntity parseCreateClass(String _result) {
        // Returns the new class id ("a"), creation time ("b"), class code ("c") and group id
        // ("d"). Any exception gives null, so a null return means the reply was empty or
        // unparsable, while missing keys show up as 0 or "".
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(_result);
            ClassEntity entity = new ClassEntity();
            entity.setClassID(object.optInt("a"));
            entity.setCreateTime(object.optLong("b"));
            entity.setClassCode(object.optString("c"));
            entity.setClassGroupID(object.optInt("d"));
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求相册中的文件id
     */
    public static List<AlbumPicEntity> parseGetAlbumPics(int classID, String albumID, String _result) {
        // The album and class identifiers come from the arguments, not the reply, and are copied
        // onto every picture row. Each element supplies "c" file id, "b" file type, "d" publisher
        // and "e" timestamp. An unparsable string returns null because the list is only assigned
        // after the root parses.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<AlbumPicEntity> albumPicEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            albumPicEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    AlbumPicEntity entity = new AlbumPicEntity();
                    entity.setFileId(object.optString("c"));
                    entity.setPublisher(object.optInt("d"));
                    entity.setTimestamp(object.optLong("e"));
                    entity.setFileType(object.optInt("b"));
                    entity.setAlbumId(albumID);
                    entity.setClassId(classID);
                    albumPicEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return albumPicEntities;
    }

    /**
     * 发布班级圈 回应
     */
    public static void parserPubClassCircle(String _result, ClassCircleEntity classCircleEntity) {

        // Fills the caller's circle entity with the server id ("a") and timestamp ("b") after a
        // post. Empty input is logged through YLog and leaves the entity unchanged.
        if (TextUtils.isEmpty(_result)) {
            YLog.e("parserPubClassCircle param error");
            return;
        }
        try {
            JSONObject object = new JSONObject(_result);
            classCircleEntity.setId(object.optString("a"));
            classCircleEntity.setTimestamp(object.optLong("b"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 解析班级圈的推送*/
    public static ClassCircleEntity parserClassCirclePush(String _result, int classID) {
        // The circle post id comes from "h" and the title from "a". "b" optionally carries the
        // detail text inline. Only when it is non-empty is the detail stored and hasDetail
        // switched on, so a push without detail leaves hasDetail at the entity's own initial
        // value.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassCircleEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new ClassCircleEntity();
            entity.setId(object.optString("h"));
            entity.setTitle(object.optString("a"));

            String detail = object.optString("b");
            if (!TextUtils.isEmpty(detail)) {
                entity.setDetail(detail);
                entity.setHasDetail(true);
            }

            // "c" names a separate text file. An empty value is skipped, so the field is not
            // overwritten with "".
            String txtFileId = object.optString("c");
            if (!TextUtils.isEmpty(txtFileId)) {
                entity.setTxtFileId(txtFileId);
            }
            entity.setTimestamp(object.optLong("e"));
            entity.setClassId(classID);
            entity.setPublisher(object.optInt("f"));

            // Attached files sit under "d" as objects with "a" file id and "b" file type.
            // getJSONObject is used here, so a non-object element throws into the catch, which
            // returns the entity with the fields set so far but without files.
            JSONArray array = object.optJSONArray("d");
            if (array != null && array.length() > 0) {//有文件
                List<FileParam> fileParams = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject fileJsonObject = array.getJSONObject(i);

                    FileParam fileParam = new FileParam();

                    fileParam.setFileId(fileJsonObject.optString("a"));
                    fileParam.setFileType(fileJsonObject.optInt("b"));

                    fileParams.add(fileParam);
                }
                entity.setFiles(fileParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 同步班级圈
     */
    public static List<ClassCircleEntity> parserClassCircleSync(int classId, String _result) {
        // The sync reply yields only ids ("b") and timestamps ("c") of circle posts, with the
        // class id taken from the caller. The fuller post fields are read by parseCircleBatch.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ClassCircleEntity> classCircleEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            classCircleEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassCircleEntity entity = new ClassCircleEntity();
                    entity.setId(object.optString("b"));
                    entity.setTimestamp(object.optLong("c"));
                    entity.setClassId(classId);
                    classCircleEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classCircleEntities;
    }

    /** 信息删除推送*/
    public static InformationDelEntity  parseInfoDelPush(String _result) {
        // Deletion push: "a" is the type, "b" the id of the deleted item and "c" a file id. The
        // entity is created after parsing, so malformed text returns null.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        InformationDelEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new InformationDelEntity();
            entity.setId(object.optString("b"));
            entity.setType(object.optInt("a"));
            entity.setFileId(object.optString("c"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }



    /**
     * 请求具体的班级圈内容
     */
    public static List<ClassCircleEntity> parseCircleBatch(int classID, String _result) {
        // The posts sit under "n", unlike the "a" arrays used by most list replies here, and the
        // timestamp comes from "b" rather than the push's "e". This batch carries no inline
        // detail; instead, "g" equal to 1 marks that a detail exists, and "e" holds the liker ids
        // as a comma-separated string. A JSONException from a file element stops the loop and
        // returns the posts parsed before it; the failing post is not added.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ClassCircleEntity> classCircleEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("n");
            classCircleEntities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassCircleEntity entity = new ClassCircleEntity();
                    entity.setId(object.optString("h"));
                    entity.setTitle(object.optString("a"));
                    String txtFileId = object.optString("c");
                    if (!TextUtils.isEmpty(txtFileId)) {
                        entity.setTxtFileId(txtFileId);
                    }
                    entity.setClassId(classID);

                    entity.setTimestamp(object.optLong("b"));
                    entity.setPublisher(object.optInt("f"));
                    // Any value other than 1, including a missing "g" that reads as 0, leaves
                    // hasDetail false.
                    entity.setHasDetail(object.optInt("g") == 1 ? true : false);
                    // For "e" = "3,17,42" the likes list becomes [3, 17, 42]. An empty or missing
                    // "e" gives a null list, not an empty one.
                    entity.setLikes(parseString2Likes(object.optString("e")));

                    JSONArray fileJsonArray = object.optJSONArray("d");
                    if (fileJsonArray != null && fileJsonArray.length() > 0) {
                        List<FileParam> fileParams = new ArrayList<>();

                        for (int j = 0; j < fileJsonArray.length(); j++) {
                            JSONObject inObject = fileJsonArray.getJSONObject(j);

                            FileParam fileParam = new FileParam();
                            fileParam.setFileId(inObject.optString("a"));
                            fileParam.setFileType(inObject.optInt("b"));
                            fileParams.add(fileParam);
                        }
                        entity.setFiles(fileParams);
                    }
                    classCircleEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classCircleEntities;
    }

    /** 将字符串以逗号分隔的点赞id解析为int List*/
    private static List<Integer> parseString2Likes(String likeId) {
        // Empty input returns null rather than an empty list, so callers must null-check likes.
        // String.split drops trailing empty pieces, so "5,9," yields [5, 9]. Each piece must be a
        // plain decimal integer without spaces, since Integer.valueOf does no trimming.
        if (TextUtils.isEmpty(likeId)) {
            return null;
        }
        List<Integer> likes = new ArrayList<>();
        String[] ids = likeId.split(",");
        for (int i = 0; i < ids.length; i++) {
            likes.add(Integer.valueOf(ids[i]));
        }
        return likes;
    }

    /**
     * 班级圈的点赞回应
     */
    public static String parseCirclePraisePush(String _result) {
        // Returns the circle id under "b" from a like push. Empty input returns null, unparsable
        // JSON also returns null, and a missing "b" returns "".
        if (TextUtils.isEmpty(_result)) {
            return  null;
        }
        String id = null;
        try {
            JSONObject object = new JSONObject(_result);
            id = object.optString("b");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return id;
    }

    /**
     * 请求班级圈点赞列表
     */
    public static List<Integer> parseCirclePraiseListGet(String _result) {
        // Liker ids sit under "n" as objects whose "a" is the user id; for [{"a":4},{"a":9}] the
        // result is [4, 9]. Valid JSON without "n" gives an empty list, and empty input gives
        // null.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<Integer> praiseUserIds = null;
        try {
            JSONObject object = new JSONObject(_result);
            praiseUserIds = new ArrayList<>();
            JSONArray circleJsonArray = object.optJSONArray("n");
            if (circleJsonArray != null && circleJsonArray.length() > 0) {
                for (int i = 0; i < circleJsonArray.length(); i++) {
                    JSONObject inObject = circleJsonArray.getJSONObject(i);
                    praiseUserIds.add(inObject.optInt("a"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return praiseUserIds;
    }

    /**
     * 请求作业列表ID
     */
    public static List<HomeWorkEntity> parseHomeWorkID(String _result, int classId) {
        // Reads only the homework id ("b") and timestamp ("c") per entry, with the class id
        // supplied by the caller.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<HomeWorkEntity> homeWorkEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            homeWorkEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    HomeWorkEntity entity = new HomeWorkEntity();
                    entity.setClassID(classId);
                    entity.setId(object.optString("b"));
                    entity.setTimestamp(object.optLong("c"));
                    homeWorkEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return homeWorkEntities;
    }

    /**
     * 请求作业
     */
    public static List<HomeWorkEntity> parseHomeWorkList(String _result, int classId) {
        // Full homework entries: "c" is the id, "k" the subject, "p" the content, "a" the
        // publishing teacher and "f" the attached files. Unlike parseHomeWork, no timestamp is
        // read from the entries here. Files are only set when "f" is non-empty.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<HomeWorkEntity> homeWorkEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            homeWorkEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    HomeWorkEntity entity = new HomeWorkEntity();
                    entity.setId(object.optString("c"));
                    entity.setSubject(object.optString("k"));
                    entity.setContent(object.optString("p"));
                    entity.setPublishTeacher(object.optInt("a"));
                    entity.setClassID(classId);
                    // A non-object file element makes getJSONObject throw. The catch then returns
                    // the entries parsed so far, without the current one.
                    JSONArray fileJsonArray = object.optJSONArray("f");

                    if (fileJsonArray != null && fileJsonArray.length() > 0) {
                        List<FileParam> prams = new ArrayList<>();
                        for (int j = 0; j < fileJsonArray.length(); j++) {
                            JSONObject int_object = fileJsonArray.getJSONObject(j);
                            FileParam param = new FileParam();
                            param.setFileId(int_object.optString("a"));
                            param.setFileType(int_object.optInt("b"));
                            prams.add(param);
                        }
                        entity.setFiles(prams);
                    }
                    homeWorkEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return homeWorkEntities;
    }


    /**
     * Parses a single homework object with the same keys as the list elements in
     * parseHomeWorkList, plus "b" for the timestamp; the class id is not set here. Any exception
     * is caught, so a malformed file list returns the entity with its other fields set but no
     * files.
     */
    public static HomeWorkEntity parseHomeWork(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        HomeWorkEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new HomeWorkEntity();
            entity.setId(object.optString("c"));
            entity.setSubject(object.optString("k"));
            entity.setContent(object.optString("p"));
            entity.setPublishTeacher(object.optInt("a"));
            entity.setTimestamp(object.optLong("b"));

            JSONArray array = object.optJSONArray("f");
            if (array != null && array.length() > 0) {
                List<FileParam> prams = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject in_object = array.getJSONObject(i);
                    FileParam param = new FileParam();
                    param.setFileId(in_object.optString("a"));
                    param.setFileType(in_object.optInt("b"));
                    prams.add(param);
                }
                entity.setFiles(prams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /** 班级公告推送*/
    public static AfficheEntity parserAffichePush(String _result, int classID) {
        // The notice push has the same core layout as the circle push: id "h", title "a", inline
        // detail "b", text file "c", timestamp "e", publisher "f" and files "d". It adds "k" for
        // the accessory id and "p" for the accessory suffix.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        AfficheEntity entity = null;

        try {
            JSONObject object = new JSONObject(_result);

            entity = new AfficheEntity();
            entity.setId(object.optString("h"));
            entity.setTitle(object.optString("a"));
            entity.setClassID(classID);

            // The detail is stored and hasDetail turned on only for a non-empty "b".
            String detail = object.optString("b");
            if (!TextUtils.isEmpty(detail)) {
                entity.setDetail(detail);
                entity.setHasDetail(true);
            }

            String txtFileId = object.optString("c");
            if (!TextUtils.isEmpty(txtFileId)) {
                entity.setTxtFileId(txtFileId);
            }

            entity.setTimestamp(object.optLong("e"));
            entity.setPublishTeacher(object.optInt("f"));

            JSONArray array = object.optJSONArray("d");
            if (array != null && array.length() > 0) {//有文件
                List<FileParam> fileParams = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject inObject = array.getJSONObject(i);

                    FileParam fileParam = new FileParam();

                    fileParam.setFileId(inObject.optString("a"));
                    fileParam.setFileType(inObject.optInt("b"));

                    fileParams.add(fileParam);
                }

                entity.setFiles(fileParams);
            }

            // These are read after the file list, so if a file element throws, the accessory
            // fields are left unset on the returned entity.
            entity.setAccessoryID(object.optString("k"));
            entity.setAccessorySuffix(object.optString("p"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * 请求班级中所有的成员列表
     */
    public static synchronized List<ClassMemberEntity> parseGetClassUserList(String _result) {

        // Members sit under "a": "b" is the user type, "c" the user id and "d" the name. Empty or
        // malformed input returns null, and a reply without "a" returns an empty list.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        try {

            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            List<ClassMemberEntity> classMemberEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassMemberEntity entity = new ClassMemberEntity();
                    entity.setUserType(object.optInt("b"));
                    entity.setUserIID(object.optInt("c"));
                    entity.setUserName(object.optString("d"));
                    classMemberEntities.add(entity);
                }
            }
            return classMemberEntities;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 解析单个班级成员
     */
    public static synchronized ClassMemberEntity parseGetClassUser(String _result) {

        // Parses one member object with the same keys as each element of parseGetClassUserList.
        // The entity is created after parsing, so malformed text returns null.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassMemberEntity entity = null;
        try {

            JSONObject object = new JSONObject(_result);
            entity = new ClassMemberEntity();
            entity.setUserType(object.optInt("b"));
            entity.setUserIID(object.optInt("c"));
            entity.setUserName(object.optString("d"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;

    }

    /**
     * Reads notice ids for a class: "b" is the id and "c" the timestamp, with the class id from
     * the caller. Full notices are parsed by parseGetAfficheDetailList, which reads a different
     * array key ("n").
     */
    public static List<AfficheEntity> parseGetAfficheIDList(String _result, int classID) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<AfficheEntity> afficheEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            afficheEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    AfficheEntity entity = new AfficheEntity();
                    entity.setClassID(classID);
                    entity.setId(object.optString("b"));
                    entity.setTimestamp(object.optLong("c"));
                    afficheEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return afficheEntities;

    }

    /**
     * 请求其他人信息推文
     */
    public static List<ContentArtical> parseTeacherData(String _result) {
        // Reads only the article ids ("b") and publish times ("c"), storing the time with
        // setPubTime. parseProductData reads the same two keys but stores the time with
        // setContentPubTime.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ContentArtical> contentArticals = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            contentArticals = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ContentArtical entity = new ContentArtical();
                    entity.setContentId(object.optString("b"));
                    entity.setPubTime(object.optLong("c"));
                    contentArticals.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contentArticals;
    }

    /**
     * 解析与我有关的人
     */
    public static List<MyAboutUser> parseMyAboutUser(String _result) {
        // Related users sit under "n", each with "a" as the user id and "b" as the property.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<MyAboutUser> myAboutUsers = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("n");
            myAboutUsers = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    MyAboutUser entity = new MyAboutUser();
                    entity.setUserIDD(object.optInt("a"));
                    entity.setUserProperty(object.optInt("b"));
                    myAboutUsers.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return myAboutUsers;
    }
    /**
     * 请求考试列表
     */
    public static List<ClassExamRecordEntity> parseExaminationList(String _result, int classID) {
        // The records are read from the array under "c", and inside each record "c" is the
        // timestamp, so the key means different things at the two levels. classID comes from the
        // caller.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ClassExamRecordEntity> classExamRecordEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("c");
            classExamRecordEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassExamRecordEntity entity = new ClassExamRecordEntity();
                    entity.setId(object.optString("a"));
                    entity.setExamName(object.optString("b"));
                    entity.setTimestamp(object.optLong("c"));
                    entity.setClassId(classID);
                    entity.setPublisher(object.optInt("d"));
                    entity.setFileId(object.optString("e"));
                    entity.setFileName(object.optString("f"));
                    classExamRecordEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classExamRecordEntities;
    }
    /**
     * 请求考试
     */
    public static ClassExamRecordEntity parseExamination(String _result, int classID) {
        // Parses a single exam record with the same keys as the elements of parseExaminationList.
        // It returns null on malformed input because the entity is created after parsing.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassExamRecordEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new ClassExamRecordEntity();
            entity.setId(object.optString("a"));
            entity.setClassId(classID);
            entity.setExamName(object.optString("b"));
            entity.setTimestamp(object.optLong("c"));
            entity.setPublisher(object.optInt("d"));
            entity.setFileId(object.optString("e"));
            entity.setFileName(object.optString("f"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Full notices sit under "n". Unlike the notice push, hasDetail comes from "g" equal to 1, and
     * the text file id "c" is stored even when empty. No timestamp is read here.
     */
    public static List<AfficheEntity> parseGetAfficheDetailList(String _result, int classID) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<AfficheEntity> afficheEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("n");
            afficheEntities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    AfficheEntity entity = new AfficheEntity();
                    entity.setId(object.optString("h"));
                    entity.setTitle(object.optString("a"));
                    entity.setHasDetail(object.optInt("g") == 1);
                    entity.setTxtFileId(object.optString("c"));
                    entity.setPublishTeacher(object.optInt("f"));
                    entity.setClassID(classID);
                    JSONArray fileJsonArray = object.optJSONArray("d");

                    if (fileJsonArray != null && fileJsonArray.length() > 0) {
                        List<FileParam> prams = new ArrayList<>();
                        for (int j = 0; j < fileJsonArray.length(); j++) {
                            JSONObject int_object = fileJsonArray.getJSONObject(j);
                            FileParam param = new FileParam();
                            param.setFileId(int_object.optString("a"));
                            param.setFileType(int_object.optInt("b"));
                            prams.add(param);
                        }
                        entity.setFiles(prams);
                    }

                    // Double-quote characters are stripped from the accessory id and suffix, so a
                    // stored value of "\"pdf\"" becomes pdf.
                    entity.setAccessoryID(object.optString("k").replace("\"", ""));
                    entity.setAccessorySuffix(object.optString("p").replace("\"", ""));
                    afficheEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return afficheEntities;

    }

    /**
     * 获取具体的班级圈内容
     */
    public static String parseCircleDetail(String _result) {
        // Returns the text under "c", or an empty string when the key is absent. Empty or
        // unparsable input returns null. parseAfficheDetail reads the same key the same way.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        String content = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            content = rootObject.optString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Returns "a" as an int. 0 stands for empty input, unparsable JSON and a missing key alike, so
     * callers cannot tell those cases from a real 0.
     */
    public static int parseSchoolApply(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return 0;
        }
        int result = 0;
        try {
            JSONObject rootObject = new JSONObject(_result);
            result = rootObject.optInt("a");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Article entries sit under "a": "b" is the id, "c" the publish time, "d" the logo, "e" the
     * title, "f" the url, "g" the label, "h" the photo count kept as a string, "t" the hotspot
     * flag, "j" the school id and "k" the school name. Only non-empty arrays are walked.
     */
    public static List<ContentArtical> parseProductData(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ContentArtical> contentArticals = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            contentArticals = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ContentArtical entity = new ContentArtical();
                    entity.setContentId(object.optString("b"));
                    entity.setContentPubTime(object.optLong("c"));
                    entity.setLogo(object.optString("d"));
                    entity.setTitle(object.optString("e"));
                    entity.setUrl(object.optString("f"));
                    entity.setLabel(object.optString("g"));
                    entity.setPhotoCount(object.optString("h"));
                    entity.setIsHotspot(object.optInt("t"));
                    entity.setSchoolID(object.optInt("j"));
                    entity.setSchoolName(object.optString("k"));
                    contentArticals.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contentArticals;
    }

    /**
     * 获取具体的班级公告
     */
    public static String parseAfficheDetail(String _result) {
        // Performs the same extraction as parseCircleDetail, for a notice: the "c" string, or null
        // on empty or unparsable input.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        String content = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            content = rootObject.optString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 班级用户信息变更推送
     */
    public static ClassUserInfoChange parseClassUserInfoChange(String _result) {
        // The change object is created before parsing, so malformed text yields a non-null object
        // with nothing set. "a" is the change type and "b" the user id.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        ClassUserInfoChange change = null;
        try {
            change = new ClassUserInfoChange();
            JSONObject object = new JSONObject(_result);
            change.setType(object.optInt("a"));
            change.setUserID(object.optInt("b"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return change;
    }

    /**
     * 请求中，会返回考试结果
     */
    public static List<Examination> parseParentsGetResult(String _result) {
        // The exam id in root "a" is copied to each result, and each element in "b" supplies "i"
        // as the child id and "c" as the result text. For {"a":"e1","b":[{"i":5,"c":"90"}]} the
        // list holds one result for child 5 in exam e1.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<Examination> examinations = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            String eId = rootObject.optString("a");
            JSONArray array = rootObject.optJSONArray("b");
            examinations = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Examination examination = new Examination();
                    examination.setChildID(object.optInt("i"));
                    examination.setResultContent(object.optString("c"));
                    examination.setExaminationID(eId);
                    examinations.add(examination);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return examinations;
    }


    /**
     * Class file entries: "a" is the file id, "b" the name, "c" the type, "d" the publisher, "e"
     * the timestamp and "f" the record id, with the class id from the caller.
     */
    public static List<ClassFileEntity> parseFileList(String _result, int classID) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<ClassFileEntity> classFileEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            classFileEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ClassFileEntity entity = new ClassFileEntity();
                    entity.setFileID(object.optString("a"));
                    entity.setFileName(object.optString("b"));
                    entity.setFileType(object.optInt("c"));
                    entity.setPublisher(object.optInt("d"));
                    entity.setTimestamp(object.optLong("e"));
                    entity.setId(object.optString("f"));
                    entity.setClassId(classID);
                    classFileEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classFileEntities;
    }

    /**
     * 班级文件推送
     */
    public static ClassFileEntity parseClassFilePush(String _result, int classID) {
        // Parses a single pushed file with the same key mapping as the parseFileList elements, and
        // returns null on malformed input.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassFileEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new ClassFileEntity();
            entity.setId(object.optString("f"));
            entity.setFileName(object.optString("b"));
            entity.setFileType(object.optInt("c"));
            entity.setPublisher(object.optInt("d"));
            entity.setTimestamp(object.optLong("e"));
            entity.setFileID(object.optString("a"));
            entity.setClassId(classID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Join requests sit under "a": "e" is the record id, "b" the student name, "c" the parent role
     * text, "a" the parent id, "d" the student id and "t" the apply time. No class id is set here.
     */
    public static List<AuditUserEntity> parseAuditList(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<AuditUserEntity> auditUserEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            auditUserEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    AuditUserEntity auditUserEntity = new AuditUserEntity();
                    auditUserEntity.setId(object.optString("e"));
                    auditUserEntity.setStudentName(object.optString("b"));
                    auditUserEntity.setParentRole(object.optString("c"));
                    auditUserEntity.setParentIID(object.optInt("a"));
                    auditUserEntity.setStudentIID(object.optInt("d"));
                    auditUserEntity.setApplyTime(object.optLong("t"));
                    auditUserEntities.add(auditUserEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return auditUserEntities;
    }

    /**
     * Parses a single request. The record id is read from "f" here but from "e" in parseAuditList,
     * and the class id comes from the caller.
     */
    public static AuditUserEntity parseAudit(String _result, int classID) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        AuditUserEntity auditUserEntity = null;
        try {
            JSONObject object = new JSONObject(_result);
            auditUserEntity = new AuditUserEntity();
            auditUserEntity.setId(object.optString("f"));
            auditUserEntity.setStudentName(object.optString("b"));
            auditUserEntity.setParentRole(object.optString("c"));
            auditUserEntity.setParentIID(object.optInt("a"));
            auditUserEntity.setStudentIID(object.optInt("d"));
            auditUserEntity.setApplyTime(object.optLong("t"));
            auditUserEntity.setClassID(classID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auditUserEntity;
    }

    /**
     * studentID arrives as a string and is parsed with Integer.parseInt once per element, so it
     * must be a decimal integer string whenever the array has entries. Each element adds "b" as
     * the class id, "c" as the in-class name and "d" as the creation time.
     */
    public static List<StudentEntity> parseStudentClass(String _result, String studentID) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<StudentEntity> classMemberEntities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            classMemberEntities = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    StudentEntity entity = new StudentEntity();
                    entity.setStudentID(Integer.parseInt(studentID));
                    entity.setClassID(object.optInt("b"));
                    entity.setInClassName(object.optString("c"));
                    entity.setCreate(object.optLong("d"));
                    classMemberEntities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return classMemberEntities;
    }

    /** 学校动态推送*/
    public static ActivityDeatilEntity parseActivityPush (String _result) {
        // The entity is built before parsing, so malformed text returns an empty non-null object.
        // "a" is the content id and "b" the title.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ActivityDeatilEntity entity = null;
        try {
            entity = new ActivityDeatilEntity();
            JSONObject object = new JSONObject(_result);
            entity.setContentID(object.optString("a"));
            entity.setActivityTitle(object.optString("b"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  entity;
    }

    /** 解析活动详情*/
    public static ActivityDeatilEntity parseActivityDeatil(String _result) {
        // Activity detail: "a" is the id, "b" the title, "c" the type, "d" the logo and "e" the
        // url. The times are "f" apply, "g" finish, "h" publish and "k" start. The entity is
        // created after parsing, so malformed text returns null.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ActivityDeatilEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new ActivityDeatilEntity();
            entity.setContentID(object.optString("a"));
            entity.setActivityTitle(object.optString("b"));
            entity.setActivityType(object.optInt("c"));
            entity.setActivityLogo(object.optString("d"));
            entity.setActivityUrl(object.optString("e"));
            entity.setApplyTime(object.optLong("f"));
            entity.setFinshTimel(object.optLong("g"));
            entity.setPublishTime(object.optLong("h"));
            entity.setStartTime(object.optLong("k"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /** 解析推荐班级*/
    public static List<RecommendClassEntity> parseRecommendClass(String _result){
        // The page number at root "b" is copied onto every class, while inside the elements "b" is
        // the class id, read as a string. Each element also adds "f" as the logo, "c" as the name,
        // "d" as the type and "e" as the label.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<RecommendClassEntity> entities = null;
        try {
            JSONObject object = new JSONObject(_result);
            int page = object.optInt("b");
            JSONArray array = object.optJSONArray("a");
            entities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rootObject = array.optJSONObject(i);
                    RecommendClassEntity entity = new RecommendClassEntity();
                    entity.setPage(page);
                    entity.setClassID(rootObject.optString("b"));
                    entity.setClassLogo(rootObject.optString("f"));
                    entity.setClassName(rootObject.optString("c"));
                    entity.setClassType(rootObject.optInt("d"));
                    entity.setLabel(rootObject.optString("e"));

                    entities.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  entities;
    }
    /** 解析轨迹记录*/
    public static TrackRecordEntity parseTrackRecord(String _result) {
        // Track record: "a" is the id, "b" the name, "c" the timestamp, "d" the publisher, "e" the
        // file id and "f" the file name. Empty or malformed input returns null.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        TrackRecordEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            entity = new TrackRecordEntity();
            entity.setId(object.optString("a"));
            entity.setRecordName(object.optString("b"));
            entity.setTimestamp(object.optLong("c"));
            entity.setPublisher(object.optInt("d"));
            entity.setFileID(object.optString("e"));
            entity.setFileName(object.optString("f"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
    /**
     * Single growth album entry: "b" is the student id, "f" the id, "e" the content, "c" the
     * publisher, "d" the timestamp and "a" the files. Any exception is caught, so a bad file
     * element returns the entity without files.
     */
    public static GrowingAlbumEntity parseGrowingAlbum(String _result, int classId) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        GrowingAlbumEntity entity = null;

        try {
            JSONObject object = new JSONObject(_result);
            entity = new GrowingAlbumEntity();
            entity.setClassID(classId);
            entity.setStudentID(object.optInt("b"));
            entity.setId(object.optString("f"));
            entity.setContent(object.optString("e"));
            entity.setPublisher(object.optInt("c"));
            entity.setTimestamp(object.optLong("d"));

            JSONArray array = object.optJSONArray("a");
            if (array != null && array.length() > 0) {

                List<FileParam> fileParams = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject inObject = array.getJSONObject(i);

                    FileParam param = new FileParam();
                    param.setFileId(inObject.optString("a"));
                    param.setFileType(inObject.optInt("b"));
                    fileParams.add(param);
                }

                entity.setFiles(fileParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /** 解析成长相册*/
    public static List<GrowingAlbumEntity> parseGrowingAlbums (String _result, int classId) {
        // The student id is read once from root "c" and copied to every entry, while inside an
        // entry "c" is the publisher. Entries sit under "b", and "g" records the class the entry
        // was published in.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        List<GrowingAlbumEntity> entities = null;

        try {
            JSONObject rootObject = new JSONObject(_result);
            int studentId = rootObject.optInt("c");
            JSONArray array = rootObject.optJSONArray("b");
            entities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    GrowingAlbumEntity entity = new GrowingAlbumEntity();

                    entity.setClassID(classId);
                    entity.setStudentID(studentId);
                    entity.setId(object.optString("f"));
                    entity.setContent(object.optString("e"));
                    entity.setPublisher(object.optInt("c"));
                    entity.setPublishInClassID(object.optInt("g"));

                    entity.setTimestamp(object.optLong("d"));

                    JSONArray fileJsonArray = object.optJSONArray("a");
                    if (fileJsonArray != null && fileJsonArray.length() > 0) {
                        List<FileParam> fileParams = new ArrayList<>();
                        for (int j = 0; j < fileJsonArray.length(); j++) {
                            JSONObject inObject = fileJsonArray.getJSONObject(j);

                            FileParam param = new FileParam();
                            param.setFileId(inObject.optString("a"));
                            param.setFileType(inObject.optInt("b"));
                            fileParams.add(param);
                        }
                        entity.setFiles(fileParams);
                    }
                    entities.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Students sit under "a", with "c" as the id and "d" as the name. The pinyin field is filled
     * from that name.
     */
    public static List<StudentEntity> parseClassStudent(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<StudentEntity> students = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            students = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    StudentEntity entity = new StudentEntity();


                    entity.setStudentID(object.optInt("c"));
                    entity.setStudentName(object.optString("d"));
                    // Reads the name back through the getter, so this line must stay after
                    // setStudentName; otherwise cn2py would see the name before it is set.
                    entity.setPinying(PinyinUtil.cn2py(entity.getStudentName()));

                    students.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return students;
    }

    /**
     * Department membership entries: "b" is the department id, "c" the role, "d" the creation time
     * and "e" the department type.
     */
    public static List<NewDepartmentEntity> parseClassDepartmentID (String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        List<NewDepartmentEntity> entities = null;
        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            entities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    NewDepartmentEntity entity = new NewDepartmentEntity();

                    entity.setDepartmentID(object.optInt("b"));
                    entity.setRole(object.optInt("c"));
                    entity.setCreateTime(object.optLong("d"));
                    entity.setDepartmentType(object.optInt("e"));

                    entities.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  entities;
    }

    /**
     * Department details sit under "a": "b" is the id, "c" the name and "d" the group id.
     * parseDepartmentDeatil reads the same keys from a single object.
     */
    public static List<NewDepartmentEntity> parseClassDepartmentDeatil(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        List<NewDepartmentEntity> entities = null;

        try {
            JSONObject rootObject = new JSONObject(_result);
            JSONArray array = rootObject.optJSONArray("a");
            entities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    NewDepartmentEntity entity = new NewDepartmentEntity();

                    entity.setDepartmentID(object.optInt("b"));
                    entity.setDepartmentName(object.optString("c"));
                    entity.setGroupID(object.optInt("d"));

                    entities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entities;
    }

    /**
     * Parses a single department. The entity is created after parsing, so malformed text returns
     * null.
     */
    public static NewDepartmentEntity parseDepartmentDeatil(String _result) {
        if (TextUtils.isEmpty(_result)) {
            return null;
        }

        NewDepartmentEntity entity = null;

        try {
            JSONObject object = new JSONObject(_result);
            entity = new NewDepartmentEntity();
            entity.setDepartmentID(object.optInt("b"));
            entity.setDepartmentName(object.optString("c"));
            entity.setGroupID(object.optInt("d"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /** (a:类别，1为班级公告，2为班级圈动态, b:班级圈/班级公告的动态id)*/
    public static ClassInfoEntity parseDeleteClassDynamicPush(String _result) {
        // Type 1 builds an AfficheEntity and type 2 a ClassCircleEntity. Both are returned as
        // ClassInfoEntity with only the id from "b" set, so callers tell them apart by runtime
        // type. Any other type, including a missing "a" that reads as 0, returns null, as does
        // unparsable JSON.
        if (TextUtils.isEmpty(_result)) {
            return null;
        }
        ClassInfoEntity entity = null;
        try {
            JSONObject object = new JSONObject(_result);
            int type = object.optInt("a");
            String id = object.optString("b");

            if (type == 1) {
                entity = new AfficheEntity();
                entity.setId(id);
            } else if (type == 2) {
                entity = new ClassCircleEntity();
                entity.setId(id);
            } else {//不删除
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }
}
