/*
 * Wraps a cursor so subclasses read the row at the current position as one object; move the cursor
 * before calling getObject.
 */
package de.evlavo.cdand.model.db;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor that reads its current row as an object.
 */
public abstract class ObjectCursor<T> extends CursorWrapper {

	public ObjectCursor(Cursor cursor) {
		super(cursor);
	}

	public abstract T getObject();
}
