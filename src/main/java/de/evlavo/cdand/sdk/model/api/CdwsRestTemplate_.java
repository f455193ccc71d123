/*
 * Keeps one CdwsRestTemplate for the whole process. The first getInstance_ call builds it on the
 * application context, sets mContext and runs onAfterInject; later calls return that same object,
 * whatever context they pass.
 */
package de.evlavo.cdand.sdk.model.api;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The AndroidAnnotations bean of CdwsRestTemplate (@EBean, singleton).
 */
public final class CdwsRestTemplate_ extends CdwsRestTemplate {
  private Context context_;
  private Object rootFragment_;

  private static CdwsRestTemplate_ instance_;

  private CdwsRestTemplate_(Context context) {
    context_ = context;
  }

  private CdwsRestTemplate_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static CdwsRestTemplate_ getInstance_(Context context) {
    if (instance_ == null) {
      // The caller's current view notifier is set aside and null installed while the singleton is
      // built, then restored, so the singleton's setup runs outside any view's notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new CdwsRestTemplate_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    mContext = context_;
    onAfterInject();
  }
}
