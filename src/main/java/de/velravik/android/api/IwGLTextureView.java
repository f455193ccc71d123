/*
 * Provides the TextureView form of the map view. It listens to its own SurfaceTexture and forwards
 * availability, size changes and destruction to an IwRenderThreadController made in initialize.
 * getSurfaceHolder returns the SurfaceTexture, which is null until one is available.
 */
package de.velravik.android.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

class IwGLTextureView extends TextureView implements TextureView.SurfaceTextureListener, IGlView {

    String TAG = IwGLTextureView.class.getSimpleName();

	/**
	 * Stays -1 for views built by the constructors that take no id; those also pass a null
	 * callback.
	 */
	private int mapviewerId = -1;

	private IwRenderThreadController threadController = null;

	public IwGLTextureView(Context context, IwRenderThreadController.IOnMapviewerReady callback, int mapviewerId) {
		super(context);
		// Set before initialize, which passes it to the controller.
		this.mapviewerId = mapviewerId;
		initialize(callback);
	}

	public IwGLTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(null);
	}

	public IwGLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(null);
	}

	public IwGLTextureView(Context context) {
		super(context);
		initialize(null);
	}

	@Override
	public Object getSurfaceHolder() {
		return getSurfaceTexture();
	}

	@Override
	public IwRenderThreadController getThreadController() {
		return threadController;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The size is set before surfaceCreated, so it is already in place when creation is
		// handled.
		threadController.setSize(width, height);
		threadController.surfaceCreated(surface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		threadController.surfaceDestroyed();
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		threadController.setSize(width, height);
	}

	@Override
	public void uninit() {
		threadController.uninit();
		setSurfaceTextureListener(null);
		threadController = null;
	}

	private void initialize(IwRenderThreadController.IOnMapviewerReady callback) {
		threadController = new IwRenderThreadController(callback, mapviewerId);
		setSurfaceTextureListener(this);
    }

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {

	}
}
