/*
 * Turns Android touch events into map-engine gesture calls for one Mapviewer. onTouch is the entry
 * point: it records the view's screen offset, handles release or cancel through onUp, and feeds
 * the event to both a GestureDetector and an IwScaleGestureDetector. Their callbacks capture
 * coordinates on the calling thread and queue ApiTasks through ApiHelper, so Gesture calls and
 * changes to touchStarted and moveStarted happen inside those queued tasks. onDown, the first
 * onScroll and onUp bracket a drag; scale callbacks bracket a pinch, with the last focus used to
 * compute drag deltas. Long-press and single-tap listeners, and the double-tap zoom, run directly
 * on the calling thread.
 */
package de.velravik.android.api;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.velravik.config.BuildConfigAPI;

/**
 * This class is gesture detection listener class.
 * 
 */
class GestureController implements GestureDetector.OnGestureListener, IwScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnDoubleTapListener {

	private final String TAG = "GestureController";

	/**
	 * A double tap removes 40% of the current viewing distance, so 1000 becomes 600.
	 */
	private final float ZOOM_IN_FACTOR_DOUBLE_TAP = 0.4f;

	private boolean DEBUG_LOG = BuildConfigAPI.isDebug();

	private GestureDetector gestureDetector;

	private boolean isTouchEnabled = true;

	private IwOnMapLongPressListener longPressListener = null;

	private Mapviewer mapviewer = null;

	private boolean moveStarted = false;

	private IwOnMapSingleTapListener singleTapListener = null;

	private IwScaleGestureDetector scaleDetector;
	/**
	 * Focus of the previous scale event; onScaleBegin sets it on the calling thread and each
	 * queued pinch task updates it.
	 */
	double lastScaleFocusX = 0;
	double lastScaleFoxusY = 0;
	/**
	 * Set by the queued onDown task and cleared by the queued onUp task; a move-start is sent only
	 * while it is true.
	 */
	private boolean touchStarted = false;
	/**
	 * Screen position of the view from the latest onTouch call, subtracted from raw tap
	 * coordinates before they reach the single-tap listener.
	 */
	private int viewLocationonScreenX = 0;

	private int viewLocationonScreenY = 0;

