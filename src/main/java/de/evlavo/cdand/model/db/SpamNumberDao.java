/*
 * Room queries and writes on the spam number table: a whole-list swap and lookups by normalized
 * number, blocking or as an RxJava Single.
 */
package de.evlavo.cdand.model.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import de.evlavo.cdand.model.api.SpamNumberAO;

import io.reactivex.Single;

/**
 * Access to the spam number list; SpamNumberDao_Impl is Room's implementation.
 */
@Dao
public abstract class SpamNumberDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract void insertAll(SpamNumberAO... spamNumbers);

	/**
	 * Replaces the whole list.
	 */
	@Transaction
	public void updateAll(SpamNumberAO... spamNumbers) {
		// Both steps run in one transaction, so they commit together and a failing insert rolls
		// back the delete.
		deleteAll();
		insertAll(spamNumbers);
	}

	@Query("DELETE FROM spamNumberList")
	public abstract void deleteAll();

	/**
	 * Returns null when no row matches; Room rejects this blocking call on the main thread.
	 */
	@Query("SELECT * FROM spamNumberList WHERE normalizedPhone IS :normalizedPhone")
	public abstract SpamNumberAO findByNormalizedPhone(String normalizedPhone);

	/**
	 * When no row matches, the Single fails with Room's EmptyResultSetException instead of
	 * emitting.
	 */
	@Query("SELECT * FROM spamNumberList WHERE normalizedPhone IS :normalizedPhone")
	public abstract Single<SpamNumberAO> findByNormalizedPhoneSingle(String normalizedPhone);
}
