// Stand-in for Xiaomi push's MiPushMessage (com.xiaomi.mipush.sdk): an empty message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
