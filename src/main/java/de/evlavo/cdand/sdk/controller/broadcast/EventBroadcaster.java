/*
 * Turns call-overlay, notification and call-state occurrences into SdkEvent objects, each made of
 * a category, an action, and optionally a label plus one or two raw contact strings. Public
 * handlers choose the category from three things: whether the call is spam, its post-call type,
 * and whether the info is a PostCallInfo or a plain CallInfo. Every event passes through
 * sendEvent. sendEvent may first report the event through ContactService.trackEvent, ignoring both
 * result and error, and then broadcasts it as an Intent extra under KEY_EVENT to receivers holding
 * a named permission. The generated subclass injects the context and contact service before first
 * use.
 */
package de.evlavo.cdand.sdk.controller.broadcast;

import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.model.Contact;
import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.model.event.SdkEvent;
import de.evlavo.cdand.sdk.model.event.TrackingEvent;
import de.evlavo.cdand.sdk.utils.Config;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.functions.Action1;

@EBean(scope = EBean.Scope.Singleton)
public class EventBroadcaster {

    /**
     * Intent action shared by every broadcast, so receivers register for this one action and tell
     * events apart by the SdkEvent payload.
     */
    private static final String ACTION = "de.evlavo.cdand.sdk.SDK_EVENT";
    /**
     * Extra key under which receivers read the broadcast SdkEvent.
     */
    public static final String KEY_EVENT = "EXTRA_DATA_EVENT";

    /**
     * Used only by trackOnCDWS to report events remotely.
     */
    @Bean
    protected ContactService mContactService;

    /**
     * Context that sends every broadcast.
     */
    @RootContext
    protected Context mContext;

