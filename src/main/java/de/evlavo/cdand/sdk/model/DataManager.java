/*
 * Forwards contact, spam, detail and category lookups to the shared ContactService and subscribes
 * the caller's success and error actions to each resulting observable, so results arrive through
 * callbacks rather than return values. Its only state is that injected service, and each lookup
 * uses the number in CallInfo's normalized form.
 */
package de.evlavo.cdand.sdk.model;

import de.evlavo.cdand.model.Contact;
import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.model.api.ContactAO;

import java.util.List;

import android.util.Log;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean(scope = EBean.Scope.Singleton)
public class DataManager {

    private static final String TAG = DataManager.class.getName();

    /**
     * Assigned when the singleton is initialized; every request method dereferences it without a
     * check.
     */
    @Bean
    protected ContactService mContactService;


    /**
     * Request contact from the api.
     */
    public void requestContact(CallInfo info, Action1<Contact> callback, Action1<Throwable> onError) {
        mContactService.getContactByNumber(info.getNormalizedPhoneNumber())
                .subscribe(callback, onError);
    }

    /**
     * Same flow as requestContact, but queries the locally stored contact for the number.
     */
    public void requestLocalContact(CallInfo info, Action1<Contact> callback, Action1<Throwable> onError) {
        mContactService.getLocalContactByNumber(info.getNormalizedPhoneNumber())
                .subscribe(callback, onError);
    }

    /**
     * Requests the spam state of this number.
     */
    public void requestSpamOfflineInfo(final CallInfo info, final Action1<Boolean> callback) {
        // An error from isNumberSpam is logged and the callback is not invoked.
        mContactService.isNumberSpam(info.getNormalizedPhoneNumber())
                .subscribe(callback, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w(TAG, "Spam lookup failed", throwable);
                    }
                });
    }

    /**
     * Request details for contact from the api.
     */
    public void requestContactDetails(RemoteContact contact, Action1<RemoteContact> callback, Action1<Throwable> onError) {
        mContactService.updateRemoteContactDetails(contact)
                .subscribe(callback, onError);
    }

    /**
     * toList gathers every RemoteContact the search emits and hands them to callback once, as a
     * single list, after the source completes; if the search fails, onError runs instead and no
     * partial list is delivered.
     */
    public void findByCategory(ContactAO.Category[] category, ContactAO.Location location, Directory directory, Action1<List<RemoteContact>> callback, Action1<Throwable> onError) {
        mContactService.findByCategory(category, location, directory)
                .toList()
                .subscribe(callback, onError);
    }
}
