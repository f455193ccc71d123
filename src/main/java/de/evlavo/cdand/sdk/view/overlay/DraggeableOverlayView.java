/*
 * Shows an overlay that slides up from one view-height below its resting spot, follows vertical
 * drags, and slides down and closes when released or flung while moving down. The touch listener
 * tracks the finger in raw screen coordinates and shifts translationY directly. On release it
 * either calls slideOut or calls slideIn to snap back to zero. slideOut animates only once,
 * because isSlidingOut is set on entry and never cleared in this class.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.evlavo.cdand.sdk.utils.SimpleAnimatorListener;

public class DraggeableOverlayView extends OverlayView {

    private GestureDetector mGestureScanner;
    /**
     * Raw Y of the previous touch event, used to compute each move's delta.
     */
    private float mScrollY;
    /**
     * Direction of the most recent move; it decides whether a release or fling closes the view.
     */
    private boolean isScrollingDown;
    private boolean isSlidingOut;
    private boolean isAlreadyShown;


    public DraggeableOverlayView(OverlayViewListener listener, Context c) {
        super(listener, c);
    }

    public DraggeableOverlayView(OverlayViewListener listener, Context context, AttributeSet attrs) {
        super(listener, context, attrs);
    }

    public DraggeableOverlayView(OverlayViewListener listener, Context context, AttributeSet attrs, int defStyleAttr) {
        super(listener, context, attrs, defStyleAttr);
    }

    public DraggeableOverlayView(OverlayViewListener listener, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(listener, context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     *
     * INITIALIZATION
     *
     */

    @Override public void initOverlayView(OverlayViewListener listener) {
        super.initOverlayView(listener);

        setTouchListener();
    }

    /**
     *
     * ANIMATIONS
     *
     */

    @Override public void slideIn() {
        // Only the first slideIn jumps to the off-screen start position; later calls animate from
        // wherever a drag left the view.
        if (!isAlreadyShown) {
            setTranslationY(getHeight());
            isAlreadyShown = true;
        }

        setVisibility(VISIBLE);

        ObjectAnimator slideIn = ObjectAnimator.ofFloat(this, "translationY", 0);
        slideIn.setDuration(200);
        if (slideIn.getListeners() == null || slideIn.getListeners().size() == 0) {
            slideIn.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mListener != null) {
                        mListener.slideInAnimationDone();
                    }
                }
            });
        }
        slideIn.start();
    }


    @Override
    public void slideOut(int reason) {
        if (isSlidingOut == false) {
            isSlidingOut = true;

            ObjectAnimator slideOut = ObjectAnimator.ofFloat(this, "translationY", getHeight());
            slideOut.setDuration(200);
            if (slideOut.getListeners() == null || slideOut.getListeners().size() == 0) {
                slideOut.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                        requestCloseOverlay();
                    }
                });
            }
            slideOut.start();
        }
    }

    /**
     *
     * TOUCH
     *
     */

    protected void setTouchListener() {
        mGestureScanner = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                if (isScrollingDown) {
                    slideOut(3);
                }

                return true;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so they are unaffected by the
                        // translation this listener applies to the view itself.
                        mScrollY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float curY = event.getRawY();

                        // Example: previous 500 and current 520 give dy -20, a downward move, so
                        // translationY grows by 20. Moving up to 480 gives dy 20, so translationY
                        // drops by 20 but never below 0, the resting position.
                        float dy = mScrollY - curY;

                        isScrollingDown = dy < 0;

                        if (isScrollingDown) {
                            setTranslationY(getTranslationY() - dy);
                        } else {
                            setTranslationY(Math.max(getTranslationY() - dy,0));
                        }

                        mScrollY = event.getRawY();

                        break;

                    case MotionEvent.ACTION_UP:
                        // A release after a downward move closes the overlay; any other release
                        // animates it back to translation 0.
                        if (isScrollingDown) {
                            slideOut(3);
                        } else {
                            slideIn();
                        }
                        break;
                }

                // The detector sees every event after the manual handling, so a downward fling
                // also reaches slideOut; the isSlidingOut guard turns that second call into a
                // no-op.
                mGestureScanner.onTouchEvent(event);

                return true;
            }
        });
    }

    @Override
    public void close() {
        slideOut(3);
    }
}
