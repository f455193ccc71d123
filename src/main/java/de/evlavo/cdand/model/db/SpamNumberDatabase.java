/*
 * Hands out one shared Room database for spam numbers, built on first request and carrying
 * migrations from older schema versions.
 */
package de.evlavo.cdand.model.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import de.evlavo.cdand.model.api.SpamNumberAO;

/**
 * The spam number database (Room, schema version 3); SpamNumberDatabase_Impl is Room's implementation.
 */
@Database(entities = {SpamNumberAO.class}, version = 3, exportSchema = false)
public abstract class SpamNumberDatabase extends RoomDatabase {

	private static final String NAME = "cd_sdk_spam_numbers.db";

	// volatile makes the instance built inside the lock visible to threads that read it without
	// locking.
	private static volatile SpamNumberDatabase sInstance;

	public abstract SpamNumberDao spamNumberDao();

	public static SpamNumberDatabase getInstance(Context context) {
		if (sInstance == null) {
			synchronized (SpamNumberDatabase.class) {
				// This second check inside the lock stops two threads that both saw null from
				// building two databases; the application context keeps no activity alive.
				if (sInstance == null) {
					// the lists of versions 1 and 2 had the same column, without NOT NULL
					sInstance = Room.databaseBuilder(context.getApplicationContext(), SpamNumberDatabase.class, NAME)
							.addMigrations(new SpamNumberDatabaseMigration(1, "normalizedPhone"),
									new SpamNumberDatabaseMigration(2, "normalizedPhone"))
							.build();
				}
			}
		}
		return sInstance;
	}
}
