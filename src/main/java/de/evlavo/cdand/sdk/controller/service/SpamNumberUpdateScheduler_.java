/*
 * Builds SpamNumberUpdateScheduler instances for a context. init_ sets mContext, fetches the
 * AlarmManager system service and a PreferencesManager_ for that context. rebind repeats this for
 * a new context, so the alarm service, preferences and PendingIntent context all change together.
 */
package de.evlavo.cdand.sdk.controller.service;

import android.app.AlarmManager;
import android.content.Context;

import de.evlavo.cdand.sdk.controller.PreferencesManager_;

/**
 * The AndroidAnnotations bean of SpamNumberUpdateScheduler (@EBean).
 */
public final class SpamNumberUpdateScheduler_ extends SpamNumberUpdateScheduler {
  private Context context_;
  private Object rootFragment_;

  private SpamNumberUpdateScheduler_(Context context) {
    context_ = context;
    init_();
  }

  private SpamNumberUpdateScheduler_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static SpamNumberUpdateScheduler_ getInstance_(Context context) {
    return new SpamNumberUpdateScheduler_(context);
  }

  public static SpamNumberUpdateScheduler_ getInstance_(Context context, Object rootFragment) {
    return new SpamNumberUpdateScheduler_(context, rootFragment);
  }

  private void init_() {
    mContext = context_;
    // Looked up from the stored context on every init_, so a rebind also takes the alarm service
    // from the new context.
    mAlarmManager = ((AlarmManager) context_.getSystemService(Context.ALARM_SERVICE));
    mPrefManager = PreferencesManager_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
