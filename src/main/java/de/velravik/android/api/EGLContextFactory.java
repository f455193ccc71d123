/*
 * EglHelper treats null or EGL_NO_CONTEXT from createContext as a failure. destroyContext receives
 * the same display that made the context.
 */
package de.velravik.android.api;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** Makes and frees the map's EGL context for an OpenGL ES version. */
interface EGLContextFactory {
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config, int glesVersion);

    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
