/*
 * Defines the class module's wire codes: one module byte, a command byte for each request or push,
 * and for many commands an int function ID formed by OR-ing the command into the module byte moved
 * to the top eight bits. Four locally numbered notification codes are packed under the same base,
 * so they share the module's top byte. As interface fields every member is implicitly public
 * static final and a compile-time constant, so each can serve as a switch case label.
 */
package com.dravivan.sdklib.yueyunsdk.classes.constant;

/**
 * 班级模块命令号及功能ID定义
 * @desc 功能ID = 模块号左移24位 | 命令号
 *
 */
public interface ClassDefine {
    /**
     * Module number placed in the top byte of every function and notification ID below. Its high
     * bit is clear, so shifting it left 24 places still yields a positive int.
     */
    byte MOD_XH = 0x21;

    /**
     * The byte is widened to int and shifted: 0x21 << 24 = 0x21000000 (553648128). The low 24 bits
     * are left zero so a command or custom code can be OR-ed in without disturbing the module
     * number.
     */
    int FUNC_ID_BASE = (MOD_XH << 24);

    /**************************班级模块************************/
    /**
     * 同步后服务器推送，通知请求到来
     */
    byte CMD_XH_CLS_SYNC = 0x10;
    /**
     * Worked value: 0x21000000 | 0x10 = 0x21000010. The byte operand is sign-extended before the
     * OR, so this pattern keeps the module byte intact only for command bytes 0x00 to 0x7F; a byte
     * of 0x80 or above would set the upper 24 bits to ones. The highest command byte declared in
     * this interface is 0x6a.
     */
    int FUNC_ID_CMD_XH_CLS_SYNC = FUNC_ID_BASE | CMD_XH_CLS_SYNC;

    /**
     * 班级创建
     */
    byte CMD_XH_CLS_CREATE = 0x11;
    int FUNC_ID_CMD_XH_CLS_CREATE = FUNC_ID_BASE | CMD_XH_CLS_CREATE;

    /**
     * 班级管理
     */
    byte CMD_XH_CLS_MD = 0x12;
    int FUNC_ID_CMD_XH_CLS_MD = FUNC_ID_BASE | CMD_XH_CLS_MD;

    /**
     * 班级信息
     */
    byte CMD_XH_CLS_DATA = 0x13;

    /**
     * 班级信息
     */
    byte CMD_XH_CLS_DATA1 = 0x14;
    /**
     * IDs differ only in their low byte, so command bytes must stay unique; here 0x14 yields
     * 0x21000014, distinct from the 0x13 command declared just above.
     */
    int FUNC_ID_CMD_XH_CLS_DATA1 = FUNC_ID_BASE | CMD_XH_CLS_DATA1;

    /**
     * 添教师中复用实现数据的获取
     */
    byte CMD_XH_SEA_SCH = 0x15;
    /**
     * Search and add use adjacent bytes 0x15 and 0x16, giving IDs 0x21000015 and 0x21000016.
     */
    int FUNC_ID_CMD_XH_SEA_SCH = FUNC_ID_BASE | CMD_XH_SEA_SCH;
    byte CMD_XH_ADD_SCH = 0x16;
    int FUNC_ID_CMD_XH_ADD_SCH = FUNC_ID_BASE | CMD_XH_ADD_SCH;

    /**
     * 绑定学生
     */
    byte CMD_XH_BIND_STU = 0x17;
    int FUNC_ID_CMD_XH_BIND_STU = FUNC_ID_BASE | CMD_XH_BIND_STU;

    /**
     * 绑定学生
     */
    byte CMD_XH_BIND_STU1 = 0x18;
    int FUNC_ID_CMD_XH_BIND_STU1 = FUNC_ID_BASE | CMD_XH_BIND_STU1;

    /**
     * 昵称、MD修改
     */
    byte CMD_XH_MD_NK = 0x19;
    int FUNC_ID_CMD_XH_MD_NK = FUNC_ID_BASE | CMD_XH_MD_NK;

