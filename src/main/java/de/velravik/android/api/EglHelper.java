/*
 * Owns one EGL display, context and window surface and drives them in a fixed order. start opens
 * the display and makes the context, createSurface makes a surface and makes it current, swap
 * presents frames, and destroySurface and finish release them again. The surface can be dropped
 * and remade any number of times while the context stays. Setup failures in start throw a
 * RuntimeException naming the EGL function and the error in hex, while surface failures return
 * false instead.
 */
package de.velravik.android.api;

import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * The EGL state of one render thread: display, OpenGL ES 2 context and the window surface on the view's
 * surface, made with the SDK's default config chooser and factories.
 */
class EglHelper {
    private static final int GLES_VERSION = 2;

    /**
     * Asks for RGB 565 colour with a 16-bit depth buffer and an 8-bit stencil buffer. This
     * override returns the first entry of the configs array it receives.
     */
    private final EGLConfigChooser configChooser = new BaseConfigChooser(new int[] {
            EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
            EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 8, EGL10.EGL_NONE }, GLES_VERSION) {
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            return configs[0];
        }
    };
    private final EGLContextFactory contextFactory = new DefaultContextFactory();
    private final EGLWindowSurfaceFactory surfaceFactory = new DefaultWindowSurfaceFactory();

    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig eglConfig;
    private EGLContext context;
    private EGLSurface surface;

    /** Opens the display and makes the context. */
    public void start() {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            throwEglException("eglGetDisplay", egl.eglGetError());
        }
        // The two-int array receives the major and minor EGL version, which is then dropped.
        if (!egl.eglInitialize(display, new int[2])) {
            throwEglException("eglInitialize", egl.eglGetError());
        }
        eglConfig = configChooser.chooseConfig(egl, display);
        context = contextFactory.createContext(egl, display, eglConfig, GLES_VERSION);
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            // The field is cleared before throwing, so finish won't try to destroy an unusable
            // context.
            context = null;
            throwEglException("createContext", egl.eglGetError());
        }
        // A new context starts without a surface. createSurface must follow before anything is
        // drawn or swapped.
        surface = null;
    }

    /**
     * Makes the window surface on the view's surface and makes it current.
     *
     * @return false when the view's surface can't take one (anymore)
     */
    public boolean createSurface(Object viewSurface) {
        // Any previous surface is released first, so calling this again after the view's surface
        // changed replaces the old one.
        destroySurface();
        surface = surfaceFactory.createWindowSurface(egl, display, eglConfig, viewSurface);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            surface = null;
            return false;
        }
        // Also returns false when the surface exists but can't be made current. The surface is
        // then kept, and destroySurface releases it later.
        return egl.eglMakeCurrent(display, surface, surface, context);
    }

    /** Makes the context current on this thread when it is not. */
    public void checkAndMakeCurrent() {
        // Without a surface nothing is made current. The comparison is against the context that is
        // current on the calling thread.
        if (surface != null && !context.equals(egl.eglGetCurrentContext())) {
            egl.eglMakeCurrent(display, surface, surface, context);
        }
    }

    public GL getGL() {
        return context.getGL();
    }

    public EGLConfig getEglConfig() {
        return eglConfig;
    }

    /** @return EGL_SUCCESS, or the EGL error of the buffer swap */
    public int swap() {
        // Returns the error instead of throwing, which leaves the reaction to the caller.
        if (!egl.eglSwapBuffers(display, surface)) {
            return egl.eglGetError();
        }
        return EGL10.EGL_SUCCESS;
    }

    public int getEglError() {
        return egl.eglGetError();
    }

    public int getGlError() {
        return GLES20.glGetError();
    }

    public void destroySurface() {
        if (surface != null) {
            // The surface is unbound from the thread first, so it isn't current when it is
            // destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    /** Frees the context and closes the display. */
    public void finish() {
        // finish doesn't touch the surface field; destroySurface is what releases the surface.
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
    }

    public static String formatEglError(String function, int error) {
        // For example, "eglInitialize" with error 12289 gives "eglInitialize failed: 0x3001".
        return function + " failed: 0x" + Integer.toHexString(error);
    }

    public static void throwEglException(String function, int error) {
        throw new RuntimeException(formatEglError(function, error));
    }
}
