/*
 * Wires OverlayManager as a lazily created process-wide singleton: it fills the dependencies from
 * their own singletons, then calls onAfterInject. Two inherited callbacks are re-dispatched, with
 * the offline spam-list result run on the UI thread and the spam request run on a background
 * executor.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

import de.evlavo.cdand.sdk.controller.precall.PreCallOverlay_;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.ContactService_;
import de.evlavo.cdand.sdk.utils.PermissionUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OverlayManager_ extends OverlayManager {
  private Context context_;
  private Object rootFragment_;

  private static OverlayManager_ instance_;

  private OverlayManager_(Context context) {
    context_ = context;
  }

  private OverlayManager_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static OverlayManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is detached during construction and restored afterwards, so this
      // injection runs with no notifier active.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is stored rather than the caller's context, so the singleton holds
      // no activity.
      instance_ = new OverlayManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    mPreCallOverlay = PreCallOverlay_.getInstance_(context_);
    mContactService = ContactService_.getInstance_(context_);
    mPrefManager = PreferencesManager_.getInstance_(context_);
    mFeatureHelper = CoreFeatureHelper_.getInstance_(context_);
    mPermissionUtils = PermissionUtils_.getInstance_(context_);
    mEventBroadcaster = EventBroadcaster_.getInstance_(context_);
    mNotificationController = NotificationController_.getInstance_(context_);
    mContext = context_;
    // Called last, once every field above is assigned.
    onAfterInject();
  }

  @Override
  public void onOfflineSpamListChecked(final CallInfo info) {
    // Posted with delay 0 to the main thread, so the super call may run after this method has
    // returned.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        OverlayManager_.super.onOfflineSpamListChecked(info);
      }
    }, 0);
  }

  @Override
  public void requestIsSpam(final CallInfo info) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          OverlayManager_.super.requestIsSpam(info);
        } catch (Throwable e) {
          // Any throwable is passed to the default uncaught handler instead of being lost on the
          // background thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
