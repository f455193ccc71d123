/*
 * Creates a new ApiClient for each getInstance_ call and passes the Context to the ApiClient
 * constructor. init_ has nothing to inject, so rebind only replaces the stored context and leaves
 * whatever the superclass built from the first context unchanged.
 */
package de.evlavo.cdand.sdk.model.api;

import android.content.Context;

/**
 * The AndroidAnnotations bean of ApiClient (@EBean).
 */
public final class ApiClient_ extends ApiClient {
  private Context context_;
  private Object rootFragment_;

  private ApiClient_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  private ApiClient_(Context context, Object rootFragment) {
    super(context);
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ApiClient_ getInstance_(Context context) {
    return new ApiClient_(context);
  }

  public static ApiClient_ getInstance_(Context context, Object rootFragment) {
    return new ApiClient_(context, rootFragment);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
