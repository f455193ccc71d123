/*
 * Stand-in for the map SDK's libmaptripApi.so, which NativeHelper loads beside libmsm.so. The stand-in
 * engine keeps all its native functions in libmsm.so (msm.c); this library only has to be there.
 */
#include <jni.h>
