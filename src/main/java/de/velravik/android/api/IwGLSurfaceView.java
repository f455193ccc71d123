/*
 * Provides a SurfaceView that hands its surface lifecycle to its own IwRenderThreadController,
 * created with the ready callback and the mapviewer id. The view registers itself as its holder's
 * callback and forwards creation, size changes and destruction to the controller. uninit tears the
 * controller down and unregisters the view, after which getThreadController returns null.
 */
package de.velravik.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class IwGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IGlView {

    private final static String TAG = "IwGLSurfaceView";

    private IwRenderThreadController threadController = null;

    public IwGLSurfaceView(Context context, IwRenderThreadController.IOnMapviewerReady callback, final int mapviewerId) {
        super(context);
        Log.d(TAG, "Construct");
        threadController = new IwRenderThreadController(callback, mapviewerId);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        Log.d(TAG, "Construct end");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d(TAG, "surfaceChanged SurfaceHolder=" + holder);
        // Only the new size is forwarded; format is not passed on.
        threadController.setSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        threadController.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed SurfaceHolder=" + holder);
        threadController.surfaceDestroyed();
    }

    @Override
    public Bitmap getBitmap() {
        // capture the view through its drawing cache, which holds no GL frame (that comes from
        // IwMapView.getBitmap(IGLBitmap)); no cache (a view not laid out) gives null, as a
        // TextureView without surface does
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap cache = getDrawingCache();
        // The bitmap is taken before destroyDrawingCache runs below.
        Bitmap b = cache != null ? Bitmap.createBitmap(cache) : null;
        setDrawingCacheEnabled(false);
        destroyDrawingCache();
        return b;
    }

    @Override
    public Object getSurfaceHolder() {
        return getHolder();
    }

    @Override
    public void uninit() {
        Log.d(TAG, "uninit");
        threadController.uninit();
        SurfaceHolder holder = getHolder();
        // Removing the callback keeps later surface events from reaching the controller field,
        // which is set to null next and would make them throw NullPointerException.
        holder.removeCallback(this);
        threadController = null;
    }

    @Override
    public IwRenderThreadController getThreadController() {
        return threadController;
    }

}