    /**
     * 改班、创建新班
     */
    byte CMD_XH_CLS_CHANGE = 0x1a;
    int FUNC_ID_CMD_XH_CLS_CHANGE = FUNC_ID_BASE | CMD_XH_CLS_CHANGE;

    /**
     * 班级用户
     */
    byte CMD_XH_CLS_USER = 0x1b;
    int FUNC_ID_CMD_XH_CLS_USER = FUNC_ID_BASE | CMD_XH_CLS_USER;

    /**
     * 班级用户
     */
    byte CMD_XH_CLS_USER1 = 0x1c;
    int FUNC_ID_CMD_XH_CLS_USER1 = FUNC_ID_BASE | CMD_XH_CLS_USER1;

    /**
     * 邀请教师和现有班级
     */
    byte CMD_XH_INV_ADD_CLS = 0x1d;
    int FUNC_ID_CMD_XH_INV_ADD_CLS = FUNC_ID_BASE | CMD_XH_INV_ADD_CLS;

    /**
     * 邀请推送
     */
    byte CMD_XH_INV_PUSH = 0x1e;

    /**
     * 教师提交考试成绩
     */
    byte CMD_XH_ADD_EXAM_PUSH = 0x1f;
    int FUNC_ID_CMD_XH_ADD_EXAM_PUSH = FUNC_ID_BASE | CMD_XH_ADD_EXAM_PUSH;

    /**
     * 考试查看
     */
    byte CMD_XH_EXAM_USER = 0x20;
    int FUNC_ID_CMD_XH_EXAM_USER = FUNC_ID_BASE | CMD_XH_EXAM_USER;

    /**
     * 班级搜索
     */
    byte CMD_XH_SEA_CLS = 0x21;
    /**
     * This command byte equals MOD_XH, but only the low byte carries it, so the ID is 0x21000021
     * and coincides with neither FUNC_ID_BASE nor any other ID here.
     */
    int FUNC_ID_CMD_XH_SEA_CLS = FUNC_ID_BASE | CMD_XH_SEA_CLS;

    /****通信记录查看申请****/
    byte CMD_XH_CT_REPORT = 0x22;
    int FUNC_ID_CMD_XH_CT_REPORT = FUNC_ID_BASE | CMD_XH_CT_REPORT;

    /****通信记录查看确认****/
    byte CMD_XH_CT_READ_PUSH = 0x23;
    int FUNC_ID_CMD_XH_CT_READ_PUSH = FUNC_ID_BASE | CMD_XH_CT_READ_PUSH;

    /****发出好友及班级号码请求****/
    byte CMD_XH_HK_RELE = 0x24;
    int FUNC_ID_CMD_XH_HK_RELE = FUNC_ID_BASE | CMD_XH_HK_RELE;

    /****好友及班级号码推送****/
    byte CMD_XH_HK_PUSH = 0x25;

    /****好友及班级号码列表请求****/
    byte CMD_XH_HK_LIST = 0x26;
    int FUNC_ID_CMD_XH_HK_LIST = FUNC_ID_BASE | CMD_XH_HK_LIST;

    byte CMD_XH_GET_HK = 0x27;

    /**
     * 发布信息/班级圈
     */
    byte CMD_XH_CLS_FILE_PUSH = 0x46;

    /**
     * 班级圈基础数据拉取
     */
    byte CMD_XH_CLS_FILE_SYNC = 0x47;
    /**
     * Commands are not declared in numeric order: this jumps to 0x46–0x49, and 0x44, 0x43, 0x35
     * and 0x28–0x2c follow further down, so scan the whole interface before choosing a byte for a
     * new command.
     */
    int FUNC_ID_CMD_XH_CLS_FILE_SYNC = FUNC_ID_BASE | CMD_XH_CLS_FILE_SYNC;

    /**
     * 班级人员操作同步 <br>
     */
    byte CMD_XH_CLS_STU_SYNC = 0x48;
    int FUNC_ID_CMD_XH_CLS_STU_SYNC = FUNC_ID_BASE | CMD_XH_CLS_STU_SYNC;

