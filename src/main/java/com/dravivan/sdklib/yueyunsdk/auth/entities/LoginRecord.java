/*
 * Mutable record of the last login on this device: the account, the user id, and whether
 * auto-login is on. toString prints all three fields for logging.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

/**
 * 本机最近一次登录的记录：账号、用户id、是否自动登录。
 */
public class LoginRecord {
    private String account;
    private int iid;
    private boolean autoLogin;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Override
    public String toString() {
        // Prints the account, iid and autoLogin in one line, for example LoginRecord{account=abc,
        // iid=12, autoLogin=true}.
        return "LoginRecord{account=" + account + ", iid=" + iid + ", autoLogin=" + autoLogin + "}";
    }
}
