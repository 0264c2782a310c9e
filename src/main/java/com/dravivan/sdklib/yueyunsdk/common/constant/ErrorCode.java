/*
 * Declares the SDK's numeric result and error codes as interface fields, which Java makes
 * implicitly public static final, so any class implementing this interface can use them by simple
 * name, as can SdkDefine, which extends it. The codes come in ranges: offsets from decimal bases
 * (10000, -1000, 11000, 15000, 16000), small hexadecimal codes from 0x0001 to 0x004C, and small
 * negatives from -1 to -5 plus -113. Apart from SUCCESS and ERRCODE_SUCCESS, which are both 0, no
 * two codes here share a value, so a new code has to be checked against every range, not only its
 * own.
 */
package com.dravivan.sdklib.yueyunsdk.common.constant;

/**
 * <b>功能：</b>错误码定义<br/>
 * <b>用途：</b>系统错误码定义<br/>
 * <b>注意：</b><br/>
 * 调用方式：继承{@link SdkDefine SdkDefine}即可调用系统所有定义<br/>
 * 如：如果成功：ERRCODE_SUCCESS<br/>
 */
public interface ErrorCode {
    /**
     * Both success names hold 0, so a result compared with either one matches the same value.
     */
    static final int SUCCESS = 0;
    static final int ERRCODE_SUCCESS = 0;

    /**
     * File transfer codes are this base plus an offset from 1 to 12, declared out of order, so
     * read the whole block before taking a new offset; for example FILE_IS_LOCAL_EXIST is 10000 +
     * 12 = 10012.
     */
    static final int HTTP_FILE_ERROR = 10000;
    /** 下载文件无效，不存在 */
    static final int DOWNLOAD_FILE_NOT_EXIST = HTTP_FILE_ERROR + 1;
    /** 下载文件出错 */
    static final int DOWNLOAD_FILE_ERROR = HTTP_FILE_ERROR + 3;
    /** 上传文件出错 */
    static final int UPLOAD_FILE_ERROR = HTTP_FILE_ERROR + 2;
    /** 媒体文件上传出错 */
    static final int STR_MEDIA_UPLOAD_FAILURE = HTTP_FILE_ERROR + 4;
    /** 文件认证失败 */
    static final int FILE_AUTH_ERROR = HTTP_FILE_ERROR + 5;
    /** 上传文件获取id下载key成功 */
    static final int GET_FILE_ID_SUCCESS = HTTP_FILE_ERROR + 6;
    /** 上传文件获取id下载key失败 */
    static final int GET_FILE_ID_FAILED = HTTP_FILE_ERROR + 7;
    /** 频率太快，请稍后 */
    static final int FILE_TRANSMITTING = HTTP_FILE_ERROR + 9;
    /** 文件ID为空 */
    static final int FILE_ID_IS_NULL = HTTP_FILE_ERROR + 11;
    /** 本地文件存在 */
    static final int FILE_IS_LOCAL_EXIST = HTTP_FILE_ERROR + 12;
    /** 关闭连接错误 */
    static final int CONNECT_CLOSE_ERROR = HTTP_FILE_ERROR + 8;
    /** 下载原始尺寸图 */
    static final int DOWNLOAD_SRC_PIC = HTTP_FILE_ERROR + 10;
    /**
     * Queue codes count down from this base: FILE_IS_ALREADY_IN_TASK is -1001 and FILE_NOT_EXIST
     * is -1008, with NO_WAITING_TASK (-1005) declared ahead of STOP_WAITING_TASK (-1004).
     */
    static final int FILE_TRANSMIT_ERROR = -1000;
    /** 文件已在传输队列内 */
    static final int FILE_IS_ALREADY_IN_TASK = FILE_TRANSMIT_ERROR - 1;
    /** 存储器不可用 */
    static final int STORAGE_NOT_AVAILABLE = FILE_TRANSMIT_ERROR - 2;
    /** 添加任务错误 */
    static final int ADD_TASK_ERROR = FILE_TRANSMIT_ERROR - 3;
    /** 无等待任务 */
    static final int NO_WAITING_TASK = FILE_TRANSMIT_ERROR - 5;
    /** 停止错误 */
    static final int STOP_WAITING_TASK = FILE_TRANSMIT_ERROR - 4;
    /** 连接关闭 */
    static final int CONNECT_CLOSED = FILE_TRANSMIT_ERROR - 6;
    /** 需要用户重新传输 */
    static final int NEED_USER_RETRY = FILE_TRANSMIT_ERROR - 7;
    /** 文件不存在 */
    static final int FILE_NOT_EXIST = FILE_TRANSMIT_ERROR - 8;

    /**
     * These are 16001 and 16002, one and two above http_error further down, but they are written
     * as literals, so changing http_error does not move them.
     */
    static final int HTTP_SEND_ERROR = 16000 + 1;
    static final int HTTP_GET_ERROR = 16000 + 2;

    /**
     * NET_ERROR is 11000 and the three codes after it are 11001 to 11003, each written as a
     * literal sum rather than derived from NET_ERROR.
     */
    static final int NET_ERROR = 11000;
    static final int NORMAL_ERROR_INIT = 11000 + 1;
    static final int NOT_NEED_REQ = 11000 + 2;
    static final int ERRCODE_AUTOLOGIN = 11000 + 3;
    /**
     * -113 stands apart from every range and differs from ERRCODE_TIMEOUT (-2).
     */
    static final int CODE_TIMEOUT = -113;
    static final int ORG_ERROR = 15000;
    static final int ORG_ERROR_CAN_NOT_PARISE = 15000 + 1;
    static final int http_error = 16000;

    // 其他错误码
    /**
     * 消息体解析错误
     */
    final static int ERRCODE_MSGBODYERR = 0x0001;

