/*
 * Drives map rendering on a GL view with a java.util.Timer that calls requestRender only while the
 * static dirty flag is set, at a rate taken from the static maxFps. Surface and lifecycle
 * callbacks start the timer (surface created or changed, onResume) and stop it (onPause,
 * uninitApiAndRenderer). The thread the GL view runs queued events on is recorded for
 * isValidThread. Touches reach the GestureController only while touch is enabled and the API is
 * initialized. The timer, flags, frame rate and thread are static, so every MapView instance
 * shares them.
 */
package de.velravik.android.api.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import de.velravik.android.api.Position;
import de.velravik.android.api.extension.MapviewGestureListener;
import de.velravik.android.api.internal.Log;
import de.velravik.android.msm.Gesture;

import java.util.Timer;
import java.util.TimerTask;

public class MapView extends IWGLViewHolder implements View.OnTouchListener {
	private MapEngineGLRenderer renderer;
	private GestureController gestureController = null;
	private MapViewListener mapViewListener;
	/**
	 * Used when maxFps is zero or negative; 40 gives a timer period of 1000/40 = 25 ms.
	 */
	private final int DEFAULT_FPS = 40; 
	private boolean isTouchActive = true;
	/**
	 * Static, so setDirty from anywhere affects every instance's timer.
	 */
	private static boolean isDirty = true;
	private static Timer renderTimer;
	private static TimerTask renderTimerTask;
	private static int maxFps;

	private static Thread curGLThread = null;
	private static boolean isGLThreadActive = false;
	
	public MapView(Context context, ApiInitListener apiInitListener, MapviewGestureListener gestureListener, String serial, String password, String settingsPath, boolean initLocationEngine,
		boolean showDashedFrame) {
    super(context);
    // Clears any thread recorded by an earlier view until the new GL thread registers itself.
    curGLThread = null;
    Log.i(MapView.class.getSimpleName(), "constructor");
    setPreserveEGLContextOnPause(true);

    renderer = new MapEngineGLRenderer(getView(), apiInitListener, serial, password, settingsPath, initLocationEngine);
    setRenderer(renderer);
    
    setRenderMode(RenderMode.RENDERMODE_WHEN_DIRTY);
	
	// Re-applies the static maxFps, so a rate set earlier survives into new views.
	setMaxFPS(MapView.maxFps);
    
	setOnTouchListener(this);
		
	int density = 0;
	// 25 dp converted to pixels and rounded up, e.g. density 1.5 gives ceil(37.5) = 38; without
	// the frame it stays 0.
	if(showDashedFrame) {
		float w = context.getResources().getDisplayMetrics().density;
		float ww = 25.0f;
		double d = Math.ceil(w * ww);
		density = (int)d;
	}
	gestureController = new GestureController(context, density, 0, 0);
	gestureController.setMapviewGestureListener(gestureListener);
  }
	
	/**
	 * Runs on the timer thread and does not clear the flag, so rendering repeats each tick until
	 * setDirty(false).
	 */
	public void renderIfDirty() {
		if(isDirty) {
			requestRender();
		}
	}
	
	private void scheduleRenderTimer() {
		// A TimerTask can be scheduled only once, so each call cancels the old task and builds a
		// new one.
		if(renderTimerTask != null) {
			renderTimerTask.cancel();
			renderTimerTask = null;
		}
		
		if(renderTimerTask == null) {
			renderTimerTask = new TimerTask() {
				@Override
				public void run() {
					renderIfDirty();
				}
			};
		}
	
		if(renderTimer == null) {
			renderTimer = new Timer();
		}
		
		if(maxFps <= 0) {
			// no valid frame rate set: fall back to the default
			maxFps = DEFAULT_FPS;
		}
		// Integer milliseconds, e.g. 60 fps gives 16 ms; maxFps above 1000 gives period 0, which
		// Timer.schedule rejects with IllegalArgumentException.
		renderTimer.schedule(renderTimerTask, 0, 1000/maxFps);
	}

	public static void setDirty(boolean isDirty) {
		MapView.isDirty = isDirty;
	}
	
	public void uninitApiAndRenderer() {
		Log.i(MapView.class.getSimpleName(), "uninit");
		// Stops the timer first so no render is requested while the renderer uninitializes.
		cancelRenderTimer();
		renderer.uninit();
	}


	public interface MapViewListener {
		void onGLSurfaceDestroyed();
		void onGLSurfaceCreated();
	}
	
