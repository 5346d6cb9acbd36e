/*
 * Stand-in for the app's native library libjkxlh.so, which is not in the project. The real library
 * hands Configuration the default serial numbers and the server address, hidden from a reader.
 * This stand-in hides nothing and gives empty strings: the server address is a setting instead
 * (-Dvehiclemanage.clientURL=host:port/path, read by Configuration before its defaults).
 */
#include <jni.h>

static jstring empty(JNIEnv *env)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_priterex_android_core_vehiclemanage_Configuration_getStringFromJNI(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL
Java_com_priterex_android_core_vehiclemanage_Configuration_getStringFromXh(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL
Java_com_priterex_android_core_vehiclemanage_Configuration_getStringFromUrl(JNIEnv *env, jclass cls)
{
	return empty(env);
}
