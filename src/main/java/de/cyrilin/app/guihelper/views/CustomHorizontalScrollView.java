/*
 * Horizontal scroll view that notes where each touch gesture begins and turns off momentum
 * flinging. The first down or move event of a gesture sets isMoving and stores its x in X0, and
 * the up event clears isMoving. Every event is still passed on to the normal scrolling logic.
 */
package de.cyrilin.app.guihelper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView which can help to detect touch/swipe movements
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public CustomHorizontalScrollView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public interface ScrollViewListener {
	}

	/**
	 * Keeps the start x of the last gesture after the finger lifts, until the next gesture begins.
	 */
	public float X0 = 0;

	public boolean isMoving;

	public void setScrollViewListener(
			final ScrollViewListener scrollViewListener) {
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (isMoving) {
				isMoving = false;
				ev.getX();
			}

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				|| ev.getAction() == MotionEvent.ACTION_DOWN) {

			if (!isMoving) {
				isMoving = true;
				X0 = ev.getX();
			}
		}
		return super.onTouchEvent(ev);

	}

	/**
	 * The empty body means that releasing a drag stops scrolling where the finger left, with no
	 * gliding afterwards.
	 */
	@Override
	public void fling(final int velocityX) {
		// Do not fling!
	}
}
