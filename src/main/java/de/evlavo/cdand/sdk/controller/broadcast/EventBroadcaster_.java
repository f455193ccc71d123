/*
 * Keeps one lazily built EventBroadcaster_ tied to the application context. init_ fills the
 * injected fields with the ContactService_ singleton and that context, so they must be set before
 * any handler runs. The view-change notifier is cleared during construction and restored
 * afterwards.
 */
package de.evlavo.cdand.sdk.controller.broadcast;

import android.content.Context;

import de.evlavo.cdand.sdk.model.ContactService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventBroadcaster_
    extends EventBroadcaster
{

    private Context context;

    private EventBroadcaster_(Context context) {
        this.context = context;
    }

    public static EventBroadcaster_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps this long-lived singleton from holding a caller's
            // shorter-lived context.
            instance_ = new EventBroadcaster_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContactService = ContactService_.getInstance_(context);
        mContext = context;
    }

    private static EventBroadcaster_ instance_;

}
