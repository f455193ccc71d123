/*
 * Wraps the platform ScaleGestureDetector so that map code depends only on its own listener type.
 * Touch events come in through onTouchEvent. An adapter forwards the platform detector's callbacks
 * and passes this wrapper, so listeners read the focus point and scale factor from the wrapper,
 * which reads them from the platform detector.
 */
package de.velravik.android.api;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch (and double-tap-and-drag) detector of the map: the platform's ScaleGestureDetector, reporting
 * to a listener that takes this class.
 */
class IwScaleGestureDetector {
    interface OnScaleGestureListener {
        boolean onScale(IwScaleGestureDetector detector);

        boolean onScaleBegin(IwScaleGestureDetector detector);

        void onScaleEnd(IwScaleGestureDetector detector);
    }

    private final ScaleGestureDetector detector;

    IwScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
        // The adapter ignores the platform detector argument and passes the wrapper on, so
        // listener code never sees the platform type.
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(IwScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(IwScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(IwScaleGestureDetector.this);
            }
        });
    }

    boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    boolean isInProgress() {
        return detector.isInProgress();
    }

    float getFocusX() {
        return detector.getFocusX();
    }

    float getFocusY() {
        return detector.getFocusY();
    }

    /**
     * Ratio of the current finger span to the span at the previous event; spans of 200 and 220
     * pixels give 1.1.
     */
    float getScaleFactor() {
        return detector.getScaleFactor();
    }

    void setQuickScaleEnabled(boolean enabled) {
        detector.setQuickScaleEnabled(enabled);
    }

    /** The platform detector measures the gesture in pixels on its own, so the view's height is not needed. */
    void setViewHeight(int height) {
    }
}
