/*
 * Stand-in for the map SDK's native engine (libmsm.so): no map engine, renderer, geocoder or licensing is here.
 * It exports, under the JNI names of this repository's de.velravik.android.api classes, only the native
 * functions that the app reaches: those of the map start (path setup, settings, API init, the licence check),
 * the geocoder's and POI search's callback set-up, and what the map screens (location screen, hit list map,
 * detail map) call before they draw: WGS84 to internal coordinates and the waypoints the app builds. It never
 * reports a valid licence, and it refuses the online licence request itself (no licence server is asked), so
 * the map API is never initialised and ApiHelper's licence listeners get ApiError.NO_LICENCE; the SDK then
 * hands out no geocoding task and the map views draw nothing. Built by the pom with gcc into target/native.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define API_ERROR "Lde/velravik/android/api/enums/ApiError;"
#define MAX_TASKS 4096

/* result (ApiError constant name) of each task this engine made, by handle */
static const char *task_results[MAX_TASKS];
static int next_handle = 0;

/* handles go round 1 .. MAX_TASKS - 1 (0 is no handle) */
static int new_handle(void) {
    return next_handle++ % (MAX_TASKS - 1) + 1;
}

static jobject api_error(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, "de/velravik/android/api/enums/ApiError");
    jfieldID field = (*env)->GetStaticFieldID(env, cls, name, API_ERROR);
    return (*env)->GetStaticObjectField(env, cls, field);
}

