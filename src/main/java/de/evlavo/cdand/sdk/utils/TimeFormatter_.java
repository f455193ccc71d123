/*
 * Creates a new TimeFormatter for each getInstance_ call and hands the Context to the
 * TimeFormatter constructor. init_ injects nothing, so rebind only changes the stored context;
 * whatever the superclass took from the first context stays as it was.
 */
package de.evlavo.cdand.sdk.utils;

import android.content.Context;

/**
 * The AndroidAnnotations bean of TimeFormatter (@EBean).
 */
public final class TimeFormatter_ extends TimeFormatter {
  private Context context_;
  private Object rootFragment_;

  private TimeFormatter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  private TimeFormatter_(Context context, Object rootFragment) {
    super(context);
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static TimeFormatter_ getInstance_(Context context) {
    return new TimeFormatter_(context);
  }

  public static TimeFormatter_ getInstance_(Context context, Object rootFragment) {
    return new TimeFormatter_(context, rootFragment);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
