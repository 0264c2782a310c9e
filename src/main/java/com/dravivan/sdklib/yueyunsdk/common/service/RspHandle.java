/*
 * Subclasses supply onSuccess and may override onFailure and getCustomErrorCode. The no-argument
 * constructor gives postUI true with a null funcId. The boolean constructor sets postUI and leaves
 * funcId null. The int constructor always sets postUI to true.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

/**
 * 一个应答或推送的处理：onSuccess/onFailure返回要交给上层的数据。
 * isPostUI为false时推送只处理不通知上层；funcId和customErrorCode为null时用默认值。
 */
public abstract class RspHandle {
    private final boolean postUI;
    private final Integer funcId;

    public RspHandle() {
        this(true);
    }

    public RspHandle(boolean postUI) {
        this.postUI = postUI;
        this.funcId = null;
    }

    /**
     * 以funcId回调和通知上层。
     */
    public RspHandle(int funcId) {
        this.postUI = true;
        this.funcId = funcId;
    }

    public abstract Object onSuccess();

    public Object onFailure() {
        return null;
    }

    public Integer getFuncId() {
        return funcId;
    }

    public Integer getCustomErrorCode() {
        return null;
    }

    public boolean isPostUI() {
        return postUI;
    }
}
