/*
 * Stores verse rows from PartListResponse objects in a QURAN SQLite table and reads them back as
 * Aye lists for display. addAya writes one row per response. Each reader walks a cursor and maps
 * columns by their position in the CREATE statement, so the schema's column order and the readers'
 * index maps must change together. The hizb, juz, page and sura-number readers work in two steps:
 * a first query finds a starting row, and that row's category id drives a second query for the
 * whole category, filtered by the translator stored in preferences. getHizb, getJuz and getPage
 * also flag the starting verse's number through setCursor so a caller can locate it in the list.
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
import com.galnetec.khorshid.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerQuran extends SQLiteOpenHelper {
	/**
	 * Version passed to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate QURAN,
	 * which discards every stored verse.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "GameMatches";

	// Table name
	private static final String TABLE_NAME = "QURAN";

	// Table column names
	private static final String KEY_ID = "ID";
	/**
	 * With ID at index 0, onCreate declares these columns in this order, which fixes their SELECT
	 * * indexes: PART_ID 1, CATEGORY_ID 2, CATEGORY_NAME 3, CATEGORY_NUMBER 4, TEXT 5, NUMBER 6,
	 * PAGE 7, TOP_DESCRIPTION 8, TRANSLATION 9, HIZB 10, JUZ 11, BOTTOM_DESCRIPTION 12, KEY_AUTHOR
	 * 13, KEY_CATEGORY_PART_NUMBER 14, KEY_CATEGORY_HAS_BESM 15, KEY_INTERPRETATION_ID 16.
	 */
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
	 * The stored column name itself carries the KEY_ prefix; getSura and the second step of the
	 * other readers filter on this author column to pick the chosen translator's rows.
	 */
	private static final String KEY_AUTHOR = "KEY_AUTHOR";
	private static final String KEY_CATEGORY_PART_NUMBER = "KEY_CATEGORY_PART_NUMBER";
	private static final String KEY_CATEGORY_HAS_BESM = "KEY_CATEGORY_HAS_BESM";