    byte CMD_XH_TEA_DATA_SYNC = 0x49;
    int FUNC_ID_CMD_XH_TEA_DATA_SYNC = FUNC_ID_BASE | CMD_XH_TEA_DATA_SYNC;

    /**
     * 发起分类请求
     */
    byte CMD_XH_CLS_DIS = 0x44;
    int FUNC_ID_CMD_XH_CLS_DIS = FUNC_ID_BASE | CMD_XH_CLS_DIS;

    /**
     * 删除班级用户
     */
    byte CMD_XH_DEL_CLS_USER = 0x43;
    int FUNC_ID_CMD_XH_DEL_CLS_USER = FUNC_ID_BASE | CMD_XH_DEL_CLS_USER;

    /**
     * 删除发布信息回复
     */
    byte CMD_XH_DATA_DEL = 0x35;

    /**
     * 新增通知
     */
    byte CMD_XH_NOTI_PUSH = 0x29;

    /**
     * 通知拉取
     */
    byte CMD_XH_NOTI_SUNC = 0x2a;

    /**
     * 通知全量拉取
     */
    byte CMD_XH_NOTI_GET_ALL = 0x2b;

    /**
     * 通知分页拉取
     */
    byte CMD_XH_NOTI_GET = 0x2c;

    /**
     * 发布通知
     */
    byte CMD_XH_RELE_NOTI = 0x28;
    int FUNC_ID_CMD_XH_RELE_NOTI = FUNC_ID_BASE | CMD_XH_RELE_NOTI;

    /**
     * 新增照片
     */
    byte CMD_XH_RELE_PHO = 0x2d;
    int FUNC_ID_CMD_XH_RELE_PHO = FUNC_ID_BASE | CMD_XH_RELE_PHO;
    /**
     * 新增照片推送
     */
    byte CMD_XH_RELE_PHO_PUSH = 0x2e;
    /**
     * 照片拉取
     */
    byte CMD_XH_RELE_PHO_SYNC = 0x2f;
    int FUNC_ID_CMD_XH_RELE_PHO_SYNC = FUNC_ID_BASE | CMD_XH_RELE_PHO_SYNC;

    /**
     * 图片上传
     */
    byte CMD_XH_PHO_UPLOAD_PIC = 0x30;
    /**
     * 通知推送
     */
    byte CMD_XH_PHO_NOTICE = 0x31;
    /**
     * 图片拉取
     */
    byte CMD_XH_PHO_GET_PIC = 0x32;
    int FUNC_ID_CMD_XH_PHO_GET_PIC = FUNC_ID_BASE | CMD_XH_PHO_GET_PIC;
    /**
     * 班级联系人信息
     */
    byte CMD_XH_CLS_ASSI = 0x33;

    /**
     * 班级信息拉取
     */
    byte CMD_XH_ORG = 0x34;
    int FUNC_ID_CMD_XH_ORG = FUNC_ID_BASE | CMD_XH_ORG;

    /**
     * 发出班级圈推动
     */
    byte CMD_XH_CIR_RELE = 0x36;
    int FUNC_ID_CMD_XH_CIR_RELE = FUNC_ID_BASE | CMD_XH_CIR_RELE;

    /**
     * 班级圈推动
     */
    byte CMD_XH_CIR_PUSH = 0x37;
    /**
     * 班级圈同步
     */
    byte CMD_XH_CIR_SYNC = 0x38;
    /**
     * Among the circle commands 0x36–0x3c, only the release (0x36) and sync (0x38) bytes get
     * function IDs; the push, full-pull and like bytes are plain command constants.
     */
    int FUNC_ID_CMD_XH_CIR_SYNC = FUNC_ID_BASE | CMD_XH_CIR_SYNC;

    /**
     * 班级圈全量同步拉取
     */
    byte CMD_XH_CIR_GET_ALL = 0x39;

    /**
     * 班级圈点赞
     */
    byte CMD_XH_CIR_ZAN = 0x3a;
    /**
     * 班级圈赞推动
     */
    byte CMD_XH_CIR_ZAN_PUSH = 0x3b;

    /**
     * 班级圈赞拉取
     */
    byte CMD_XH_CIR_ZAN_GET = 0x3c;

