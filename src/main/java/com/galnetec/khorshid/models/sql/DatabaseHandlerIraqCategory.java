/*
 * Creates the category table of the places database and, on first creation, fills the file from a
 * bundled SQL script; the location helper opens the same file name. getCategory and getIcon map
 * category rows back out, and updateItem rewrites one category's icon by id.
 */
package com.galnetec.khorshid.models.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.ArbaeenCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerIraqCategory extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "category";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ICON = "icon";

    public DatabaseHandlerIraqCategory(Context context) {
        super(context, context.getResources().getString(R.string.khorshid_iraq_location_DB), null, DATABASE_VERSION);
        // The context is set after super() but is only needed in onCreate, which SQLiteOpenHelper
        // runs lazily on the first getReadableDatabase or getWritableDatabase call, after this
        // constructor has returned.
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT, "
                + KEY_TYPE + " TEXT, " + KEY_ICON + " TEXT " + ");";
        db.execSQL(CREATE_TABLE);
        // The import runs inside the helper's creation transaction, so the version is recorded
        // only after onCreate returns normally.
        importShipped(context, db);
    }

    private Context context;

    /**
     * Fills a new database with the places shipped in assets/khorshid_iraq_location.sql (both
     * tables, one statement per line). Both helpers call it from onCreate, because only the helper
     * that opens the file first gets onCreate.
     */
    static void importShipped(Context context, SQLiteDatabase db) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("khorshid_iraq_location.sql"), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                // Each statement has to fit on one line: lines starting with -- are skipped, and a
                // line whose trimmed text does not end with ; is ignored.
                if (!line.startsWith("--") && line.trim().endsWith(";"))
                    db.execSQL(line);
            }
            reader.close();
        } catch (IOException e) {
            // A read error is only logged; the statements already run stay applied, and because
            // onCreate still returns normally the import is not tried again on later opens.
            Log.e("PLACES DB", String.valueOf(e));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns every category with id, name, type and icon from columns 0 to 3, or an empty list
     * when the table is empty.
     */
    public List<ArbaeenCategory> getCategory() {
        List<ArbaeenCategory> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ArbaeenCategory category = new ArbaeenCategory();
                category.setId(cursor.getInt(0));
                category.setName(cursor.getString(1));
                category.setType(cursor.getString(2));
                category.setIcon(cursor.getString(3));
                list.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns "" when no row has this id.
     */
    public String getIcon(int id) {
        String icon = "";
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_ID + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            icon = cursor.getString(3);
        }
        cursor.close();
        return icon;
    }

    /**
     * Returns 1 when the id exists and 0 otherwise, since id is the primary key.
     */
    public int updateItem(int id, String icon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ICON, icon);
        int count = db.update(TABLE_NAME, values, KEY_ID + "  =? ",
                new String[]{String.valueOf(id)});
        return count;
    }

}