    /**
     * Spam save clicks carry no contact payload, while non-spam ones attach the raw contact data
     * when it exists.
     */
    public void onPostCallOverlaySaveContactClicked(PostCallInfo postCallInfo) {
        if (postCallInfo.isSpam()) {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_SPAM_OVERLAY, SdkEvent.Action.CLICK, SdkEvent.Label.SAVE));
        } else {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_OVERLAY, SdkEvent.Action.CLICK, SdkEvent.Label.SAVE, getRawContact(postCallInfo.getContact())));
        }
    }

    /**
     * Only a RemoteContact has raw data. Local contacts and null both give null, because
     * instanceof is false for null.
     */
    private String getRawContact(Contact contact) {
        if (contact instanceof RemoteContact) {
            return ((RemoteContact) contact).getRawContact();
        } else {
            return null;
        }
    }

    /**
     * The category is always POSTCALL_OVERLAY; unlike the save handler, there is no spam branch
     * here.
     */
    public void onPostCallOverlayOpenProfileClicked(PostCallInfo postCallInfo) {
        sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_OVERLAY, SdkEvent.Action.CLICK, SdkEvent.Label.PROFILE, getRawContact(postCallInfo.getContact())));
    }


    public void onPostCallOverlayOpenSpamProfileClicked() {
        sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_SPAM_OVERLAY, SdkEvent.Action.CLICK, SdkEvent.Label.PROFILE));
    }

    public void onPostCallOverlayAddressClicked(PostCallInfo postCallInfo) {
        sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_OVERLAY, SdkEvent.Action.CLICK, SdkEvent.Label.ADDRESS, getRawContact(postCallInfo.getContact())));
    }

    public void onPostCallOverlayWebsiteClicked(PostCallInfo postCallInfo) {
        sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_OVERLAY, SdkEvent.Action.CLICK, SdkEvent.Label.WEBSITE, getRawContact(postCallInfo.getContact())));
    }

    /**
     * The NUMBER label marks a tap on the shown number, in contrast to RECEIVER for the call
     * button.
     */
    public void onPostCallOverlayPhoneNumberClicked(PostCallInfo postCallInfo) {
        phoneCallStarted(postCallInfo, SdkEvent.Label.NUMBER);
    }

    public void onPostCallOverlayCallButtonClicked(PostCallInfo postCallInfo) {
        phoneCallStarted(postCallInfo, SdkEvent.Label.RECEIVER);
    }

    /**
     * Shared by both call-start handlers; only the label differs between them.
     */
    private void phoneCallStarted(PostCallInfo postCallInfo, SdkEvent.Label label) {
        if (postCallInfo.isSpam()) {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_SPAM_OVERLAY, SdkEvent.Action.CLICK, label));
        } else {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_OVERLAY, SdkEvent.Action.CLICK, label, getRawContact(postCallInfo.getContact())));
        }
    }

    public void onPostCallOverlaySettingsClicked(PostCallInfo postCallInfo) {
        sendEvent(new SdkEvent(getCategory(postCallInfo), SdkEvent.Action.CLICK, SdkEvent.Label.SETTINGS));
    }

    /**
     * ALTERNATIVES takes precedence over spam. For example, an alternatives call that is also
     * flagged spam is reported as POSTCALL_ALTERNATIVES_OVERLAY, not as the spam category.
     */
    private SdkEvent.Category getCategory(PostCallInfo postCallInfo) {
        SdkEvent.Category category = SdkEvent.Category.POSTCALL_OVERLAY;
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
            category = SdkEvent.Category.POSTCALL_ALTERNATIVES_OVERLAY;
        } else if (postCallInfo.isSpam()) {
            category = SdkEvent.Category.POSTCALL_SPAM_OVERLAY;
        }
        return category;
    }

    /**
     * Built without a label; the category follows the same precedence as getCategory.
     */
    public void onPostCallOverlayHintShown(PostCallInfo postCallInfo) {
        sendEvent(new SdkEvent(getCategory(postCallInfo), SdkEvent.Action.SHOW_HINT));
    }

    /**
     * Uses the same precedence as getCategory. Only the partner case attaches the raw contact,
     * under Config.PARTNER_LABEL.
     */
    public void onNotificationSent(PostCallInfo postCallInfo) {
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
            onNotificationSent(SdkEvent.Label.ALTERNATIVES);
        } else if (postCallInfo.isSpam()) {
            onNotificationSent(SdkEvent.Label.SPAM);
        } else {
            onNotificationSent(Config.PARTNER_LABEL, getRawContact(postCallInfo.getContact()));
        }
    }

    /**
     * Convenience overload for cases that have no contact payload.
     */
    private void onNotificationSent(SdkEvent.Label label) {
        onNotificationSent(label, null);
    }

    private void onNotificationSent(SdkEvent.Label label, String rawContact) {
        sendEvent(new SdkEvent(SdkEvent.Category.NOTIFICATION, SdkEvent.Action.SENT, label, rawContact));
    }

    /**
     * Mirrors onNotificationSent but with the OPENED action.
     */
    public void onNotificationOpened(PostCallInfo postCallInfo) {
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
            onNotificationOpened(SdkEvent.Label.ALTERNATIVES);
        } else if (postCallInfo.isSpam()) {
            onNotificationOpened(SdkEvent.Label.SPAM);
        } else {
            onNotificationOpened(Config.PARTNER_LABEL, getRawContact(postCallInfo.getContact()));
        }
    }

    private void onNotificationOpened(SdkEvent.Label label) {
        onNotificationOpened(label, null);
    }

    private void onNotificationOpened(SdkEvent.Label label, String rawContact) {
        sendEvent(new SdkEvent(SdkEvent.Category.NOTIFICATION, SdkEvent.Action.OPENED, label, rawContact));
    }

    /**
     * Only incoming calls are reported; an outgoing call to a suppressed number produces no event
     * at all.
     */
    public void onPreCallSuppressedNum(CallInfo callInfo) {
        if (callInfo.isIncoming()) {
            sendEvent(new SdkEvent(SdkEvent.Category.PRECALL_OVERLAY, SdkEvent.Action.INCOMING_CALL, SdkEvent.Label.SUPPRESSED_NUM));
        }
    }

    /**
     * A PostCallInfo takes its action from the call type. A plain CallInfo only distinguishes
     * incoming from outgoing, so a missed call can only be reported as post-call.
     */
    public void onLocalKnownContact(CallInfo callInfo) {
        if (callInfo instanceof PostCallInfo) {
            onLocalKnownContact(SdkEvent.Category.POSTCALL_OVERLAY, getPostCallAction(callInfo));
        } else {
            onLocalKnownContact(SdkEvent.Category.PRECALL_OVERLAY, callInfo.isIncoming() ? SdkEvent.Action.INCOMING_CALL : SdkEvent.Action.OUTGOING_CALL);
        }
    }

    /**
     * Passes false, so this event is broadcast but never sent to trackEvent.
     */
    private void onLocalKnownContact(SdkEvent.Category category, SdkEvent.Action action) {
        sendEvent(new SdkEvent(category,
                action,
                SdkEvent.Label.LOCAL_KNOWN), false);
    }

    /**
     * Every type other than OUTGOING and MISSED falls to INCOMING_CALL. For example, MISSED gives
     * MISSED_CALL, and any unlisted type gives INCOMING_CALL.
     */
    private SdkEvent.Action getPostCallAction(CallInfo callInfo) {
        switch (callInfo.getCallType()) {
            case OUTGOING:
                return SdkEvent.Action.OUTGOING_CALL;
            case MISSED:
                return SdkEvent.Action.MISSED_CALL;
            default:
                return SdkEvent.Action.INCOMING_CALL;
        }
    }

    /**
     * Spam calls are skipped entirely, so a lookup miss on a spam number sends nothing.
     */
    public void onNoDetailsFound(CallInfo callInfo) {
        if (!callInfo.isSpam()) {
            if (callInfo instanceof PostCallInfo) {
                onNoDetailsFound(SdkEvent.Category.POSTCALL_OVERLAY, getPostCallAction(callInfo));
            } else {
                onNoDetailsFound(SdkEvent.Category.PRECALL_OVERLAY, callInfo.isIncoming() ? SdkEvent.Action.INCOMING_CALL : SdkEvent.Action.OUTGOING_CALL);
            }
        }
    }

    private void onNoDetailsFound(SdkEvent.Category category, SdkEvent.Action action) {
        sendEvent(new SdkEvent(category, action, SdkEvent.Label.NO_DETAILS));
    }

    /**
     * Like onNoDetailsFound, nothing is sent for spam calls.
     */
    public void onNoConnection(CallInfo callInfo) {
        if (!callInfo.isSpam()) {
            if (callInfo instanceof PostCallInfo) {
                onNoConnection(SdkEvent.Category.POSTCALL_OVERLAY, getPostCallAction(callInfo));
            } else {
                onNoConnection(SdkEvent.Category.PRECALL_OVERLAY, callInfo.isIncoming() ? SdkEvent.Action.INCOMING_CALL : SdkEvent.Action.OUTGOING_CALL);
            }
        }
    }

    private void onNoConnection(SdkEvent.Category category, SdkEvent.Action action) {
        sendEvent(new SdkEvent(category, action, SdkEvent.Label.NO_CONNECTION));
    }

    /**
     * Unlike the two handlers above, this one has no spam check, so it fires for spam calls too.
     */
    public void onMissingContactsPermission(CallInfo callInfo) {
        if (callInfo instanceof PostCallInfo) {
            onMissingContactsPermission(SdkEvent.Category.POSTCALL_OVERLAY, getPostCallAction(callInfo));
        } else {
            onMissingContactsPermission(SdkEvent.Category.PRECALL_OVERLAY, callInfo.isIncoming() ? SdkEvent.Action.INCOMING_CALL : SdkEvent.Action.OUTGOING_CALL);
        }
    }

    private void onMissingContactsPermission(SdkEvent.Category category, SdkEvent.Action action) {
        sendEvent(new SdkEvent(category, action, SdkEvent.Label.MISSING_PERMISSION_CONTACTS));
    }

    /**
     * The action depends only on call direction. The spam branch uses a fixed SPAM label and drops
     * the contact.
     */
    public void onPreCallOverlayShown(CallInfo callInfo) {
        SdkEvent.Action action;
        if (callInfo.isIncoming()) {
            action = SdkEvent.Action.INCOMING_CALL;
        } else {
            action = SdkEvent.Action.OUTGOING_CALL;
        }

        if (callInfo.isSpam()) {
            sendEvent(new SdkEvent(SdkEvent.Category.PRECALL_SPAM_OVERLAY, action, SdkEvent.Label.SPAM));
        } else {
            sendEvent(new SdkEvent(SdkEvent.Category.PRECALL_OVERLAY, action, Config.PARTNER_LABEL, getRawContact(callInfo.getContact())));
        }
    }

    /**
     * Spam is checked first. A non-spam call whose type is neither DEFAULT nor ALTERNATIVES
     * matches no branch and sends no event.
     */
    public void onPostCallOverlayShown(PostCallInfo postCallInfo) {
        if (postCallInfo.isSpam()) {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_SPAM_OVERLAY, getPostCallAction(postCallInfo), SdkEvent.Label.SPAM));
        } else if (PostCallInfo.PostCallType.DEFAULT.equals(postCallInfo.getPostCallType())) {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_OVERLAY, getPostCallAction(postCallInfo), Config.PARTNER_LABEL, getRawContact(postCallInfo.getContact())));
        } else if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_ALTERNATIVES_OVERLAY, getPostCallAction(postCallInfo), Config.PARTNER_LABEL, getRawContact(postCallInfo.getContact())));
        }
    }

    /**
     * The NUMBER label carries only the caller's raw contact. Any other label also appends the
     * alternative contact's raw data as a second payload.
     */
    public void onPostCallAlternativeOverlayContactCalled(RemoteContact remoteContact, RemoteContact alternativeContact, SdkEvent.Label label) {
        if (SdkEvent.Label.NUMBER.equals(label)) {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_ALTERNATIVES_OVERLAY, SdkEvent.Action.CLICK, label, getRawContact(remoteContact)));
        } else {
            sendEvent(new SdkEvent(SdkEvent.Category.POSTCALL_ALTERNATIVES_OVERLAY, SdkEvent.Action.CLICK, label, getRawContact(remoteContact), getRawContact(alternativeContact)));
        }
    }

    /**
     * Default path: every event is tracked and then broadcast.
     */
    private void sendEvent(SdkEvent event) {
        sendEvent(event, true);
    }

    /**
     * Tracking starts before the broadcast, and the broadcast is sent whether track is true or
     * false.
     */
    private void sendEvent(SdkEvent event, boolean track) {
        if (track) {
            trackOnCDWS(event);
        }

        Intent intent = new Intent(ACTION);
        intent.putExtra(KEY_EVENT, event);
        // Only receivers that hold this permission get the broadcast.
        mContext.sendBroadcast(intent, "de.evlavo.cdand.sdk.SDK_EVENT_PERMISSION_OETB");
    }

    /**
     * Both callbacks are empty, so the tracking response and any failure are discarded. Supplying
     * onError keeps RxJava from raising OnErrorNotImplementedException when tracking fails.
     */
    private void trackOnCDWS(SdkEvent event) {

        Action1<Boolean> onNext = new Action1<Boolean>()
        {
            @Override
            public void call(Boolean response)
            {
                // nothing to do
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                // nothing to do
            }
        };

        // Each event is wrapped in a TrackingEvent for the contact service; subscribing here is
        // what sends it.
        mContactService.trackEvent(new TrackingEvent(event)).subscribe(onNext, onError);
    }
}
