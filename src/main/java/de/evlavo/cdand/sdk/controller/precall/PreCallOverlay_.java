/*
 * Holds one process-wide PreCallOverlay, built on first request from the application context.
 * getInstance_ creates it, runs init_ to fetch the window manager, event broadcaster and overlay
 * manager, and returns the same object on every later call whatever context is passed.
 */
package de.evlavo.cdand.sdk.controller.precall;

import android.content.Context;
import android.view.WindowManager;

import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.OverlayManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The AndroidAnnotations bean of PreCallOverlay (@EBean, singleton).
 */
public final class PreCallOverlay_ extends PreCallOverlay {
  private Context context_;
  private Object rootFragment_;

  /**
   * Set once by the first getInstance_ call and never cleared in this class.
   */
  private static PreCallOverlay_ instance_;

  /**
   * The constructors only store the context. init_ is run by getInstance_ after the instance field
   * is assigned.
   */
  private PreCallOverlay_(Context context) {
    context_ = context;
  }

  private PreCallOverlay_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static PreCallOverlay_ getInstance_(Context context) {
    if (instance_ == null) {
      // Clears the current notifier while building, so the long-lived overlay never registers with
      // an activity's notifier that happens to be current.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is kept instead of the caller's, so the singleton does not hold on
      // to an activity.
      instance_ = new PreCallOverlay_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    mWindowManager = ((WindowManager) context_.getSystemService(Context.WINDOW_SERVICE));
    mEventBroadcaster = EventBroadcaster_.getInstance_(context_);
    mOverlayManager = OverlayManager_.getInstance_(context_);
  }
}
