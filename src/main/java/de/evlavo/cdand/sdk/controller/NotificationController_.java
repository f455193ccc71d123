/*
 * Builds NotificationController instances for a context. The superclass constructor receives the
 * context first. init_ then sets mContext and fetches the event broadcaster and a text manager for
 * the same context, so all three always share one context.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

/**
 * The AndroidAnnotations bean of NotificationController (@EBean).
 */
public final class NotificationController_ extends NotificationController {
  private Context context_;
  private Object rootFragment_;

  private NotificationController_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  private NotificationController_(Context context, Object rootFragment) {
    super(context);
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static NotificationController_ getInstance_(Context context) {
    return new NotificationController_(context);
  }

  public static NotificationController_ getInstance_(Context context, Object rootFragment) {
    return new NotificationController_(context, rootFragment);
  }

  private void init_() {
    // Set again here as well as through super(context) because rebind also runs init_, and
    // mContext must follow the newly bound context.
    mContext = context_;
    mEventBroadcaster = EventBroadcaster_.getInstance_(context_);
    mTextManager = FeatureAwareTextManager_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
