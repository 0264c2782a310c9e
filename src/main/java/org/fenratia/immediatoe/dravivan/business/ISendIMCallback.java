/*
 * Both steps deliver a UIData, so the error code and function id can be read the same way at each.
 */
package org.fenratia.immediatoe.dravivan.business;

import com.dravivan.sdklib.yueyunsdk.UIData;

/**
 * Progress of an IM message sent for a meeting: before it goes out, and the server's answer.
 */
public interface ISendIMCallback {

    void onBeforeSendIM(UIData value);

    void onSendIMRsp(UIData value);
}
