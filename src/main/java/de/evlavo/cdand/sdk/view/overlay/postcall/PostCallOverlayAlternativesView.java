/*
 * Post-call overlay for the alternatives case. It hides both buttons and the button row and fills
 * the content area with the contact list. It also watches touches so it can take over a downward
 * drag when the list is scrolled to its top. A null OverlayViewListener is passed to the base
 * class.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.evlavo.cdand.sdk.model.PostCallInfo;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(resName = "postcall_overlay")
public class PostCallOverlayAlternativesView extends AbstractPostCallOverlayView {

  private PostCallOverlayAlternativesContentView alternativesView;
  /**
   * The raw Y of the previous event seen by onInterceptTouchEvent, compared on each move to tell
   * the drag direction.
   */
  private Float mLastRawY;
  /**
   * The last interception decision. It is kept across events, so events other than down and move
   * return the previous result.
   */
  private boolean mCloseOverlay;

  public PostCallOverlayAlternativesView(Context context) {
    super(null, context);
  }

  public PostCallOverlayAlternativesView(Context context, AttributeSet attrs) {
    super(null, context, attrs);
  }

  public PostCallOverlayAlternativesView(Context context, AttributeSet attrs, int defStyle) {
    super(null, context, attrs, defStyle);
  }

  @Override
  protected void updateBtnLeft(PostCallInfo callInfo) {
    mBtnLeft.setVisibility(View.GONE);
  }

  @Override
  protected void updateBtnRight(PostCallInfo callInfo) {
    mBtnRight.setVisibility(View.GONE);
  }

  @Override
  protected void addContentView(final PostCallInfo callInfo) {
    // Hides the whole button row as well as the two buttons.
    setButtonsLayoutVisibility(View.GONE);
    alternativesView = PostCallOverlayAlternativesContentView_.build(getContext());
    // alternativesView is set here and read on every move in onInterceptTouchEvent, so this must
    // run before a move reaches this view.
    mFlContent.addView(alternativesView);
    alternativesView.updateView(callInfo);
  }

  /**
   * An ACTION_DOWN is never intercepted; a move is intercepted
   * only when the list is scrolled to the top and the finger moved down.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mCloseOverlay = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // For example, scrollY 0, a last raw Y of 300 and a current raw Y of 320 give true.
        // Returning true sends the rest of the gesture to this view's onTouchEvent instead of to
        // the scroll view.
        mCloseOverlay = alternativesView.getScrollY() <= 0 && mLastRawY < event.getRawY();
    }
    // Updated on every event, including up, so the next move compares against the latest position.
    mLastRawY = event.getRawY();

    return mCloseOverlay;
  }
}
