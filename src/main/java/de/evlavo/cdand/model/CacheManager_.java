/*
 * Keeps one CacheManager_ per process, built on the first getInstance_ call from the application
 * context rather than the context passed in.
 */
package de.evlavo.cdand.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheManager_
    extends CacheManager
{

    private Context context_;
    private static CacheManager_ instance_;

    private CacheManager_(Context context) {
        super(context);
        context_ = context;
    }

    public static CacheManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CacheManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
