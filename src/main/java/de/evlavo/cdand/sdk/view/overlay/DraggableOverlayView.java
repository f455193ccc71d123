/*
 * Moves the overlay vertically with the finger, and on release settles it, slides it back up or
 * slides it off downward. A State value guards the animations: slideIn starts only from IDLE, and
 * slideOut starts only from IDLE or SLIDE_IN, so a running slide-out is never restarted. When a
 * slide-out ends, the view is hidden and the listener is asked to close the overlay. Detaching
 * from the window clears the listener and cancels any running animation.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.evlavo.cdand.sdk.view.listener.SimpleAnimatorListener;

/**
 * Overlay window that can be dragged down to dismiss it.
 *
 */
public class DraggableOverlayView extends OverlayView {

    /**
     * On release, a translation under 10 px snaps straight back to the resting place without
     * animating.
     */
    public static final int CLICK_THRESHOLD = 10;
    private static final int DUR_SLIDE_ANIMATION = 300;

    /**
     * Raw screen Y of the previous touch event, replaced on every move so each move applies only
     * its own increment.
     */
    protected double mLastPosY;
    /**
     * Change of the last move; a negative value means the finger was moving down, which decides
     * the release direction.
     */
    private double mDistanceY;

    private ObjectAnimator mAnimator;
    private State mState = State.IDLE;

    public DraggableOverlayView(OverlayViewListener overlayViewListener, Context context) {
        super(overlayViewListener, context);
    }

    public DraggableOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
        super(overlayViewListener, context, attrs);
    }

    public DraggableOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle) {
        super(overlayViewListener, context, attrs, defStyle);
    }

    public DraggableOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(overlayViewListener, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initOverlayView(OverlayViewListener overlayViewListener) {
        super.initOverlayView(overlayViewListener);

        setTouchListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is cleared before cancelling because cancel also ends the animation, and
        // the end callbacks then find no listener to notify.
        mListener = null;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void slideIn() {
        if (!State.IDLE.equals(mState)) {
            return;
        }
        mState = State.SLIDE_IN;
        // After a drag, the animation starts from the current offset; otherwise it starts one full
        // height below the resting place.
        setTranslationY(getTranslationY() > 0 ? getTranslationY() : getHeight());
        setVisibility(View.VISIBLE);
        mAnimator = ObjectAnimator.ofFloat(this, "translationY", 0);
        mAnimator.setDuration(DUR_SLIDE_ANIMATION);
        mAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.removeListener(this);
                mState = State.IDLE;
                if (mListener != null) {
                    mListener.slideInAnimationDone();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void slideOut(int direction) {
        if (!State.SLIDE_IN.equals(mState) && !State.IDLE.equals(mState)) {
            return;
        }

        mState = State.SLIDE_OUT;

        // The direction argument is ignored; the view always slides down by its own height.
        mAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight());
        mAnimator.setDuration(DUR_SLIDE_ANIMATION);
        mAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.removeListener(this);
                mState = State.IDLE;
                setVisibility(View.GONE);
                requestCloseOverlay();
            }
        });
        mAnimator.start();
    }

    public void setTouchListener() {
        this.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mLastPosY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Example: last Y 500 and now 520 give a change of -20, so the translation grows
                // by 20 and the view moves down; the clamp at 0 stops it from being dragged above
                // its resting place.
                mDistanceY = mLastPosY - event.getRawY();
                setTranslationY((float) Math.max(getTranslationY() - mDistanceY, 0));
                mLastPosY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: a release at a translation of 40 slides out if the last move was
                // downward (change -3) and animates back to 0 if it was upward (change +2).
                if (getTranslationY() < CLICK_THRESHOLD) {
                    setTranslationY(0);
                } else if (mDistanceY < 0) {
                    slideOut(DOWN);
                } else {
                    slideIn();
                }
            }

            // consume our event
            return true;
        });
    }

    @Override
    public void close() {
        // Closing animates the view down first; the close request is sent when that animation
        // ends.
        slideOut(DOWN);
    }

    public enum State {
        IDLE, SLIDE_IN, SLIDE_OUT
    }
}
