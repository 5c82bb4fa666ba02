/*
 * Stand-in for the app's "native-lib" JNI library (System.loadLibrary in Ad_Global and
 * AppOpenManager). The real library hides the ad unit ids; this one holds none and returns empty
 * strings, which the ads stand-in in stubs/java accepts. Built by build/Prepare.java with gcc.
 */
#include <jni.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_talsavel_duplicatecontacts_Ad_1Global_strADBANNER(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_talsavel_duplicatecontacts_Ad_1Global_strADFULL(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_talsavel_duplicatecontacts_Ad_1Global_strADNative(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_talsavel_duplicatecontacts_Ad_1Global_strPUBLISHERID(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_talsavel_duplicatecontacts_Utils_AppOpenManager_StrADOpen(JNIEnv *env, jclass c) { return empty(env); }
