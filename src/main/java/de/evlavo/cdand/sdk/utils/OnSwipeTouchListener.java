/*
 * Turns raw touch events on a view into four directional swipe callbacks. onTouch feeds every
 * event to a GestureDetector, and its private listener inspects each fling, picks the dominant
 * axis and calls the matching abstract method once distance and speed both pass their thresholds.
 * Subclasses supply only the four reactions.
 */
package de.evlavo.cdand.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnSwipeTouchListener
    implements View.OnTouchListener
{

    private static final String TAG = "OnSwipeTouchListener";
    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context ctx){
        mGestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    protected abstract void onSwipeRight();

    protected abstract void onSwipeLeft();

    protected abstract void onSwipeBottom();

    protected abstract void onSwipeTop();

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both limits are compared with absolute values, distance in pixels and fling velocity in
         * pixels per second, so a swipe needs more than 100 of each along its dominant axis.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event makes onTouch claim the gesture, so the view keeps
            // receiving the move and up events the detector needs to report a fling.
            return true;
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: diffX 150, diffY -40 and velocityX 300 give a horizontal swipe, and
                // diffX > 0 calls onSwipeRight; equal distances fall to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0.f) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0.f) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
                // True even when no threshold is met; only an exception leaves the result false.
                result = true;

            } catch (Exception exception) {
                Log.e(TAG, "swipe detection failed", exception);
            }
            return result;
        }
    }
}
