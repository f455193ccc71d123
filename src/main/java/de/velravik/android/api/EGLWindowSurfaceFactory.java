/*
 * nativeWindow is typed Object so either kind of surface can be passed. EglHelper treats null or
 * EGL_NO_SURFACE from createWindowSurface as a surface that can't be used.
 */
package de.velravik.android.api;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** Makes and frees the EGL window surface on the view's surface (SurfaceHolder or SurfaceTexture). */
interface EGLWindowSurfaceFactory {
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
