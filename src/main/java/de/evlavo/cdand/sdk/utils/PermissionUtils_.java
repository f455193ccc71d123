/*
 * Creates a new PermissionUtils for every getInstance_ call, using the superclass's no-argument
 * constructor. init_ injects nothing, so the stored context is the only state set here, and rebind
 * just replaces that context.
 */
package de.evlavo.cdand.sdk.utils;

import android.content.Context;

/**
 * The AndroidAnnotations bean of PermissionUtils (@EBean).
 */
public final class PermissionUtils_ extends PermissionUtils {
  private Context context_;
  private Object rootFragment_;

  private PermissionUtils_(Context context) {
    context_ = context;
    init_();
  }

  private PermissionUtils_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static PermissionUtils_ getInstance_(Context context) {
    return new PermissionUtils_(context);
  }

  public static PermissionUtils_ getInstance_(Context context, Object rootFragment) {
    return new PermissionUtils_(context, rootFragment);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
