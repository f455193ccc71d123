/*
 * Builds a ContactService wired to one Context. Each getInstance_ call creates a new object, and
 * init_ copies the context into mContext and gives it a fresh ApiClient_ built on that same
 * context. rebind swaps the stored context and reruns init_, so the ApiClient is replaced along
 * with it.
 */
package de.evlavo.cdand.sdk.model;

import android.content.Context;

import de.evlavo.cdand.sdk.model.api.ApiClient_;

/**
 * The AndroidAnnotations bean of ContactService (@EBean).
 */
public final class ContactService_ extends ContactService {
  private Context context_;
  private Object rootFragment_;

  private ContactService_(Context context) {
    context_ = context;
    init_();
  }

  private ContactService_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ContactService_ getInstance_(Context context) {
    return new ContactService_(context);
  }

  public static ContactService_ getInstance_(Context context, Object rootFragment) {
    return new ContactService_(context, rootFragment);
  }

  private void init_() {
    mContext = context_;
    mApiClient = ApiClient_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
