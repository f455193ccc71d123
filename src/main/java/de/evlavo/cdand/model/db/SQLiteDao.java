/*
 * Base SQLite helper for a DAO that stores T as Gson JSON text and runs database work reactively.
 * execute opens the writable database and applies a caller function inside one transaction. The
 * work runs on the io scheduler and its result is emitted on the main thread.
 */
package de.evlavo.cdand.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import de.evlavo.cdand.util.GsonFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class SQLiteDao<T> extends SQLiteOpenHelper {

	/**
	 * Target class for deserialize, since Gson needs the concrete type at runtime.
	 */
	private Class<T> mType;
	private Gson mGson = GsonFactory.get();

	public SQLiteDao(Context context, Class<T> type, String name, int version) {
		super(context, name, null, version);
		mType = type;
	}

	public final String serialize(Object object) {
		return mGson.toJson(object);
	}

	public final T deserialize(String json) {
		return mGson.fromJson(json, mType);
	}

	public <R> Observable<R> execute(final Function<SQLiteDatabase, R> function) {
		return Observable.create(new ObservableOnSubscribe<R>() {
			@Override
			public void subscribe(ObservableEmitter<R> emitter) throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				// The transaction is marked successful only when the function returns without
				// throwing; otherwise endTransaction rolls it back and the error goes to the
				// subscriber.
				try {
					emitter.onNext(function.apply(db));
					emitter.onComplete();
					db.setTransactionSuccessful();
				} catch (Throwable t) {
					emitter.onError(t);
				} finally {
					db.endTransaction();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
