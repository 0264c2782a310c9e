/*
 * Brings the SDK up and tears it down as one process-wide singleton. initSdk sets the shared
 * static application context first, then starts logging and configuration, network watching, the
 * protocol layer and the database. It then registers each module processor under its message id
 * and starts the core service. The inited flag makes repeated initSdk calls return early, and
 * release clears it so init can run again. switchAccount resets per-user state while the SDK stays
 * initialized, and the network callbacks use the shared context to trigger automatic login.
 */
package com.dravivan.sdklib.component.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.filehttp.FileHttpManager;
import com.dravivan.sdklib.component.filetcp.FTransManager;
import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.module.artical.service.ArticalProcess;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.auth.service.AuthProcess;
import com.dravivan.sdklib.module.circle.service.CircleManager;
import com.dravivan.sdklib.module.circle.service.CircleProcess;
import com.dravivan.sdklib.module.classes.service.ClassProcess;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.content.service.ContentProcess;
import com.dravivan.sdklib.module.ent.service.EntManager;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.friend.service.FriendProcess;
import com.dravivan.sdklib.module.group.service.GroupManager;
import com.dravivan.sdklib.module.group.service.GroupProcess;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.module.im.service.ImProcess;
import com.dravivan.sdklib.module.org.service.OrgManager;
import com.dravivan.sdklib.module.org.service.OrgProcess;
import com.dravivan.sdklib.module.property.PropertyProcess;
import com.dravivan.sdklib.module.push.service.PushManager;
import com.dravivan.sdklib.module.push.service.PushProcess;
import com.dravivan.sdklib.modulebus.conf.ServerManager;
import com.dravivan.sdklib.modulebus.net.BusinessMgmt;
import com.dravivan.sdklib.utils.AlarmUtils;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.android.NetWorkReceiver;
import com.dravivan.sdklib.yueyunsdk.android.YueyunService;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartProcess;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * sdk统一管理类，负责init和release等sdk状态管理
 *
 */
public class SdkManager {

    /**
     * Lazily created by getInstance and never reset, so it lives for the whole process.
     */
    private static SdkManager instance;
    /**
     * Slot sort-1 holds the message id of each module whose config gives a non-zero sort value, so
     * ids with sort 1 to 5 fill slots 0 to 4; unused slots stay 0.
     */
    private int[] sortedProcessMids = new int[50];
    /**
     * Indexed by position in the module list built in loadModules; a slot stays 0 when its class
     * cannot be found.
     */
    private int[] processMids = new int[50];
    /**
     * Set only on API levels below 24, where the broadcast receiver is used instead of a network
     * callback.
     */
    private NetWorkReceiver networkChangedReceiver;

    /**
     * Static so the network callback and getContext can reach it; it holds the application
     * context, not an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Guards initSdk against running twice; only release sets it back to false.
     */
    private boolean inited;

