/*
 * Static entry point of the SDK. init must run before any service getter: it stores the
 * application context, records the debug flag and app versions in YueyunConfigs, starts
 * SdkManager, and caches one service from each module manager. Until then the getters return null,
 * and later calls to init only log. Other methods delegate to SdkManager, SdkProtocol,
 * DatabaseManager and YueyunPush. onNetworkStateChanged uses the cached context and auth service
 * to restore the connection after a network change.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.filehttp.FileHttpManager;
import com.dravivan.sdklib.component.filetcp.FTransManager;
import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.artical.service.ArticalManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.circle.service.CircleManager;
import com.dravivan.sdklib.module.classes.service.ClassManger;
import com.dravivan.sdklib.module.content.service.ContentManger;
import com.dravivan.sdklib.module.entold.service.EntManager;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.group.service.GroupManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.module.org.service.OrgManager;
import com.dravivan.sdklib.module.property.PropertyManger;
import com.dravivan.sdklib.module.push.service.PushManager;
import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.component.file.http.IFileHttpManager;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.IFTransManager;
import com.dravivan.sdklib.yueyunsdk.content.IContentService;
import com.dravivan.sdklib.yueyunsdk.ent.IEntService;
import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;
import com.dravivan.sdklib.yueyunsdk.group.IGroupService;
import com.dravivan.sdklib.yueyunsdk.im.IImService;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.property.IPropertyService;
import com.dravivan.sdklib.yueyunsdk.push.IPushService;
import com.dravivan.sdklib.yueyunsdk.thpart.IThPartService;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartManager;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 悦运Client接口类,暴露所有使用的Service接口
 */
public class YueyunClient {
    /**
     * Set to true only after every service field below has been filled.
     */
    private static boolean inited;

    /**
     * Holds the application context, not the one passed to init, so an Activity passed there is
     * not retained.
     */
    private static Context appContext;

    private static IAuthService authService;

    private static IFriendService friendService;

    private static IImService imService;

    private static IGroupService groupService;

    private static com.dravivan.sdklib.yueyunsdk.entold.IEntService oldEntService;

    private static IOrgService orgService;

    private static IClassService classService;

    private static IContentService contentService;

    private static IArticalService articalService;

    private static IEntService entService;

    private static ICircleService circleService;

    private static IThPartService thPartService;

    private static IPushService pushService;

    private static IPropertyService propertyService;

    public static void initPush(Application context) {
        // Push setup goes straight to YueyunPush and does not depend on init having run.
        YueyunPush.initPush(context);
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context, String mainVer, String subVer, boolean isDebug) {
        // Runs on every call, before the guard, so logging is set up even on repeated calls.
        YLog.init(context);
        // 防止多次init
        if (inited) {
            YLog.d("YueyunClient is inited");
        } else {
            YueyunConfigs.IS_DEBUG = isDebug;
            YueyunConfigs.APP_MAIN_VERSION = mainVer;
            YueyunConfigs.APP_SUB_VERSION = subVer;
            // Application context taken from the caller's context.
            appContext = context.getApplicationContext();
            // The SDK core is started before any module service is fetched below.
            SdkManager.getInstance().initSdk(appContext);

            // Each getter below returns the instance cached here; a getter called before init
            // returns null.
            authService = AuthManager.getService();
            friendService = FriendManager.getService();
            imService = ImManager.getService();
            groupService = GroupManager.getService();
            oldEntService = EntManager.getService();
            orgService = OrgManager.getService();
            classService = ClassManger.getService();
            contentService = ContentManger.getService();
            articalService = ArticalManager.getService();
            // Written out in full because the imported EntManager is the older entold one; this
            // one backs getEntService, and the imported one backs getOldEntService.
            entService = com.dravivan.sdklib.module.ent.service.EntManager.getService();
            circleService = CircleManager.getService();
            pushService = PushManager.getService();
            thPartService = ThPartManager.getService();
            propertyService = PropertyManger.getService();
            // Set last, so if any step above throws, inited stays false and a later call runs the
            // setup again.
            inited = true;
        }
    }

    /**
     * 获取是否为游客登录
     * @return
     */
    static public boolean isTouristLogin(){
        return SdkManager.getInstance().isTouristLogin();
    }

    static public int getProtocolStatus() {
        return SdkProtocol.getInstance().getCurrentStatus();
    }

    /**
     * 响应处理的描述:登录处理响应逻辑功能
     * @return
     */
    static public IAuthService getAuthService(){
        return authService;
    }

    /**
     * 响应处理的描述: 文章功能逻辑代码
     * @return
     */
    static public IArticalService getArticalService(){
        return articalService;
    }

    /**
     * 响应处理的描述: 通讯录及好友动态
     * @return
     */
    static public IFriendService getFriendService(){
        return friendService;
    }

    /**
     * 响应处理的描述: 聊天业务的功能处理逻辑
     * @return
     */
    static public IImService getImService(){
        return imService;
    }

    /**
     * 响应处理的描述: 群组业务的处理逻辑
     * @return
     */
    static public IGroupService getGroupService(){
        return groupService;
    }

    /**
     * 响应处理的描述: 班级业务的处理逻辑
     * @return
     */
    static public IClassService getClassSercice(){
        return classService;
    }

    /**
     * 物业功能处理逻辑
     * @return
     */
    static public IPropertyService getPropertySercice(){
        return propertyService;
    }

    /**
     * 响应处理的描述: 组织架构处理逻辑
     * @return
     */
    static public IOrgService getOrgService(){
        return orgService;
    }

    /**
     * 响应处理的描述: 工作圈处理逻辑
     * @return
     */
    static public IContentService getContentService(){
        return contentService;
    }