    /**
     * 班级待审核列表
     */
    byte CMD_XH_WAIT_AU_LIST = 0x3d;
    int FUNC_ID_CMD_XH_WAIT_AU_LIST = FUNC_ID_BASE | CMD_XH_WAIT_AU_LIST;

    /**
     * 班级成员（审核）
     */
    byte CMD_XH_RELE_USER = 0x3e;
    int FUNC_ID_CMD_XH_RELE_USER = FUNC_ID_BASE | CMD_XH_RELE_USER;

    /**
     * 班级圈详情
     */
    byte CMD_XH_CIRCLE_DETAIL = 0x3f;
    int FUNC_ID_CMD_XH_CIRCLE_DETAIL = FUNC_ID_BASE | CMD_XH_CIRCLE_DETAIL;

    /**
     * 试卷推送请求
     */
    byte CMD_XH_TEST_PUSH = 0x40;

    /**
     * 获取试卷信息
     */
    byte CMD_XH_TEST_GET = 0x41;
    int FUNC_ID_CMD_XH_TEST_GET = FUNC_ID_BASE | CMD_XH_TEST_GET;

    /**
     * 试卷上传请求
     */
    byte CMD_XH_TEST_PAR = 0x42;
    int FUNC_ID_CMD_XH_TEST_PAR = FUNC_ID_BASE | CMD_XH_TEST_PAR;

    /**
     * 班级圈删除
     */
    byte CMD_XH_CLS_CIR_DEL = 0x69;
    int FUNC_ID_CMD_XH_CLS_CIR_DEL = FUNC_ID_BASE | CMD_XH_CLS_CIR_DEL;

    /**
     * 班级圈变更推送
     */
    byte CMD_XH_CLS_CIR_CHANGE_PUSH = 0x6a;
    /**
     * 0x69 and 0x6a come after the topic bytes 0x66–0x68 numerically but are declared before them;
     * 0x6a gives 0x2100006A, the highest function ID built from a command here.
     */
    int FUNC_ID_CMD_XH_CLS_CIR_CHANGE_PUSH = FUNC_ID_BASE | CMD_XH_CLS_CIR_CHANGE_PUSH;

    /**
     * 班级话题提交
     */
    byte CMD_XH_CLS_TOPIC_SUBMIT = 0x66;
    /**
     * 班级话题列表
     */
    byte CMD_XH_CLS_TOPIC_LIST = 0x67;
    /**
     * 班级话题推送
     */
    byte CMD_XH_CLS_TOPIC_PUSH = 0x68;

    /*加入/新建分类拉取信息*/
    byte CMD_XH_RMD_CLS = 0x59;
    int FUNC_ID_CMD_XH_RMD_CLS = FUNC_ID_BASE | CMD_XH_RMD_CLS;

    /*班级初始化信息,第三方推送*/
    byte CMD_XH_SEARCH_CLS = 0x5a;
    int FUNC_ID_CMD_XH_SEARCH_CLS = FUNC_ID_BASE | CMD_XH_SEARCH_CLS;

    /*查询已加入班级列表*/
    byte CMD_XH_ARCHIVES_CLS = 0x5b;

    /*查询个人信息*/
    byte CMD_XH_GET_ARCHIVES = 0x5c;

    /*学校好友通知拉取*/
    byte CMD_XH_SCH_NOTICE = 0x56;
    int FUNC_ID_CMD_XH_SCH_NOTICE = FUNC_ID_BASE | CMD_XH_SCH_NOTICE;
    /*校友圈拉取*/
    byte CMD_XH_SCH_ALUMNI = 0x57;
    int FUNC_ID_CMD_XH_SCH_ALUMNI = FUNC_ID_BASE | CMD_XH_SCH_ALUMNI;
    /*校友圈发布*/
    byte CMD_XH_REMPORT_SUBMIT = 0x54;
    int FUNC_ID_CMD_XH_REMPORT_SUBMIT = FUNC_ID_BASE | CMD_XH_REMPORT_SUBMIT;
    /*校友圈推送 返回id统一走通知列表推送*/
    byte CMD_XH_PRODUCT_DATA = 0x55;
    int FUNC_ID_CMD_XH_PRODUCT_DATA = FUNC_ID_BASE | CMD_XH_PRODUCT_DATA;

