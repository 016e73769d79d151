/* Stand-in for the app's native library lvnrncryptor. Nothing calls into it:
   it defines no methods and only has to load (System.loadLibrary). */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
