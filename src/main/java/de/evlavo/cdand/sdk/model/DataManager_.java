/*
 * Lazily builds the one DataManager instance on the first getInstance_ call and binds it to the
 * application context instead of the caller's. It then sets its ContactService from that service's
 * own singleton, and later calls return the same object.
 */
package de.evlavo.cdand.sdk.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataManager_
    extends DataManager
{

    private Context context_;
    private static DataManager_ instance_;

    private DataManager_(Context context) {
        context_ = context;
    }

    public static DataManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DataManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContactService = ContactService_.getInstance_(context_);
    }

}
