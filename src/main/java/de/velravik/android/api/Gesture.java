package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * The gestures API mocks a touch input.
 */
@Keep
class Gesture {

	static {
		// Loads the native library that implements the methods below. This must happen before any
		// native call in this class.
		System.loadLibrary("msm");
	}

	/**
	 * All methods are static. Callers in this package invoke them from runnables queued on the API
	 * thread.
	 */
	public Gesture() {}
	
	/**
	 * Forwards a double tap gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the double tap to.
	 * @param focus The location which was scaled. The location must be set in
	 *              screen coordinates.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError doubleTapGesture(Mapviewer mapviewer, Position focus);

	/**
	 * Forwards a flick gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the flick to.
	 * @param startLocation The location in screen coordinates on which the flick started.
	 * @param transform The velocity vector in which direction
	 *                  and in which velocity the map should be flicked.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError flickGesture(Mapviewer mapviewer, Position startLocation, Position transform);

	/**
	 * Forwards a pinch gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the pinch gesture to.
	 * @param start The start location in screen coordinates.
	 * @param focus The center location in screen coordinates on which the scaling was happened.
	 * @param drag The drag value in screen coordinates which was dragged to get to this center location.
	 * @param scale The factor by the map should be scaled.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError pinchGesture(Mapviewer mapviewer, Position start, Position focus, Position drag, double scale);

	/**
	 * Forwards the end of a pinch gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the pinch gesture to.
	 * @param start The start location in screen coordinates.
	 * @param end The end location in screen coordinates.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError pinchGestureEnded(Mapviewer mapviewer, Position start, Position end);

	/**
	 * Forwards the start of a pinch gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the pinch gesture to.
	 * @param start The start location in screen coordinates.
	 * @param end The end location in screen coordinates.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError pinchGestureStarted(Mapviewer mapviewer, Position start, Position end);
	
	/**
	 * Forwards a single tap gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the single tap gesture to.
	 * @param location The location in screen coordinates on which the single tap happened.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError singleTapGesture(Mapviewer mapviewer, Position location);
	
	/**
	 * Forwards a single touch move gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the single touch move gesture to.
	 * @param drag The drag in screen coordinates to move the map.
	 * @param location The location in screen coordinates on which the single touch move happened.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError singleTouchMoveGesture(Mapviewer mapviewer, Position drag, Position location);

	/**
	 * Forwards a single touch move end gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the single touch move end gesture to.
	 * @param location The location in screen coordinates on which the single touch move ended.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError singleTouchMoveGestureEnded(Mapviewer mapviewer, Position location);
	
	/**
	 * Forwards a single touch move start gesture to the API.
	 * 
	 * @param mapviewer The map viewer to forward the single touch move start gesture to.
	 * @param location The location in screen coordinates on which the single touch move started.
	 * @return Returns the occurred ApiError in the function.
	 */
	public final static native ApiError singleTouchMoveGestureStarted(Mapviewer mapviewer, Position location);
}
