/*
 * Keeps a QURAN_LIST table of category entries built from SoreListResponse objects, in the same
 * database file as the QURAN table, because both helpers take their name from the khorshid_DB_name
 * resource. addSura writes rows, getAllSura and getBookmarkSura read them back by column index,
 * and updateSura stores the negation of an entry's bookmark flag. The flag is kept as the text
 * "true" or "false".
 */
package com.galnetec.khorshid.models.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.network.category.SoreListResponse;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerQuranList extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "GameMatches";

	// Table name
	private static final String TABLE_NAME = "QURAN_LIST";

	// Table column names
	private static final String KEY_ID = "ID";
	/**
	 * With ID at index 0, the declared order fixes the readers' SELECT * indexes: KEY_NAME 1,
	 * KEY_CATEGORY_ID 2, KEY_TYPE 3, KEY_BOOKMARK 4.
	 */
	private static final String KEY_NAME = "KEY_NAME";
	private static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";
	private static final String KEY_TYPE = "KEY_TYPE";
	private static final String KEY_BOOKMARK = "KEY_BOOKMARK";

	public DatabaseHandlerQuranList(Context context) {
		super(context, context.getResources().getString(R.string.khorshid_DB_name), null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_SQLITE_TABLE =
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME
						+ "("
						+ KEY_ID + " INTEGER PRIMARY KEY, "
						+ KEY_NAME + " TEXT, "
						+ KEY_CATEGORY_ID + " INTEGER,"
						+ KEY_TYPE + " TEXT, "
						+ KEY_BOOKMARK + " TEXT "

						+ ");";

		db.execSQL(CREATE_SQLITE_TABLE);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (Build.VERSION.SDK_INT >= 16)
			db.disableWriteAheadLogging();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	public void addSura(SoreListResponse item) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, item.getName());
		values.put(KEY_CATEGORY_ID, item.getSoreListId());
		values.put(KEY_TYPE, item.getType());
		// String.valueOf gives the bookmark's text form, which getBookmarkSura compares against
		// "true".
		values.put(KEY_BOOKMARK, String.valueOf(item.getIsBookmark()));
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public List<SoreListResponse> getAllSura() {

		List<SoreListResponse> thisList = new ArrayList<>();

		SQLiteDatabase db1 = this.getWritableDatabase();


		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME, new String[]{});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {
				do {
					SoreListResponse item = new SoreListResponse();
					item.setName(cursor2.getString(1));
					item.setSoreListId(cursor2.getInt(2));
					item.setType(cursor2.getString(3));
					// Boolean.valueOf yields true only for the text "true", ignoring case; null or
					// any other text gives false.
					item.setIsBookmark(Boolean.valueOf(cursor2.getString(4)));
					// The number is the ID at index 0, the row id SQLite assigned on insert, not a
					// value taken from the response.
					item.setNumber(cursor2.getInt(0));

					thisList.add(item);
				} while (cursor2.moveToNext());
			}
		}
		cursor2.close();
		return thisList;
	}

	public List<SoreListResponse> getBookmarkSura() {

		List<SoreListResponse> thisList = new ArrayList<>();

		SQLiteDatabase db1 = this.getWritableDatabase();


		// Only rows whose bookmark text equals "true" exactly match; this SQL equality is
		// case-sensitive, unlike Boolean.valueOf in the mapping below.
		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_BOOKMARK + " =? ", new String[]{"true"});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {
				do {
					SoreListResponse item = new SoreListResponse();
					item.setName(cursor2.getString(1));
					item.setSoreListId(cursor2.getInt(2));
					item.setType(cursor2.getString(3));
					item.setIsBookmark(Boolean.valueOf(cursor2.getString(4)));
					item.setNumber(cursor2.getInt(0));

					thisList.add(item);
				} while (cursor2.moveToNext());
			}
		}
		cursor2.close();
		return thisList;
	}


	/**
	 * Writes the opposite of item's current bookmark flag, so an item read as false stores "true";
	 * name and type are rewritten too. Every row with the same KEY_CATEGORY_ID is updated, and the
	 * return value is the number of rows changed, 0 when none match.
	 */
	public int updateSura(SoreListResponse item) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, item.getName());
		values.put(KEY_CATEGORY_ID, item.getSoreListId());
		values.put(KEY_TYPE, item.getType());
		values.put(KEY_BOOKMARK, String.valueOf(!item.getIsBookmark()));

		// Logs the flag before negation, not the value being written.
		Log.e("UPDATE", String.valueOf(item.getIsBookmark()));

		return db.update(TABLE_NAME, values, KEY_CATEGORY_ID + "  =?",
				new String[]{String.valueOf(item.getSoreListId())});
	}
}
