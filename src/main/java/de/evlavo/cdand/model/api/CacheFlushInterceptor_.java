/*
 * Provides one lazily created shared interceptor instance, which holds the application context
 * rather than whatever context the first caller passes in.
 */
package de.evlavo.cdand.model.api;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheFlushInterceptor_
    extends CacheFlushInterceptor {

    private Context context_;
    private static CacheFlushInterceptor_ instance_;

    private CacheFlushInterceptor_(Context context) {
        context_ = context;
    }

    public static CacheFlushInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared while the instance is built and initialised,
            // then the previous one is put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CacheFlushInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
