/*
 * Stores word completions in one SQLite table, one row per text and word category with a
 * last-access time in milliseconds, and reads them back as WordCompletion objects. Every public
 * method fetches the helper's writable database into the shared db field, does its work and closes
 * that handle in a finally block. Text and category values are trimmed and have their apostrophes
 * removed before being put into the query strings. writeCompletion checks for an existing row
 * through getWordCompletion, removes it through deleteWordCompletion and inserts it again with a
 * fresh timestamp. cleanContent trims a category down to its most recently used rows.
 */
package de.norviza.android.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import de.norviza.android.data.WordCompletion
import de.cyrilin.app.androidlog.Log
import java.sql.Timestamp

/**
 * Helper for the database named WordCompletions at schema version 1; a change of version drops the
 * table and creates it again.
 */
class WordCompletionDB(context: Context) : SQLiteOpenHelper(context, "WordCompletions", null, 1) {
    /**
     * Shared handle that each method reassigns and closes when it finishes. Reading
     * writableDatabase here can create the schema through onCreate; the init block then closes the
     * handle, so later calls open it again.
     */
    @JvmField
    var db: SQLiteDatabase? = writableDatabase // from helper

    init {
        db?.close()
    }

    /**
     * Closes the shared handle if it is still open; a null handle counts as closed through the ?:
     * false fallback.
     */
    fun finalize() {
        if (db?.isOpen ?: false) {
            db!!.close()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        Log.debug(TAG, CREATE)
        db.execSQL(CREATE)
    }

    /**
     * No migration happens: any version change drops the table and rebuilds it empty through
     * onCreate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.warn(TAG, "Upgrading database from version {} to {}, which will destroy all old data", oldVersion, newVersion)
        db.execSQL(DROP)
        onCreate(db)
    }

    /**
     * Drops and recreates the table, leaving it empty. Both read methods call this when their
     * query throws.
     */
    fun clear() {
        try {
            db = writableDatabase
            if (db != null) {
                db!!.execSQL("DROP TABLE IF EXISTS $CREATE_TABLE")
                onCreate(db!!)
                db!!.close()
            }
        } finally {
            if (db?.isOpen ?: false) {
                db!!.close()
            }
        }
    }

    /**
     * Returns the number of rows whose text and category match exactly after cleaning. It returns
     * 0 when either value is null or cleans to empty. It rewrites wc.mText and wc.mTextType in
     * place with the cleaned values.
     */
    fun deleteWordCompletion(wc: WordCompletion): Int {
        try {
            var deleted = 0
            db = writableDatabase
            if (wc.mTextType == null || wc.mText == null) {
                return 0
            }
            // The trim predicate removes leading and trailing characters up to the space
            // character, control characters included, and the regex removes every apostrophe, so "
            // don't\n" becomes "dont".
            wc.mText = wc.mText!!.trim { it <= ' ' }.replace("[']".toRegex(), "")
            wc.mTextType = wc.mTextType!!.trim { it <= ' ' }.replace("[']".toRegex(), "")
            if (wc.mText != "" && wc.mTextType != "") {
                val where = "(" + COL_TEXT + "=" + "'" + wc.mText!!.trim { it <= ' ' } + "' AND " + COL_TEXTTYPE + "=" + "'" + wc.mTextType!!.trim { it <= ' ' } + "'" + ")"
                if (db != null) {
                    deleted = db!!.delete(CREATE_TABLE, where, null)
                }
                Log.debug(TAG, "deleted {}", deleted)
            }
            return deleted
        } finally {
            if (db?.isOpen ?: false) {
                db!!.close()
            }
        }
    }

    /**
     * Returns true only when a row was inserted. An existing row is deleted and inserted again
     * with the current time. A new entry keeps the caller's mLastAccess if one is set. The method
     * returns false when the delete removes nothing or the insert fails.
     */
    fun writeCompletion(wc: WordCompletion): Boolean {
        try {
            db = writableDatabase
            if (getWordCompletion(wc.mText, wc.mTextType) != null) {
                if (deleteWordCompletion(wc) > 0) {
                    wc.mText = wc.mText!!.trim { it <= ' ' }.replace("[']".toRegex(), "")
                    wc.mTextType = wc.mTextType!!.trim { it <= ' ' }.replace("[']".toRegex(), "")
                    wc.mLastAccess = Timestamp(System.currentTimeMillis())
                    if (wc.mText != null && wc.mText != "" && wc.mTextType != null && wc.mTextType != "") {
                        // The nested getWordCompletion and deleteWordCompletion calls close the
                        // shared handle in their finally blocks, so it has to be fetched again
                        // before the insert.
                        db = writableDatabase
                        // insert returns the new row id or -1 on failure, so row > 0 separates
                        // success; a null handle maps to 0L.
                        val row = db?.insert(CREATE_TABLE, null, WordCompletion2Values(wc)) ?: 0L
                        if (row > 0) {
                            Log.debug("wordcompletion updated", wc.mTextType!!.trim { it <= ' ' } + ": " + wc.mText!!.trim { it <= ' ' })
                            return true
                        }
                        return false
                    }
                }
            } else {
                wc.mText = wc.mText!!.trim { it <= ' ' }.replace("[']".toRegex(), "")
                wc.mTextType = wc.mTextType!!.trim { it <= ' ' }.replace("[']".toRegex(), "")
                // Only new entries keep an existing timestamp; the update path above always sets
                // it to the current time.
                if (wc.mLastAccess == null) {
                    wc.mLastAccess = Timestamp(System.currentTimeMillis())
                }
                if (wc.mText != null && wc.mText != "" && wc.mTextType != null && wc.mTextType != "") {
                    db = writableDatabase
                    val row = db?.insert(CREATE_TABLE, null, WordCompletion2Values(wc)) ?: 0L
                    if (row > 0) {
                        Log.debug("wordcompletion inserted", wc.mTextType!!.trim { it <= ' ' } + ": " + wc.mText!!.trim { it <= ' ' })
                        return true
                    }
                    return false
                }
            }
            return false
        } finally {
            if (db?.isOpen ?: false) {
                db!!.close()
            }
        }
    }

    /**
     * Returns the row with the lowest _id that matches the trimmed, apostrophe-free text and
     * category. If either value is missing or cleans to empty, where stays null and the query
     * covers the whole table, so the first stored row comes back. If the query throws, the
     * exception is logged, the table is cleared and null is returned.
     */
    fun getWordCompletion(_text: String?, _wordCategory: String?): WordCompletion? {
        var cursor: Cursor? = null
        var wcReturn: WordCompletion? = null
        try {
            db = writableDatabase
            val text = _text?.trim { it <= ' ' }
            val wordCategory = _wordCategory?.trim { it <= ' ' }
            try {
                var where: String? = null
                if (!text.isNullOrEmpty() && !wordCategory.isNullOrEmpty()) {
                    val cleanText = text.replace("[']".toRegex(), "")
                    val cleanCategory = wordCategory.replace("[']".toRegex(), "")
                    if (cleanText != "" && cleanCategory != "") {
                        where = "(" + "$COL_TEXT = '$cleanText'" + " AND $COL_TEXTTYPE = '$cleanCategory'" + ")"
                    }
                }
                if (db != null) {
                    cursor = db!!.query(
                            CREATE_TABLE, arrayOf(COL_ID, COL_TEXT, COL_LASTACCESS, COL_TEXTTYPE),
                            where, null, null, null, COL_ID)
                }
                if (cursor == null || cursor.count < 1) {
                    return null
                } else {
                    // Places the cursor on the first result row, which has the lowest _id because
                    // of the ordering.
                    cursor.moveToFirst()
                    db?.close()
                    wcReturn = cursor2WordCompletion(cursor)
                }
            } catch (e: Exception) {
                Log.debug(TAG, "{}", Log.string { "" + e })
                // After a failure the table is dropped and recreated, and wcReturn stays null.
                clear()
            }
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            if (db?.isOpen ?: false) {
                db!!.close()
            }
        }
        return wcReturn
    }

    /**
     * For the given category, deletes every row except the maxWordCount rows with the newest
     * lastAccess, once the category holds more than that. For example, with maxWordCount 3 and
     * five rows with lastAccess 10, 20, 30, 40 and 50, the subquery keeps 50, 40 and 30, and the
     * two older rows are deleted.
     */
    fun cleanContent(_wordCategory: String, maxWordCount: Int) {
        var cursor: Cursor? = null
        var cursorGroup: Cursor? = null
        try {
            db = writableDatabase
            val categorys: MutableList<String> = ArrayList()
            if (db != null) {
                // Grouping by category while filtering on that same category gives one row when
                // the category exists and none otherwise, so categorys holds at most one entry.
                cursorGroup = db!!.query(CREATE_TABLE, arrayOf(COL_TEXTTYPE, "COUNT(*)"),
                        "( " + COL_TEXTTYPE + "= ?)",
                        arrayOf(_wordCategory), COL_TEXTTYPE, null, null)
            }
            if (cursorGroup != null) {
                while (cursorGroup.moveToNext()) {
                    categorys.add(cursorGroup.getString(cursorGroup.getColumnIndexOrThrow(COL_TEXTTYPE)))
                }
            }
            for (cat in categorys) {
                db = writableDatabase
                cursor = db?.query(CREATE_TABLE, arrayOf(COL_ID), "$COL_TEXTTYPE = ?",
                        arrayOf(cat), null, null, null)
                // A category with exactly maxWordCount rows is skipped, because only a larger
                // count leads to a delete.
                if (cursor == null || cursor.count <= maxWordCount) {
                    continue
                }
                // keep only the most recently used entries of this category
                val where = COL_TEXTTYPE + " = ? AND " +
                        COL_ID + " NOT IN ( " +
                        "SELECT " + COL_ID + " FROM " + CREATE_TABLE + " WHERE " +
                        COL_TEXTTYPE + " = ?" +
                        " ORDER BY " + COL_LASTACCESS + " DESC " + " LIMIT " + maxWordCount + ")"
                // cat is bound twice: once for the outer filter and once for the subquery that
                // picks the rows to keep.
                val deleted = db?.delete(CREATE_TABLE, where, arrayOf(cat, cat)) ?: 0
                Log.debug(TAG, "deleted {}", deleted)
            }
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            if (cursorGroup != null && !cursorGroup.isClosed) {
                cursorGroup.close()
            }
            if (db?.isOpen ?: false) {
                db!!.close()
            }
        }
    }

    /**
     * Prefix search. Text "ca" with category "noun" builds "(text LIKE 'ca%' AND wordcategory =
     * 'noun')". With neither filter, every row is returned in _id order. Unlike getWordCompletion,
     * the inputs here are not trimmed.
     */
    fun getWordCompletions(_text: String?, _wordCategory: String?): ArrayList<WordCompletion?> {
        val lwc: ArrayList<WordCompletion?> = ArrayList()
        var cursor: Cursor? = null
        try {
            db = writableDatabase
            var text = _text
            val wordCategory = _wordCategory
            var where: String? = "("
            if (!text.isNullOrEmpty()) {
                text = text.replace("[']".toRegex(), "")
                if (text != "") {
                    where += COL_TEXT + " LIKE '" + text + "%'"
                }
            }
            if (!wordCategory.isNullOrEmpty()) {
                val category = wordCategory.replace("[']".toRegex(), "")
                if (category != "") {
                    // The AND is added only when the text condition was appended; text has already
                    // had its apostrophes removed at this point.
                    if (text != null && text != "") {
                        where += " AND "
                    }
                    where += COL_TEXTTYPE + " = '" + category + "'"
                }
            }
            where += ")"
            // Only the bare parentheses remain when no filter was added, and a null selection
            // makes the query return every row.
            if (where == "()") {
                where = null
            }
            if (db != null) {
                cursor = db!!.query(
                        CREATE_TABLE, arrayOf(COL_ID, COL_TEXT, COL_LASTACCESS, COL_TEXTTYPE),
                        where, null, null, null, COL_ID)
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        // cursor2WordCompletion returns null for a row it cannot read, so the list
                        // can contain null entries.
                        lwc.add(cursor2WordCompletion(cursor))
                    } catch (ex: IllegalArgumentException) {
                        Log.error(TAG, "Corrupt database detected! Please delete it.", ex)
                    }
                }
            }
        } catch (e: Exception) {
            // On failure the table is cleared, and the list keeps whatever rows were collected
            // before the exception.
            clear()
            Log.error("getWordCompletions", "{}", Log.string { "" + e })
        } finally {
            if (null != cursor && !cursor.isClosed) {
                cursor.close()
            }
            if (db?.isOpen ?: false) {
                db!!.close()
            }
        }
        return lwc
    }

    /**
     * Table and column names plus the schema SQL shared by the helper methods and the query code.
     */
    companion object {
        @JvmField
        val TAG: String = WordCompletionDB::class.java.simpleName
        private const val CREATE_TABLE = "WordCompletions"
        private const val COL_ID = "_id"
        private const val COL_TEXT = "text"
        private const val COL_LASTACCESS = "lastAccess"
        private const val COL_TEXTTYPE = "wordcategory"
        /**
         * _id autoincrements, so its order follows insertion order. lastAccess holds epoch
         * milliseconds from Timestamp.time.
         */
        private const val CREATE = ("CREATE TABLE "
                + CREATE_TABLE + " (" + COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_TEXT + " TEXT, "
                + COL_LASTACCESS + " LONG, "
                + COL_TEXTTYPE + " TEXT"
                + ");")
        private const val DROP = "DROP TABLE IF EXISTS $CREATE_TABLE"

        /**
         * Builds the insert values with text and category trimmed and the timestamp as
         * milliseconds. It returns empty values when the category is null or empty.
         */
        fun WordCompletion2Values(wc: WordCompletion): ContentValues {
            val cv = ContentValues()
            if (wc.mTextType == null || wc.mTextType == "") {
                return cv
            }
            cv.put(COL_TEXT, wc.mText!!.trim { it <= ' ' })
            cv.put(COL_LASTACCESS, wc.mLastAccess!!.time)
            cv.put(COL_TEXTTYPE, wc.mTextType!!.trim { it <= ' ' })
            return cv
        }

        /**
         * Reads the current cursor row. Any exception, such as a missing column or a null cursor,
         * is caught here, logged and turned into a null result.
         */
        @Throws(IllegalArgumentException::class)
        fun cursor2WordCompletion(cursor: Cursor?): WordCompletion? {
            return try {
                val wc = WordCompletion()
                wc.mText = cursor!!.getString(cursor.getColumnIndexOrThrow(COL_TEXT))
                // getLong reads a NULL column as 0, which gives a Timestamp at the epoch.
                wc.mLastAccess = Timestamp(cursor.getLong(cursor.getColumnIndexOrThrow(COL_LASTACCESS)))
                wc.mTextType = cursor.getString(cursor.getColumnIndexOrThrow(COL_TEXTTYPE))
                wc
            } catch (e: Exception) {
                Log.error("Cursor Error", "", e)
                null
            }
        }
    }
}
