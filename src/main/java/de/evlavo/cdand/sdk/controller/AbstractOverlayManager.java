/*
 * Decides, for an incoming or finished call, whether a pre-call or post-call overlay is shown and
 * with which data. manageOverlay records the requested type in mOverlayToShow, closes the opposite
 * overlay and checks feature and permission conditions. It then runs a chain: an optional
 * address-book lookup, the offline spam list, a remote contact lookup and, for partner business or
 * authority contacts, an extension step and an alternatives search whose results are filtered and
 * capped at three. Each asynchronous step stores its subscription in mDisposable, and later
 * callbacks consult mOverlayToShow before opening anything, so dispose(type) stops pending work
 * for that type.
 */
package de.evlavo.cdand.sdk.controller;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.evlavo.cdand.model.ContactType;
import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.model.Tier;
import de.evlavo.cdand.model.api.http.exception.EntityNotFoundException;
import de.evlavo.cdand.model.db.SpamNumberDatabase;
import de.evlavo.cdand.sdk.controller.activity.AlertOverlayActivity;
import de.evlavo.cdand.sdk.controller.activity.PostCallOverlayActivity;
import de.evlavo.cdand.sdk.controller.activity.PreCallOverlayActivity;
import de.evlavo.cdand.sdk.controller.precall.PreCallOverlay;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.utils.Constants;
import de.evlavo.cdand.sdk.utils.PermissionUtils;
import de.evlavo.cdand.util.AbstractPermissionUtils;
import de.evlavo.cdand.util.PhoneNumberUtil;

