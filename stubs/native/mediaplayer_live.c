/*
 * Stand-in for libmediaplayer_live, the native media engine that LivePlayer loads.
 * The real engine cannot be had; its work is done in Java by the RTCPlayer stand-in
 * (stubs/java), so this library only has to load and report the JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
