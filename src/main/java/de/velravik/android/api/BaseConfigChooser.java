/*
 * Chooses an EGL configuration in two native passes: the first counts the configs matching the
 * spec, and the second fetches them so that a subclass can pick one. For OpenGL ES 2 the spec is
 * extended with a renderable-type entry when the object is built.
 */
package de.velravik.android.api;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A EGL config chooser that shall not use onDrawFrame(gl10)
 * for getting the max and min values requested config
 * untrusted
 */

abstract class BaseConfigChooser implements EGLConfigChooser {
    public BaseConfigChooser(final int[] configSpec, final int _openGLESVersion) {
        this.mConfigSpec = filterConfigSpec(configSpec, _openGLESVersion);
    }

    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
        int[] _eglConfigNum = new int[1];
        // The first call passes a null array and size 0 only to learn the match count, which then
        // sizes the array for the second call.
        if (!egl.eglChooseConfig(display, this.mConfigSpec, null, 0,
                _eglConfigNum)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int _eglConfigCount = _eglConfigNum[0];
        if (_eglConfigCount <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] _eglConfigArray = new EGLConfig[_eglConfigCount];
        if (!egl.eglChooseConfig(display, this.mConfigSpec, _eglConfigArray,
                _eglConfigCount, _eglConfigNum)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig _foundConfig = chooseConfig(egl, display, _eglConfigArray);
        if (_foundConfig == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return _foundConfig;
    }

    private int[] filterConfigSpec(int[] configSpec,
            final int _openGLESVersion) {
        // Any version other than 2 leaves the spec unchanged.
        if (_openGLESVersion != 2) {
            return configSpec;
        }
        /*
         * We know none of the subclasses define EGL_RENDERABLE_TYPE. And we
         * know the configSpec is well formed.
         */
        int _len = configSpec.length;
        // The spec must end in EGL_NONE. All entries but that terminator are copied, then
        // renderable type, the ES2 bit and a new terminator are appended. A 5-entry spec (two
        // pairs plus NONE) thus becomes 7 entries: the two pairs, the new pair and NONE.
        int[] _newConfigSpec = new int[_len + 2];
        System.arraycopy(configSpec, 0, _newConfigSpec, 0, _len - 1);
        _newConfigSpec[_len - 1] = 12352; // EGL10.EGL_RENDERABLE_TYPE;
        _newConfigSpec[_len] = 4; /* EGL_OPENGL_ES2_BIT */
        _newConfigSpec[_len + 1] = 12344; // EGL10.EGL_NONE;
        return _newConfigSpec;
    }

    public abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs);

    /**
     * Holds the filtered spec built in the constructor; both eglChooseConfig passes use it.
     */
    protected int[] mConfigSpec;
}