	public GestureController(Context context, Mapviewer mapviewer) {
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setOnDoubleTapListener(this);
		scaleDetector = new IwScaleGestureDetector(context, this);

		this.mapviewer = mapviewer;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The zoom goes straight to the mapviewer on the calling thread instead of through the
		// queue, and the true argument is passed along with the new distance.
		mapviewer.setViewingDistance(mapviewer.getViewingDistance()
				- mapviewer.getViewingDistance() * ZOOM_IN_FACTOR_DOUBLE_TAP, true);
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					touchStarted = true;
				} catch (Exception e) {
				}
			}
		}));

		return false;
	}
	
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent event1,
			final float velocityX, final float velocityY) {
		if (e1 == null || event1 == null) {
			return false;
		}
		// use intermediate values because java compiler cannot use values of
		// MotionEvent directly.
		final float motionEventX = e1.getX();
		final float motionEventY = e1.getY();
		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					Gesture.singleTouchMoveGestureStarted(mapviewer, new Position(
							e1.getX(), e1.getY()));
					// Each fling first sends a move-start at the press position, then the flick
					// with that position and the detector's velocity in pixels per second.
					Gesture.flickGesture(mapviewer, new Position(motionEventX,
							motionEventY), new Position(velocityX, velocityY));
				} catch (Exception e) {
				}
			}
		}));
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent event) {
		if (event == null) {
			return;
		}

		final float x = event.getX();
		final float y = event.getY();

		try {
			if (longPressListener != null) {
				// The listener receives view-relative coordinates on the calling thread, and any
				// exception it throws is swallowed.
				longPressListener.onMapLongPress(x, y);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onScale(final IwScaleGestureDetector gestureDetector) {
		if (gestureDetector == null) {
			return false;
		}

		final double focusX = gestureDetector.getFocusX();
		final double focusY = gestureDetector.getFocusY();
		final float scalefactor = gestureDetector.getScaleFactor();

		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The drag is this focus minus the previous one: moving from (100, 200) to
					// (110, 195) sends (10, -5) along with the detector's scale factor.
					Gesture.pinchGesture(mapviewer, new Position(0, 0),
							new Position(focusX, focusY), new Position(focusX
									- lastScaleFocusX, focusY - lastScaleFoxusY), scalefactor);

					// Storing the focus only after the call keeps the next delta relative to the
					// focus that was just sent.
					storeCurrentScaleFocus(focusX, focusY);

				} catch (Exception e) {
				}
			}
		}));
		return false;
	}

	@Override
	public boolean onScaleBegin(IwScaleGestureDetector gestureDetector) {
		if (gestureDetector == null) {
			return true;
		}

		// The start focus is stored before the task is queued, so the first onScale delta is
		// measured from it.
		storeCurrentScaleFocus(gestureDetector.getFocusX(), gestureDetector.getFocusY());

		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					Gesture.pinchGestureStarted(mapviewer, new Position(0, 0),
							new Position(0, 0));

				} catch (Exception e) {
				}
			}
		}));
		return true;
	}

	@Override
	public void onScaleEnd(IwScaleGestureDetector gestureDetector) {
		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					Gesture.pinchGestureEnded(mapviewer, new Position(0, 0),
							new Position(0, 0));
				} catch (Exception e) {
				}
			}
		}));
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent event1,
			final float distanceX, final float distanceY) {
		// Scrolls are ignored while a pinch is in progress, so two-finger movement is not also
		// sent as a pan.
		if (scaleDetector.isInProgress()) {
			return false;
		}

		if (e1 == null || event1 == null) {
			return false;
		}
		// use intermediate values because java compiler cannot use values of
		// MotionEvent directly.
		final float motionEventX = event1.getX();
		final float motionEventY = event1.getY();

		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					// GestureDetector reports distance as the previous position minus the current
					// one, so it is negated to get the direction the finger moved.
					Gesture.singleTouchMoveGesture(mapviewer, new Position(
							-distanceX, -distanceY), new Position(motionEventX,
							motionEventY));
					
					// On the first scroll after a press, the move is sent before the move-start;
					// moveStarted then suppresses further starts until onUp clears it.
					if (touchStarted && !moveStarted) {
						Gesture.singleTouchMoveGestureStarted(mapviewer,
								new Position(motionEventX, motionEventY));
					}
					
					moveStarted = true;
				} catch (Exception e) {
				}
			}
		}));
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent event) {
		if (event == null) {
			return false;
		}

		final float motionEventRawX;
		final float motionEventRawY;
		final float motionEventX = event.getX();
		final float motionEventY = event.getY();
		
		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The engine receives coordinates relative to the view.
					Gesture.singleTapGesture(mapviewer, new Position(
							motionEventX, motionEventY));
				} catch (Exception e) {
				}
			}
		}));
		try {
			if (singleTapListener != null) {
				motionEventRawX = event.getRawX();
				motionEventRawY = event.getRawY();
				// The listener gets raw screen coordinates minus the view offset recorded by
				// onTouch.
				singleTapListener.onMapSingleTap(motionEventRawX - viewLocationonScreenX, motionEventRawY - viewLocationonScreenY);
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Needs to be called from the OnTouchListener method for further event
	 * processing.
	 * 
	 * @param x
	 *            The x location of the view on the screen.
	 * @param y
	 *            The y location of the view on the screen.
	 * @param event
	 */
	public void onTouch(int x, int y, MotionEvent event) {
		if (event == null) {
			return;
		}
		// When touch is disabled, the mapviewer is unset or the API is not initialized, the event
		// is dropped before either detector sees it, so no gesture callbacks fire.
		if (!isTouchEnabled || mapviewer == null
				|| !ApiHelper.Instance().isApiInitialized()) {
			return;
		}

		this.viewLocationonScreenX = x;
		this.viewLocationonScreenY = y;
		
		// onUp runs before the detectors, so its end-of-move task is queued ahead of any tasks
		// that they queue for the same event.
		if (event.getAction() == MotionEvent.ACTION_UP || 
         event.getAction() == MotionEvent.ACTION_CANCEL) {
			// If motion ended then forward it.
			onUp(event);
		}

		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
	}

	public boolean onUp(MotionEvent event) {
		if (event == null) {
			return false;
		}
		
		final float motionEventX = event.getX ();
		final float motionEventY = event.getY ();
		
		ApiHelper.Instance().queueApiCall(new ApiTask(new Runnable() {
			@Override
			public void run() {
				try {
					touchStarted = false;
					// A move-end is sent only if a scroll sent a move-start; either way the press
					// state is cleared for the next gesture.
					if( moveStarted ) {
						Gesture.singleTouchMoveGestureEnded(mapviewer,
							new Position(motionEventX, motionEventY));
						moveStarted =false;
					}
				} catch (Exception e) {
				}
			}
		}));
		return false;
	}

	/**
	 * Enables or disables the detection of a double tap gesture for zooming the
	 * map.
	 * 
	 * @param isEnabled
	 *            If the detection is enabled, the value is "true".
	 *            <p>
	 *            The default value is "true".
	 */
	public void setDoubleTapToZoomEnabled(boolean isEnabled) {
		// Removing the double-tap listener stops onDoubleTap, so double taps no longer zoom.
		if (isEnabled) {
			gestureDetector.setOnDoubleTapListener(this);
		} else {
			gestureDetector.setOnDoubleTapListener(null);
		}
	}

	public void setLongPressListener(IwOnMapLongPressListener longPressListener) {
		this.longPressListener = longPressListener;
	}

	public void setMapviewer(Mapviewer mapviewer) {
		this.mapviewer = mapviewer;
	}

	/**
	 * Enables or disables the detection of a double tap and hold gesture for
	 * zooming the map.
	 * 
	 * @param isEnabled
	 *            If the detection is enabled, the value is "true".
	 */
	public void setQucikscaleEnabled(boolean isEnabled) {
		scaleDetector.setQuickScaleEnabled(isEnabled);
	}

	public void setSingleTapListener(IwOnMapSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	/**
	 * Sets if touch events are forwarded to the mapviewer.
	 * 
	 * @param isEnabled
	 *            If it's enabled, touch events are forwarded.
	 */
	public void setTouchEnabled(boolean isEnabled) {
		this.isTouchEnabled = isEnabled;
	}

	public void setViewHeight(int height) {
		scaleDetector.setViewHeight(height);
	}
	private void storeCurrentScaleFocus(double focusX, double focusY) {
		lastScaleFocusX = focusX;
		lastScaleFoxusY = focusY;		
	}
}
