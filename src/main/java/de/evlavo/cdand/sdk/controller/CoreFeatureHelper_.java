/*
 * Wires a CoreFeatureHelper for a context: every getInstance_ call builds a new object, injects
 * the preferences manager and then runs onAfterInject.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

/**
 * The AndroidAnnotations bean of CoreFeatureHelper (@EBean).
 */
public final class CoreFeatureHelper_ extends CoreFeatureHelper {
  private Context context_;
  private Object rootFragment_;

  private CoreFeatureHelper_(Context context) {
    context_ = context;
    init_();
  }

  private CoreFeatureHelper_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static CoreFeatureHelper_ getInstance_(Context context) {
    return new CoreFeatureHelper_(context);
  }

  public static CoreFeatureHelper_ getInstance_(Context context, Object rootFragment) {
    return new CoreFeatureHelper_(context, rootFragment);
  }

  /**
   * The preferences manager is in place before onAfterInject runs.
   */
  private void init_() {
    mPrefManager = PreferencesManager_.getInstance_(context_);
    onAfterInject();
  }

  /**
   * Swaps the context and repeats the injection, so onAfterInject runs again with a new
   * preferences manager.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
