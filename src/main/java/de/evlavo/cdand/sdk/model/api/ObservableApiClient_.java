/*
 * Creates a new ObservableApiClient for each getInstance_ call, and init_ gives it a new
 * ApiClient_ built on the same Context. rebind stores the new context and reruns init_, which
 * replaces mApiClient with a client for that context.
 */
package de.evlavo.cdand.sdk.model.api;

import android.content.Context;

/**
 * The AndroidAnnotations bean of ObservableApiClient (@EBean).
 */
public final class ObservableApiClient_ extends ObservableApiClient {
  private Context context_;
  private Object rootFragment_;

  private ObservableApiClient_(Context context) {
    context_ = context;
    init_();
  }

  private ObservableApiClient_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ObservableApiClient_ getInstance_(Context context) {
    return new ObservableApiClient_(context);
  }

  public static ObservableApiClient_ getInstance_(Context context, Object rootFragment) {
    return new ObservableApiClient_(context, rootFragment);
  }

  private void init_() {
    mApiClient = ApiClient_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
