/*
 * Runs a Callable through a FutureTask and waits for its result. It runs either on the map view's
 * GL thread via queueEvent, or directly on the caller's thread when no map view exists. ApiHelper
 * state is checked first: an API that is uninitializing yields null, and an uninitialized one
 * throws. Failures inside the callable come back as a RuntimeException carrying the cause.
 */
package de.velravik.android.api.internal;

import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.view.IGLMapView;
import de.velravik.android.api.view.MapView;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ApiCallHelper<Type> {
	private Callable<Type> callable;
	private FutureTask<Type> futureTask;
	private Class<Type> typeClass;
	
	public ApiCallHelper(Callable<Type> callable) {
		this.callable = callable;
		// A FutureTask runs only once, so a second execute on the same helper returns the first
		// result without calling the callable again.
		futureTask = new FutureTask<Type>(callable);
	}
	
	public Type execute () {
		if (callable == null)
			return null;
		ApiHelper instance = ApiHelper.Instance();
		if (instance == null)
			throw new RuntimeException("api is not initialized - no apihelper");
		if (instance.isDoingUninit())
			return null;
		if (!ApiHelper.isInitialized())
			throw new RuntimeException("api is not initialized");
		IGLMapView glMapView = instance.getGLSurfaceView();
		boolean isGlThreadActive = MapView.isGlThreadActive(); 
		if (glMapView == null) {
			// With no view but the GL thread still marked active, nothing is run and null is
			// returned.
			if (isGlThreadActive) {
				return null;
			} else {
				futureTask.run();
			}
		} else {
			glMapView.queueEvent(futureTask);
		}
		try {
			// Blocks until the queued or direct run has completed.
			return futureTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
            throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
