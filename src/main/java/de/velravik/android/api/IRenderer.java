/*
 * Contract between the render thread and a map renderer: the three GL callbacks, access to and
 * destruction of the Mapviewer, a wake-up signal with its matching wait, and a one-shot frame
 * capture request.
 */
package de.velravik.android.api;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * What IwRenderThread drives: the GL callbacks, the Mapviewer the renderer owns, and the render loop event
 * that wakes the thread for the next frame.
 */
interface IRenderer {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);

    Mapviewer getMapviewer();

    void destroyMapviewer();

    void setRenderLoopEvent();

    void waitForRenderLoopEvent();

    /** Reads the next drawn frame into a bitmap and hands it to the given target. */
    void getGLBitmap(IGLBitmap bitmap);
}
