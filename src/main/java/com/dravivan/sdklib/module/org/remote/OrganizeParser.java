/*
 * Turns JSON strings from the organization service, both request responses and push payloads, into
 * the SDK's organization entities: orgs, members, published content, shared folders and files,
 * sign-ins, leave messages and comments. Every public parser first rejects a null or empty string
 * with TextUtils.isEmpty, then builds an org.json object and maps short keys through opt* getters,
 * so a missing key becomes "", 0 or 0L rather than an error. The same key letter means different
 * things in different messages, so each method's key table stands alone. Content objects go
 * through the private parserContentDetailImpl, whose isPush flag chooses between two key layouts.
 * parseShareFile also consults the local share-file table and YFileHelper to work out a local
 * path; nothing else reaches outside the JSON, and the class keeps no state besides its log tag.
 */
package com.dravivan.sdklib.module.org.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and a log tag, so no call depends on an earlier one. The methods
 * marked synchronized share the class lock even though none of them touches shared fields.
 */
public class OrganizeParser {

    /**
     * Tag passed to YLog by most parsers; the newer parsers near the end print stack traces
     * instead.
     */
    private final static String TAG = "OrganizeParser";

    /**
     * Returns the new org id under "z" paired with the time under "t", for example
     * {"z":"o1","t":5} gives ("o1", 5). Returns null for empty or malformed input, but a
     * well-formed object missing either key still yields a pair holding "" or 0.
     */
    public static synchronized Pair<String, Long> parseCreateOrganize(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        String orgId;
        long time;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            orgId = jsonObject.optString("z");
            time = jsonObject.optLong("t");
            return new Pair<String, Long>(orgId, time);

        } catch (JSONException e) {
            YLog.e(e);
        }
        return null;
    }

    /**
     * Builds one OrgEntity from a single org object. The JSONObject is constructed before the
     * entity, so a parse failure leaves entry null and the method returns null. Here "t" is the
     * logo id and "c" the subject, unlike the create response where "t" is a time.
     */
    public static OrgEntity parseOrganizeEntry(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        OrgEntity entry = null;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            entry = new OrgEntity();
            entry.setOrgId(jsonObject.optString("z"));
            entry.setOrgName(jsonObject.optString("n"));
            entry.setLogoId(jsonObject.optString("t"));
            entry.setCreater(jsonObject.optInt("i"));
            entry.setType(jsonObject.optInt("d"));
            entry.setAuth(jsonObject.optString("a"));
            entry.setAuthUrl(jsonObject.optString("u"));
            entry.setSubject(jsonObject.optString("c"));
            entry.setSubCount(jsonObject.optInt("b"));
        } catch (JSONException e) {
            YLog.e(e);
        }
        return entry;
    }

    /**
     * Collects the org ids under "z" from the "a" array, skipping elements whose id is empty. For
     * example, [{"z":"o1"},{"z":""}] yields ["o1"]. A missing "a" array returns null, whereas an
     * empty array returns an empty list. Malformed input also returns null, because only the
     * constructor can throw, before retList is assigned.
     */
    public static synchronized List<String> parseOrganizesIds(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        List<String> retList = null;
        try {
            JSONObject jObject = new JSONObject(resp);
            long time = jObject.optLong("t");
            JSONArray arrays = jObject.optJSONArray("a");
            if (null == arrays) {
                return null;
            }

            retList = new ArrayList<String>();
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject json = arrays.optJSONObject(i);
                String id = json.optString("z");
                if (!TextUtils.isEmpty(id))
                    retList.add(id);
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseOrganizesIds exp:" + e.toString());
        }
        return retList;
    }

    /**
     * Reads only the org id and the join type under "c"; every other ApplyEntry field keeps its
     * default.
     */
    public static ApplyEntry parserDelOrganizeUserPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return null;
        }
        try {

            ApplyEntry entry = new ApplyEntry();
            JSONObject jsonObject = new JSONObject(resp);
            entry.setOrgId(jsonObject.optString("z"));
            entry.setJoinType(jsonObject.optInt("c"));
            return entry;
        } catch (JSONException e) {
            YLog.e(TAG, "parserDelOrganizeUserPush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Appends the user id "i" of each element of "m" to the caller's list without clearing it
     * first, so repeated calls accumulate. Empty or malformed input leaves the list untouched, and
     * an element lacking "i" appends 0.
     */
    public static synchronized void parserGetOrganizeUserList(String resp,
                                                              List<Integer> list) {
        if (TextUtils.isEmpty(resp)) {
            return;
        }
        try {
            JSONObject jObject = new JSONObject(resp);

            JSONArray array = jObject.optJSONArray("m");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optJSONObject(i).optInt("i"));
                }
            }
        } catch (JSONException e) {
            YLog.e(TAG, "parserGetOrganizeUserList exp:" + e.toString());
        }
    }

    /**
     * In this payload "n" is the applicant's nickname and "x" the org name; the join type is not
     * read.
     */
    @Deprecated
    public static ApplyEntry parserApplyOrganizePush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserApplyOrganizePush resp is null");
            return null;
        }

        ApplyEntry entry;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            entry = new ApplyEntry();
            entry.setOrgId(jsonObject.optString("z"));
            entry.setUserId(jsonObject.optInt("i"));
            entry.setNickName(jsonObject.optString("n"));
            entry.setOrgName(jsonObject.optString("x"));
            return entry;
        } catch (JSONException e) {
            YLog.e(TAG, "parserApplyOrganizePush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Uses the same "n"/"x" layout as the apply push, plus the logo under "t" and the join type
     * under "c".
     */
    public static ApplyEntry parserInviteOrganizePush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            ApplyEntry entry = new ApplyEntry();
            entry.setOrgId(jsonObject.optString("z"));
            entry.setOrgName(jsonObject.optString("x"));
            entry.setNickName(jsonObject.optString("n"));
            entry.setLogoId(jsonObject.optString("t"));
            entry.setJoinType(jsonObject.optInt("c"));
            return entry;
        } catch (JSONException e) {
            YLog.e(TAG, "parserInviteOrganizePush exp:" + e.toString());
            return null;
        }
    }


    /**
     * Uses the push key layout (isPush true), then stamps the org id from "z" and a push flag of 1
     * onto the content built by the shared helper.
     */
    @Deprecated
    public static OrganizeContent parserPopContentPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserContentPush resp is null");
            return null;
        }
        OrganizeContent content;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            content = parserContentDetailImpl(jsonObject, true);
            content.setOrgnizeId(jsonObject.optString("z"));
            content.setPushFlag(1);
            return content;
        } catch (JSONException e) {
            YLog.e(TAG, "parserContentPush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Although this is a push, it parses with the non-push key layout, so "a" is read as the link
     * URL and "c" as the content id. The push flag is still set to 1.
     */
    public static OrganizeContent parserTempleteContentPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserTempleteContentPush resp is null");
            return null;
        }
        OrganizeContent content;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            content = parserContentDetailImpl(jsonObject, false);
            content.setOrgnizeId(jsonObject.optString("z"));
            content.setPushFlag(1);
            return content;
        } catch (JSONException e) {
            YLog.e(TAG, "parserTempleteContentPush exp:" + e.toString());
            return null;
        }
    }


    /**
     * Replaces the attachments of the given content with the entries listed in the text body's "a"
     * array, then returns that same object. The JSON is parsed before the clear, so malformed text
     * returns null and leaves the old attachments in place. Well-formed text without an "a" array
     * empties the attachment list.
     */
    public static OrganizeContent parserTempleteTxtContent(String txtContent, OrganizeContent orgContent) {

        if (TextUtils.isEmpty(txtContent)) {
            YLog.e(TAG, "txtContent is null");
            return null;
        }

        try {
            JSONObject jb = new JSONObject(txtContent);
            orgContent.getAttachs().clear();
            Object objl = jb.opt("a");
            // Only a JSON array under "a" yields attachments; any other value type is ignored.
            // Each element maps "b" to type, "c" to word, "d" to file id, "e" to duration and "f"
            // to index.
            if(objl!=null&& objl instanceof JSONArray){
                JSONArray jaFiles = (JSONArray) objl;
                for (int i = 0; i < jaFiles.length(); i++) {
                    OrgPublishFileParam fileObj = new OrgPublishFileParam();
                    JSONObject file = jaFiles.optJSONObject(i);
                    fileObj.setFileType(file.optInt("b"));
                    fileObj.setWord(file.optString("c"));
                    fileObj.setFileId(file.optString("d"));
                    fileObj.setDuration(file.optInt("e"));
                    fileObj.setIndex(file.optInt("f"));
                    orgContent.getAttachs().add(fileObj);
                }
            }


            return orgContent;
        } catch (JSONException e) {
            YLog.e(TAG, "parserTempleteTxtContent exp:" + e.toString());
            return null;
        }


    }

    /**
     * Returns the "p" value of the detail response, or "" when the key is absent; null only for
     * empty or malformed input.
     */
    public static String parserContentDetail(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserContentDetail resp is null");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(resp);
            return jsonObject.optString("p");
        } catch (JSONException e) {
            YLog.e(TAG, "parserContentDetail exp:" + e.toString());
            return null;
        }
    }

    /**
     * Builds a fresh OrganizeContent from one content object. The fields shared by both layouts
     * are read first, then isPush selects a key table. In the push layout "n" is the org name and
     * "a" the content id. In the list or template layout "n" is the content name, "c" the content
     * id and "a" the link URL. Attachments accumulate in order: the "s" files, then the "a"
     * publish files, then the text body file.
     */
    private static OrganizeContent parserContentDetailImpl(JSONObject jsonObject, boolean isPush) {
        OrganizeContent orgContent = new OrganizeContent();
        orgContent.setStyle(jsonObject.optInt("u"));
        orgContent.setPublishUserId(jsonObject.optInt("i"));
        orgContent.setTimeStamp(jsonObject.optLong("t"));

        if (isPush) {
            orgContent.setOrgnizeName(jsonObject.optString("n"));
            orgContent.setContentId(jsonObject.optString("a"));
            orgContent.setLinkUrl(jsonObject.optString("h"));
        } else {
            orgContent.setScope(jsonObject.optInt("r"));
            orgContent.setName(jsonObject.optString("n"));

            orgContent.setPariseCount(jsonObject.optInt("e"));
            orgContent.setDelete(jsonObject.optInt("dt"));
            orgContent.setReadCount(jsonObject.optInt("f"));
            // The read-count timestamp is set to now only when the object carries "f" or "e". For
            // example, {"e":3} stamps the time, while {} leaves it at its default, so absent
            // counters are not marked as freshly fetched.
            if(jsonObject.has("f")||jsonObject.has("e")){
                orgContent.setReadCountTime(DateUtil.currentTime());
            }
            orgContent.setContentId(jsonObject.optString("c"));
            orgContent.setLinkUrl(jsonObject.optString("a"));
            orgContent.setPrice(jsonObject.optInt("b"));
            orgContent.setLogoId(jsonObject.optString("m"));
            orgContent.setIndex(jsonObject.optInt("d"));
            orgContent.setScope(jsonObject.optInt("r"));
        }
        // "f" is read here as a string for fContent, in addition to its use as the integer read
        // count in the non-push branch.
        orgContent.setfContent(jsonObject.optString("f"));
        orgContent.setContent(jsonObject.optString("k"));

        orgContent.setHaveMore(jsonObject.optInt("g"));


        // The "s" array holds plain files: "t" gives the type, "l" the duration and "a" the id.
        Object objl = jsonObject.opt("s");
        if(objl!=null&& objl instanceof JSONArray){
            JSONArray jaFiles = (JSONArray) objl;
            for (int i = 0; i < jaFiles.length(); i++) {
                FileParam file = new FileParam();
                JSONObject jb = jaFiles.optJSONObject(i);
                file.setFileType(jb.optInt("t"));
                file.setDuration(jb.optInt("l"));
                file.setFileId(jb.optString("a"));
                orgContent.getAttachs().add(file);
            }
        }


        // Each link entry copies the content id already set on orgContent. The id must therefore
        // be assigned before this loop, or the entries would carry an empty id.
        JSONArray array = jsonObject.optJSONArray("x");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject sub = array.optJSONObject(i);
                UrlEntry urlEntry = new UrlEntry();
                urlEntry.setContentId(orgContent.getContentId());
                urlEntry.setTitle(sub.optString("c"));
                urlEntry.setLogo(sub.optString("t"));
                urlEntry.setUrl(sub.optString("h"));

                orgContent.getUrlList().add(urlEntry);
            }
        }


        // A second attachment source: "a" as an array of publish-file objects, parsed with the
        // same key table as parserTempleteTxtContent and appended after the "s" files.
        objl = jsonObject.opt("a");
        if(objl!=null&& objl instanceof JSONArray){
            JSONArray jaFiles = (JSONArray) objl;
            for (int i = 0; i < jaFiles.length(); i++) {
                OrgPublishFileParam fileObj = new OrgPublishFileParam();
                JSONObject file = jaFiles.optJSONObject(i);
                fileObj.setFileType(file.optInt("b"));
                fileObj.setWord(file.optString("c"));
                fileObj.setFileId(file.optString("d"));
                fileObj.setDuration(file.optInt("e"));
                fileObj.setIndex(file.optInt("f"));
                orgContent.getAttachs().add(fileObj);
            }
        }

        // A non-empty "b" is recorded as the text body id and also appended as an attachment of
        // file type 7. In the non-push layout "b" has already been read above as an integer price.
        if (!TextUtils.isEmpty(jsonObject.optString("b"))) {
            orgContent.setTxtBodyId(jsonObject.optString("b"));
            FileParam fileObj = new FileParam();
            fileObj.setFileId(jsonObject.optString("b"));
            fileObj.setFileType(7);
            orgContent.getAttachs().add(fileObj);
        }

        return orgContent;
    }


    /**
     * The new-org push carries its subject under "p", whereas the org info parsers read the
     * subject from "c".
     */
    public static synchronized OrgEntity parseNewOrganizePush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseNewOrganizePush resp is null");
            return null;
        }
        OrgEntity organizeEntry;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            organizeEntry = new OrgEntity();
            organizeEntry.setOrgId(jsonObject.optString("z"));
            organizeEntry.setType(jsonObject.optInt("d"));
            organizeEntry.setOrgName(jsonObject.optString("n"));
            organizeEntry.setLogoId(jsonObject.optString("t"));

            organizeEntry.setSubject(jsonObject.optString("p"));
            return organizeEntry;
        } catch (JSONException e) {
            YLog.e(TAG, "parseNewOrganizePush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Appends one content entry per element of "c" to the caller's list. The top-level "z" org id
     * is stamped on every entry, and the scope read from each item's "r" is overwritten by the
     * realType argument. Empty or malformed input adds nothing.
     */
    public static synchronized void parserOrgContentList(String resp,
                                                         List<OrganizeContent> contentList,
                                                         int realType) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgContentList resp is null");
            return;
        }
        try {
            JSONObject jObject = new JSONObject(resp);
            String orgId = jObject.optString("z");
            JSONArray array = jObject.optJSONArray("c");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    OrganizeContent entry = parserContentDetailImpl(jsonObject, false);
                    entry.setOrgnizeId(orgId);
                    entry.setScope(realType);
                    contentList.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgContentList exp:" + e.toString());
        }
    }

    /**
     * Maps the upload response to a FileParam holding the id under "f" and the key under "k"; any
     * other field stays at its default.
     */
    public static synchronized FileParam parseFileParam(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseClass resp is null");
            return null;
        }
        FileParam param;
        try {
            param = new FileParam();
            JSONObject jsonObject = new JSONObject(resp);
            param.setFileId(jsonObject.optString("f"));
            param.setFileKey(jsonObject.optString("k"));
            return param;
        } catch (JSONException e) {
            YLog.e(TAG, "parseClass exp:" + e.toString());
            return null;
        }
    }

    /**
     * "i" is the applicant, "p" the user who handled the request and "a" the ack value. No type is
     * set, unlike the two answer parsers that follow.
     */
    public static synchronized ApplyEntry parserOrgResultPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgResultPush resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            ApplyEntry applyResult = new ApplyEntry();
            applyResult.setOrgId(jsonObject.optString("z"));
            applyResult.setUserId(jsonObject.optInt("i"));
            applyResult.setProcUserId(jsonObject.optInt("p"));
            applyResult.setAck(jsonObject.optInt("a"));
            applyResult.setJoinType(jsonObject.optInt("c"));
            return applyResult;
        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgResultPush exp:" + e.toString());
            return null;
        }

    }

    /**
     * The ack arrives under "a" and the user under "i". The fixed type 60 differs from the 70 set
     * by parserOrgApplyAnsResultPush, so the two kinds of answer carry distinct type values.
     */
    public static synchronized ApplyEntry parserOrgInviteAnsResultPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgInviteAnsResultPush resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            ApplyEntry applyResult = new ApplyEntry();
            applyResult.setOrgId(jsonObject.optString("z"));
            applyResult.setAck(jsonObject.optInt("a"));
            applyResult.setUserId(jsonObject.optInt("i"));
            applyResult.setJoinType(jsonObject.optInt("c"));

            applyResult.setType(60); //邀请
            return applyResult;
        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgInviteAnsResultPush exp:" + e.toString());
            return null;
        }

    }

    /**
     * In this payload the user id comes from "p" rather than "i", and the timestamp under "d" is
     * kept as a string instead of a long.
     */
    public static synchronized ApplyEntry parserOrgApplyAnsResultPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgApplyAnsResultPush resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            ApplyEntry applyResult = new ApplyEntry();
            applyResult.setOrgId(jsonObject.optString("z"));
            applyResult.setLogoId(jsonObject.optString("t"));

            applyResult.setOrgName(jsonObject.optString("n"));

            applyResult.setUserId(jsonObject.optInt("p"));
            applyResult.setAck(jsonObject.optInt("a"));
            applyResult.setJoinType(jsonObject.optInt("c"));
            applyResult.setTimeStamp(jsonObject.optString("d"));

            applyResult.setType(70); //申请
            return applyResult;
        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgApplyAnsResultPush exp:" + e.toString());
            return null;
        }

    }

    /**
     * Carries only the org id and the affected user id.
     */
    public static synchronized ApplyEntry parserOrgDelPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgDelPush resp is null");
            return null;
        }
        try {
            ApplyEntry applyResult = new ApplyEntry();
            JSONObject jsonObject = new JSONObject(resp);
            applyResult.setOrgId(jsonObject.optString("z"));
            applyResult.setUserId(jsonObject.optInt("i"));
            return applyResult;
        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgDelPush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Builds one OrgEntity per element of "a". getJSONObject throws on a non-object element, which
     * sends control to the catch and returns null, discarding any entries already parsed. A
     * missing "a" array gives an empty list rather than null.
     */
    public static List<OrgEntity> parseBatchGetOrgInfo(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseBatchGetOrgInfo resp is null");
            return null;
        }
        List<OrgEntity> retList;
        try {
            retList = new ArrayList<OrgEntity>();
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("a");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OrgEntity entry = new OrgEntity();
                    entry.setOrgId(jsonObject.optString("z"));
                    entry.setOrgName(jsonObject.optString("n"));
                    entry.setLogoId(jsonObject.optString("t"));
                    entry.setType(jsonObject.optInt("d"));
                    entry.setCreater(jsonObject.optInt("i"));
                    retList.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseBatchGetOrgInfo exp:" + e.toString());
            return null;
        }
        return retList;
    }

    /**
     * Returns the "c" value of the publish response, or "" when the key is absent.
     */
    public static String parserPubContent(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgDelPush resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            return jsonObject.optString("c");
        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgDelPush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Reads the same "c" key as parserPubContent, so the two responses give identical results.
     */
    public static String parserTempletePubContent(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgDelPush resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            return jsonObject.optString("c");
        } catch (JSONException e) {
            YLog.e(TAG, "parserOrgDelPush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Maps each element of "m" to a member: "i" id, "n" name, "d" title, "t" subject head, "f"
     * subject flag, "a" URL. A non-object element makes the whole call return null.
     */
    public static List<OrgMemberEntry> parseBatchGetMemberInfo(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseBatchGetMemberInfo resp is null");
            return null;
        }
        List<OrgMemberEntry> retList;
        try {
            retList = new ArrayList<OrgMemberEntry>();
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("m");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OrgMemberEntry entry = new OrgMemberEntry();
                    entry.setUserId(jsonObject.optInt("i"));
                    entry.setName(jsonObject.optString("n"));
                    entry.setTitle(jsonObject.optString("d"));
                    entry.setSubjectHead(jsonObject.optString("t"));
                    entry.setSubjectFlag(jsonObject.optInt("f"));
                    entry.setUrl(jsonObject.optString("a"));
                    retList.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseBatchGetMemberInfo exp:" + e.toString());
            return null;
        }
        return retList;
    }

    /**
     * Delivers its result only by writing the new folder id "d" into the given entry; every path
     * returns null. Malformed input leaves the entry unchanged.
     */
    public static String parserCreateFolder(ShareFileDir entry, String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserCreateFolder resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            entry.setId(jsonObject.optString("d"));
        } catch (JSONException e) {
            YLog.e(TAG, "parserCreateFolder exp:" + e.toString());
        }
        return null;
    }

    /**
     * Returns null when "m" is absent. retList is assigned before the loop and the catch does not
     * reset it, so a non-object element stops parsing but the folders already read are still
     * returned. The orgId argument is stamped on each folder.
     */
    public static List<ShareFileDir> parseShareFileDir(String orgId, String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseShareFileDir resp is null");
            return null;
        }
        List<ShareFileDir> retList = null;
        try {
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("m");
            if (null == array) {
                return null;
            }
            retList = new ArrayList<ShareFileDir>();
            for (int i = 0; i < array.length(); i++) {
                ShareFileDir entry = new ShareFileDir();
                JSONObject jsonObject = array.getJSONObject(i);
                entry.setId(jsonObject.optString("d"));
                entry.setName(jsonObject.optString("a"));
                entry.setCreateTime(jsonObject.optLong("t"));
                entry.setPermissionMem(jsonObject.optInt("b"));
                entry.setPermissionVip(jsonObject.optInt("v"));
                entry.setPermissionSub(jsonObject.optInt("c"));
                entry.setOrgId(orgId);
                retList.add(entry);
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseShareFileDir exp:" + e.toString());
        }
        return retList;
    }

    /**
     * Appends one ShareFile per element of "f" to the caller's list, with status and type both
     * fixed at 1. The catch keeps entries that were already added when a later element fails.
     */
    public static void parseShareFile(String orgId, String fileDirId, String resp, List<ShareFile> shareFiles) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseShareFile resp is null");
            return;
        }
        try {
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("f");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ShareFile entry = new ShareFile();
                    entry.setRealFileId(jsonObject.optString("f"));
                    entry.setName(jsonObject.optString("n"));
                    entry.setUploadUserId(jsonObject.optInt("i"));
                    entry.setUploadTimeStamp(jsonObject.optLong("t"));
                    entry.setFileType(jsonObject.optInt("c"));
                    entry.setFileSize(jsonObject.optLong("s"));
                    entry.setOrgId(orgId);
                    entry.setDirId(fileDirId);
                    entry.setStatus(1);
                    entry.setType(1);
                    // Reuses a local path already stored for this real file id. Otherwise the path
                    // becomes userDir/orgId/fileDirId/name, where the name comes from
                    // YFileHelper.makeFileName of the id and type. For example, userDir "/u", org
                    // "o1" and folder "d1" give "/u/o1/d1/" followed by that name. The table is
                    // queried once for each file.
                    String localPath = OrgTableManager.getShareFileTable().queryPathByRealId(entry.getRealFileId());
                    if (TextUtils.isEmpty(localPath)) {
                        String localName = YFileHelper.makeFileName(
                                entry.getRealFileId(), entry.getFileType());
                        String filePath = YFileHelper.getUserDir() + "/"
                                + orgId + "/" + fileDirId;
                        localPath = filePath + "/" + localName;
                    }
                    entry.setLocalPath(localPath);
                    shareFiles.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseShareFile exp:" + e.toString());
        }
    }

    /**
     * Writes the real file id "i" and upload key "k" into the given file and returns null on every
     * path; malformed input leaves the file untouched.
     */
    public static String parserGetUpFileKey(ShareFile file, String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserGetUpFileKey resp is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            file.setRealFileId(jsonObject.optString("i"));
            file.setKey(jsonObject.optString("k"));
        } catch (JSONException e) {
            YLog.e(TAG, "parserGetUpFileKey exp:" + e.toString());
        }
        return null;
    }

    /**
     * The contact is created before parsing but reset to null in the catch, so malformed input
     * yields null instead of an empty UserEntity.
     */
    public static UserEntity parseOrgService(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseOrgService resp is null");
            return null;
        }

        UserEntity contact = null;
        try {
            contact = new UserEntity();
            JSONObject jsonObject = new JSONObject(resp);
            contact.setUserId(jsonObject.optInt("i"));
            contact.setUserName(jsonObject.optString("n"));
        } catch (JSONException e) {
            YLog.e(TAG, "parserGetUpFileKey exp:" + e.toString());
            contact = null;
        }
        return contact;
    }

    /**
     * Like parseBatchGetOrgInfo, but it also reads the sub count "b", subject "c" and category "e"
     * instead of the creator. A non-object element makes the whole call return null.
     */
    public static List<OrgEntity> parseRecommandOrgInfo(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseRecommandOrgInfo resp is null");
            return null;
        }
        List<OrgEntity> retList;
        try {
            retList = new ArrayList<OrgEntity>();
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("a");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OrgEntity entry = new OrgEntity();
                    entry.setOrgId(jsonObject.optString("z"));
                    entry.setOrgName(jsonObject.optString("n"));
                    entry.setLogoId(jsonObject.optString("t"));
                    entry.setType(jsonObject.optInt("d"));
                    entry.setSubCount(jsonObject.optInt("b"));
                    entry.setSubject(jsonObject.optString("c"));

                    entry.setCate(jsonObject.optInt("e"));
                    retList.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            return null;
        }
        return retList;
    }

    /**
     * Returns the "t" value as a string, or "" when it is absent.
     */
    public static String parserSign(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserSign resp is null");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(resp);
            return jsonObject.optString("t");
        } catch (JSONException e) {
            YLog.e(TAG, "parserSign exp:" + e.toString());
            return null;
        }
    }

    /**
     * Reads sign-in records from "l": "i" user, "t" time, "d" into setLocal and "a" address. The
     * list is empty when "l" is missing, and null when any element is not an object.
     */
    public static List<SignEntry> parseSignList(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseSignList resp is null");
            return null;
        }
        List<SignEntry> retList;
        try {
            retList = new ArrayList<SignEntry>();
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("l");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    SignEntry entry = new SignEntry();
                    entry.setuId(jsonObject.optInt("i"));
                    entry.setTime(jsonObject.optLong("t"));
                    entry.setLocal(jsonObject.optString("d"));
                    entry.setAddress(jsonObject.optString("a"));
                    retList.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            return null;
        }
        return retList;
    }

    /**
     * Appends search results to the caller's list; here "c" is the content count rather than a
     * subject. A failing element stops the loop, but the results already added remain.
     */
    public static void parserSearchCate(String resp, List<OrgEntity> result) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserSearchCate resp is null");
            return;
        }
        try {
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("a");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OrgEntity entry = new OrgEntity();
                    entry.setOrgId(jsonObject.optString("z"));
                    entry.setOrgName(jsonObject.optString("n"));
                    entry.setLogoId(jsonObject.optString("t"));
                    entry.setSubCount(jsonObject.optInt("b"));
                    entry.setContentCount(jsonObject.optInt("c"));
                    result.add(entry);
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parserSearchCate exp:" + e.toString());
        }
    }

    /**
     * Appends the "b" value of each element of "a" to the caller's list, adding 0 for an element
     * without "b".
     */
    public static void parserPrices(String resp, List<Integer> prices) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserPrice resp is null");
            return;
        }
        try {
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("a");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    prices.add(array.getJSONObject(i).optInt("b"));
                }
            }

        } catch (JSONException e) {
            YLog.e(TAG, "parserPrice exp:" + e.toString());
        }
    }

    /**
     * Empty input is logged at debug rather than error level. Only the org id, the message id "d"
     * and the publish time "b" are filled; content and attachments are left for other calls.
     */
    public static void parserLeaveList(String resp, List<OrgLeaveMsgEntity> result) {
        if (TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parserLeaveList resp is null");
            return;
        }
        try {
            JSONObject jObject = new JSONObject(resp);
            JSONArray array = jObject.optJSONArray("a");
            if (null == array) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                OrgLeaveMsgEntity entry = new OrgLeaveMsgEntity();
                JSONObject jsonObject = array.getJSONObject(i);
                entry.setOrgId(jsonObject.optString("z"));
                entry.setMsgId(jsonObject.optString("d"));
                entry.setPubTime(jsonObject.optLong("b"));
                result.add(entry);
            }
        } catch (JSONException e) {
            YLog.e(TAG, "parserLeaveList exp:" + e.toString());
        }
    }

    /**
     * "t" sets both the publish time and the last-handled time, so a newly pushed message counts
     * as handled at the moment it was published. hasDetail is true only when the content "p" is
     * non-empty.
     */
    public static OrgLeaveMsgEntity parserLeavePush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserLeavePush resp is null");
            return null;
        }

        try {
            OrgLeaveMsgEntity msgEntity = new OrgLeaveMsgEntity();
            JSONObject jsonObject = new JSONObject(resp);
            msgEntity.setOrgId(jsonObject.optString("z"));
            msgEntity.setMsgId(jsonObject.optString("d"));
            msgEntity.setPubTime(jsonObject.optLong("t"));
            msgEntity.setLastHandleTime(jsonObject.optLong("t"));

            LeaveMsgBean send = new LeaveMsgBean();
            msgEntity.setSendBean(send);
            send.setMsgTitle(jsonObject.optString("k"));
            send.setTxtFileId(jsonObject.optString("f"));
            send.setMsgContent(jsonObject.optString("p"));
            send.setHasDetail(!TextUtils.isEmpty(send.getMsgContent()));

            JSONArray files = jsonObject.optJSONArray("s");
            if (null != files) {
                // hasAttach becomes true whenever an "s" array is present, even an empty one.
                send.setHasAttach(true);
                for (int i = 0; i < files.length(); i++) {
                    JSONObject attach = files.optJSONObject(i);
                    FileParam param = new FileParam();
                    param.setFileType(attach.optInt("t"));
                    param.setFileId(attach.optString("a"));
                    send.getAttachs().add(param);
                }
            }
            return msgEntity;
        } catch (JSONException e) {
            YLog.e(TAG, "parserLeavePush exp:" + e.toString());
            return null;
        }
    }

    /**
     * Returns the leave-message body under "b", or "" when it is absent.
     */
    public static String parserLeaveContent(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserLeaveContent resp is null");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(resp);
            return jsonObject.optString("b");
        } catch (JSONException e) {
            YLog.e(TAG, "parserLeaveContent exp:" + e.toString());
            return null;
        }
    }

    /**
     * Fills the reply bean rather than the send bean and leaves the org id unset, so the caller
     * must match the reply to a message by its id "d". Reply attachments come from "y", not "s",
     * and hasAttach is set whenever that array exists.
     */
    public static OrgLeaveMsgEntity parserLeaveReplay(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserLeaveReplay resp is null");
            return null;
        }

        try {
            OrgLeaveMsgEntity msgEntity = new OrgLeaveMsgEntity();
            JSONObject jsonObject = new JSONObject(resp);
            msgEntity.setMsgId(jsonObject.optString("d"));
            msgEntity.setLastHandleTime(jsonObject.optLong("t"));

            LeaveMsgBean replay = new LeaveMsgBean();
            msgEntity.setReplyBean(replay);
            replay.setMsgTitle(jsonObject.optString("k"));
            replay.setMsgContent(jsonObject.optString("p"));
            replay.setTxtFileId(jsonObject.optString("f"));

            JSONArray attachs = jsonObject.optJSONArray("y");
            if (null != attachs) {
                replay.setHasAttach(true);
                for (int j = 0; j < attachs.length(); j++) {
                    JSONObject attach = attachs.optJSONObject(j);
                    FileParam param = new FileParam();
                    param.setFileType(attach.optInt("t"));
                    param.setFileId(attach.optString("a"));
                    replay.getAttachs().add(param);
                }
            }
            return msgEntity;
        } catch (JSONException e) {
            YLog.e(TAG, "parserLeaveReplay exp:" + e.toString());
            return null;
        }
    }

    /**
     * The response is a top-level JSON array, not an object. Each element yields a partial
     * OrganizeContent holding only the id "a", the read count "b", the praise count "d" and a read
     * time of now. These are counters, not full content. A non-object element stops the loop and
     * keeps the earlier entries.
     */
    public static void parseContentReadCount(String resp, List<OrganizeContent> contentList) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseContentReadCount resp is null");
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(resp);
            for (int i = 0; i < jsonArray.length(); i++) {
                OrganizeContent content = new OrganizeContent();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                content.setContentId(jsonObject.optString("a"));
                content.setReadCount(jsonObject.optInt("b"));
                content.setPariseCount(jsonObject.optInt("d"));
                content.setReadCountTime(DateUtil.currentTime());
                contentList.add(content);
            }
        } catch (JSONException e) {
            YLog.e(TAG, "parseContentReadCount exp:" + e.toString());
        }
    }


    /**
     * In this push "e" is the content id and "t" the publish time. Failures are printed as a stack
     * trace instead of being logged through YLog.
     */
    public static OrgArtical parserOrgContentPush(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgContentPush resp is null");
            return null;
        }


        try {

            JSONObject jsonObject = new JSONObject(resp);
            OrgArtical orgArtical = new OrgArtical();
            orgArtical.setOrgId(jsonObject.optString("z"));
            orgArtical.setPubTime(jsonObject.optLong("t"));
            orgArtical.setContentId(jsonObject.optString("e"));
            return orgArtical;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Here each element under "c" stores the publish time in "e" and the content id in "a", the
     * reverse of the push layout for "e". A missing "c" gives an empty list, and a non-object
     * element returns null.
     */
    public static List<OrgArtical> parseContentIds(String resp) {

        if (TextUtils.isEmpty(resp)) {
            return null;
        }


        try {

            JSONObject jsonObject = new JSONObject(resp);
            String orgId = jsonObject.optString("z");
            List<OrgArtical> orgIdList = new ArrayList<>();
            JSONArray jacs = jsonObject.optJSONArray("c");
            if(jacs!=null){
                for (int i = 0; i < jacs.length(); i++) {

                    JSONObject jo = jacs.getJSONObject(i);
                    OrgArtical artical = new OrgArtical();

                    artical.setOrgId(orgId);

                    artical.setPubTime(jo.optLong("e"));
                    artical.setContentId(jo.optString("a"));

                    orgIdList.add(artical);
                }


            }


            return orgIdList;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Pairs the org id "z" with the change type "a"; a missing type yields 0.
     */
    public static Pair<String,Integer> parseOrgMemberChange(String resp) {

        if (TextUtils.isEmpty(resp)) {
            return null;
        }


        try {

            JSONObject jsonObject = new JSONObject(resp);
            String orgId = jsonObject.optString("z");
            int type = jsonObject.optInt("a");
            return new Pair<String, Integer>(orgId, type);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the server-assigned id "d" into the caller's entity and uses "t" for both the publish
     * time and the last-handled time. Malformed input leaves the entity unchanged, because the
     * catch only prints the error.
     */
    public static void parsePubLeaveMsg(String resp,OrgLeaveMsgEntity leaveMsgEntity){
        if (TextUtils.isEmpty(resp)) {

            return ;
        }


        try {

            JSONObject jsonObject = new JSONObject(resp);
            leaveMsgEntity.setMsgId(jsonObject.optString("d"));
            leaveMsgEntity.setPubTime(jsonObject.optLong("t"));
            leaveMsgEntity.setLastHandleTime(jsonObject.optLong("t"));


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Updates only the last-handled time from "t"; the other fields of the entity keep their
     * values.
     */
    public static void parseLeaveMsgReply(String resp,OrgLeaveMsgEntity leaveMsgEntity){
        if (TextUtils.isEmpty(resp)) {

            return ;
        }


        try {

            JSONObject jsonObject = new JSONObject(resp);
            leaveMsgEntity.setLastHandleTime(jsonObject.optLong("t"));

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns null both when "a" is missing and when any element or attachment is not an object.
     * The reply and detail flags are set only when "n" or "c" equals 2; for example, {"n":2,"c":1}
     * gives replied but no detail. Every message is marked read, and the last-handled time comes
     * from "p".
     */
    public static List<OrgLeaveMsgEntity> parseBatchGetLeaveMsgInfos(String resp){
        if (TextUtils.isEmpty(resp)) {

            return null;
        }


        try {

            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jaLeaves = jsonObject.optJSONArray("a");
            List<OrgLeaveMsgEntity> leaveMsgEntityList=null;
            if (jaLeaves != null) {

                leaveMsgEntityList = new ArrayList<>();

                for (int i = 0; i < jaLeaves.length(); i++) {
                    JSONObject jsonObject1 = jaLeaves.getJSONObject(i);
                    OrgLeaveMsgEntity leaveMsgEntity = new OrgLeaveMsgEntity();
                    leaveMsgEntity.setOrgId(jsonObject1.optString("z"));
                    leaveMsgEntity.setMsgId(jsonObject1.optString("d"));
                    leaveMsgEntity.setPubUserId(jsonObject1.optInt("i"));
                    leaveMsgEntity.setPubTime(jsonObject1.optLong("b"));

                    leaveMsgEntity.setLastHandleTime(jsonObject1.optLong("p"));
                    leaveMsgEntity.setReplyed(jsonObject1.optInt("n")==2);
                    leaveMsgEntity.setTargetUserId(jsonObject1.optInt("o"));
                    leaveMsgEntity.setReaded(true);

                    LeaveMsgBean send = new LeaveMsgBean();
                    leaveMsgEntity.setSendBean(send);
                    send.setMsgTitle(jsonObject1.optString("k"));
                    send.setHasDetail(jsonObject1.optInt("c")==2);
                    JSONArray jsonFiles  = jsonObject1.optJSONArray("s");

                    // The attachment list is replaced through setAttachs rather than added to, and
                    // hasAttach is set only when an "s" array is present.
                    if(jsonFiles!=null){
                        List<FileParam>  fileParams = new ArrayList<>();
                        for(int j=0; j<jsonFiles.length(); j++){
                            FileParam fileParam = new FileParam();

                            JSONObject jof = jsonFiles.getJSONObject(j);
                            fileParam.setFileId(jof.optString("a"));
                            fileParam.setFileType(jof.optInt("t"));
                            fileParams.add(fileParam);

                        }
                        send.setHasAttach(true);
                        send.setAttachs(fileParams);

                    }

                    leaveMsgEntityList.add(leaveMsgEntity);
                }

            }
            return leaveMsgEntityList;

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }


    /**
     * Returns null when "a" is missing. Each comment also carries the comment it answers: the id
     * in "e", the text in "d" and the reply user name in "n".
     */
    public static List<ArticalComment> parseBatchGetCommentInfos(String resp) {

        if (TextUtils.isEmpty(resp)) {

            return null;
        }

        try {

            JSONObject jsonObject = new JSONObject(resp);


            JSONArray items = jsonObject.optJSONArray("a");
            List<ArticalComment> articalComments = null;
            if(items!=null){
                articalComments = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {

                    ArticalComment comment = new ArticalComment();
                    // Reuses the top-level variable for the current item, which works because "a"
                    // has already been read. An element that is not an object leaves it null.
                    jsonObject = items.optJSONObject(i);

                    comment.setCommentId(jsonObject.optString("a"));
                    comment.setCommentData(jsonObject.optString("b"));
                    comment.setPubUserNick(jsonObject.optString("c"));
                    comment.setTimestamp(jsonObject.optLong("f"));
                    comment.setPubUserId(jsonObject.optInt("i"));


                    comment.setTargetCommentId(jsonObject.optString("e"));
                    comment.setTargetCommentData(jsonObject.optString("d"));
                    comment.setReplyUserName(jsonObject.optString("n"));
                    articalComments.add(comment);

                }


            }



            return articalComments;

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

}