    /**
     * 用户名或者密码错误
     */
    final static int ERRCODE_USERNAMEPWDERR = 0x0007;

    /**
     * Verification Code not Exist
     */
    final static int ERRCODE_VERNOTEXIST = 0x0006;

    /**
     * Verification Code has already Exist
     */
    final static int ERRCODE_VERICODEEXIST = 0x0009;

    /**
     * Verification Code has already binded
     */
    final static int ERRCODE_PHONEBINDED = 0x000a;

    /**
     * Illegal package size
     */
    final static int ERRCODE_ILLEGALPACKAGE = 0x000b;

    /**
     * Illegal file length
     */
    final static int ERRCODE_FILELENERR = 0x000e;

    /**
     * file not exist
     */
    final static int ERRCODE_FILENOTEXIST = 0x000f;

    /**
     * multicast id not found
     */
    final static int ERRCODE_CAUSERNOTEXIST = 0x0008;

    /**
     * 该群组不存在
     */
    final static int ERRCODE_GROUPNOTEXIST = 0x0011;

    /**
     * 群组不合法
     */
    final static int ERRCODE_GROUPILLEGAL = 0x0012;

    /**
     * 该用户不存在
     */
    final static int ERRCODE_USER_NOT_EXIST = 0x0013;

    /**
     * 该组织已经存在
     */
    final static int ERRCODE_ORG_NAME_EXIST = 0x0014;

    /**
     * 该组织不存在
     */
    final static int ERRCODE_ORG_NOT_EXIST = 0x0015;
    /*
     * connect is broken
     */
    final static int ERRCODE_CONN_BROKEN = 0x0003;
    /*
     * 注册已存在手机
     */
    final static int ERRCODE_PHONEISREGIST = 0x000c;

    /**
     * File Lenght of Chat too long
     */
    final static int ERRCODE_UP_TOO_LONG = 0x000d;

    /** 客户端用于请求超时 */
    final static int ERRCODE_TIMEOUT = -2;
    /** 终端系统错误 */
    final static int ERRCODE_SYSTEM = -3;

    /**
     * RMLibConst also declares ERRCODE_RECONNECTED, as 260, and SdkDefine inherits both. Inside
     * SdkDefine the name must therefore be qualified with its interface, because a simple-name use
     * is ambiguous and does not compile.
     */
    public final static int ERRCODE_RECONNECTED = -4;

    public final static int ERRCODE_NETBRONDK = -5;

    /**
     * -1 is also the value of SdkDefine.SEND_ERROR, so the two cannot be told apart by value
     * alone.
     */
    public final static int ERRCODE_PUSH = -1;

    /**
     * 重复打卡
     */
    public final static int ERRCODE_ALREADY_PUNCH_CARD = 0x003D;

    /**
     * 上下班打卡时间相距太近
     */
    public final static int ERRCODE_PUNCH_CARD_TIME_ERROR = 0x003C;

    /**
     * 您当前的权限不能进行打卡操作
     */
    public final static int ERRCODE_ILLEGAL_OPERATION = 0x003E;

    /**
     * 您的企业创建的部门超出上限，创建失败
     */
    public final static int ERRCODE_DEPARTMENT_MORE_THEN_LIMIT = 0x003F;

    /**
     * 部门下尚有员工不能删除
     */
    public final static int ERRCODE_DEPARTMENT_HAS_EMPLOYEES = 0x0040;

    /**
     * 您的帐户已满员，创建失败
     */
    public final static int ERRCODE_ENTERPRISE_MORE_THEN_LIMIT = 0x0041;

    /**
     * 目前无法创建在线考勤
     */
    public final static int ERRCODE_NO_PUNCH_CARD = 0x003B;

    /**
     * 部门不存在
     */
    public final static int ERRCODE_DEPART_NOT_EXSIT = 0x0043;

    /**
     * 未开通钱包功能
     */
    public final static int ERRCODE_PUERSE_NOT_OPEN = 0x0044;
    /**
     * 钱包已开通
     */
    public final static int ERRCODE_PUERSE_OPEN_REPEAT = 0x0045;

    /**
     * 支付密码错误
     */
    public final static int ERRCODE_PUERSE_PAY_PWD_ERR = 0x0046;

    /**
     * 余额不足
     */
    public final static int ERRCODE_PUERSE_NOT_MONEY = 0x0047;

    /**
     * 礼品不存在
     */
    public final static int ERRCODE_GIFT_NOT_EXSIT = 0x004C;

    /**
     * 请假请假时间段内有未取消的加班或请假
     */
    public final static int ERRCODE_MAX_LEAVE_COUNT = 0x004B;

    /**
     * 组织目录数量超过上限
     */
    final static int ERRCODE_ORG_FOLDER_MAX = 57;

    /** 组织无标签 */
    final static int ERRCODE_ORG_DIR_NOT_EXIST = 0x003A;

    /** 组织下架 */
    final static int ERRCODE_ORG_NOT_LOGIN = 0x0031;

    /**
     * The org and report codes here run from 0x0031 to 0x0036 (49 to 54). ERRCODE_ORG_FOLDER_MAX
     * sits next to them and is written in decimal as 57, which is 0x0039.
     */
    final static int ERRCODE_ORG_NO_RIGHT = 0x0032;

    final static int ERRCODE_ORG_NO_CONTENT = 0x0033;

    /** 邀请的学校不存在 */
    final static int ERR_SCHOOL_NOT_EXISTS = 0x0034;

    /** 报表已删除 */
    final static int ERR_REREPORT = 0x0035;

    /** 报表已结束 */
    final static int ERR_REPOTY_END = 0x0036;
}
