/*
 * Wraps address book and web service lookups as RxJava Observables. Each method defers its
 * blocking work until subscription, runs it on the io scheduler and delivers on the Android main
 * thread. Remote results are converted from ContactAO into RemoteContact by toRemoteContact.
 * Nothing runs unless the caller subscribes, and each subscription repeats the lookup.
 */
package de.evlavo.cdand.sdk.model;

import android.content.Context;

import de.evlavo.cdand.model.Category;
import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.model.LocalContact;
import de.evlavo.cdand.model.Location;
import de.evlavo.cdand.model.PhoneNumber;
import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.model.api.ContactAO;
import de.evlavo.cdand.model.db.LocalContactDao;
import de.evlavo.cdand.sdk.model.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Looks contacts up in the address book and at the web service, off the main thread; results arrive
 * on the main thread.
 */
@EBean
public class ContactService {

	@RootContext
	protected Context mContext;
	@Bean
	protected ApiClient mApiClient;

	public Observable<LocalContact> getLocalContactByNumber(String phoneNumber) {
		// A new LocalContactDao is made per call with the root context.
		return new LocalContactDao(mContext).getContactByNumber(phoneNumber)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Fails with EntityNotFoundException for a number the web service doesn't know.
	 */
	public Observable<RemoteContact> getRemoteContactByNumber(String normalizedPhoneNumber) {
		// fromCallable delays the web call until subscription. An exception from the client, such
		// as the not-found case, reaches the subscriber as onError.
		return Observable.fromCallable(() -> toRemoteContact(mApiClient.getContactByNumber(normalizedPhoneNumber)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The contact with all its details (tier, categories, location).
	 */
	public Observable<RemoteContact> updateRemoteContactDetails(RemoteContact remoteContact) {
		// The id and directory are read from remoteContact when the call runs. The result is a new
		// RemoteContact rather than the one passed in.
		return Observable.fromCallable(() -> toRemoteContact(
						mApiClient.getContactDetails(remoteContact.getId(), remoteContact.getDirectory())))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Contacts of the same categories near the location.
	 */
	public Observable<RemoteContact> findByCategory(Category[] categories, Location location, String city,
			String postCode, Directory directory) {
		// The returned array is split into one emission per contact, each converted in turn. An
		// empty array completes without items.
		return Observable.fromCallable(() -> mApiClient.findByCategory(categories, location, city, postCode, directory))
				.flatMap(Observable::fromArray)
				.map(ContactService::toRemoteContact)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Copies every field one by one. A null phone number in the API object leaves the contact
	 * without one; otherwise it is wrapped in a PhoneNumber marked primary.
	 */
	private static RemoteContact toRemoteContact(ContactAO contactAO) {
		RemoteContact contact = new RemoteContact();
		contact.setId(contactAO.getId());
		contact.setDisplayName(contactAO.getDisplayName());
		contact.setContactType(contactAO.getContactType());
		contact.setDirectory(contactAO.getDirectory());
		contact.setTier(contactAO.getTier());
		contact.setCategories(contactAO.getCategories());
		contact.setLocation(contactAO.getLocation());
		contact.setAddress(contactAO.getAddress());
		contact.setUri(contactAO.getUri());
		contact.setBookingUri(contactAO.getBookingUri());
		contact.setProfileUri(contactAO.getProfileUri());
		contact.setRating(contactAO.getRating());
		contact.setRateable(contactAO.getRateable());
		if (contactAO.getPhoneNumber() != null) {
			PhoneNumber phoneNumber = new PhoneNumber();
			phoneNumber.setNumber(contactAO.getPhoneNumber());
			phoneNumber.setPrimary(true);
			contact.setPhoneNumber(phoneNumber);
		}
		return contact;
	}
}