    private SdkManager() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two racing threads from both constructing one.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null)
                    instance = new SdkManager();
            }
        }
        return instance;
    }

    /**
     * Returns the internal array itself, so callers see later writes and any change they make.
     */
    public int[] getSortedProcessMids() {
        return sortedProcessMids;
    }

    public int[] getProcessMids() {
        return processMids;
    }


    /**
     * Order matters: appContext must be assigned before any step below that reads it, such as
     * receiver registration, NetWorkUtil.init and startService.
     */
    public void initSdk(Context context) {
        if (inited)//已经初始化，退出
            return;
        // Keeping the application context rather than the caller's context lets the static field
        // outlive any Activity passed in.
        appContext = context.getApplicationContext();
        //更新一下日志开关状态
        YLog.init(appContext);
        YLog.protocolLog("initSdk");
        //初始化系统
        YueyunConfigs.init();
        ProductConfig.init(appContext);
        HandlerUtil.getMainHandler();//初始化handlerutil
        FileHttpManager.getInstance();

        //注册全局网络状态广播
        registNetworkChangedReceiver();
        //初始化网络状态检测工具
        NetWorkUtil.init(appContext);
        //初始化协议模块
        SdkProtocol.initProtocol(appContext, YueyunConfigs.IS_DEBUG);
        //初始化数据库
        DatabaseManager.init(appContext);//不涉及用户与否
        //加载模块
        loadModules();
        // Appends without a separator; for the package com.example.app this gives
        // com.example.appaction.finish.
        YueyunConfigs.ACTION_FINISH = appContext.getPackageName() + "action.finish";
        //启动Core service
        startService();
        // Set only after every step has run. An exception thrown earlier leaves it false, so a
        // later call runs the whole sequence again.
        inited = true;


        YLog.protocolLog("initSdk complete");
    }

    /**
     * 注册全局网络状态广播
     */
    private void registNetworkChangedReceiver() {
        // Below API 24 connectivity changes arrive by broadcast; from 24 on, a ConnectivityManager
        // network callback is used instead.
        if (Build.VERSION.SDK_INT < 24) {
            networkChangedReceiver = new NetWorkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.net.wifi.STATE_CHANGE");
            appContext.registerReceiver(networkChangedReceiver, filter);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A request built with no added capabilities or transports.
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    YLog.d("zhou", "mid=0x network onAvailable :" + network);
                    // Network gained: may start an automatic login through onNetworkStateChanged.
                    onNetworkStateChanged(appContext);
                }

                // Only logged; unlike onAvailable and onLost it does not trigger a reconnect
                // check.
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    YLog.d("zhou", "mid=0x network onLosing :" + network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    YLog.d("zhou", "mid=0x network onLost :" + network);
                    // Losing a network also runs the check, which updates the protocol's net
                    // status before deciding on login.
                    onNetworkStateChanged(appContext);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    YLog.d("zhou", "mid=0x network onCapabilitiesChanged :" + network);
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    YLog.d("zhou", "mid=0x network onLinkPropertiesChanged :" + network);
                }
            };
            // From here the system calls the callback above for matching networks.
            connectivityManager.requestNetwork(request,networkCallback);
        }
    }

    /**
     * Does nothing unless the protocol is initialized and a user is logged in, so network events
     * before login or after logout are ignored.
     */
    private void onNetworkStateChanged(Context context){
        if (SdkProtocol.isProtocolInited() && SdkProtocol.isLoginStatus(context)) {
            SdkProtocol.getInstance().setNetStatus();
            // Auto login only when the protocol is neither connected nor connecting.
            if (!SdkProtocol.getInstance().isConnected()
                    && !SdkProtocol.getInstance().isConnecting()) {
                // Checked last so that no auto-login request is sent while there is no usable
                // network.
                if (NetWorkUtil.getInstance().isNetworkAvailable()) {
                    YLog.protocolLog("reqAutoLogin");
                    // A null argument is passed, so no caller-specific callback is attached to
                    // this request.
                    YueyunClient.getAuthService().reqAutoLogin(null);
                }
            }
        }
    }

    /**
     * 解除全局网络状态广播
     */
    private void unregistNetworkChangedReceiver() {
        // Mirrors registration: on API 24 and above no receiver was registered, so there is
        // nothing to unregister here.
        if (Build.VERSION.SDK_INT < 24){
            appContext.unregisterReceiver(networkChangedReceiver);
        }
    }

    /**
     * 启动服务
     */
    private void startService() {
        // From API 21 on, YueyunService is also started, alongside the core service.
        ServiceHelper.startCoreService(appContext);
        // 定时检测CoreService是否在运行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appContext.startService(new Intent(appContext, YueyunService.class));
    }

    private void stopService() {
        ServiceHelper.stopCoreService(appContext);
    }


    /**
     * 退出sdk
     */
    public synchronized void release() {
        // Logged before the inited check, so a call made when not initialized is still recorded.
        YLog.protocolLog("release");
        if (!inited)
            return;
        //清除所有通知到sdk外部的数据
        BusinessMgmt.getBusiness().clearLoginSuccessNotifyQueue();
        BusinessMgmt.getBusiness().setNotifyEndCallBack(null);
        clearNetCallbacks();
        DatabaseManager.getInstance().releaseDatabase();
        DatabaseManager.getInstance().releaseRecordDatabase();
        AlarmUtils.stopAlarm(1, "com.dravivan.action.ACTION_ALARM");
        MemoryCacheManager.clearAllCache();//清除所有缓存
        //清除循环队列数据
        ReqTimeManager.release();
        FTransManager.getInstance().release();
        //stop service
        stopService();
        SdkProtocol.getInstance().releaseProtocol();
        unregistNetworkChangedReceiver();
        // Cleared last, which lets a later initSdk call run the full setup again.
        inited = false;
    }

    /**
     * 切换账号
     */
    public synchronized void switchAccount(Context context) {
        // The self id is logged before any state is cleared.
        YLog.protocolLog("switchAccount logout: iid=" + SdkProtocol.getSelfId());
        if (!inited)
            return;
        //清除所有通知到sdk外部的数据
        BusinessMgmt.getBusiness().clearLoginSuccessNotifyQueue();
        BusinessMgmt.getBusiness().setNotifyEndCallBack(null);
        clearNetCallbacks();
        // Unlike release, the record database, the services, the protocol and the network listener
        // are kept, and inited stays true.
        DatabaseManager.getInstance().releaseDatabase();
        AlarmUtils.stopAlarm(1, "com.dravivan.action.ACTION_ALARM");
        //重新加载数据
        SdkProtocol.switchAccount(context.getApplicationContext());//切换账户
        MemoryCacheManager.clearAllCache();//清除所有缓存
        //清除循环队列数据
        ReqTimeManager.release();
        FTransManager.getInstance().release();
    }

    /**
     * 清除所有当前请求的回调
     */
    private void clearNetCallbacks() {
        // Clears pending request callbacks in eight service managers.
        AuthManager.getService().clearCallbacks();
        CircleManager.getService().clearCallbacks();
        EntManager.getService().clearCallbacks();
        FriendManager.getService().clearCallbacks();
        GroupManager.getService().clearCallbacks();
        ImManager.getService().clearCallbacks();
        OrgManager.getService().clearCallbacks();
        PushManager.getService().clearCallbacks();
    }

    /**
     * 读取模块配置，格式为 类名:mid(十六进制):排序
     */
    private void loadModules() {
        // Each entry reads class:hexMid:sort. For the first, mid "12" parses as hex 0x12, which is
        // 18, and sort 0 means it is not placed in sortedProcessMids.
        List<String> moduleList = new ArrayList<String>();
        moduleList.add(AuthProcess.class.getName() + ":12:0");
        moduleList.add(ThPartProcess.class.getName() + ":70:0");
        moduleList.add(ArticalProcess.class.getName() + ":18:0");
        moduleList.add(ContentProcess.class.getName() + ":20:0");
        moduleList.add(PropertyProcess.class.getName() + ":22:0");
        moduleList.add(CircleProcess.class.getName() + ":14:0");
        // Entries with sort 1 to 5 set the order of the ids kept in sortedProcessMids.
        moduleList.add(FriendProcess.class.getName() + ":13:1"); //1
        moduleList.add(GroupProcess.class.getName() + ":17:2"); //2
        moduleList.add(OrgProcess.class.getName() + ":16:3"); //3
        moduleList.add(ClassProcess.class.getName() + ":21:4"); //4
        moduleList.add(ImProcess.class.getName() + ":15:5"); //5
        moduleList.add(PushProcess.class.getName() + ":64:0");
        moduleList.add(com.dravivan.sdklib.module.ent.service.EntProcess.class.getName() + ":33:0");


        //相应方搜索外部模块配置
        String[] array = YResource.getStringArray("module_configs");
        // Entries from the module_configs string array are appended after the built-in ones, so
        // their index in processMids follows on.
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                moduleList.add(array[i]);
                YLog.protocolLog("outer module " + i + ":" + array[i]);
            }
        } else {
            YLog.protocolLog("no outer module");
        }


        Class<?> clazz;
        try {
            for (int i = 0; i < moduleList.size(); i++) {
                // Expects exactly three colon-separated fields; an entry with fewer makes strs[1]
                // or strs[2] throw, and the outer catch ends loading.
                String[] strs = moduleList.get(i).split(":");
                TaskProcess process;
                YLog.protocolLog("class:" + strs[0]);
                try {
                    clazz = Class.forName(strs[0]);
                } catch (ClassNotFoundException e) {
                    YLog.protocolLog("service class is null:" + strs[0]);
                    YLog.e(e);
                    // A missing class is skipped and loading continues, unlike other failures,
                    // which leave the loop through the outer catch.
                    continue;
                }
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                // Lets a module class with a non-public no-argument constructor still be created.
                constructor.setAccessible(true);
                process = (TaskProcess) constructor.newInstance();
                // The mid is parsed as hexadecimal while the sort value below is parsed as
                // decimal.
                int mid = Integer.parseInt(strs[1], 16);
                // An index of 50 or more throws, and the outer catch then stops loading every
                // later module.
                processMids[i] = mid;
                ServerManager.business.regiest(mid, process);
                int sort = Integer.parseInt(strs[2]);
                YLog.protocolLog("read process:" + strs[0] + " mid:" + Integer.toHexString(mid) + " sort:" + sort);
                if (sort != 0) {
                    // A sort of 0 is skipped; a repeated sort value overwrites the earlier id in
                    // the same slot.
                    sortedProcessMids[sort - 1] = mid;
                }
            }

        } catch (Exception e) {
            // One failure stops the loop; modules registered before it stay registered.
            YLog.e(e);
        }

    }


    /**
     * Returns null until initSdk has run.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Delegates to the protocol singleton's tourist login flag.
     */
    public boolean isTouristLogin(){
        return SdkProtocol.getInstance().getTouristLogin();
    }
}
