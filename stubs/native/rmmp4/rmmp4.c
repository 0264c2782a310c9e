/*
 * Plain stand-in for the native video/audio codec library rmmp4 that com.rm.mp4.RMMP4Native
 * loads. No codec is rebuilt: every call does nothing and returns the failure code -1 (the
 * encode/decode calls produce no bytes), so recording and playback report failure. Only the
 * encoder's input size is answered (one frame of 1024 16-bit mono samples), as the recorder
 * sizes its read buffer with it.
 */
#include <jni.h>

#define FAIL_0(name) JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_##name(JNIEnv *e, jobject o) { return -1; }

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncOpen(JNIEnv *e, jobject o, jint rate,
        jint channels, jint bits, jint bps) { return -1; }
FAIL_0(AudioEncClose)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncEncode(JNIEnv *e, jobject o,
        jbyteArray in, jlong size, jbyteArray out) { return -1; }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncGetMaxInputBytes(JNIEnv *e, jobject o) { return 2048; }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_Mp4Open(JNIEnv *e, jobject o, jbyteArray name,
        jint len) { return -1; }
FAIL_0(Mp4Close)
FAIL_0(Mp4Muxer)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncOpen(JNIEnv *e, jobject o, jint w,
        jint h, jint fps, jint parNum, jint parDen) { return -1; }
FAIL_0(VideoEncClose)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncGetSps(JNIEnv *e, jobject o,
        jbyteArray sps) { return -1; }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncGetPps(JNIEnv *e, jobject o,
        jbyteArray pps) { return -1; }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncEncode(JNIEnv *e, jobject o,
        jbyteArray data, jlong size, jbyteArray out, jint outSize) { return -1; }
FAIL_0(DemuxH264FromMp4)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecOpen(JNIEnv *e, jobject o, jint w,
        jint h) { return -1; }
FAIL_0(VideoDecClose)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecDecode(JNIEnv *e, jobject o,
        jbyteArray spsPps, jint len, jintArray nv21) { return -1; }
