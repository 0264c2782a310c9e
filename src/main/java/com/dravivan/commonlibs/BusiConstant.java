/*
 * Shared constants used across screens. They hold Intent extra keys, preference keys, numeric step
 * and request codes, and fully qualified activity class names kept as strings. Keys are matched by
 * their string values, not by their Java names, so two constants with the same value would
 * collide.
 */
package com.dravivan.commonlibs;

public class BusiConstant {
    /**
     * Steps 1 to 4 number the stages of the sign-up flow; PWD_CHANGED_SUCC uses 11, outside that
     * range.
     */
    public static final int GET_AUTH_CODE = 1;//获取验证码
    public static final int INPUT_VERIFICATION_CODE = 2;//输入验证码
    public static final int SET_PWD = 3;//设置密码
    public static final int REGIST = 4;//注册

    public static final int PWD_CHANGED_SUCC = 11;//设置密码成功

    public static final String EXTRA_IS_ORIGINAL_PIC = "EXTRA_IS_ORIGINAL_PIC";
    public static final String EXTRA_SHOW_CHOOSE_ORIGINAL_PIC = "EXTRA_SHOW_CHOOSE_ORIGINAL_PIC";
    //群聊
    //群聊id
    public static final String EXTRA_CHAT_ID = "EXTRA_CHAT_ID";
    //群聊名称
    public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";
    //群聊id
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_CONDITION = "EXTRA_CONDITION";
    public static final String EXTRA_PREVIEW_PIC_FILE_NAME = "EXTRA_PREVIEW_PIC_FILE_NAME";
    public static final String USER_ID = "USER_ID";

    public static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    /**
     * The stored key is "MEETING_ID", without the EXTRA_ prefix the constant's name suggests;
     * readers and writers must use this constant rather than retyping the name.
     */
    public static final String EXTRA_MEETING_ID = "MEETING_ID";

    //圈子
    public static final String EXTRA_SPONSOR_ID = "EXTRA_SPONSOR_ID";
    /**
     * 群聊标识
     */
    public static final String GROUP_TYPE = "GROUP_TYPE";
    public static final String CLASS_PUB_ALL = "CLASS_PUB_ALL";
    public static final String CLASS_ID = "CLASS_ID";
    //班级通讯录
    public static final String ORG_MEMBERS_EXTRA_TITLE = "ORG_MEMBERS_EXTRA_TITLE";
    /**
     * 最大尺寸限制
     */
    public static final String MAX_SIZE_LIMIT = "max_size_limit";
    // 圈子
    public static final String COMMENT_AND_START_DETAIL = "COMMENT_AND_START_DETAIL";// 评论后需要打开详情
    /**
     * Read with getIntExtra, defaulting to 0, so senders must put an int and not a string.
     */
    public static final String CIRCLE_COMMENT_TO_USER_ID = "CIRCLE_COMMENT_TO_USER_ID";
    /**
     * CommentPub reads the target circle's id as a String under this key.
     */
    public static final String CIRCLE_ID = "CIRCLE_ID";
    /**
     * 转发朋友圈文章
     */
    public static final String CIRCLE_FORWARD_ARTICLE_ID = "CIRCLE_FORWARD_ARTICLE_ID";
    public static final String CIRCLE_FORWARD_ORG_ID = "CIRCLE_FORWARD_ORG_ID";
    public static final String CIRCLE_FORWARD_ORG_NAME = "CIRCLE_FORWARD_ORG_NAME";
    public static final String CIRCLE_FORWARD_TITLE = "CIRCLE_FORWARD_TITLE";
    public static final String CIRCLE_FORWARD_LOGO = "CIRCLE_FORWARD_LOGO";//分享封面
    public static final String CIRCLE_FORWARD_LINK_URL = "CIRCLE_FORWARD_LINK_URL";
    public static final String ENTERPRISEID = "ENTERPRISEID";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String USER_SETTING_VOICE = "user_setting_voice";
    public static final String IS_TEACHER = "IS_TEACHER";
    public static final String ORG_SHARE_FILE_DIR = "ORG_SHARE_FILE_DIR";
    public static final String ORG_SHARE_FILE_DIR_ID = "ORG_SHARE_FILE_DIR_ID";
    public static final String ORG_SHARE_FILE_ACTOR = "ORG_SHARE_FILE_ACTOR";
    public static final String ORG_SHARE_FILE_IS_CREATOR = "ORG_SHARE_FILE_IS_CREATOR";
    public static final String ORG_SHARE_FILE_FILE_NAME = "ORG_SHARE_FILE_FILE_NAME";
    public static final String ORG_SHARE_FILE_EXISTED_DIR_NAMES = "ORG_SHARE_FILE_EXISTED_DIR_NAMES";
    public static final String USER_SETTING_SHAKE = "user_setting_shake";

