// Stand-in for Huawei's HuaweiApiAvailability (com.huawei.hms.api): Huawei mobile services are
// never available here (a non-zero code means unavailable).
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return 1;
    }
}
