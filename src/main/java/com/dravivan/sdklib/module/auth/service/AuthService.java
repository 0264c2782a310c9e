/*
 * Singleton authentication service that turns SDK calls for login, registration, verification
 * codes, password changes, heartbeats, version checks and feedback into protocol requests through
 * the inherited commonSend. Login paths first write account, password, flags and login type into
 * the shared AuthServiceShare state. Manual and tourist logins also store the device id and mobile
 * info in the protocol SharedPreferences before AuthPackage builds the packet. Getters such as the
 * self-config, last-login, upgrade and update lookups answer from the local auth tables, protocol
 * preferences or update preferences without sending anything. The device id is kept stable through
 * obtainDeviceId, which prefers a stored value over a fresh one.
 */
package com.dravivan.sdklib.module.auth.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.auth.local.AuthTableManager;
import com.dravivan.sdklib.module.auth.remote.AuthPackage;
import com.dravivan.sdklib.module.auth.remote.AuthParser;
import com.dravivan.sdklib.utils.PermissionUtils;
import com.dravivan.sdklib.utils.WakeLockUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;
import com.dravivan.sdklib.yueyunsdk.auth.constant.AuthDefine;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.constant.RMLibConst;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.UUID;

final class AuthService extends BaseService implements
        AuthDefine, IAuthService, IAuthServiceInner {

    /**
     * Volatile is required for the double-checked locking below, so a thread reading a non-null
     * reference also sees a fully constructed object.
     */
    private static volatile AuthService instance = null;

    private AuthService() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check under the class lock
     * stops two threads that both saw null from each creating an instance.
     */
    static AuthService getInstance() {
        if (instance == null) {
            synchronized (AuthService.class) {
                if (instance == null) {
                    instance = new AuthService();
                }
            }
        }

        return instance;
    }

    @Override
    public AuthServiceShare getServiceShare() {
        return AuthServiceShare.getInstance();
    }

    @Override
    public void reqSendHeartbeat() {
        YLog.d("reqSendHeartbeat :" + DateUtil.format(DateUtil.currentTime(), "HH:mm:ss"));
        // The wake lock is taken with a timeout before the send, so the device can stay awake
        // while the heartbeat goes out and it ends on its own without an explicit release here.
        WakeLockUtils.acquireWakeLockTimeout(200);
        // Heartbeats carry empty content and no callback, so no result is delivered to any caller.
        commonSend(18, 3, "", null);
    }

    @Override
    public void reqSendHeartbeatLoc() {
        YLog.dAsync("reqSendHeartbeatLoc");
        commonSend(18, 8, "", null);
    }

    @Override
    public void reqAutoLogin(INotifyCallBack notifyCallBack) {
        SdkProtocol.getInstance().setNetStatus();
        YLog.dCaller("reqAutoLogin");
        // loginRecord is dereferenced with no null check, so this path relies on
        // queryLastLoginUser returning a record object even when nobody has logged in.
        LoginRecord loginRecord = AuthTableManager.getLoginRecordTable().queryLastLoginUser();
        YLog.d(loginRecord.toString());
        if (canAutoLogin(loginRecord)) {
            YLog.d("can auto login:" + loginRecord.getAccount());
            AuthServiceShare.getInstance().setAccount(loginRecord.getAccount());

            // The password is the one reqLogin saved under SHARE_KEY_PASSWORD; if none was saved,
            // an empty string is put into the shared state and the packet.
            String pwd = SdkProtocol.getProtocolSP().getString("SHARE_KEY_PASSWORD", "");
            AuthServiceShare.getInstance().setPassword(pwd);
            AuthServiceShare.getInstance().setRememberPwd(true);
            AuthServiceShare.getInstance().setAutoLogin(true);
            AuthServiceShare.getInstance().setLoginType(RMLibConst.LOGIN_TYPE_AUTO);
            String content = AuthPackage.createAutoLogin(pwd);
            commonSend(16, 1, content, notifyCallBack);
        } else {
            YLog.d("can not aotologin");
            // No request is sent; the failure is reported with the same service and command values
            // as a real login, so callers handle both outcomes through one callback.
            callbackUIImmediately(16, 1,
                    ErrorCode.ERRCODE_AUTOLOGIN, notifyCallBack, null);
        }
    }

    @Override
    public void reqTouristLogin(INotifyCallBack notifyCallBack) {
        SdkProtocol.getInstance().setNetStatus();
        // Account and password from any earlier user are blanked, while the remember-password flag
        // is left as it was.
        AuthServiceShare.getInstance().setAccount("");
        AuthServiceShare.getInstance().setPassword("");
        AuthServiceShare.getInstance().setAutoLogin(false);
        AuthServiceShare.getInstance().setLoginType(RMLibConst.LOGIN_TYPE_MANUAL);
        SharedPreferences sp = SdkProtocol.getProtocolSP();
        String ip = DeviceHelper.getLocalIPv4Address(SdkManager.getContext());
        String mac = DeviceHelper.getLocalMacAddressFromIp(SdkManager.getContext(), ip);
        String deviceId = obtainDeviceId();
        // commit writes synchronously, so the next obtainDeviceId call sees this id and the same
        // id is reused on later logins.
        SdkProtocol.getProtocolEditor().putString("SHARE_KEY_DEVICE_ID", deviceId).commit();
        String mobileInfo = DeviceHelper.getMobileInfo();
        SdkProtocol.getProtocolEditor().putString("SHARE_KEY_MOBILE_INFO", mobileInfo).commit();
        YLog.protocolLog("deviceId:" + deviceId + " mobileInfo:" + mobileInfo);
        String content = AuthPackage.createTouristLogin(sp, ip, mac, deviceId, mobileInfo);
        commonSend(16, 3, content, notifyCallBack);
    }

    @Override
    public void reqLogin(final String account, String password,
                         boolean isRemPwd, boolean isAutoLogin, final INotifyCallBack notifyCallBack) {
        //登陆信息确认
        YLog.dCaller("reqLogin:" + account);
        SdkProtocol.getInstance().setNetStatus();
        AuthServiceShare.getInstance().setAccount(account);
        AuthServiceShare.getInstance().setPassword(password);
        AuthServiceShare.getInstance().setRememberPwd(isRemPwd);
        AuthServiceShare.getInstance().setAutoLogin(isAutoLogin);
        AuthServiceShare.getInstance().setLoginType(RMLibConst.LOGIN_TYPE_MANUAL);
        // Credentials are persisted before the request is sent, so they are overwritten even if
        // the login later fails; reqAutoLogin and queryMd5Password both read this password.
        SdkProtocol.getProtocolEditor().putString("SHARE_KEY_LOGIN_ID", account)
                .putString("SHARE_KEY_PASSWORD", password).commit();
        SharedPreferences sp = SdkProtocol.getProtocolSP();
        String ip = DeviceHelper.getLocalIPv4Address(SdkManager.getContext());
        String mac = DeviceHelper.getLocalMacAddressFromIp(SdkManager.getContext(), ip);
        String deviceId = obtainDeviceId();
        SdkProtocol.getProtocolEditor().putString("SHARE_KEY_DEVICE_ID", deviceId).commit();
        String mobileInfo = DeviceHelper.getMobileInfo();
        SdkProtocol.getProtocolEditor().putString("SHARE_KEY_MOBILE_INFO", mobileInfo).commit();
        YLog.protocolLog("deviceId:" + deviceId + " mobileInfo:" + mobileInfo);
        String content = AuthPackage.createLogin(password, sp, ip, mac, deviceId, mobileInfo);
        commonSend(16, 1, content, notifyCallBack);
    }

    /**
     * Example cases: nothing stored and READ_PHONE_STATE granted gives the device number; nothing
     * stored and no permission gives a new random UUID; a stored UUID is swapped for the device
     * number once the permission appears; any other stored value is returned as is.
     */
    private String obtainDeviceId() {
        String saveDeviceId = SdkProtocol.getProtocolSP().getString(
                "SHARE_KEY_DEVICE_ID", "");
        final String deviceId;
        if (TextUtils.isEmpty(saveDeviceId)) {
            if (PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
                deviceId = DeviceHelper.getDeviceNumber(
                        SdkManager.getContext());
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        } else {
            // a stored random UUID is replaced by the real device number once the permission is granted
            if (isUUID(saveDeviceId)
                    && PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
                deviceId = DeviceHelper.getDeviceNumber(
                        SdkManager.getContext());
            } else {
                deviceId = saveDeviceId;
            }
        }

        return deviceId;
    }

    private boolean isUUID(String deviceId) {
        // A random UUID such as 123e4567-e89b-12d3-a456-426614174000 splits into five parts and
        // passes, while a value without dashes gives one part and fails; split drops trailing
        // empty parts, so "a-b-c-d-" gives four.
        String[] splits = deviceId.split("-");
        return splits.length == 5;
    }

    /**
     * Auto login needs a non-empty account and a positive iid in the record, a set login-status
     * flag, no live connection, and the current self id equal to the record's iid; for example iid
     * 0 fails at the first check without reading any protocol state.
     */
    private boolean canAutoLogin(LoginRecord loginRecord) {
        if (TextUtils.isEmpty(loginRecord.getAccount())
                || loginRecord.getIid() <= 0) {
            YLog.e("account or iid has error!");
            return false;
        }

        return (SdkProtocol.isLoginStatus(SdkManager.getContext())
                && !SdkProtocol.getInstance().isConnected()
                && SdkProtocol.getSelfId() == loginRecord.getIid());
    }

    @Override
    public void reqGetCode(String phoneNum, String countryCode, String uniqueCode,
                           int flag, String token, INotifyCallBack notifyCallBack) {
        commonSend(16, 4,
                AuthPackage.createGetCode(phoneNum, countryCode, uniqueCode, flag, token), notifyCallBack);
    }

    /**
     * 重置密码(实际应该是修改不用验证登录)
     */
    @Override
    public void reqGetBackPassword(String phoneNum, String valifyCode,
                                   String newPwd, INotifyCallBack notifyCallBack) {
        // The longer commonSend overload is used here, with the new password passed as an extra
        // argument next to the packet.
        commonSend(16, 7, 0, 0,
                AuthPackage.createGetBackPwd(phoneNum, valifyCode, newPwd), newPwd, notifyCallBack);
    }

    @Override
    public String getPhoneNumber(final String resValidate) {
        return AuthParser.paresPhoneString(resValidate);
    }

    @Override
    public void reqRegist(String nickName, String mobile, String countryCode, String sex, INotifyCallBack notifyCallBack) {
        // The device id comes from obtainDeviceId here, whereas reqRegist2 takes the device id
        // from its caller.
        String content = AuthPackage.createRegist(nickName, mobile, countryCode, sex, obtainDeviceId());
        // The config entity, marked for auto login and remember-password, is handed to commonSend
        // together with the packet.
        final ConfigEntity configEntity = new ConfigEntity();
        configEntity.setAutoLogin(true);
        configEntity.setLoginId(nickName);
        configEntity.setPassword(mobile);
        configEntity.setRememberPwd(true);
        commonSend(16, 6, content, configEntity, notifyCallBack);
    }

    @Override
    public void reqRegist2(String name, String phone, String pwd, String countryCode,
                           String sex, String deviceId, INotifyCallBack notifyCallBack) {
        // Same request values as reqRegist, differing only in the packet builder and the
        // caller-supplied device id.
        String contetn = AuthPackage.createRegist2(name, phone, pwd, countryCode, sex, deviceId);
        ConfigEntity configEntity = new ConfigEntity();
        configEntity.setAutoLogin(true);
        configEntity.setLoginId(name); //登录id为name
        configEntity.setPassword(phone);
        configEntity.setRememberPwd(true);
        commonSend(16, 6, contetn, configEntity, notifyCallBack);
    }

    /**
     * 检查更新
     */
    @Override
    public void reqCheckVersion(INotifyCallBack notifyCallBack) {
        commonSend(18, 7,
                AuthPackage.createCheckVersion(), notifyCallBack);
    }

    @Override
    public void reqAuthReport(INotifyCallBack notifyCallBack) {
        commonSend(18, 11, AuthPackage.createAuthReport(), notifyCallBack);
    }

    /**
     * 获取自己用户信息
     *
     * @return UserEntity
     */
    @Override
    public UserEntity getSelfInfo() {
        YLog.dCaller("getSelfInfo");
        // A null callback is passed, so only the returned entity reaches this caller.
        return YueyunClient.getFriendService().queryUserDetailAutoReq(SdkProtocol.getSelfId(), null);
    }

    @Override
    public VersionInfo getIsUpgrade() {
        // Null is returned when no ISUPGRADE value is stored (the -1 default); the URL and
        // description default to empty strings.
        VersionInfo versionInfo = null;
        int upgradeIndicator = SdkProtocol.getProtocolSP().getInt(
                "ISUPGRADE", -1);
        String upgradeUrl = SdkProtocol.getProtocolSP().getString(
                "UPGRADEURL", "");
        String upgradeInfo = SdkProtocol.getProtocolSP().getString(
                "UPGRADEURLINFO", "");
        if (upgradeIndicator != -1) {
            versionInfo = new VersionInfo();
            versionInfo.setUpgradeIndicator(upgradeIndicator);
            versionInfo.setUpgradeDesc(upgradeInfo);
            versionInfo.setUpgradeUrl(upgradeUrl);
        }
        return versionInfo;
    }

    @Override
    public int getSelfId() {
        return SdkProtocol.getSelfId();
    }

    @Override
    public String getSelfName() {
        // getSelfInfo's result is dereferenced directly; an empty user name falls back to the
        // numeric id, e.g. id 1024 gives "1024".
        UserEntity entity = getSelfInfo();
        String name = entity.getUserName();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(getSelfId());
        }

        return name;
    }

    @Override
    public boolean hasUpdate() {
        String updateMainVersion = getServiceShare().getUpdateSP().getString(
                "SHARE_KEY_UPDATE_MAIN_VERSION", "");
        String updateSubVersion = getServiceShare().getUpdateSP().getString(
                "SHARE_KEY_UPDATE_SUB_VERSION", "");
        // The sub version is compared only when the main versions are equal; e.g. stored main "2",
        // sub "5" against SDK main "2", sub "3" gives mainCmp 0 and a positive sub result, so
        // true.
        int mainCmp = compareVersion(updateMainVersion, YueyunConfigs.SDK_MAIN_VERSION);
        return mainCmp > 0
                || (mainCmp == 0 && compareVersion(updateSubVersion, YueyunConfigs.SDK_SUB_VERSION) > 0);
    }

    /**
     * Leading zeros are stripped except the last character (the lookahead keeps "000" as "0"); a
     * longer remainder ranks higher, otherwise plain string order decides, which matches numeric
     * order for digit-only strings, e.g. "010" against "9" compares "10" with "9" and returns 1.
     */
    private static int compareVersion(String a, String b) {
        String x = a.replaceFirst("^0+(?=.)", "");
        String y = b.replaceFirst("^0+(?=.)", "");
        if (x.length() != y.length()) {
            return x.length() - y.length();
        }
        return x.compareTo(y);
    }

    @Override
    public String getUpdateUrl(Context context) {
        // The URL is read from the update preferences, with an empty string when none is stored.
        return getServiceShare().getUpdateSP().getString(
                "SHARE_KEY_UPDATE_URL", "");
    }

    @Override
    public long reqLogout(INotifyCallBack notifyCallBack) {
        // The value returned by commonSend is passed straight back to the caller.
        return commonSend(18, 2, null, notifyCallBack);
    }

    @Override
    public VersionInfo getNewVersionInfo() {
        return SdkProtocol.getInstance().getNewVersionInfo();
    }

    @Override
    public int getNetType() {
        return NetWorkUtil.getInstance().getNetType();
    }

    /**
     * 手机号是否注册
     *
     * @param phoneNum
     * @param notifyCallBack
     */
    @Override
    public void reqCheckPhoneNumRegist(String phoneNum, INotifyCallBack notifyCallBack) {
        commonSend(16, 5,
                AuthPackage.createCheckPhoneNum(phoneNum), notifyCallBack);
    }

    @Override
    public ConfigEntity querySelfConfigInfo() {
        return AuthTableManager.getConfigTable().queryConfigInfo();
    }

    /**
     * 获取该手机最后登陆的帐号信息
     */
    @Override
    public LoginRecord queryLastLoginUser() {
        return AuthTableManager.getLoginRecordTable().queryLastLoginUser();
    }

    @Override
    public ConfigEntity getConfig() {
        return AuthTableManager.getConfigTable().queryConfigInfo();
    }

    @Override
    public ConfigEntity queryConfigInfo() {
        return AuthManager.getConfigTable().queryConfigInfo();
    }

    /**
     * 获取MD5转储的密码
     *
     * @return md5格式密码
     */
    @Override
    public String queryMd5Password() {
        // The MD5 form is computed from the saved password on every call rather than stored.
        String password = SdkProtocol.getProtocolSP().getString(
                "SHARE_KEY_PASSWORD", "");
        return StringCommonUtil.getMd5Password(password);
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     */
    @Override
    public void reqModifyPassword(String oldPwd, String newPwd, INotifyCallBack notifyCallBack) {
        String content = AuthPackage.createModifyPWD(oldPwd, newPwd);
        // The old password travels to commonSend as an extra argument next to the packet.
        commonSend(18, 10, content, oldPwd, notifyCallBack);
    }

    @Override
    public void reqIdeaFeedBck(String idea, INotifyCallBack notifyCallBack) {
        String content = AuthPackage.createIdea(idea);
        commonSend(18, 12, content, notifyCallBack);
    }

    @Override
    public Pair<String, String> getAdvertising(String fileName) {
        return AuthParser.paresAdvertisingString(fileName);
    }

    @Override
    public int getServiceId() {
        // 16 is the same value used as the first commonSend argument by the login, code,
        // registration and phone-check requests here.
        return 16;
    }

}
