/*
 * Plain stand-in for the native video/audio codec library rmmp4 that com.rm.mp4.RMMP4Native
 * loads. No codec is rebuilt: nothing is encoded or muxed. Mp4Open opens (creates) the output
 * file, each audio block and video frame handed to the encoders is written to it as it is given,
 * and Mp4Close closes it, so a recording ends in a file that holds what was recorded (not an MP4
 * that a player can decode). These calls, the opens, closes and the muxer report success (0);
 * the encoders answer the number of bytes written. The encoder's input size is one frame of 1024
 * 16-bit mono samples, as the recorder sizes its read buffer with it. No SPS/PPS are made (0
 * bytes); the decoder and the demuxer are not rebuilt (nothing calls them) and return -1.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *out = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Appends the whole array to the open output file; the bytes written, or -1 with no file. */
static jint write_array(JNIEnv *e, jbyteArray data) {
    jint n = -1;
    if (data == NULL) return -1;
    jsize len = (*e)->GetArrayLength(e, data);
    jbyte *bytes = (*e)->GetByteArrayElements(e, data, NULL);
    if (bytes == NULL) return -1;
    pthread_mutex_lock(&lock);
    if (out != NULL && fwrite(bytes, 1, (size_t) len, out) == (size_t) len) n = len;
    pthread_mutex_unlock(&lock);
    (*e)->ReleaseByteArrayElements(e, data, bytes, JNI_ABORT);
    return n;
}

#define OK_0(name) JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_##name(JNIEnv *e, jobject o) { return 0; }
#define FAIL_0(name) JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_##name(JNIEnv *e, jobject o) { return -1; }

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncOpen(JNIEnv *e, jobject o, jint rate,
        jint channels, jint bits, jint bps) { return 0; }
OK_0(AudioEncClose)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncEncode(JNIEnv *e, jobject o,
        jbyteArray in, jlong size, jbyteArray outBuffer) { return write_array(e, in); }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncGetMaxInputBytes(JNIEnv *e, jobject o) { return 2048; }

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_Mp4Open(JNIEnv *e, jobject o, jbyteArray name,
        jint len) {
    jint result = -1;
    if (name == NULL || len < 0 || len > (*e)->GetArrayLength(e, name)) return -1;
    char *path = malloc((size_t) len + 1);
    if (path == NULL) return -1;
    (*e)->GetByteArrayRegion(e, name, 0, len, (jbyte *) path);
    path[len] = '\0';
    pthread_mutex_lock(&lock);
    if (out != NULL) fclose(out);
    out = fopen(path, "wb");
    if (out != NULL) result = 0;
    pthread_mutex_unlock(&lock);
    free(path);
    return result;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_Mp4Close(JNIEnv *e, jobject o) {
    pthread_mutex_lock(&lock);
    if (out != NULL) fclose(out);
    out = NULL;
    pthread_mutex_unlock(&lock);
    return 0;
}
OK_0(Mp4Muxer)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncOpen(JNIEnv *e, jobject o, jint w,
        jint h, jint fps, jint parNum, jint parDen) { return 0; }
OK_0(VideoEncClose)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncGetSps(JNIEnv *e, jobject o,
        jbyteArray sps) { return 0; }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncGetPps(JNIEnv *e, jobject o,
        jbyteArray pps) { return 0; }
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncEncode(JNIEnv *e, jobject o,
        jbyteArray data, jlong size, jbyteArray outBuffer, jint outSize) { return write_array(e, data); }
FAIL_0(DemuxH264FromMp4)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecOpen(JNIEnv *e, jobject o, jint w,
        jint h) { return -1; }
FAIL_0(VideoDecClose)
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecDecode(JNIEnv *e, jobject o,
        jbyteArray spsPps, jint len, jintArray nv21) { return -1; }