/* de.velravik.android.api.Api */
JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Api_init(JNIEnv *env, jclass cls, jstring data, jstring res,
        jstring mapservices) {
    return api_error(env, "OK");
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Api_uninitialize(JNIEnv *env, jclass cls) {
    return api_error(env, "OK");
}

JNIEXPORT jstring JNICALL Java_de_velravik_android_api_Api_getLastErrorDescription(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Api_setServerValue(JNIEnv *env, jclass cls, jstring key,
        jstring value) {
    return api_error(env, "OK");
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Api_enableNetworkConnectionsNative(JNIEnv *env, jclass cls,
        jboolean enable) {
    return api_error(env, "OK");
}

JNIEXPORT void JNICALL Java_de_velravik_android_api_Api_initApiCallbacks(JNIEnv *env, jclass cls) {
}

/* de.velravik.android.api.NativeHelper */
JNIEXPORT void JNICALL Java_de_velravik_android_api_NativeHelper_setSystemPaths(JNIEnv *env, jclass cls,
        jstring internalCachePath, jstring internalPath, jstring externalCachePath) {
}

/* de.velravik.android.api.Logging */
JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Logging_enableDebugLogging(JNIEnv *env, jclass cls) {
    return api_error(env, "OK");
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Logging_configureLogCategory(JNIEnv *env, jclass cls,
        jstring filterName, jint categoryLevel) {
    return api_error(env, "OK");
}

/* de.velravik.android.api.Licence: no licence is ever valid */
JNIEXPORT void JNICALL Java_de_velravik_android_api_Licence_initLicenceCallbacks(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_de_velravik_android_api_Licence_initTaskCallbacks(JNIEnv *env, jclass cls) {
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Licence_checkLicence(JNIEnv *env, jclass cls) {
    return api_error(env, "NO_LICENCE");
}

/* The online request is refused: the task ends at once with NO_LICENCE and the registered TaskListener
 * (Licence.taskListener) is told so. */
JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Licence_requireLicenceOnline(JNIEnv *env, jclass cls) {
    jclass task_cls = (*env)->FindClass(env, "de/velravik/android/api/Task");
    jmethodID ctor = (*env)->GetMethodID(env, task_cls, "<init>", "(ILjava/lang/Class;)V");
    int handle = new_handle();
    task_results[handle] = "NO_LICENCE";
    jobject task = (*env)->NewObject(env, task_cls, ctor, handle, (*env)->FindClass(env, "java/lang/Void"));

    jfieldID field = (*env)->GetStaticFieldID(env, cls, "taskListener", "Lde/velravik/android/api/TaskListener;");
    jobject listener = (*env)->GetStaticObjectField(env, cls, field);
    if (listener != NULL) {
        jclass listener_cls = (*env)->FindClass(env, "de/velravik/android/api/TaskListener");
        jmethodID finished = (*env)->GetMethodID(env, listener_cls, "taskFinished",
                "(Lde/velravik/android/api/BaseTask;)V");
        (*env)->CallVoidMethod(env, listener, finished, task);
    }
    return task;
}

/* de.velravik.android.api.Geocoder */
JNIEXPORT void JNICALL Java_de_velravik_android_api_Geocoder_initTaskCallbacks(JNIEnv *env, jclass cls) {
}

/* de.velravik.android.api.PoiSearch */
JNIEXPORT void JNICALL Java_de_velravik_android_api_PoiSearch_initTaskCallbacks(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_de_velravik_android_api_PoiSearch_initPoiSearchCallbacks(JNIEnv *env, jclass cls) {
}

/* de.velravik.android.api.Projection: internal coordinates are spherical Mercator metres (x east, y north) */
#define EARTH_RADIUS 6378137.0

static jobject position(JNIEnv *env, double x, double y) {
    jclass cls = (*env)->FindClass(env, "de/velravik/android/api/Position");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(DD)V"), x, y);
}

static double coordinate(JNIEnv *env, jobject pos, const char *name) {
    jclass cls = (*env)->FindClass(env, "de/velravik/android/api/Position");
    return (*env)->GetDoubleField(env, pos, (*env)->GetFieldID(env, cls, name, "D"));
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Projection_WGS84ToInternalCoordinates(JNIEnv *env, jclass cls,
        jobject p) {
    double lon = coordinate(env, p, "xcoord") * M_PI / 180, lat = coordinate(env, p, "ycoord") * M_PI / 180;
    return position(env, EARTH_RADIUS * lon, EARTH_RADIUS * log(tan(M_PI / 4 + lat / 2)));
}

/* de.velravik.android.api.Waypoint: a waypoint the app builds (position, icon, its own attributes), by handle */
#define MAX_ATTRIBUTES 8

struct waypoint {
    double x, y;
    char *icon;
    char *keys[MAX_ATTRIBUTES], *values[MAX_ATTRIBUTES];
};
static struct waypoint *waypoints[MAX_TASKS];

static char *copy_string(JNIEnv *env, jstring str) {
    const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
    char *result = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
    return result;
}

static struct waypoint *waypoint_of(JNIEnv *env, jobject obj);

JNIEXPORT jint JNICALL Java_de_velravik_android_api_Waypoint_create(JNIEnv *env, jclass cls) {
    int handle = new_handle();
    waypoints[handle] = calloc(1, sizeof(struct waypoint));
    return handle;
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Waypoint_setPosition(JNIEnv *env, jobject obj, jobject pos) {
    struct waypoint *wp = waypoint_of(env, obj);
    wp->x = coordinate(env, pos, "xcoord");
    wp->y = coordinate(env, pos, "ycoord");
    return api_error(env, "OK");
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Waypoint_setPoiIcon(JNIEnv *env, jobject obj, jstring file) {
    struct waypoint *wp = waypoint_of(env, obj);
    free(wp->icon);
    wp->icon = copy_string(env, file);
    return api_error(env, "OK");
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_Waypoint_setUserAttribute(JNIEnv *env, jobject obj, jstring key,
        jstring value) {
    struct waypoint *wp = waypoint_of(env, obj);
    char *name = copy_string(env, key);
    int i = 0;
    while (i < MAX_ATTRIBUTES && wp->keys[i] != NULL && strcmp(wp->keys[i], name) != 0) i++;
    if (i == MAX_ATTRIBUTES) {
        free(name);
        return api_error(env, "GENERAL_ERROR");
    }
    if (wp->keys[i] != NULL) free(name); else wp->keys[i] = name;
    free(wp->values[i]);
    wp->values[i] = copy_string(env, value);
    return api_error(env, "OK");
}

/* de.velravik.android.api.BaseTask / Handle */
static int handle_of(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->FindClass(env, "de/velravik/android/api/Handle");
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, "handle", "I"));
}

static struct waypoint *waypoint_of(JNIEnv *env, jobject obj) {
    return waypoints[handle_of(env, obj) % MAX_TASKS];
}

JNIEXPORT jobject JNICALL Java_de_velravik_android_api_BaseTask_getReturnValue(JNIEnv *env, jobject task) {
    const char *result = task_results[handle_of(env, task) % MAX_TASKS];
    return api_error(env, result != NULL ? result : "GENERAL_ERROR");
}

/* de.velravik.android.api.HandleUtils: a released task forgets its result */
JNIEXPORT jint JNICALL Java_de_velravik_android_api_HandleUtils_hndRelease(JNIEnv *env, jclass cls, jint handle) {
    if (handle > 0 && handle < MAX_TASKS) {
        task_results[handle] = NULL;
        if (waypoints[handle] != NULL) {
            free(waypoints[handle]->icon);
            for (int i = 0; i < MAX_ATTRIBUTES; i++) {
                free(waypoints[handle]->keys[i]);
                free(waypoints[handle]->values[i]);
            }
            free(waypoints[handle]);
            waypoints[handle] = NULL;
        }
    }
    return 0;
}
