/*
 * Runs once per process at start-up and wires the app's shared services in a fixed order. The
 * client SDK and push come first, then the daemon service, the third-party module and image
 * loading. Crash handling, page tracking, emoji and maps follow, and the meeting callback and
 * custom message setup come last. Later steps call YueyunClient, and the image loader needs its
 * context, so new setup belongs after the SDK call.
 */
package com.dravivan.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.dravivan.business.modules.thpartdemo.service.ThPartDemoService;
import com.dravivan.commonlibs.android.DaemonService;
import com.dravivan.commonlibs.emoji.EmotionManager;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.utils.CrashHandler;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.im.custom.CustomMessageProcess;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;

/**
 * 应用入口: 初始化SDK、推送、第三方示例模块、图片加载、崩溃处理和页面记录
 */
public class YueyunApplication extends Application {

    // APP 主版本号与二级版本号, 传给服务器
    private static final String APP_MAIN_VERSION = "1";
    private static final String APP_SUB_VERSION = "0";

    @Override
    public void onCreate() {
        super.onCreate();
        // True only for debuggable builds; it is read from the installed app's flags at run time,
        // not from a build constant.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The two version strings and the debug flag are passed to the SDK unchanged.
        YueyunClient.init(this, APP_MAIN_VERSION, APP_SUB_VERSION, isDebug);
        YueyunClient.initPush(this);
        // 守护服务: 核心服务没有运行时发广播(YUEYUN_RUN)重新拉起
        startService(new Intent(this, DaemonService.class));
        // 第三方消息交给示例模块
        YueyunClient.setThPartService(ThPartDemoService.getInstance());
        // 图片加载器取SDK的应用上下文, 所以在SDK初始化之后创建
        YImageLoader.getInstance();
        CrashHandler.getInstance().init(this);
        // 记录打开的页面和前台页面
        Foreground.init(this);
        // 表情和地图定位
        EmotionManager.init(this);
        ThirdMapManager.getInstance().init(this);
        // 会议库的回调交给即时消息
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        // 会议消息(自定义消息)的类型和收到后的处理
        YueyunClient.getImService().addCustomMessageType(MeetingMessageContent.TYPE_OTHER_MEETING);
        YueyunClient.getImService().registCustomMessageProcess(CustomMessageProcess.getInstance());
    }
}
