/*
 * Swipes the overlay sideways to dismiss it, using OnSwipeTouchListener to turn touches into swipe
 * callbacks. Left and right swipes slide the view off in that direction; top and bottom swipes do
 * nothing. slideIn runs only while the view is still INVISIBLE and moves it in from the left over
 * 200 ms. slideOut animates it off screen, sets it GONE and then asks the listener to close the
 * overlay; close uses a rightward slide-out.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.view.listener.OnSwipeTouchListener;
import de.evlavo.cdand.sdk.view.listener.SimpleAnimatorListener;

public class SwipeableOverlayView extends OverlayView {

    protected PreferencesManager mPrefManager;

    public SwipeableOverlayView(OverlayViewListener overlayViewListener, Context context) {
        super(overlayViewListener, context);
    }

    public SwipeableOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
        super(overlayViewListener, context, attrs);
    }

    public SwipeableOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle) {
        super(overlayViewListener, context, attrs, defStyle);
    }

    public SwipeableOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(overlayViewListener, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initOverlayView(OverlayViewListener overlayViewListener) {
        super.initOverlayView(overlayViewListener);

        setTouchListener();
    }

    private void setTouchListener() {
        this.setOnTouchListener(new OnSwipeTouchListener(this.getContext()) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Delegates every touch to the swipe detector.
                return super.onTouch(v, event);
            }

            @Override
            public void onSwipeTop() {
                // Nothing happens if the user swipes to the top.
            }

            @Override
            public void onSwipeRight() {
                slideOut(RIGHT);
            }

            @Override
            public void onSwipeLeft() {
                slideOut(LEFT);
            }

            @Override
            public void onSwipeBottom() {
                // Nothing happens if the users swipes to the bottom.
            }
        });
    }

    @Override
    public void slideIn() {
        // Only the first layout after construction finds the view INVISIBLE; once it is VISIBLE or
        // GONE the entry animation is not repeated.
        if (getVisibility() != View.INVISIBLE) {
            return;
        }

        long animationDuration = 200;
        // Example: a width of 1080 starts the view at -1080 and moves it to 0.
        setTranslationX(-getWidth());
        setVisibility(VISIBLE);
        ObjectAnimator moveToZero = ObjectAnimator.ofFloat(this, "translationX", 0);
        moveToZero.setDuration(animationDuration);
        moveToZero.start();
    }

    @Override
    public void slideOut(int direction) {

        long animationDuration = 200;
        // Resets the horizontal offset, so a left or right slide-out always starts from the
        // resting place.
        setTranslationX(0);
        ObjectAnimator moveToSide;
        switch (direction) {
            case LEFT:
                moveToSide = ObjectAnimator.ofFloat(this, "translationX", getWidth() * -1);
                break;
            case RIGHT:
                moveToSide = ObjectAnimator.ofFloat(this, "translationX", getWidth());
                break;
            case UP:
                // Example: height 300 and y 100 give -400, moving the view up until its bottom
                // edge meets the parent's top.
                moveToSide = ObjectAnimator.ofFloat(this, "translationY", getHeight() * -1 - getY());
                break;
            case DOWN:
                // Example: height 300 and y 100 give 400, moving the view down until its top edge
                // is 100 below where its bottom edge was.
                moveToSide = ObjectAnimator.ofFloat(this, "translationY", getHeight() + getY());
                break;
            default:
                // Any unknown direction code slides the view out to the right.
                moveToSide = ObjectAnimator.ofFloat(this, "translationX", getWidth());
                break;
        }

        moveToSide.setDuration(animationDuration);

        // set listener to close overlay view
        if (moveToSide.getListeners() == null || moveToSide.getListeners().size() == 0) {
            moveToSide.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden before the close request, so it stays invisible even if
                    // the listener does not remove it.
                    setVisibility(View.GONE);
                    requestCloseOverlay();
                }
            });
        }
        moveToSide.start();
    }

    @Override
    public void close() {
        // Closing slides the view out to the right and sends the close request when the animation
        // ends.
        slideOut(RIGHT);
    }
}
