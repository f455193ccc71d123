/*
 * Implements the Room database for a single table, `spamNumberList`, whose only column and primary
 * key is the text column `normalizedPhone`. `createOpenHelper` wires a `RoomOpenHelper` delegate
 * that creates, drops, opens and validates that schema at version 3, then hands it to the
 * configured SQLite helper factory. The invalidation tracker watches the same table so observers
 * hear of writes to it. `clearAllTables` empties it, and `spamNumberDao` lazily builds one shared
 * DAO bound to this database.
 */
package de.evlavo.cdand.model.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SpamNumberDatabase_Impl extends SpamNumberDatabase {
  /**
   * Volatile so the unlocked read in `spamNumberDao` sees either null or a fully built DAO
   * published by another thread.
   */
  private volatile SpamNumberDao _spamNumberDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The version and the two hashes are checked against `room_master_table` on open, so a schema
    // that differs from the stored one goes through migration or validation instead of being used
    // as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `spamNumberList` (`normalizedPhone` TEXT NOT NULL, PRIMARY KEY(`normalizedPhone`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed id 42 with INSERT OR REPLACE keeps exactly one identity row even if creation runs
        // again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a120884ac061170964a859cfdaf88789')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the entity table is dropped, and registered callbacks are then told a destructive
        // migration happened.
        db.execSQL("DROP TABLE IF EXISTS `spamNumberList`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the tracker initialised before user callbacks run, so those
        // callbacks can already query and observe.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSpamNumberList = new HashMap<String, TableInfo.Column>(1);
        // TEXT, not null, first (and only) primary key column, no default value.
        _columnsSpamNumberList.put("normalizedPhone", new TableInfo.Column("normalizedPhone", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpamNumberList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpamNumberList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpamNumberList = new TableInfo("spamNumberList", _columnsSpamNumberList, _foreignKeysSpamNumberList, _indicesSpamNumberList);
        final TableInfo _existingSpamNumberList = TableInfo.read(db, "spamNumberList");
        // The live schema read from SQLite must equal the expected one exactly; on mismatch both
        // descriptions go into the failure message.
        if (!_infoSpamNumberList.equals(_existingSpamNumberList)) {
          return new RoomOpenHelper.ValidationResult(false, "spamNumberList(de.evlavo.cdand.model.api.SpamNumberAO).\n"
                  + " Expected:\n" + _infoSpamNumberList + "\n"
                  + " Found:\n" + _existingSpamNumberList);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a120884ac061170964a859cfdaf88789", "b2e9c695b09217f1760ae77ff81e60b1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
      .name(configuration.name)
      .callback(_openCallback)
      .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, `spamNumberList` is the only table the tracker reports on.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "spamNumberList");
  }

  @Override
  public void clearAllTables() {
    // Blocking disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `spamNumberList`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws, so the transaction is always closed before the checkpoint
      // and VACUUM.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SpamNumberDao.class, SpamNumberDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so the spec set above is empty as well.
    return Arrays.asList();
  }

  @Override
  public SpamNumberDao spamNumberDao() {
    // Fast path without locking once the DAO exists.
    if (_spamNumberDao != null) {
      return _spamNumberDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so two threads racing past the first check create only one
        // DAO.
        if(_spamNumberDao == null) {
          _spamNumberDao = new SpamNumberDao_Impl(this);
        }
        return _spamNumberDao;
      }
    }
  }
}