	public void setMapViewListener(MapViewListener mapViewListener) {
		this.mapViewListener = mapViewListener;
	}
	
	public static boolean isGLThreadAlive() {
		if(curGLThread == null) return false;
		return curGLThread.isAlive();
	}
	
	@Override
	protected void surfaceChangedImpl(int width, int height) {
		Log.i(MapView.class.getSimpleName(), "surfaceChanged " + width + " " + height);
		scheduleRenderTimer();
		
		int[] outLocation = new int[2];
		getLocationInWindow(outLocation);
		gestureController.setWindowLocation(outLocation[0], outLocation[1]);
	}
	
	@Override
	public IWGLView createView(Context context) {
		return new IWGLTextureView(context);
	}

	@Override
	protected void beforeSurfaceCreated() {
		// The runnable runs later on the GL thread, so the check below may still see the previous
		// or no thread.
		isGLThreadActive = true;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				curGLThread = Thread.currentThread();
			}
		};
		queueEvent(r);
		if(curGLThread != null) {
			Log.i(MapView.class.getSimpleName(), "surfaceCreated  thread alive " + curGLThread.isAlive());
		}
	}
	
	@Override
	protected void afterSurfaceCreated() {
		if(mapViewListener != null) {
			mapViewListener.onGLSurfaceCreated();
		}
		scheduleRenderTimer();
	}
	
	@Override
	protected void surfaceDestroyedImpl() {
		Log.i(MapView.class.getSimpleName(), "surfaceDestroyed");
		if(mapViewListener != null) {
			mapViewListener.onGLSurfaceDestroyed();
		}
		// With no thread recorded, isValidThread falls back to whether the API is initialized.
		curGLThread = null;
	}
	
	@Override
	public void onPause() {
		Log.i(MapView.class.getSimpleName(), "onPause");
		isGLThreadActive = false;
		super.onPause();
		renderer.resetFirstFrame();
		// A cancelled Timer cannot schedule again; nulling it lets scheduleRenderTimer create a
		// fresh one.
		cancelRenderTimer();
	}
	
	private void cancelRenderTimer() {
		if(renderTimer != null) {
			renderTimer.cancel();
			renderTimer = null;
		}
	}
	
	@Override
	public void onResume() {
		Log.i(MapView.class.getSimpleName(), "onResume");
		isGLThreadActive = true;
		scheduleRenderTimer();
		requestRender();
		super.onResume();
	}	

	public static boolean isGlThreadActive() {
		return isGLThreadActive;
	}

	/**
	 * True on the recorded GL thread; with none recorded, only once the API is initialized;
	 * otherwise only after that thread has died.
	 */
	public static boolean isValidThread() {
		if(Thread.currentThread() == MapView.curGLThread) return true;
		if(curGLThread == null) {
			// if no GL Thread is registered: it is only valid if the API has already been initialized
			return MapView.isApiInitialized();
		} else {
			return !curGLThread.isAlive();
		}
	}
	
	/**
	 * Only stores the rate; it takes effect the next time the timer is scheduled.
	 */
	public void setMaxFPS(int maxFps) {
		Log.i(MapView.class.getSimpleName(), "setMaxFPS " + maxFps);
		MapView.maxFps = maxFps;
    }

	public void resetAPIGestureListeners() {
		// Sends end events at the origin so a pinch or single-touch move in progress is closed.
		Gesture.pinchGestureEnded(new Position(0.0, 0.0), new Position(0.0, 0.0));
		Gesture.singleTouchMoveGestureEnded(new Position(0.0, 0.0));
	}
	
	public void activateAPIGestureListeners(boolean active) {
		isTouchActive = active;
	}

	@Override public boolean onTouch(View v, MotionEvent event) {
		boolean res = false;
		// Returns true, consuming the event, only when forwarded; otherwise the view passes it on.
		if(isTouchActive){
			if (isApiInitialized()) {
				gestureController.onTouch(v, event);
				res = true;
			}
		}
		return res;
	}

	public void setMapviewGestureListener(MapviewGestureListener gestureListener) {
		gestureController.setMapviewGestureListener(gestureListener);
	}

	public static boolean isApiInitialized(){
		return MapEngineGLRenderer.isApiInitialized();
	}
	
	public void reset() {
		this.setMapviewGestureListener(null);
		renderer.setApiInitListener(null);
		this.mapViewListener = null;
	}
}
