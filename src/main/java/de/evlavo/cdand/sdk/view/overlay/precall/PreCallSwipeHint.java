/*
 * Shows a swipe icon tinted with a fixed color and loops an animator set inflated from resources
 * on it while the view is attached to a window. onAfterViews, called once the icon view is bound,
 * sets the image and starts the loop. The attach and detach callbacks resume and pause the loop
 * through mSwipeStopped.
 */
package de.evlavo.cdand.sdk.view.overlay.precall;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.view.listener.SimpleAnimatorListener;

public class PreCallSwipeHint extends RelativeLayout {

  protected AppCompatImageView mIconView;

  /**
   * Kept so that detach can cancel the loop and reattach can restart it; it stays null until
   * onAfterViews runs, which is why both callbacks check it.
   */
  private AnimatorSet mSwipeAnimator;
  private boolean mSwipeStopped;

  /**************
   * Constructor
   **************/

  public PreCallSwipeHint(Context context) {
    super(context);
  }

  public PreCallSwipeHint(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PreCallSwipeHint(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  /********************
   * UI-related Methods
   ********************/

  public void onAfterViews() {
    mIconView.setImageResource(R.drawable.cd_sdk_icon_swipe);
    mIconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.cd_sdk_precall_swipe_hint_icon_color));
    animateSwipeHint();
  }


  /**********************
   * Animation-related Methods
   **********************/

  // Plays the swipe animation and restarts it after a pause whenever it ends
  private void animateSwipeHint() {
    final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
            R.animator.cd_sdk_precall_swipe_hint_animation);
    set.setTarget(mIconView);
    mSwipeAnimator = set;
    // The first run waits 500 ms; each restart from the listener waits 1000 ms, so later cycles
    // pause longer between swipes.
    set.setStartDelay(500);
    // Restarting from onAnimationEnd makes the loop endless until the view is detached from the
    // window.
    set.addListener(new SimpleAnimatorListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Cancelling an AnimatorSet also calls onAnimationEnd, so without this check the cancel in
        // onDetachedFromWindow would immediately restart the loop.
        if (mSwipeStopped) {
          return;
        }
        set.setStartDelay(1000);
        set.start();
      }
    });
    set.start();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mSwipeStopped && mSwipeAnimator != null) {
      mSwipeStopped = false;
      // The restart keeps whichever start delay the set last had: 500 ms if it was cancelled
      // during its first run, otherwise 1000 ms.
      mSwipeAnimator.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (mSwipeAnimator != null) {
      // Only a view whose loop has been created is marked stopped, so onAttachedToWindow restarts
      // nothing for a view whose icon was never bound.
      mSwipeStopped = true;
      mSwipeAnimator.cancel();
    }
    super.onDetachedFromWindow();
  }
}
