package de.evlavo.cdand.model.db;

import android.database.SQLException;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** SpamNumberDatabaseMigration Migrates the SpamNumber DB to version 3.
 *
 * The old table is renamed to a tmp table, a new "spamNumberList" table with a NOT NULL primary key is created and
 * all non-null values of the given field are copied into it. The tmp table is dropped afterwards.
 *
 * If the migration fails with an SQL error, the new "spamNumberList" table is dropped as well.
 */
public class SpamNumberDatabaseMigration extends Migration  {

    private final String mField;
    private static final String TAG = SpamNumberDatabaseMigration.class.getSimpleName();

    /**
     * mField is concatenated into SQL, so it must be a plain column name of the old table.
     */
    public SpamNumberDatabaseMigration(int startVersion, String primaryKey) {
        super(startVersion, 3);
        this.mField = primaryKey;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        final String tableName = "spamNumberList";
        final String tableNameTmp = "spamNumberListMigration";

        try {
            database.beginTransaction();
            database.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableNameTmp);
            database.execSQL("CREATE TABLE " + tableName + " (normalizedPhone TEXT NOT NULL, PRIMARY KEY(normalizedPhone))");
            // Rows with null in the old column are skipped because the new key column is NOT NULL.
            database.execSQL("INSERT INTO " + tableName + "(normalizedPhone) SELECT " + mField + " FROM " + tableNameTmp + " WHERE " + mField + " IS NOT NULL");
            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            // Drops the half-built new table; since the transaction is not marked successful,
            // endTransaction rolls back the rename and create as well.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        } finally {
            // safety net: drop the table with the old data
            database.execSQL("DROP TABLE IF EXISTS " + tableNameTmp);
            database.endTransaction();
        }
    }
}
