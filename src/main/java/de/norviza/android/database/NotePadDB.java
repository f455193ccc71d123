/*
 * Keeps saved hit items in one SQLite table, watchlist, whose columns are all TEXT, managed
 * through SQLiteOpenHelper. Most public methods open the database, run one insert, delete, query
 * or drop, and close it again in a finally block, reusing the db field for the connection. Rows
 * are matched by detailid, which holds the item's id(); hitItem2Values leaves the id column unset.
 * Writes take a HitItem and turn it into values, while reads turn each row back into a
 * SavedHitItem.
 */
package de.norviza.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class NotePadDB extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	
	private final static String DB_DATABASE_NAME = "watchlist.db";
	private final static String DB_TEXT_TYPE = "TEXT";
	private final static String DB_COL_ID = "id";
	private final static String DB_COL_DETAIL_ID = "detailid";
	private final static String DB_COL_NAME = "name";
	private final static String DB_COL_STREET = "street";
	private final static String DB_COL_ZIP = "zip";
	private final static String DB_COL_CITYNAME = "cityname";
	private final static String DB_COL_LAT = "lat";
	private final static String DB_COL_LON = "lon";
	/**
	 * Version-1 tables lack lat and lon; onUpgrade adds these two columns to them.
	 */
	private final static String DB_COLUMNS = DB_COL_ID + " " + DB_TEXT_TYPE + ", " + DB_COL_DETAIL_ID + " " + DB_TEXT_TYPE + ", " + DB_COL_NAME + " " + DB_TEXT_TYPE + ", " + DB_COL_STREET + " " + DB_TEXT_TYPE + ", " + DB_COL_ZIP + " " + DB_TEXT_TYPE + ", " + DB_COL_CITYNAME + " " + DB_TEXT_TYPE + "," + DB_COL_LAT + " " + DB_TEXT_TYPE + "," + DB_COL_LON + " " + DB_TEXT_TYPE;
	private final static int DB_VERSION_OETB2 = 1;
	private final static int DB_VERSION_OETB3 = 2;
	private final static String DB_TABLE_NAME = "watchlist";
	private final static String DB_CREATE_TABLE = "CREATE TABLE " + DB_TABLE_NAME + " (" + DB_COLUMNS + ");";
	private final static String DB_DROP_TABLE = "DROP TABLE IF EXISTS " + DB_TABLE_NAME;
	private final static String TAG = NotePadDB.class.getSimpleName();
	
	public NotePadDB(Context context) {
		// Opening a writable database here makes onCreate or onUpgrade run during construction
		// rather than on first use; the connection is closed right away.
		super(context, DB_DATABASE_NAME, null, DB_VERSION_OETB3);
		db = getWritableDatabase();
		db.close();
	}
	
	/**
	 * Street and house number share the single street column; id() goes into detailid, the key
	 * that every delete and lookup uses.
	 */
	private static ContentValues hitItem2Values(HitItem hititem){
		ContentValues values = new ContentValues();
		values.put(DB_COL_DETAIL_ID,  hititem.id());
		values.put(DB_COL_NAME, hititem.name());
		values.put(DB_COL_STREET, hititem.getStreetAndHNr());
		values.put(DB_COL_ZIP, hititem.getZip());
		values.put(DB_COL_CITYNAME, hititem.getCity());
		values.put(DB_COL_LAT, hititem.getLatitude());
		values.put(DB_COL_LON, hititem.getLongitude());
		return values;
	}
	
	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
	 * cursor, and getSavedHititems catches this for each row. The constructor takes id, name,
	 * city, zip, street, lat, lon, which is not the order the values are read in.
	 */
	private static SavedHitItem cursor2hititem(Cursor c) throws IllegalArgumentException{
		int index = c.getColumnIndexOrThrow(DB_COL_NAME);
		String name = c.getString(index);
		index = c.getColumnIndexOrThrow(DB_COL_DETAIL_ID);
		String id = c.getString(index);
		index = c.getColumnIndexOrThrow(DB_COL_STREET);
		String street = c.getString(index);
		index = c.getColumnIndexOrThrow(DB_COL_ZIP);
		String zip = c.getString(index);
		index = c.getColumnIndexOrThrow(DB_COL_CITYNAME);
		String city = c.getString(index);
		index = c.getColumnIndexOrThrow(DB_COL_LAT);
		String lat = c.getString(index);
		index = c.getColumnIndexOrThrow(DB_COL_LON);
		String lon = c.getString(index);
		return new SavedHitItem(id, name, city, zip, street, lat, lon);
	}
	
	public boolean addHitItem(HitItem hititem){
		try{
			db = getWritableDatabase();
			ContentValues values = hitItem2Values(hititem);
			// Inserting Row
			long insert = db.insert(DB_TABLE_NAME, null, values);
			// insert returns the new row id, or -1 on failure, so a positive value means a row was
			// added.
			return insert > 0;
		}finally{
			if(db != null && db.isOpen())
				db.close(); // Closing database connection
		}
	}

	public int deleteHititem(String id){
		try{
			db = getWritableDatabase();
			// No uniqueness is enforced on detailid, so every row carrying this id is deleted and
			// the count of removed rows is returned.
			int deletedRecords = db.delete(DB_TABLE_NAME, DB_COL_DETAIL_ID + "=?", new String[] {id});
			Log.i(TAG, "Deleted " + deletedRecords + " from notepad"); 
			return deletedRecords;		
		}finally{
			if(db != null && db.isOpen())
				db.close(); // Closing database connection
		}
	}
	
	public int deleteAllHititems(){
		try{
			db = getWritableDatabase();
			int deletedRecords = db.delete(DB_TABLE_NAME, null, null);
			Log.i(TAG, "Deleted " + deletedRecords + " from notepad"); 
			return deletedRecords;		
		}finally{
			if(db != null && db.isOpen())
				db.close(); // Closing database connection
		}
	}
	
	public boolean isHitItemOnWatchList(HitItem hititem){
		try{
			db = getReadableDatabase();
			Cursor c = db.query(DB_TABLE_NAME, 
					new String[] { DB_COL_ID, DB_COL_DETAIL_ID, DB_COL_NAME, DB_COL_STREET, DB_COL_ZIP, DB_COL_CITYNAME},
					DB_COL_DETAIL_ID +"=?", new String[] { hititem.id() },
					null, null, null);
			// Any matching row counts; only the cursor's count is used, not the selected columns.
			if(c.getCount()>0)
				return true;
			c.close();
			if(db.isOpen())
				db.close();
		}catch(SQLException e) {
			Log.e(TAG, e.getMessage());
			return false;
		}finally{
			if(db != null && db.isOpen())
				db.close(); // Closing database connection
		}
		return false;
	}
	
	public int getSavedHitItemsCount() {
		 
        // Counts by loading all rows into a cursor and reading getCount.
        String countQuery = "SELECT  * FROM " + DB_TABLE_NAME;
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        // return count
        return cnt;
    }
	
	public List<SavedHitItem> getSavedHititems(){
		List<SavedHitItem> hititems = new ArrayList<SavedHitItem>();
		try{
			db = getReadableDatabase();
			Cursor c = db.query(DB_TABLE_NAME,
					new String[] { DB_COL_ID, DB_COL_DETAIL_ID, DB_COL_NAME, DB_COL_STREET, DB_COL_ZIP, DB_COL_CITYNAME, DB_COL_LAT, DB_COL_LON },
					null, null,
					null, null, null);
		    // A row that cannot be converted is logged and skipped, so the list may be shorter
		    // than the table. An SQL error returns the rows read so far, or an empty list.
		    while (c.moveToNext()) {
		    	try {
		    		hititems.add(cursor2hititem(c));
		    	} catch (IllegalArgumentException e) {
		    		Log.e(TAG, "Corrupt database detected! Please delete it.", e);
		    	}
		    }
			c.close();
			if(db.isOpen())
				db.close();
		}catch(SQLException e) {
			Log.e(TAG, e.getMessage());
		}finally{
			if(db != null && db.isOpen())
				db.close(); // Closing database connection
		}
		return hititems;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, DB_CREATE_TABLE);
		db.execSQL(DB_CREATE_TABLE);
	}
   
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		String upgradeLat = "ALTER TABLE " + DB_TABLE_NAME + " ADD COLUMN " + DB_COL_LAT + " " + DB_TEXT_TYPE;
		String upgradeLon = "ALTER TABLE " + DB_TABLE_NAME + " ADD COLUMN " + DB_COL_LON + " " + DB_TEXT_TYPE;
		// Only the step from version 1 to 2 keeps data, by adding lat and lon, which hold NULL for
		// existing rows; any other version pair drops the table.
		if (oldVersion == DB_VERSION_OETB2 && newVersion == DB_VERSION_OETB3) {
			//add two columns lat and lon
			db.execSQL(upgradeLat);
			db.execSQL(upgradeLon);
		} else
		{
			db.execSQL(DB_DROP_TABLE);
		}
	}
	   
	public void clear() {
	  try {
		  db = getWritableDatabase();
		  db.execSQL(DB_DROP_TABLE);
		  // Calls onCreate directly after the drop, so the table is recreated empty with the
		  // current schema.
		  onCreate(db);
		  db.close();
		} finally {
			if(db != null && db.isOpen())
				db.close(); // Closing database connection
	  	}
	}

	@Override
	public void finalize() {
	  	// Closes the shared connection if it is still open when the helper is finalized.
	  	if(db != null && db.isOpen())
	  		db.close();
	}
}