private static final String KEY_INTERPRETATION_ID = "KEY_INTERPRETATION_ID";

	public DatabaseHandlerQuran(Context context) {
		// The file name comes from the khorshid_DB_name string resource passed to super, so every
		// helper built with that resource opens the same database file at the same version.
		super(context, context.getResources().getString(R.string.khorshid_DB_name), null, DATABASE_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Write-ahead logging is switched off only on API 16 and above, where
		// disableWriteAheadLogging exists; the database then uses the rollback journal.
		if (Build.VERSION.SDK_INT >= 16)
			db.disableWriteAheadLogging();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run against a file that already holds QURAN without failing. ID
		// is INTEGER PRIMARY KEY, so SQLite fills it with the row id, since addAya never sets it.
		String CREATE_SQLITE_TABLE =

				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME
						+ "("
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
						+ KEY_CATEGORY_HAS_BESM + " TEXT, "
						+ KEY_INTERPRETATION_ID + " INTEGER "
						+ ");";


		db.execSQL(CREATE_SQLITE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Inserts one row built from response and leaves the ID column to SQLite. getCategory() is
	 * dereferenced without a check, and getInterpretation().get(0) needs at least one element;
	 * with an empty list an IndexOutOfBoundsException is thrown before anything is inserted.
	 */
	public void addAya(PartListResponse response) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PART_ID, response.getPartId());
		values.put(KEY_CATEGORY_ID, response.getCategory().getCategoryId());
		values.put(KEY_CATEGORY_NAME, response.getCategory().getName());
		values.put(KEY_CATEGORY_NUMBER, response.getCategory().getNumber());
		values.put(KEY_TEXT, response.getText());
		values.put(KEY_NUMBER, response.getNumber());
		values.put(KEY_PAGE, response.getPage());
		values.put(KEY_TOP_DESCRIPTION, response.getTopDescription());
		// Only the first translation is kept; an empty list stores an empty string rather than
		// leaving the column unset.
		if (response.getTranslation().size() > 0)
			values.put(KEY_TRANSLATION, (String) response.getTranslation().get(0));
		else
			values.put(KEY_TRANSLATION, "");
		values.put(KEY_HIZB, response.getHizb());
		values.put(KEY_JUZ, response.getJuz());
		values.put(KEY_BOTTOM_DESCRIPTION, response.getBottom_description());
		values.put(KEY_AUTHOR, response.getAuthor());

		values.put(KEY_CATEGORY_PART_NUMBER, response.getCategory().getPartNumber());
		// String.valueOf turns the flag into its text form, which the readers hand back unchanged
		// through getString(15).
		values.put(KEY_CATEGORY_HAS_BESM, String.valueOf(response.getCategory().getHasBesm()));
		// Only the first interpretation id is stored, passed as text; the column is declared
		// INTEGER, so SQLite converts numeric text to an integer on insert, and readers fetch it
		// with getInt(16).
		values.put(KEY_INTERPRETATION_ID, String.valueOf(response.getInterpretation().get(0)));

		db.insert(TABLE_NAME, null, values);
		// Closing ends this helper's current connection; the next getWritableDatabase call on the
		// helper opens it again.
		db.close();
	}

	/**
	 * Returns every row whose CATEGORY_ID equals ID and whose author matches the translator saved
	 * under the __FARSI_TRANSLATOR__ preference, which defaults to fooladvand when unset. There is
	 * no ORDER BY, so the list follows whatever order SQLite returns. An id with no matching rows
	 * yields an empty list.
	 */
	public List<Aye> getSura(String ID, Context context) {

		List<Aye> thisList = new ArrayList<>();


		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? AND " + KEY_AUTHOR + " =? ", new String[]{ID, PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand")});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {
				do {
					Aye thisItem = new Aye();
					// The Aye id comes from PART_ID at index 1, not from the row ID at index 0.
					// TRANSLATION at index 9 becomes the subtitle. The author at index 13 is not
					// copied, because the query has already fixed it.
					thisItem.setId(cursor2.getInt(1));
					thisItem.setParentId(cursor2.getInt(2));
					thisItem.setParentName(cursor2.getString(3));
					thisItem.setParentNumber(cursor2.getString(4));
					thisItem.setAye(cursor2.getString(5));
					thisItem.setNumber(cursor2.getInt(6));
					thisItem.setPage(cursor2.getInt(7));
					thisItem.setTopText(cursor2.getString(8));
					thisItem.setSubtitle(cursor2.getString(9));
					thisItem.setHizb(cursor2.getString(10));
					thisItem.setJuz(cursor2.getString(11));
					thisItem.setBottomText(cursor2.getString(12));
					thisItem.setParentPartNumber(cursor2.getInt(14));
					thisItem.setParentHasBesm(cursor2.getString(15));
					thisItem.setInterpretationId(cursor2.getInt(16));


					thisList.add(thisItem);
				} while (cursor2.moveToNext());
			}
		}
		// Reaching here with no rows is the empty-list case; only the cursor is closed, and the
		// database handle stays with the helper.
		cursor2.close();
		return thisList;
	}

	/**
	 * Finds the first row whose HIZB equals hizb, then returns the whole category that row belongs
	 * to for the saved translator. setCursor is true on verses whose NUMBER matches the first
	 * row's. The first lookup is not filtered by author, and without ORDER BY, SQLite decides
	 * which row comes first. Example: if the first match has CATEGORY_ID 2 and NUMBER 75, the
	 * result is category 2's rows for the saved translator, with verse 75 flagged.
	 */
	public List<Aye> getHizb(String hizb, Context context) {
		int ayeNumber;

		List<Aye> thisList = new ArrayList<>();


		SQLiteDatabase db1 = this.getWritableDatabase();

		// HIZB is declared TEXT and the argument is bound as a string, so the match is textual:
		// "3" matches a stored "3" but not "03".
		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_HIZB + "=?", new String[]{hizb});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {

				// This Aye is filled only to carry the parent id and verse number into the second
				// query; it is never added to the list.
				Aye m = new Aye();
				m.setId(cursor2.getInt(1));
				m.setParentId(cursor2.getInt(2));
				m.setParentName(cursor2.getString(3));
				m.setParentNumber(cursor2.getString(4));
				m.setAye(cursor2.getString(5));
				m.setNumber(cursor2.getInt(6));
				// Saved before the cursor is replaced, because each row of the second query is
				// compared against it.
				ayeNumber = cursor2.getInt(6);

				m.setPage(cursor2.getInt(7));
				m.setTopText(cursor2.getString(8));
				m.setSubtitle(cursor2.getString(9));
				m.setHizb(cursor2.getString(10));
				m.setJuz(cursor2.getString(11));
				m.setBottomText(cursor2.getString(12));
				m.setParentPartNumber(cursor2.getInt(14));
				m.setParentHasBesm(cursor2.getString(15));
				m.setInterpretationId(cursor2.getInt(16));


				// The first cursor is closed here because the variable is reassigned next. The
				// close at the end then releases whichever cursor is current: the first one when
				// nothing matched, the second one otherwise.
				cursor2.close();
				cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? AND " + KEY_AUTHOR + " =? ", new String[]{String.valueOf(m.getParentId()), PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand")});
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						do {
							Aye item = new Aye();
							item.setId(cursor2.getInt(1));
							item.setParentId(cursor2.getInt(2));
							item.setParentName(cursor2.getString(3));
							item.setParentNumber(cursor2.getString(4));
							item.setAye(cursor2.getString(5));
							item.setNumber(cursor2.getInt(6));
							item.setPage(cursor2.getInt(7));
							item.setTopText(cursor2.getString(8));
							item.setSubtitle(cursor2.getString(9));
							item.setHizb(cursor2.getString(10));
							item.setJuz(cursor2.getString(11));
							item.setBottomText(cursor2.getString(12));
							item.setParentPartNumber(cursor2.getInt(14));
							item.setParentHasBesm(cursor2.getString(15));
							item.setInterpretationId(cursor2.getInt(16));

							// Comparison is by verse NUMBER only, so every row in the category
							// that shares that number is flagged.
							if (cursor2.getInt(6) == ayeNumber) {
								item.setCursor(true);
							} else {
								item.setCursor(false);
							}
							thisList.add(item);
						} while (cursor2.moveToNext());
					}
				}
			}
		}
		cursor2.close();
		return thisList;
	}

	/**
	 * Same two-step lookup as getHizb, keyed on the JUZ text column. The first row with that juz
	 * picks both the category to load and the verse number to flag.
	 */
	public List<Aye> getJuz(String juz, Context context) {
		int ayeNumber;

		List<Aye> thisList = new ArrayList<>();


		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_JUZ + "=?", new String[]{juz});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {

				Aye m = new Aye();
				m.setId(cursor2.getInt(1));
				m.setParentId(cursor2.getInt(2));
				m.setParentName(cursor2.getString(3));
				m.setParentNumber(cursor2.getString(4));
				m.setAye(cursor2.getString(5));
				m.setNumber(cursor2.getInt(6));
				ayeNumber = cursor2.getInt(6);

				m.setPage(cursor2.getInt(7));
				m.setTopText(cursor2.getString(8));
				m.setSubtitle(cursor2.getString(9));
				m.setHizb(cursor2.getString(10));
				m.setJuz(cursor2.getString(11));
				m.setBottomText(cursor2.getString(12));
				m.setParentPartNumber(cursor2.getInt(14));
				m.setParentHasBesm(cursor2.getString(15));
				m.setInterpretationId(cursor2.getInt(16));


				cursor2.close();
				cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? AND " + KEY_AUTHOR + " =? ", new String[]{String.valueOf(m.getParentId()), PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand")});
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						do {
							Aye item = new Aye();
							item.setId(cursor2.getInt(1));
							item.setParentId(cursor2.getInt(2));
							item.setParentName(cursor2.getString(3));
							item.setParentNumber(cursor2.getString(4));
							item.setAye(cursor2.getString(5));
							item.setNumber(cursor2.getInt(6));
							item.setPage(cursor2.getInt(7));
							item.setTopText(cursor2.getString(8));
							item.setSubtitle(cursor2.getString(9));
							item.setHizb(cursor2.getString(10));
							item.setJuz(cursor2.getString(11));
							item.setBottomText(cursor2.getString(12));
							item.setParentPartNumber(cursor2.getInt(14));
							item.setParentHasBesm(cursor2.getString(15));
							item.setInterpretationId(cursor2.getInt(16));

							if (cursor2.getInt(6) == ayeNumber) {
								item.setCursor(true);
							} else {
								item.setCursor(false);
							}
							thisList.add(item);
						} while (cursor2.moveToNext());
					}
				}
			}
		}
		cursor2.close();
		return thisList;
	}


	/**
	 * Resolves the category by its CATEGORY_NUMBER, then returns all of that category's rows for
	 * the saved translator. Unlike getHizb, getJuz and getPage, every returned row gets
	 * setCursor(false), so no verse is flagged.
	 */
	public List<Aye> getSuraNum(String ID, Context context) {
		int ayeNumber;

		List<Aye> thisList = new ArrayList<>();


		SQLiteDatabase db1 = this.getWritableDatabase();

		// CATEGORY_NUMBER is an INTEGER column, and SQLite applies that affinity to the bound
		// string in the comparison, so "2" compares equal to a stored 2.
		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_NUMBER + "=?", new String[]{ID});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {

				Aye m = new Aye();
				m.setId(cursor2.getInt(1));
				m.setParentId(cursor2.getInt(2));
				m.setParentName(cursor2.getString(3));
				m.setParentNumber(cursor2.getString(4));
				m.setAye(cursor2.getString(5));
				m.setNumber(cursor2.getInt(6));
				ayeNumber = cursor2.getInt(6);

				m.setPage(cursor2.getInt(7));
				m.setTopText(cursor2.getString(8));
				m.setSubtitle(cursor2.getString(9));
				m.setHizb(cursor2.getString(10));
				m.setJuz(cursor2.getString(11));
				m.setBottomText(cursor2.getString(12));
				m.setParentPartNumber(cursor2.getInt(14));
				m.setParentHasBesm(cursor2.getString(15));
				m.setInterpretationId(cursor2.getInt(16));


				cursor2.close();
				// The second query uses CATEGORY_ID from the first match, so the number lookup
				// only serves to resolve that id.
				cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? AND " + KEY_AUTHOR + " =? ", new String[]{String.valueOf(m.getParentId()), PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand")});
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						do {
							Aye m2 = new Aye();
							m2.setId(cursor2.getInt(1));
							m2.setParentId(cursor2.getInt(2));
							m2.setParentName(cursor2.getString(3));
							m2.setParentNumber(cursor2.getString(4));
							m2.setAye(cursor2.getString(5));
							m2.setNumber(cursor2.getInt(6));
							m2.setPage(cursor2.getInt(7));
							m2.setTopText(cursor2.getString(8));
							m2.setSubtitle(cursor2.getString(9));
							m2.setHizb(cursor2.getString(10));
							m2.setJuz(cursor2.getString(11));
							m2.setBottomText(cursor2.getString(12));
							m2.setParentPartNumber(cursor2.getInt(14));
							m2.setParentHasBesm(cursor2.getString(15));
							m2.setInterpretationId(cursor2.getInt(16));
							m2.setCursor(false);

							thisList.add(m2);
						} while (cursor2.moveToNext());
					}
				}
			}
		}
		cursor2.close();
		return thisList;
	}

	/**
	 * Same two-step lookup keyed on PAGE. The first row on page ID gives the category to load and
	 * the verse number to flag, so the list spans the whole category, not just that page.
	 */
	public List<Aye> getPage(String ID, Context context) {
		int ayeNumber;

		List<Aye> thisList = new ArrayList<>();


		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_PAGE + "=?", new String[]{ID});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {

				Aye m = new Aye();
				m.setId(cursor2.getInt(1));
				m.setParentId(cursor2.getInt(2));
				m.setParentName(cursor2.getString(3));
				m.setParentNumber(cursor2.getString(4));
				m.setAye(cursor2.getString(5));
				m.setNumber(cursor2.getInt(6));
				ayeNumber = cursor2.getInt(6);
				m.setPage(cursor2.getInt(7));
				m.setTopText(cursor2.getString(8));
				m.setSubtitle(cursor2.getString(9));
				m.setHizb(cursor2.getString(10));
				m.setJuz(cursor2.getString(11));
				m.setBottomText(cursor2.getString(12));
				m.setParentPartNumber(cursor2.getInt(14));
				m.setParentHasBesm(cursor2.getString(15));
				m.setInterpretationId(cursor2.getInt(16));


				cursor2.close();
				cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? AND " + KEY_AUTHOR + " =? ", new String[]{String.valueOf(m.getParentId()), PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand")});
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						do {
							Aye m2 = new Aye();
							m2.setId(cursor2.getInt(1));
							m2.setParentId(cursor2.getInt(2));
							m2.setParentName(cursor2.getString(3));
							m2.setParentNumber(cursor2.getString(4));
							m2.setAye(cursor2.getString(5));
							m2.setNumber(cursor2.getInt(6));
							m2.setPage(cursor2.getInt(7));
							m2.setTopText(cursor2.getString(8));
							m2.setSubtitle(cursor2.getString(9));
							m2.setHizb(cursor2.getString(10));
							m2.setJuz(cursor2.getString(11));
							m2.setBottomText(cursor2.getString(12));
							m2.setParentPartNumber(cursor2.getInt(14));
							m2.setParentHasBesm(cursor2.getString(15));
							m2.setInterpretationId(cursor2.getInt(16));

							if (cursor2.getInt(6) == ayeNumber) {
								m2.setCursor(true);
							} else {
								m2.setCursor(false);
							}
							thisList.add(m2);
						} while (cursor2.moveToNext());
					}
				}
			}
		}
		cursor2.close();
		return thisList;
	}



	/**
	 * Reloads one category for the saved translator and flags the row whose PART_ID, written as a
	 * decimal string, equals ayeID. For example, ayeID "512" flags the row with PART_ID 512. ayeID
	 * must not be null, because equals is called on it.
	 */
	public List<Aye> getLastVisit(String categoryID, String ayeID, Context context) {

		List<Aye> thisList = new ArrayList<>();


		SQLiteDatabase db1 = this.getWritableDatabase();

		Cursor cursor2 = db1.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + "=? AND " + KEY_AUTHOR + " =? ", new String[]{categoryID, PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand")});
		// looping through all rows and adding to list

		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {
				do {
					Aye thisItem = new Aye();
					thisItem.setId(cursor2.getInt(1));
					thisItem.setParentId(cursor2.getInt(2));
					thisItem.setParentName(cursor2.getString(3));
					thisItem.setParentNumber(cursor2.getString(4));
					thisItem.setAye(cursor2.getString(5));
					thisItem.setNumber(cursor2.getInt(6));
					thisItem.setPage(cursor2.getInt(7));
					thisItem.setTopText(cursor2.getString(8));
					thisItem.setSubtitle(cursor2.getString(9));
					thisItem.setHizb(cursor2.getString(10));
					thisItem.setJuz(cursor2.getString(11));
					thisItem.setBottomText(cursor2.getString(12));
					thisItem.setParentPartNumber(cursor2.getInt(14));
					thisItem.setParentHasBesm(cursor2.getString(15));
					thisItem.setInterpretationId(cursor2.getInt(16));


					// Index 1 is PART_ID, the value this class also stores as the Aye id.
					// String.valueOf produces no leading zeros, so an ayeID such as "0512" never
					// matches.
					if (ayeID.equals(String.valueOf(cursor2.getInt(1)))) {
						thisItem.setCursor(true);
					} else {
						thisItem.setCursor(false);
					}
					thisList.add(thisItem);
				} while (cursor2.moveToNext());
			}
		}
		cursor2.close();
		return thisList;
	}

}
