/*
 * Looks up a device contact by phone number through the Contacts provider's phone lookup and
 * converts the row into a LocalContact. Queries inherited from ContentResolverDao yield a Cursor.
 * mapToObjectCursor wraps it so that getObject reads the current row by column position.
 * getContactByNumber turns the first row into a single emission, or into a
 * ContactNotFoundException when no row matches.
 */
package de.evlavo.cdand.model.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import de.evlavo.cdand.model.ContactNotFoundException;
import de.evlavo.cdand.model.LocalContact;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class LocalContactDao extends ContentResolverDao<LocalContact> {

	/**
	 * getObject reads columns by index, so this order fixes the mapping: 0 id, 1 display name, 2
	 * lookup key, 3 starred. Reordering or inserting a column shifts every field.
	 */
	protected static final String[] PROJECTION = {
			ContactsContract.PhoneLookup._ID,
			ContactsContract.PhoneLookup.DISPLAY_NAME,
			ContactsContract.PhoneLookup.LOOKUP_KEY,
			ContactsContract.PhoneLookup.STARRED,
	};

	public LocalContactDao(Context context) {
		super(context);
	}

	@Override
	public Observable<ObjectCursor<LocalContact>> mapToObjectCursor(Observable<Cursor> observable) {
		return observable.map(new Function<Cursor, ObjectCursor<LocalContact>>() {
			@Override
			public ObjectCursor<LocalContact> apply(Cursor cursor) {
				return getObjectCursor(cursor);
			}
		});
	}

	public ObjectCursor<LocalContact> getObjectCursor(Cursor cursor) {
		// getObject reads whichever row the cursor is currently on; callers must position it
		// first.
		return new ObjectCursor<LocalContact>(cursor) {
			@Override
			public LocalContact getObject() {
				LocalContact localContact = new LocalContact();
				localContact.setId(getWrappedCursor().getString(0));
				localContact.setDisplayName(getWrappedCursor().getString(1));
				localContact.setLookupKey(getWrappedCursor().getString(2));
				localContact.setStarred(getWrappedCursor().getInt(3));
				return localContact;
			}
		};
	}

    /**
     * Uses query, not queryAsync, so the lookup runs on the subscribing thread. The number is
     * URI-encoded so characters such as + or spaces stay inside one path segment.
     */
    public Observable<LocalContact> getContactByNumber(String phone) {
        // Looking up the contact through the phone lookup filter URI
        return query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)), PROJECTION, null, null, null).flatMap(new Function<ObjectCursor<LocalContact>, Observable<LocalContact>>() {
            @Override
            public Observable<LocalContact> apply(final ObjectCursor<LocalContact> cursor) {
                return Observable.create(new ObservableOnSubscribe<LocalContact>() {
                    @Override
                    public void subscribe(ObservableEmitter<LocalContact> emitter) {
                        try {
                            // Emitting the local contact only if there is one
                            if (null != cursor && cursor.moveToFirst()) {
                                emitter.onNext(cursor.getObject());
                                emitter.onComplete();
                            } else {
                                emitter.onError(new ContactNotFoundException());
                            }
                        } finally {
                            // The cursor is closed whether a contact was emitted or the error was
                            // signalled.
                            if (null != cursor) {
                                cursor.close();
                            }
                        }
                    }
                });
            }
        });
    }
}
