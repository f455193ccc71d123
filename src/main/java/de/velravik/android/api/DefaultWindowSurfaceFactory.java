package de.velravik.android.api;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL surface factory that shall not use onDrawFrame(gl10)
 * for getting the max and min values requested EglSurface
 * untrusted
 */

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

    /**
     * An invalid native window gives null instead of an exception, so callers must check the
     * result before using it.
     */
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        try {
            result = egl.eglCreateWindowSurface(display, config, nativeWindow,
                    null);
        } catch (IllegalArgumentException e) {
            // The native window is not valid (anymore); null is returned.
        }
        return result;
    }

    public void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