    /**
     * 活动推送
     */
    byte CMD_XH_ACTIVI_PUSH = 0x51;
    int FUNC_ID_CMD_XH_ACTIVI_PUSH = FUNC_ID_BASE | CMD_XH_ACTIVI_PUSH;

    /**
     * 活动详情
     */
    byte CMD_XH_ACTIVI_DETAIL = 0x52;
    int FUNC_ID_CMD_XH_ACTIVI_DETAIL = FUNC_ID_BASE | CMD_XH_ACTIVI_DETAIL;

    /**
     * 活动提交
     */
    byte CMD_XH_ACTIVI_SUBMIT = 0x53;
    int FUNC_ID_CMD_XH_ACTIVI_SUBMIT = FUNC_ID_BASE | CMD_XH_ACTIVI_SUBMIT;

    /**
     * 关注学生
     */
    byte CMD_XH_GWP_SUB = 0x5e;
    /**
     * 关注学生推送
     */
    byte CMD_XH_GWP_PUSH = 0x5f;
    /**
     * 关注学生动态拉取
     */
    byte CMD_XH_GWP_GET = 0x60;
    /**
     * 关注学生分页拉取
     */
    byte CMD_XH_GWP_UPDATE = 0x61;
    int FUNC_ID_CMD_XH_GWP_UPDATE = FUNC_ID_BASE | CMD_XH_GWP_UPDATE;

    /**
     * 组织同步
     */
    byte CMD_XH_CLS_DEP_SYNC = 0x62;
    int FUNC_ID_CMD_XH_CLS_DEP_SYNC = FUNC_ID_BASE | CMD_XH_CLS_DEP_SYNC;
    /**
     * 全量请求组织数据
     */
    byte CMD_XH_DEP_ALL_DATA = 0x63;
    int FUNC_ID_CMD_XH_DEP_ALL_DATA = FUNC_ID_BASE | CMD_XH_DEP_ALL_DATA;
    /**
     * 组织数据拉取
     */
    byte CMD_XH_DEP_DATA = 0x64;
    int FUNC_ID_CMD_XH_DEP_DATA = FUNC_ID_BASE | CMD_XH_DEP_DATA;
    /**
     * 组织操作变更
     */
    byte CMD_XH_DEP_CHANGE = 0x65;

    /**
     * Custom codes 117–120 are 0x75–0x78, above the highest command byte 0x6a, so the notify IDs
     * built from them cannot equal any command-derived function ID. They are declared as int yet
     * still fit in the low byte.
     */
    int CUSTOM_CLASS_INFO_CHANGE = 117;//班级信息变更
    int CUSTOM_CLASS_ALBUM_CHANGE = 118;//班级相册变更
    int CUSTOM_CLASS_CIRCLE_CHANGE = 119;//班级圈变更
    int DOWNLOAD_FILE = 120;//下载文件


    /**
     * 117 | 0x21000000 = 0x21000075; the custom code lands in the low byte just as a command
     * would, leaving the module number in the top byte.
     */
    int NOTIFY_ID_CLASS_INFO_CHANGE = CUSTOM_CLASS_INFO_CHANGE | FUNC_ID_BASE;//班级信息变更
    int NOTIFY_ID_CLASS_ALBUM_CHANGE = CUSTOM_CLASS_ALBUM_CHANGE | FUNC_ID_BASE;//班级相册变更
    int NOTIFY_ID_CLASS_CIRCLE_CHANGE = CUSTOM_CLASS_CIRCLE_CHANGE | FUNC_ID_BASE;//班级圈内容变更
    /**
     * 120 | 0x21000000 = 0x21000078, the largest ID in the interface.
     */
    int NOTIFY_ID_DOWNLOAD_FILE = DOWNLOAD_FILE | FUNC_ID_BASE;//下载文件
}