    /**
     * 企业服务
     * @return
     */
    static public IEntService getEntService() { return entService; }

    /**
     * 旧版企业服务
     * @return
     */
    static public com.dravivan.sdklib.yueyunsdk.entold.IEntService getOldEntService() { return oldEntService; }

    /**
     * 响应处理的描述: 朋友圈
     * @return
     */
    static public ICircleService getCircleService(){
        return circleService;
    }

    /**
     * 响应处理的描述: 推送处理逻辑
     * @return
     */
    @Deprecated
    static public IPushService getPushService(){
        return pushService;
    }

    /**
     * 响应处理的描述: 文件传输管理
     * @return
     */
    static public IFTransManager getFTransManager(){
        // Fetched from the singleton on each call instead of being cached in init.
        return FTransManager.getInstance();
    }

    /**
     * 响应处理的描述: 第三方接口处理的逻辑
     * @return
     */
    static public IThPartService getThPartService(){
        return thPartService;
    }

    public static void setThPartService(IThPartService thPartService) {
        // If this is called before init, init replaces it with ThPartManager's service; if it is
        // called after init, the value stays, because later init calls skip the setup.
        YueyunClient.thPartService = thPartService;
    }

    /**
     * 响应处理的描述: 文件上传下载功能
     * @return
     */
    static public IFileHttpManager getFileHttpManager(){
        return FileHttpManager.getInstance();
    }

    public static Context getAppContext(){
        // Null until init has run.
        return appContext;
    }

    static public void release(){
        SdkManager.getInstance().release();
    }

    /**
     * 切换账号
     * @param context
     */
    static public void switchAccount(Context context){
        SdkManager.getInstance().switchAccount(context);
    }

    static public boolean isLoginStatus(Context context) {
        YLog.d("zhou", "methodName:isLoginStatus,param[context:" + context + "]");
        // Wraps SdkProtocol.isLoginStatus with logs of the argument and the result.
        boolean ret = SdkProtocol.isLoginStatus(context);
        YLog.d("zhou", "methodName:isLoginStatus,result:" + ret + " end");
        return ret;
    }

    /**
     * 响应处理的描述: 获取自己的id
     * @return
     */
    static public int getSelfId(){
        // Before init the auth service is null, so this throws NullPointerException; the same
        // holds for getSelfInfo.
        return getAuthService().getSelfId();
    }

    /**
     * 响应处理的描述: 获取个人信息
     * @return
     */
    static public UserEntity getSelfInfo(){
        return getAuthService().getSelfInfo();
    }


    /**
     * 初始化推送token
     * @param activity
     * @param appId
     * @param appKey
     */
    static public void initPushToken(Activity activity,String appId,String appKey){
        YueyunPush.initPushToken(activity, appId, appKey);
    }

    /**
     * 数据库初始化
    */
    static public void initDatabase(int uid){
        // Delegates to DatabaseManager with the user id; releaseDatabase below is the matching
        // release.
        DatabaseManager.getInstance().initDatabase(uid);
    }

    /**
     * 响应处理的描述: 释放数据库
    */
    static public void releaseDatabase(){
        DatabaseManager.getInstance().releaseDatabase();
    }


    /**
     * 网络状态变化, 重置sdk协议当前状态并处理重新登录的逻辑
     */
    public static void onNetworkStateChanged() {
        // Does nothing unless the protocol has been initialized and the user is logged in.
        if (SdkProtocol.isProtocolInited()) {
            if (SdkProtocol.isLoginStatus(appContext)) {
                // 注意这里,需要重置socket状态并处理重新登录
                SdkProtocol.getInstance().setNetStatus();
                if (NetWorkUtil.getInstance().isNetworkAvailable()) {
                    // The heartbeat is sent on a pool thread rather than on the caller's thread,
                    // and only when a network is available.
                    ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            YLog.d("zhou", "mid=0x foreground receiver send");
                            AuthManager.getServiceInner().reqSendHeartbeat();
                        }
                    });
                }
                // If the core service is not running while the user is still logged in, it is
                // started again; isLoginStatus is checked a second time here through the logging
                // wrapper.
                boolean isCoreServiceWork = ServiceHelper.isCoreServiceRunning(appContext);
                YLog.d("YueyunClient onNetworkStateChanged() isCoreServiceWork:" + isCoreServiceWork);
                if (!isCoreServiceWork && isLoginStatus(appContext)) {
                    ServiceHelper.startCoreService(appContext);
                    if (YueyunConfigs.IS_DEBUG) {
                        // Toast.makeText needs a thread with a Looper, so this debug branch
                        // depends on the caller's thread.
                        Toast.makeText(appContext, "CoreService start", Toast.LENGTH_SHORT).show();
                        YLog.d("onStartJob() -- CoreService start");
                    }
                }
                // 1) 网络变化如果没有连接,需要尝试进行移动网络登录
                // 2) 移动WiFi快速切换时,网络状态竟然未发生变化.这就延伸出连接状态变化的判断.
                // 3) 如果协议连接和连接中状态都是false,仍需要进行登录
                if (!SdkProtocol.getInstance().isConnected() && !SdkProtocol.getInstance().isConnecting()) {
                    // Auto-login starts only when the protocol is neither connected nor
                    // connecting, so it does not begin a second attempt while one is running; null
                    // is passed as the callback.
                    if (NetWorkUtil.getInstance().isNetworkAvailable()) {
                        YLog.protocolLog("mid=0x reqAutoLogin");
                        getAuthService().reqAutoLogin(null);
                    }
                }
            }
        }
    }
}
