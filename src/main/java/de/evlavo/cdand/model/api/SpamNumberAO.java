/*
 * One row per spam number, keyed by its normalized form.
 */
package de.evlavo.cdand.model.api;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A number of the spam list: an entry of GET spam and a row of the spam number database.
 */
@Entity(tableName = "spamNumberList")
public class SpamNumberAO {

	/**
	 * Room needs a non-null String key here; inserting the same number again replaces the row, per
	 * SpamNumberDao.insertAll.
	 */
	@PrimaryKey
	@NonNull
	private String normalizedPhone;

	public SpamNumberAO(@NonNull String normalizedPhone) {
		this.normalizedPhone = normalizedPhone;
	}

	@NonNull
	public String getNormalizedPhone() {
		return normalizedPhone;
	}
}
