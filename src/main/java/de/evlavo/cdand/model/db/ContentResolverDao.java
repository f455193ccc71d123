/*
 * Runs ContentResolver queries lazily inside an RxJava Observable and leaves it to subclasses to
 * wrap the resulting Cursor in a typed ObjectCursor. query performs the lookup on whichever thread
 * subscribes. queryAsync moves it to the io scheduler and delivers results on the Android main
 * thread.
 */
package de.evlavo.cdand.model.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class ContentResolverDao<T> {

	private Context mContext;

	public ContentResolverDao(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	public Observable<ObjectCursor<T>> query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		return mapToObjectCursor(getObservable(uri, projection, selection, selectionArgs, sortOrder));
	}

	public Observable<ObjectCursor<T>> queryAsync(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		return mapToObjectCursor(getObservable(uri, projection, selection, selectionArgs, sortOrder)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	private Observable<Cursor> getObservable(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		return Observable.create(new ObservableOnSubscribe<Cursor>() {
			@Override
			public void subscribe(ObservableEmitter<Cursor> emitter) {
				// The query only runs at subscription, so each subscriber triggers its own query.
				Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				// On success the subscriber owns the cursor and must close it; it is closed here
				// only if emitting throws.
				try {
					emitter.onNext(cursor);
					emitter.onComplete();
				} catch (Throwable t) {
					if (null != cursor) {
						cursor.close();
					}
					emitter.onError(t);
				}
			}
		});
	}

	/**
	 * Subclasses decide how each cursor row becomes a T.
	 */
	public abstract Observable<ObjectCursor<T>> mapToObjectCursor(Observable<Cursor> observable);

}
