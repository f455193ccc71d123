/*
 * Wires an EventBroadcaster for a context: every getInstance_ call builds a new object whose
 * context, contact service and API client all come from that context.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

import de.evlavo.cdand.sdk.model.ContactService_;
import de.evlavo.cdand.sdk.model.api.ObservableApiClient_;

/**
 * The AndroidAnnotations bean of EventBroadcaster (@EBean).
 */
public final class EventBroadcaster_ extends EventBroadcaster {
  private Context context_;
  private Object rootFragment_;

  private EventBroadcaster_(Context context) {
    context_ = context;
    init_();
  }

  private EventBroadcaster_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  /**
   * No caching here: two calls give two separate broadcasters.
   */
  public static EventBroadcaster_ getInstance_(Context context) {
    return new EventBroadcaster_(context);
  }

  public static EventBroadcaster_ getInstance_(Context context, Object rootFragment) {
    return new EventBroadcaster_(context, rootFragment);
  }

  private void init_() {
    mContext = context_;
    mContactService = ContactService_.getInstance_(context_);
    mApiClient = ObservableApiClient_.getInstance_(context_);
  }

  /**
   * Replaces the context and rebuilds the contact service and API client from it; unlike
   * CoreFeatureHelper_ there is no after-inject step.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
