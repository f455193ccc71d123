/*
 * Turns touch events on a view into four directional swipe callbacks. onTouch hands every event to
 * a GestureDetector, whose inner listener claims each gesture at onDown and, on a fling, compares
 * the start and end points to pick which abstract callback to run.
 */
package de.evlavo.cdand.sdk.view.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.evlavo.cdand.util.Logging;

public abstract class OnSwipeTouchListener implements View.OnTouchListener {
	private final GestureDetector mGestureDetector;
	private static final String TAG = "OnSwipeTouchListener";

	public OnSwipeTouchListener (Context ctx){
		mGestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public abstract void onSwipeRight();
	public abstract void onSwipeLeft();
	public abstract void onSwipeTop();
	public abstract void onSwipeBottom();

	public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		private GestureListener() {}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event keeps the detector tracking the gesture; otherwise
			// onTouch reports the down as unhandled and the fling is never delivered.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			try {
				double diffY = (double) e2.getY() - e1.getY();
				double diffX = (double) e2.getX() - e1.getX();
				// The larger axis decides the direction, then both the distance and the speed must
				// exceed 100. Example: a start at (100,200), an end at (250,240) and velocityX 500
				// give diffX 150 over diffY 40, so onSwipeRight runs.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0) {
						onSwipeBottom();
					} else {
						onSwipeTop();
					}
				}
				// The fling counts as handled even when no threshold was met; only an exception
				// leaves the result false.
				result = true;
			} catch (Exception e) {
				Logging.e(TAG, "swipe detection failed", e);
			}
			return result;
		}
	}
}
