/*
 * Stores and looks up normalized phone numbers in the Room table spamNumberList, whose only
 * written column is normalizedPhone. Writes go through a reusable insertion adapter and a shared
 * DELETE statement, each wrapped in a transaction. Lookups bind the number to a pooled query. The
 * synchronous lookup returns the first row as a SpamNumberAO or null, and the RxJava lookup
 * returns a Single that fails when nothing matches.
 */
package de.evlavo.cdand.model.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlavo.cdand.model.api.SpamNumberAO;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpamNumberDao_Impl extends SpamNumberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpamNumberAO> __insertionAdapterOfSpamNumberAO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SpamNumberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpamNumberAO = new EntityInsertionAdapter<SpamNumberAO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a number already present overwrite its row instead of failing, so
        // inserting the same number twice leaves one row.
        return "INSERT OR REPLACE INTO `spamNumberList` (`normalizedPhone`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpamNumberAO value) {
        // A null number is bound as SQL NULL rather than as text.
        if (value.getNormalizedPhone() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNormalizedPhone());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM spamNumberList";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final SpamNumberAO... spamNumbers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All numbers go in under one transaction, so a failure part way leaves none of them
      // inserted.
      __insertionAdapterOfSpamNumberAO.insert(spamNumbers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final SpamNumberAO... spamNumbers) {
    __db.beginTransaction();
    try {
      // Wraps the superclass update logic in one transaction so its changes commit together or not
      // at all.
      super.updateAll(spamNumbers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it is
    // handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public SpamNumberAO findByNormalizedPhone(final String normalizedPhone) {
    // IS rather than = lets a null argument match rows whose number is NULL; with =, a comparison
    // against NULL never matches.
    final String _sql = "SELECT * FROM spamNumberList WHERE normalizedPhone IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // acquire(_sql, 1) reserves one argument slot, bound at index 1.
    int _argIndex = 1;
    if (normalizedPhone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, normalizedPhone);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNormalizedPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPhone");
      final SpamNumberAO _result;
      // Only the first row is read; an empty result yields null rather than an exception.
      if (_cursor.moveToFirst()) {
        final String _tmpNormalizedPhone;
        if (_cursor.isNull(_cursorIndexOfNormalizedPhone)) {
          _tmpNormalizedPhone = null;
        } else {
          _tmpNormalizedPhone = _cursor.getString(_cursorIndexOfNormalizedPhone);
        }
        _result = new SpamNumberAO(_tmpNormalizedPhone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<SpamNumberAO> findByNormalizedPhoneSingle(final String normalizedPhone) {
    final String _sql = "SELECT * FROM spamNumberList WHERE normalizedPhone IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (normalizedPhone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, normalizedPhone);
    }
    // The argument is bound once here, but the query runs again on each subscription; an empty
    // result makes the Single fail with EmptyResultSetException instead of emitting null.
    return RxRoom.createSingle(new Callable<SpamNumberAO>() {
      @Override
      public SpamNumberAO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNormalizedPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPhone");
          final SpamNumberAO _result;
          if(_cursor.moveToFirst()) {
            final String _tmpNormalizedPhone;
            if (_cursor.isNull(_cursorIndexOfNormalizedPhone)) {
              _tmpNormalizedPhone = null;
            } else {
              _tmpNormalizedPhone = _cursor.getString(_cursorIndexOfNormalizedPhone);
            }
            _result = new SpamNumberAO(_tmpNormalizedPhone);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released when the Callable is finalized rather than after each
      // run, because every subscription reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // The entity needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
