/*
 * Drives a native Mapviewer from the GL callbacks: the viewer is created on the first surface,
 * gets the surface size on each change and renders on each frame. Any thread can request a frame
 * capture through getGLBitmap; the next drawn frame serves it after rendering by reading the
 * pixels back. The render loop event calls only forward to the viewer and do nothing once it has
 * been destroyed.
 */
package de.velravik.android.api;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import de.velravik.android.api.enums.Orientation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of one IwMapView: owns the native Mapviewer, gives it the surface's frame and lets it draw
 * each frame on the render thread.
 */
class IwGLMapRenderer implements IRenderer {
    /** Longest wait for the next render loop event, in milliseconds. */
    private static final long RENDER_LOOP_TIMEOUT = 1000;

    private final String id;
    private Mapviewer mapviewer;
    private int width;
    private int height;
    /**
     * Pending capture target, set under the object lock and cleared by the frame that serves it; a
     * second request made before that frame replaces the first.
     */
    private IGLBitmap bitmapRequest;

    /**
     * @param id name given to the Mapviewer (the view's iwId), or null
     */
    IwGLMapRenderer(String id) {
        this.id = id;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Creates the viewer only once, so a recreated surface keeps the existing viewer.
        if (mapviewer == null) {
            mapviewer = new Mapviewer();
            if (id != null) {
                mapviewer.setName(id);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (mapviewer != null) {
            mapviewer.setFrame(0, 0, width, height, Orientation.PORTRAIT);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mapviewer == null) {
            return;
        }
        mapviewer.render();
        IGLBitmap target;
        // Takes and clears the request under the lock, so exactly one frame serves each request.
        synchronized (this) {
            target = bitmapRequest;
            bitmapRequest = null;
        }
        if (target != null && width > 0 && height > 0) {
            target.onBitmap(readFrame());
        }
    }

    /** The frame buffer as a bitmap; GL rows run bottom-up, the bitmap's top-down. */
    private Bitmap readFrame() {
        // Four bytes per RGBA pixel; a 1080 by 1920 surface needs 8,294,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                // Repacks the R, G, B and A bytes at offset i into one ARGB int, the layout the
                // bitmap expects.
                row[x] = (pixels.get(i + 3) & 0xff) << 24 | (pixels.get(i) & 0xff) << 16
                        | (pixels.get(i + 1) & 0xff) << 8 | (pixels.get(i + 2) & 0xff);
            }
            bitmap.setPixels(row, 0, width, 0, height - 1 - y, width, 1);
        }
        return bitmap;
    }

    @Override
    public Mapviewer getMapviewer() {
        return mapviewer;
    }

    @Override
    public void destroyMapviewer() {
        if (mapviewer != null) {
            mapviewer.destroy();
            mapviewer = null;
        }
    }

    @Override
    public void setRenderLoopEvent() {
        if (mapviewer != null) {
            mapviewer.setRenderLoopEvent();
        }
    }

    @Override
    public void waitForRenderLoopEvent() {
        if (mapviewer != null) {
            mapviewer.waitForRenderLoopEvent(RENDER_LOOP_TIMEOUT);
        }
    }

    @Override
    public synchronized void getGLBitmap(IGLBitmap bitmap) {
        bitmapRequest = bitmap;
    }
}
