/*
 * Keeps one process-wide SpamNumberDao_ that is created lazily on first request from the
 * application context. The view-change notifier is cleared while the instance is built and
 * initialized, then restored.
 */
package de.evlavo.cdand.model.db;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpamNumberDao_
    extends SpamNumberDao
{

    private Context context;

    private SpamNumberDao_(Context context) {
        super(context);
        this.context = context;
    }

    public static SpamNumberDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used because the shared instance outlives any single
            // caller's context.
            instance_ = new SpamNumberDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    private static SpamNumberDao_ instance_;

}
