/*
 * Provides the single SpamNumberMaxDataAgeDao instance. The first getInstance_ call constructs it
 * with the application context, which is also passed to the parent DAO, then injects the
 * PreferencesManager singleton that isSpam reads; later calls return the cached object.
 */
package de.evlavo.cdand.sdk.model.db;

import android.content.Context;

import de.evlavo.cdand.sdk.controller.PreferencesManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpamNumberMaxDataAgeDao_
    extends SpamNumberMaxDataAgeDao
{

    private Context context_;
    private static SpamNumberMaxDataAgeDao_ instance_;

    private SpamNumberMaxDataAgeDao_(Context context) {
        super(context);
        context_ = context;
    }

    public static SpamNumberMaxDataAgeDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is swapped out during construction and the previous one restored
            // afterwards, so building this bean leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SpamNumberMaxDataAgeDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mPrefManager = PreferencesManager_.getInstance_(context_);
    }

}
