/*
 * Builds PreferencesManager instances whose mPreferences is a Preferences_ bound to the stored
 * context. rebind changes the context and builds a new Preferences_ from it.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

/**
 * The AndroidAnnotations bean of PreferencesManager (@EBean; @Pref Preferences_ mPreferences).
 */
public final class PreferencesManager_ extends PreferencesManager {
  private Context context_;
  private Object rootFragment_;

  private PreferencesManager_(Context context) {
    context_ = context;
    init_();
  }

  private PreferencesManager_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static PreferencesManager_ getInstance_(Context context) {
    return new PreferencesManager_(context);
  }

  public static PreferencesManager_ getInstance_(Context context, Object rootFragment) {
    return new PreferencesManager_(context, rootFragment);
  }

  private void init_() {
    // A new Preferences_ is made on every init_ call, so after rebind mPreferences reads through
    // the new context.
    mPreferences = new Preferences_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
