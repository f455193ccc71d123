/*
 * Builds OnboardingHelper instances with their collaborators set. init_ fetches the preferences
 * manager, permission utilities, notification controller and feature helper for the stored
 * context, and only then calls afterInject.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;

import de.evlavo.cdand.sdk.utils.PermissionUtils_;

/**
 * The AndroidAnnotations bean of OnboardingHelper (@EBean).
 */
public final class OnboardingHelper_ extends OnboardingHelper {
  private Context context_;
  private Object rootFragment_;

  private OnboardingHelper_(Context context) {
    context_ = context;
    init_();
  }

  private OnboardingHelper_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static OnboardingHelper_ getInstance_(Context context) {
    return new OnboardingHelper_(context);
  }

  public static OnboardingHelper_ getInstance_(Context context, Object rootFragment) {
    return new OnboardingHelper_(context, rootFragment);
  }

  private void init_() {
    mPrefManager = PreferencesManager_.getInstance_(context_);
    mPermissionUtils = PermissionUtils_.getInstance_(context_);
    mNotificationController = NotificationController_.getInstance_(context_);
    mFeatureHelper = CoreFeatureHelper_.getInstance_(context_);
    // Runs after all four fields are assigned, so afterInject can use any of them. rebind runs
    // init_ again, so afterInject also runs again after each rebind.
    afterInject();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