    /**
     * Request codes are compared in onActivityResult, so each one used by the same activity must
     * stay distinct.
     */
    public static final int REQ_SHARE_TO_CHAT = 199;

    public static final String ORG_NAME = "ORG_NAME";
    public static final String ORG_ID = "ORG_ID";
    public static final String STUDENT_NAME = "STUDENT_NAME";
    public static final String STUDENT_ID = "STUDENT_ID";
    public static final String POISITION = "POISITION";
    public static final String TITLE_ID = "TITLE_ID";
    public static final String REQ_CODE_SELECT_TITLE_OR_PAPER = "REQ_CODE_SELECT_TITLE_OR_PAPER";
    /**
     * 0x00000BC2 is 3010 in decimal.
     */
    public static final int REQ_CODE_SELECT_TITLES = 0x00000BC2;
    public static final String MY_SUBJECT_ID = "MY_SUBJECT_ID"; // 主科ID
    public static final String MY_SUBJECT_NAME = "MY_SUBJECT_NAME";
    public static final String SUB_SUBJECT_ID = "SUB_SUBJECT_ID"; // 子科目ID
    public static final String SUB_SUBJECT_NAME = "SUB_SUBJECT_NAME";
    public static final String PAPER_ID = "PAPER_ID";
    public static final String TITLE_DETAILS = "TITLE_DETAILS";
    public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
    public static final String VIEW_TYPE = "VIEW_TYPE";
    public static final String VIEW_PARAM = "VIEW_PARAM";
    public static final String EXTRA_MSG_TIMESTAMP = "EXTRA_MSG_TIMESTAMP";
    public static final String IS_REGIST = "IS_REGIST";
    public static final String BADGE_COUNT = "BADGE_COUNT";
    /**
     * These activity names are full class-name strings. Renaming or moving those classes breaks
     * any lookup built from these strings, and the compiler will not catch it.
     */
    public static final String MY_COLLECTION_ACTIVITY = "com.dravivan.circle.circlenew.mvp.collection.MyCollectionActivity";
    public static final String SHARE_LIST_ACTIVITY = "com.dravivan.circle.circlenew.mvp.circlepersonal.ShareListActivity";
    public static final String USER = "USER";
    public static final String CIRCLE_MAIN_ACTIVITY = "com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity";
    public static final String CIRCLE_FORWARD_ACTIVITY = "com.dravivan.circle.circlenew.mvp.circleforward.CircleForwardActivity";
    public static final String CIRCLE_PUBLISH_TYPE = "CIRCLE_PUBLISH_TYPE";
    public static final String SEARCH_KEY = "SEARCH_KEY";
    /**
     * 班级信息流切换对应的学校id
     */
    public static final String DEFAULT_ORG_ID = "DEFAULT_ORG_ID";
    /**
     * CustomizationSelectSchoolAdapter appends this to the current user's id to build a per-user
     * preference key for the chosen school.
     */
    public static final String CLASSINFOFLOW_SCHOOLID = "CLASSINFOFLOW_SCHOOLID";

}
