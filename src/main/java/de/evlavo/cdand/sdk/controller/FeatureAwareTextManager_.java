/*
 * Builds FeatureAwareTextManager instances with their dependency filled in. Each getInstance_ call
 * makes a new object, keeps the context and runs init_, which fetches mFeatureHelper from
 * CoreFeatureHelper_ for that context.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

/**
 * The AndroidAnnotations bean of FeatureAwareTextManager (@EBean).
 */
public final class FeatureAwareTextManager_ extends FeatureAwareTextManager {
  private Context context_;
  private Object rootFragment_;

  private FeatureAwareTextManager_(Context context) {
    context_ = context;
    init_();
  }

  private FeatureAwareTextManager_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static FeatureAwareTextManager_ getInstance_(Context context) {
    return new FeatureAwareTextManager_(context);
  }

  public static FeatureAwareTextManager_ getInstance_(Context context, Object rootFragment) {
    return new FeatureAwareTextManager_(context, rootFragment);
  }

  private void init_() {
    mFeatureHelper = CoreFeatureHelper_.getInstance_(context_);
  }

  /**
   * Replaces the stored context and runs init_ again, so mFeatureHelper is fetched anew for the
   * new context instead of staying tied to the old one.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
