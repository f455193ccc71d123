/*
 * Post-call overlay variant whose content is the alternatives list. addContentView builds that
 * list and keeps a reference to it. showHintIfNeeded shows an explanatory hint once, tracked by a
 * preference flag. onInterceptTouchEvent takes over a downward drag only while the list is
 * scrolled to its top.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.view.element.HintView;

public class PostCallAlternativesOverlay extends PostCallOverlay {

  /**
   * Set by addContentView. Touch interception reads its scroll position, so addContentView must
   * run before any move event arrives.
   */
  private PostCallAlternativesContentView alternativesView;

  public PostCallAlternativesOverlay(Context context) {
    super(context);
  }

  public PostCallAlternativesOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallAlternativesOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void addContentView(PostCallInfo callInfo) {
    alternativesView = PostCallAlternativesContentView_.build(getContext());
    alternativesView.updateView(callInfo);

    addContentView(alternativesView);
  }

  public void showHintIfNeeded() {
    // The flag is stored before the hint is shown, so the hint and its broadcast appear only once
    // for as long as the stored preference persists.
    if (!mPreferenceManager.isPostCallHintAlternativesShown()) {
      mPreferenceManager.setPostCallHintAlternativesShown();
      showHintView(R.string.cd_sdk_postcall_overlay_hint_alternatives_title,
          R.string.cd_sdk_postcall_overlay_hint_alternatives_message,
          HintView.Background.TOP_RIGHT);
      mEventBroadcaster.onPostCallAlternativesHintShown();
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean intercept = false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // The drag counts only when the raw Y has grown by more than 10 pixels since the last
        // event, meaning the finger moved down the screen. For example, a last Y of 500 and a new
        // Y of 512 gives -12, which is below -10.
        boolean moveUp = (mLastPosY - event.getRawY()) < -10;
        // Scroll Y at or below 0 means the list is at its top. In that case a further downward
        // drag cannot scroll it, so the gesture is taken by this overlay instead.
        if (alternativesView.getScrollY() <= 0 && moveUp) {
          intercept = true;
        }
        break;

      default:
        break;
    }

    // Updated for every action, not only moves, so each move is compared with the event just
    // before it.
    mLastPosY = event.getRawY();

    return intercept;
  }
}