import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractOverlayManager {

	/**
	 * Upper bound applied by filterAlternatives after unwanted entries are removed, so up to three
	 * alternatives reach the post-call overlay.
	 */
	private static final int MAX_ALTERNATIVES = 3;

	protected Context mContext;
	protected CoreFeatureHelper mFeatureHelper;
	protected ContactService mContactService;
	protected EventBroadcaster mEventBroadcaster;
	protected NotificationController mNotificationController;
	protected PreCallOverlay mPreCallOverlay;
    protected PermissionUtils mPermissionUtils;
    protected PreferencesManager mPrefManager;

	/**
	 * Only the most recent subscription is kept; each asynchronous step overwrites it, and dispose
	 * cancels whatever is stored at that moment.
	 */
	protected Disposable mDisposable;
	/**
	 * Null after dispose; contactLoaded and startPostCallOverlay compare against it, so results
	 * arriving after dispose or for another type open no overlay.
	 */
	private Overlay mOverlayToShow;

	/**
	 * Reads mContext, so it needs the injected fields to be set already; the TelephonyManager is
	 * stored statically in PhoneNumberUtil.
	 */
	public void onAfterInject() {
		PhoneNumberUtil.setTelephonyManager(
				(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * With an empty number nothing is loaded: a pre-call request only reports the suppressed
	 * number, and a post-call request ends silently.
	 */
	public void manageOverlay(CallInfo callInfo, Overlay overlay) {
		mOverlayToShow = overlay;
		// The opposite overlay is closed before the number is checked, so it closes even when no
		// new overlay follows.
		closeOverlay(overlay);
		if (!TextUtils.isEmpty(callInfo.getPhoneNumber())) {
			if (areOverlayConditionsMet(callInfo)) {
				proceedAccordingToAddressBookState(callInfo);
			}
		} else if (Overlay.PRECALL.equals(overlay)) {
			mEventBroadcaster.onPreCallSuppressedNum(callInfo);
		}
	}

	private void closeOverlay(Overlay overlay) {
		if (Overlay.PRECALL.equals(overlay)) {
			AlertOverlayActivity.closeAlertOverlay(mContext);
			PostCallOverlayActivity.closePostCallOverlay(mContext);
		} else if (Overlay.POSTCALL.equals(overlay)) {
			mPreCallOverlay.close();
		}
	}

	/**
	 * Returns false when caller ID, spam protection and alternatives are all undesired; otherwise
	 * post-call info passes directly, while pre-call info also needs the system-alert-window
	 * permission.
	 */
	private boolean areOverlayConditionsMet(final CallInfo callInfo) {
		if (!mFeatureHelper.getFeatureCallerId().isDesired() && !mFeatureHelper.getFeatureSpamProtection().isDesired() &&
				!mFeatureHelper.getFeatureAlternatives().isDesired()) {
			return false;
		}
		return callInfo instanceof PostCallInfo || AbstractPermissionUtils.isSystemAlertWindowPermissionGranted(mContext);
	}

	/**
	 * The local lookup runs only when address-book access is desired and READ_CONTACTS is granted;
	 * otherwise loading starts at the spam or remote step.
	 */
	private void proceedAccordingToAddressBookState(CallInfo callInfo) {
		if (mFeatureHelper.getFeatureAddressBookAccess().isDesired() &&
				AbstractPermissionUtils.isPermissionGranted(mContext, Manifest.permission.READ_CONTACTS)) {
			requestLocalContact(callInfo);
		} else {
			startToLoadData(callInfo);
		}
	}

	/**
	 * A local match ends the chain with onLocalKnownContact and no overlay; any error from the
	 * lookup falls back to startToLoadData.
	 */
	private void requestLocalContact(final CallInfo callInfo) {
		mDisposable = mContactService.getLocalContactByNumber(callInfo.getNormalizedPhoneNumber())
				.subscribe(localContact -> mEventBroadcaster.onLocalKnownContact(callInfo),
						throwable -> startToLoadData(callInfo));
	}

	private void startToLoadData(CallInfo callInfo) {
		// With spam protection on, the spam flag is set first so the first contactLoaded call can
		// already decide on a spam overlay.
		if (mFeatureHelper.getFeatureSpamProtection().isDesired()) {
			requestIsSpam(callInfo);
		} else {
			requestRemoteContact((callInfo));
		}
	}

	/**
	 * Queries the spam number table synchronously on the calling thread; the number counts as spam
	 * when any row matches its normalized form.
	 */
	public void requestIsSpam(final CallInfo info) {
		info.setSpam(SpamNumberDatabase.getInstance(mContext).spamNumberDao()
				.findByNormalizedPhone(info.getNormalizedPhoneNumber()) != null);
		onOfflineSpamListChecked(info);
	}

	public void onOfflineSpamListChecked(final CallInfo info) {
		// contactLoaded runs before the remote lookup so a known spam number can open its overlay
		// at once; the remote result later calls contactLoaded again with contact details.
		contactLoaded(info);
		requestRemoteContact(info);
	}

	/**
	 * On success the contact is stored and contactLoaded reruns. A missing entity reports
	 * onNoDetailsFound, and other errors report onNoConnection only when no network is active; any
	 * other error emits nothing.
	 */
	private void requestRemoteContact(final CallInfo callInfo) {
		mDisposable = mContactService.getRemoteContactByNumber(callInfo.getNormalizedPhoneNumber())
				.subscribe(remoteContact -> {
					callInfo.setRemoteContact(remoteContact);
					contactLoaded(callInfo);
				}, throwable -> {
					if (throwable instanceof EntityNotFoundException) {
						mEventBroadcaster.onNoDetailsFound(callInfo);
					} else if (!isNetworkAvailable()) {
						mEventBroadcaster.onNoConnection(callInfo);
					}
				});
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm =
				(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		return net != null && net.isConnected();
	}

	/**
	 * Nothing happens unless a remote contact was found or the number is spam. For an alternatives
	 * post-call the overlay is deferred until onAlternativesLoaded or handleAlternativesError
	 * opens it; otherwise the overlay opens now and the extension runs after it.
	 */
	private void contactLoaded(CallInfo callInfo) {
		if (callInfo.hasRemoteContact() || callInfo.isSpam()) {
			if (callInfo instanceof PostCallInfo) {
				PostCallInfo postCallInfo = (PostCallInfo) callInfo;
				if (shouldShowAlternativesOverlay(postCallInfo)) {
					postCallInfo.setPostCallType(PostCallInfo.PostCallType.ALTERNATIVES);
					extendRemoteContact(postCallInfo);					
				} else if (shouldShowOverlay(postCallInfo)) {
					startPostCallOverlay(postCallInfo);
					if (areAlternativesConceivable(postCallInfo)) {
						extendRemoteContact(postCallInfo);
					}
				}
			} else if (Overlay.PRECALL.equals(mOverlayToShow) && shouldShowOverlay(callInfo)) {
				PreCallOverlayActivity.openPreCallOverlay(mContext, callInfo);
				if (areAlternativesConceivable(callInfo)) {
					extendRemoteContact(callInfo);
				}
			}
		}
	}
	
	/**
	 * When alternatives are restricted, they are offered only for unsuccessful outgoing calls; for
	 * example, a restricted preference plus an answered incoming call yields false.
	 */
	private boolean shouldShowAlternativesOverlay(PostCallInfo postCallInfo) {
		return mFeatureHelper.getFeatureAlternatives().isDesired()
				&& !(mPrefManager.areAlternativesRestricted()
					&& !postCallInfo.isUnsuccessfulOutgoingCall())
				&& areAlternativesConceivable(postCallInfo);
	}
	
	/**
	 * True only for partner-directory contacts of type BUSINESS or AUTHORITY, and only when the
	 * alternatives feature is supported.
	 */
	private boolean areAlternativesConceivable(CallInfo callInfo) {
		if (mFeatureHelper.getFeatureAlternatives().isSupported()
				&& callInfo.hasRemoteContact()) {
			RemoteContact remoteContact = callInfo.getRemoteContact();
			return Constants.PARTNER_DIR.equals(remoteContact.getDirectory())
					&& (ContactType.BUSINESS.equals(remoteContact.getContactType())
					|| ContactType.AUTHORITY.equals(remoteContact.getContactType()));
		} else {
			return false;
		}
	}

	/**
	 * The search needs a BASIC-tier contact with categories and location; anything else falls back
	 * via handleAlternativesError, and without a remote contact nothing happens.
	 */
	public void onRemoteContactExtended(CallInfo callInfo) {
		if (callInfo.hasRemoteContact()) {
			RemoteContact remoteContact = callInfo.getRemoteContact();
			if (Tier.BASIC.equals(remoteContact.getTier())
					&& remoteContact.getCategories() != null
					&& remoteContact.getLocation() != null) {
				requestAlternatives(callInfo);
			} else {
				handleAlternativesError(callInfo);
			}
		}
	}

	public abstract void extendRemoteContact(CallInfo callInfo);

	/**
	 * Acts only on post-call info still typed ALTERNATIVES: it switches to DEFAULT and opens the
	 * plain overlay, so a failed search still shows the caller. Pre-call and default post-call
	 * overlays were already opened in contactLoaded.
	 */
	public void handleAlternativesError(CallInfo callInfo) {
		if (callInfo instanceof PostCallInfo) {
			PostCallInfo postCallInfo = (PostCallInfo) callInfo;
			if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
				if (shouldShowOverlay(postCallInfo)) {
					postCallInfo.setPostCallType(PostCallInfo.PostCallType.DEFAULT);
					startPostCallOverlay(postCallInfo);
				}
			}
		}
	}

	/**
	 * City and post code stay null when the contact has no address; toList gathers all emitted
	 * contacts into one list before onAlternativesLoaded runs.
	 */
	private void requestAlternatives(final CallInfo callInfo) {
		RemoteContact remoteContact = callInfo.getRemoteContact();

		String city = null;
		String postCode = null;
		if (remoteContact.getAddress() != null) {
			city = remoteContact.getAddress().getCity();
			postCode = remoteContact.getAddress().getPostCode();
		}
		mDisposable = mContactService.findByCategory(remoteContact.getCategories(),
				remoteContact.getLocation(), city, postCode, remoteContact.getDirectory())
				.toList()
				.subscribe(list -> onAlternativesLoaded(callInfo, list),
						throwable -> handleAlternativesError(callInfo));
	}

	/**
	 * Pre-call info is ignored here because only the post-call overlay displays alternatives.
	 */
	private void onAlternativesLoaded(CallInfo callInfo, List<RemoteContact> alternatives) {
		if (callInfo instanceof PostCallInfo) {
			PostCallInfo postCallInfo = (PostCallInfo) callInfo;
			List<RemoteContact> filteredAlternatives = filterAlternatives(alternatives, postCallInfo);
			if (filteredAlternatives != null && !filteredAlternatives.isEmpty()) {
				postCallInfo.setAlternatives(filteredAlternatives);
				startPostCallOverlay(postCallInfo);
			} else {
				handleAlternativesError(postCallInfo);
			}
		}
	}

	/**
	 * Removes entries in place through the iterator, so the list must be modifiable; the cap
	 * returns a subList view. Example: five results, one being the current contact, leave four,
	 * cut to the first three.
	 */
	private List<RemoteContact> filterAlternatives(List<RemoteContact> alternatives,
												   PostCallInfo postCallInfo) {
		if (alternatives != null && !alternatives.isEmpty()) {
			// remove the current contact, contacts with the same number and non-contactable ones
			Iterator<RemoteContact> iterator = alternatives.iterator();
			while (iterator.hasNext()) {
				RemoteContact next = iterator.next();
				if (isSameContactId(postCallInfo.getRemoteContact(), next)
						|| isSamePhoneNumber(postCallInfo, next)
						|| !isContactable(next)) {
					iterator.remove();
				}
			}

			// cut off at 3 remote contacts
			if (alternatives.size() > MAX_ALTERNATIVES) {
				alternatives = alternatives.subList(0, MAX_ALTERNATIVES);
			}
		}
		return alternatives;
	}

	/**
	 * The current contact's id must be non-null, since equals is called on it.
	 */
	private boolean isSameContactId(RemoteContact remoteContact, RemoteContact alternativeContact) {
		return remoteContact.getId().equals(alternativeContact.getId());
	}

	/**
	 * The alternative's first number is compared with both the raw and the normalized call number;
	 * a blank number never counts as the same.
	 */
	private boolean isSamePhoneNumber(PostCallInfo postCallInfo,
									  RemoteContact alternativeContact) {
		if (alternativeContact.getFirstNumber() != null) {
			String alternativeNumber = alternativeContact.getFirstNumber().getNumber();
			return StringUtils.isNotBlank(alternativeNumber)
					&& (alternativeNumber.equals(postCallInfo.getPhoneNumber())
					|| alternativeNumber.equals(postCallInfo.getNormalizedPhoneNumber()));
		}
		return false;
	}

	/**
	 * && binds tighter than ||: a contact counts as contactable with a first number, or with a
	 * booking URI when booking links are supported.
	 */
	private boolean isContactable(RemoteContact alternativeContact) {
		return alternativeContact.getFirstNumber() != null
				|| mPrefManager.isFeatureBookingLinksSupported() && alternativeContact.getBookingUri() != null;
	}

	/**
	 * Caller ID covers non-spam numbers and spam protection covers spam numbers, so each case
	 * needs its own feature to be desired.
	 */
	private boolean shouldShowOverlay(CallInfo callInfo) {
		return (mFeatureHelper.getFeatureCallerId().isDesired() && !callInfo.isSpam()) ||
				(mFeatureHelper.getFeatureSpamProtection().isDesired() && callInfo.isSpam());
	}

	/**
	 * The notification, when desired, is posted before the activity opens; if mOverlayToShow is no
	 * longer POSTCALL, neither happens.
	 */
	private void startPostCallOverlay(PostCallInfo postCallInfo) {
		if (Overlay.POSTCALL.equals(mOverlayToShow)) {
			if (mFeatureHelper.getFeatureNotifications().isDesired()) {
				mNotificationController.showPostCallNotification(postCallInfo);
			}
			PostCallOverlayActivity.openPostCallOverlay(mContext, postCallInfo);
		}
	}

	/**
	 * A mismatched type leaves everything untouched, so disposing PRECALL does not cancel work
	 * started for a later POSTCALL request.
	 */
	public void dispose(Overlay type) {
		if (mOverlayToShow != null && mOverlayToShow.equals(type)) {
			mOverlayToShow = null;
			if (mDisposable != null) {
				mDisposable.dispose();
				mDisposable = null;
			}
		}
	}

	public Overlay getCurrentOverlayType() {
		return mOverlayToShow;
	}
	
	public enum Overlay {

		PRECALL,
		POSTCALL
	}
}
