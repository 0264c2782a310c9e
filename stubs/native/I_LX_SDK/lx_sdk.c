/*
 * Stand-in for the native library I_LX_SDK (the client side of the server protocol) that
 * com.lx.lxlib.LXLib loads. Each native method of LXLib hands its arguments on to a static
 * method of the Java server stand-in com.lx.server.LxServer (stubs/java), which answers through
 * LXLib.NotifyCallBack and LXLib.NotifyNetConnectState.
 * EnDecode is not rebuilt: it returns the failure code -1 and leaves the bytes as they are
 * (LXLib.enDecode/enDecodeBytes then give null; nothing in the app calls them).
 * GetIDResult leaves its buffer as it is (nothing calls it).
 */
#include <jni.h>

static jclass server_class(JNIEnv *env) {
    static jclass cls = NULL;
    if (cls == NULL) {
        jclass local = (*env)->FindClass(env, "com/lx/server/LxServer");
        if (local == NULL) return NULL;
        cls = (jclass) (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return cls;
}

static jmethodID server_method(JNIEnv *env, const char *name, const char *sig) {
    jclass cls = server_class(env);
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_Create(JNIEnv *env, jobject self) {
    jmethodID m = server_method(env, "create", "()I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, server_class(env), m);
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_Release(JNIEnv *env, jobject self) {
    jmethodID m = server_method(env, "release", "()I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, server_class(env), m);
}

JNIEXPORT void JNICALL Java_com_lx_lxlib_LXLib_SetNetState(JNIEnv *env, jobject self, jint netType) {
    jmethodID m = server_method(env, "setNetState", "(I)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, server_class(env), m, netType);
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_SendMsgRequest(JNIEnv *env, jobject self, jint mid,
        jint cid, jint fromId, jint toId, jbyteArray content, jbyteArray msgIdFullBytes) {
    jmethodID m = server_method(env, "sendMsgRequest", "(IIII[B[B)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, server_class(env), m, mid, cid,
            fromId, toId, content, msgIdFullBytes);
}

JNIEXPORT jboolean JNICALL Java_com_lx_lxlib_LXLib_SendMsgAck(JNIEnv *env, jobject self,
        jbyteArray msgIdFullBytes, jbyteArray data, jint mid, jint cid, jint fromId, jint toId) {
    jmethodID m = server_method(env, "sendMsgAck", "([B[BIIII)Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, server_class(env), m,
            msgIdFullBytes, data, mid, cid, fromId, toId);
}

JNIEXPORT jboolean JNICALL Java_com_lx_lxlib_LXLib_SendRevokeMsgRequest(JNIEnv *env, jobject self,
        jbyteArray msgIdFullBytes, jbyteArray data, jint mid, jint cid, jint fromId, jint toId) {
    jmethodID m = server_method(env, "sendRevokeMsgRequest", "([B[BIIII)Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, server_class(env), m,
            msgIdFullBytes, data, mid, cid, fromId, toId);
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_EnDecode(JNIEnv *env, jobject self,
        jbyteArray content, jint flag) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_lx_lxlib_LXLib_SetLocation(JNIEnv *env, jobject self, jbyteArray location) {
    jmethodID m = server_method(env, "setLocation", "([B)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, server_class(env), m, location);
}

JNIEXPORT void JNICALL Java_com_lx_lxlib_LXLib_GetIDResult(JNIEnv *env, jobject self, jbyteArray idResult) {
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_InitSDK(JNIEnv *env, jobject self, jbyteArray configPath) {
    jmethodID m = server_method(env, "initSdk", "([B)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, server_class(env), m, configPath);
}
