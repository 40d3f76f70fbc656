/*
 * Stores parts received as PartListResponse objects in one SQLite table and reads them back as Aye
 * objects. addAya writes one row per part, first calling ayaExist so a PART_ID already present is
 * skipped. getSura returns every row of one category, ordered by NUMBER, reading columns by
 * position. onOpen turns off write-ahead logging where the platform allows it. onUpgrade drops and
 * recreates the table, so stored rows are lost on a version bump.
 */
package com.galnetec.khorshid.models.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Aye;
import com.galnetec.khorshid.models.PartListResponse;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerMafatihInside extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;



	// Table name
	private static final String TABLE_NAME = "MAFATIH_INSIDE";

	// Table Columns names
	private static final String KEY_ID = "ID";
	private static final String KEY_PART_ID = "PART_ID";
	private static final String KEY_CATEGORY_ID = "CATEGORY_ID";
	private static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";
	private static final String KEY_CATEGORY_NUMBER = "CATEGORY_NUMBER";
	private static final String KEY_TEXT = "TEXT";
	private static final String KEY_NUMBER = "NUMBER";
	private static final String KEY_PAGE = "PAGE";
	private static final String KEY_TOP_DESCRIPTION = "TOP_DESCRIPTION";
	private static final String KEY_TRANSLATION = "TRANSLATION";
	private static final String KEY_HIZB = "HIZB";
	private static final String KEY_JUZ = "JUZ";
	private static final String KEY_BOTTOM_DESCRIPTION = "BOTTOM_DESCRIPTION";
	/**
	 * These three column names carry the KEY_ prefix inside the string itself, so raw SQL must use
	 * them exactly as written here.
	 */
	private static final String KEY_AUTHOR = "KEY_AUTHOR";
	private static final String KEY_CATEGORY_PART_NUMBER = "KEY_CATEGORY_PART_NUMBER";
	private static final String KEY_CATEGORY_HAS_BESM = "KEY_CATEGORY_HAS_BESM";




	public DatabaseHandlerMafatihInside(Context context) {
		// The database file name is read from a string resource. Raising DATABASE_VERSION makes
		// the framework call onUpgrade.
		super(context, context.getResources().getString(R.string.khorshid_DB_name), null, DATABASE_VERSION);


	}

	@Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // disableWriteAheadLogging exists only from API 16, hence the guard; older devices keep
        // their default journal mode.
        if (Build.VERSION.SDK_INT >= 16) {
            db.disableWriteAheadLogging();
        }
    }


    // Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Column order here fixes the positions getSura reads: ID 0, PART_ID 1, CATEGORY_ID 2,
		// CATEGORY_NAME 3, CATEGORY_NUMBER 4, TEXT 5, NUMBER 6, PAGE 7, TOP_DESCRIPTION 8,
		// TRANSLATION 9, HIZB 10, JUZ 11, BOTTOM_DESCRIPTION 12, KEY_AUTHOR 13,
		// KEY_CATEGORY_PART_NUMBER 14, KEY_CATEGORY_HAS_BESM 15. Reordering columns breaks that
		// mapping.
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_PART_ID + " INTEGER, "
				+ KEY_CATEGORY_ID + " INTEGER,"
				+ KEY_CATEGORY_NAME + " TEXT, "
				+ KEY_CATEGORY_NUMBER + " INTEGER, "

				+ KEY_TEXT + " TEXT, "
				+ KEY_NUMBER + " INTEGER, "

				+ KEY_PAGE + " INTEGER, "
				+ KEY_TOP_DESCRIPTION + " TEXT, "
				+ KEY_TRANSLATION + " TEXT, "

				+ KEY_HIZB + " TEXT, "
				+ KEY_JUZ + " TEXT, "

				+ KEY_BOTTOM_DESCRIPTION + " TEXT, "
				+ KEY_AUTHOR + " TEXT, "
				+ KEY_CATEGORY_PART_NUMBER + " INTEGER, "

				 + KEY_CATEGORY_HAS_BESM + " TEXT"
				+ " );";
		db.execSQL(CREATE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Create tables again
		onCreate(db);
	}


	// Adding new Aya
	public void addAya(PartListResponse aya) {
		// Duplicates are detected by PART_ID only, so a second call with the same part ID changes
		// nothing, even if other fields differ.
		if (!ayaExist(String.valueOf(aya.getPartId()))) {

			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			// ID is never put, so SQLite assigns it as the rowid alias of the INTEGER PRIMARY KEY.
			values.put(KEY_PART_ID, aya.getPartId());
			values.put(KEY_CATEGORY_ID, aya.getCategory().getCategoryId());
			values.put(KEY_CATEGORY_NAME, aya.getCategory().getName());
			values.put(KEY_CATEGORY_NUMBER, aya.getCategory().getNumber());

			values.put(KEY_TEXT, aya.getText());
			values.put(KEY_NUMBER, aya.getNumber());

			values.put(KEY_PAGE, aya.getPage());
			values.put(KEY_TOP_DESCRIPTION, aya.getTopDescription());
			// Only the first translation is stored
			if (aya.getTranslation().size() > 0) {
				values.put(KEY_TRANSLATION, aya.getTranslation().get(0));
			} else {
				// An empty translation list stores an empty string rather than NULL, so readers
				// get "" for such rows.
				values.put(KEY_TRANSLATION, "");
			}

			values.put(KEY_HIZB, aya.getHizb());
			values.put(KEY_JUZ, aya.getJuz());

			values.put(KEY_BOTTOM_DESCRIPTION, aya.getBottom_description());
			values.put(KEY_AUTHOR, aya.getAuthor());
			values.put(KEY_CATEGORY_PART_NUMBER, aya.getCategory().getPartNumber());
			// The value is stored as its string form, and getSura hands that string back unchanged
			// through setParentHasBesm.
			values.put(KEY_CATEGORY_HAS_BESM, String.valueOf(aya.getCategory().getHasBesm()));

			// Inserting Row
			db.insert(TABLE_NAME, null, values);
			db.close(); // Closing database connection
		}
	}


	public List<Aye> getSura(String sura) {
		List<Aye> arrayList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		// The argument is matched against CATEGORY_ID, so callers pass a category id; rows come
		// back in ascending NUMBER order.
		String q = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? ORDER BY " + KEY_NUMBER;
		Cursor cursor = db.rawQuery(q, new String[]{sura});
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {

							Aye aya = new Aye();
							// The Aye id is taken from PART_ID at index 1, not from the row ID at
							// index 0. Index 13, the author column, is never read.
							aya.setId(Integer.parseInt(String.valueOf(cursor.getInt(1))));
							aya.setParentId(Integer.parseInt(String.valueOf(cursor.getInt(2))));
							aya.setParentName(cursor.getString(3));
							aya.setParentNumber(cursor.getString(4));

							aya.setAye(cursor.getString(5));
							aya.setNumber(Integer.parseInt(String.valueOf(cursor.getInt(6))));

							aya.setPage(Integer.parseInt(String.valueOf(cursor.getInt(7))));
							aya.setTopText(cursor.getString(8));
							aya.setSubtitle(cursor.getString(9));

							aya.setHizb(cursor.getString(10));
							aya.setJuz(cursor.getString(11));

							aya.setBottomText(cursor.getString(12));
							aya.setParentPartNumber(Integer.parseInt(String.valueOf(cursor.getInt(14))));
							aya.setParentHasBesm(cursor.getString(15));
							arrayList.add(aya);
						} while (cursor.moveToNext());
					}

				}
			} catch (Exception e) {
				// An exception while mapping stops the loop, but rows added before it are still
				// returned.
				e.printStackTrace();
			}
		}
		cursor.close();
		return arrayList;
	}


	/**
	 * Returns true when at least one row has this PART_ID. The string argument is compared against
	 * an INTEGER column, so "5" matches a stored 5.
	 */
	public boolean ayaExist(String ayaId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String q = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_PART_ID + "=? ORDER BY " + KEY_NUMBER;
		Cursor cursor = db.rawQuery(q, new String[]{ayaId});
		boolean isItem = false;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			if (cursor.moveToFirst()) {
				isItem = true;
			}
		}

		cursor.close();
		return isItem;
	}


}
