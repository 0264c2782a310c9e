// Stand-in for Huawei's HMS agent GetTokenHandler (com.huawei.android.hms.agent).
package com.huawei.android.hms.agent.push.handler;

import com.huawei.hms.support.api.push.TokenResult;

public interface GetTokenHandler {
    void onResult(int rtnCode, TokenResult result);
}
