/*
 * Reads places from the location table of the database file the category helper also opens,
 * turning their text coordinates into doubles. Both getLocations overloads map each row to an
 * Arbaeen with name, category id, latitude and longitude, for all places or for one category.
 * updateItem and updateItemLong rewrite latitude or longitude values above 100 by dividing them by
 * 1000000.
 */
package com.galnetec.khorshid.models.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Arbaeen;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerIraqLocations extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "location";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_SOURCE = "source_id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    public DatabaseHandlerIraqLocations(Context context) {
        super(context, context.getResources().getString(R.string.khorshid_iraq_location_DB), null, DATABASE_VERSION);
        // onCreate needs this context; it runs only after construction, on the first database
        // access.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Cursor indexes the readers rely on: 0 id, 1 name, 2 distance, 3 source id, 4 image, 5
        // category id, 6 latitude, 7 longitude.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT, " +
                KEY_DISTANCE + " TEXT, " + KEY_SOURCE + " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_CATEGORY_ID + " INTEGER," + KEY_LATITUDE + " TEXT, " + KEY_LONGITUDE + " TEXT " + ");";
        db.execSQL(CREATE_TABLE);
        DatabaseHandlerIraqCategory.importShipped(context, db);
    }

    private Context context;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only the location table; onCreate then recreates it and reruns the whole import.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Distance, source id and image are not copied. Double.parseDouble throws
     * NumberFormatException on non-numeric text and NullPointerException on a null column, ending
     * the call.
     */
    public List<Arbaeen> getLocations() {
        Log.e("LOCATION", "NOID");
        List<Arbaeen> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Arbaeen arbaeen = new Arbaeen();
                arbaeen.setName(cursor.getString(1));
                arbaeen.setCategoryId(cursor.getInt(5));
                arbaeen.setLatitude(Double.parseDouble(cursor.getString(6)));
                arbaeen.setLongitude(Double.parseDouble(cursor.getString(7)));
                list.add(arbaeen);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * The id is bound as text; the INTEGER column's affinity makes "3" compare equal to a stored
     * 3.
     */
    public List<Arbaeen> getLocations(int category_id) {
        Log.e("LOCATION", "ID");
        List<Arbaeen> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_CATEGORY_ID + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(category_id)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Arbaeen arbaeen = new Arbaeen();
                arbaeen.setName(cursor.getString(1));
                arbaeen.setCategoryId(cursor.getInt(5));
                arbaeen.setLatitude(Double.parseDouble(cursor.getString(6)));
                arbaeen.setLongitude(Double.parseDouble(cursor.getString(7)));
                list.add(arbaeen);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Each latitude above 100 is divided by 1000000 and stored as text, e.g. "32616500" becomes
     * "32.6165". A second run changes only rows that started above 100000000. Always returns 0.
     */
    public int updateItem() {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        // The CAST gives the left side REAL affinity, so the bound "100" is compared as a number;
        // text that is not numeric casts to 0 and is not selected.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE CAST(" + KEY_LATITUDE + " AS REAL) >? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(100)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Log.e("LOCATION", "ID"+cursor.getInt(0) + cursor.getString(6));
                // The one ContentValues is reused; each put replaces the previous latitude, so
                // each update writes only this row's value.
                values.put(KEY_LATITUDE, String.valueOf(Double.valueOf(Double.valueOf(cursor.getString(6)) / 1000000)));
                db.update(TABLE_NAME, values, KEY_ID + "  =? ",
                        new String[]{String.valueOf(cursor.getInt(0))});
            } while (cursor.moveToNext());
        }
        cursor.close();
        return 0;
    }


    /**
     * Same rescaling and the same return value of 0, for longitude in column 7.
     */
    public int updateItemLong() {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE CAST(" + KEY_LONGITUDE + " AS REAL) >? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(100)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Log.e("LOCATION", "ID"+cursor.getInt(0) + cursor.getString(7));
                values.put(KEY_LONGITUDE, String.valueOf(Double.valueOf(Double.valueOf(cursor.getString(7)) / 1000000)));
                db.update(TABLE_NAME, values, KEY_ID + "  =? ",
                        new String[]{String.valueOf(cursor.getInt(0))});
            } while (cursor.moveToNext());
        }
        cursor.close();
        return 0;
    }
}
