/*
 * Creates and destroys EGL contexts, asking for the requested OpenGL ES client version when one is
 * given.
 */
package de.velravik.android.api;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An EGL context factory that shall not use onDrawFrame(gl10)
 * for getting the max and min values requested context
 * untrusted
 */

class DefaultContextFactory implements EGLContextFactory {
    private int EGL_CONTEXT_CLIENT_VERSION = 12440;

    public EGLContext createContext(EGL10 egl, EGLDisplay display,
            EGLConfig config, final int _openGLESVersion) {
        // The attribute list pairs the client-version key with the requested version and ends with
        // EGL_NONE.
        int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, _openGLESVersion,
                EGL10.EGL_NONE };

        // A version of 0 passes a null attribute list, leaving the client version to EGL's
        // default; the new context never shares objects with another context.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                _openGLESVersion != 0 ? attrib_list : null);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failed destroy is reported through EglHelper.throwEglException along with the current
        // EGL error code.
        if (!egl.eglDestroyContext(display, context)) {
            new StringBuilder().append("display:").append(display).append(" context: ").append(context);
            EglHelper.throwEglException("eglDestroyContex",
                    egl.eglGetError());
        }
    }

    private static final boolean LOG_THREADS = false;
}
