/*
 * Stand-in for the game's native library (libxiayi): the game itself is not part of this
 * project. Holds the JNI functions that the Java side declares; each prints what it received
 * through Java's System.out, so that a run shows what reached the game.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_liujin_nativelib_NativeSdk_nativeSDKLogining(JNIEnv *env, jclass cls, jstring openid, jstring token)
{
    char line[512];
    const char *id = openid ? (*env)->GetStringUTFChars(env, openid, NULL) : NULL;
    const char *tk = token ? (*env)->GetStringUTFChars(env, token, NULL) : NULL;
    snprintf(line, sizeof line, "[game] nativeSDKLogining openid=%s token=%s", id ? id : "null", tk ? tk : "null");
    if (id) (*env)->ReleaseStringUTFChars(env, openid, id);
    if (tk) (*env)->ReleaseStringUTFChars(env, token, tk);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_liujin_publiclib_BaseSdk_nativesetsdknum(JNIEnv *env, jclass cls, jint num)
{
    char line[64];
    snprintf(line, sizeof line, "[game] nativesetsdknum %d", (int) num);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_liujin_publiclib_BaseSdk_nativegoBackLogin(JNIEnv *env, jclass cls)
{
    say(env, "[game] nativegoBackLogin");
}
