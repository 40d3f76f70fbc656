/*
 * Stores a two-level tree of entries from SoreListResponse records and reads them back as Bab
 * objects. Rows of type bab are top level and rows of type sub_bab are children; each child's
 * parent id matches its parent's part id, which getParentName looks up. Readers sort by the stored
 * order, and updateData changes it. Flags are kept as the text "true" or "false" and parsed back
 * on read.
 */
package com.galnetec.khorshid.models.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.network.category.SoreListResponse;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerMafatihBab extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "MAFATIH_BAB";
    private static final String KEY_ID = "ID";
    private static final String KEY_PART_ID = "KEY_PART_ID";
    private static final String KEY_PART_NAME = "KEY_PART_NAME";
    private static final String KEY_CHILD_COUNT = "KEY_CHILD_COUNT";
    private static final String KEY_HAS_CHILD = "KEY_HAS_CHILD";
    private static final String KEY_HAS_SUB = "KEY_HAS_SUB";
    private static final String KEY_PARENT_ID = "KEY_PARENT_ID";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_ORDER = "KEY_ORDER";
    private static final String KEY_VOICE = "KEY_VOICE";

    /**
     * Runs on every open; from API 16 on it switches this connection out of write-ahead logging,
     * back to a rollback journal.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }

    public DatabaseHandlerMafatihBab(Context context) {
        super(context, context.getResources().getString(R.string.khorshid_DB_name), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Cursor indexes: 0 ID, 1 part id, 2 name, 3 child count, 4 has child, 5 has sub, 6 parent
        // id, 7 type, 8 order, 9 voice.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_PART_ID + " INTEGER, " + KEY_PART_NAME + " TEXT," +
                KEY_CHILD_COUNT + " INTEGER, " + KEY_HAS_CHILD + " TEXT, " + KEY_HAS_SUB + " TEXT, " + KEY_PARENT_ID + " INTEGER, " + KEY_TYPE + " TEXT, " + KEY_ORDER + " INTEGER, " + KEY_VOICE + " TEXT" + " );";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Each call inserts a new row, even for a part id already stored, and then closes the
     * connection, which the next get...Database call reopens.
     */
    public void addAya(SoreListResponse soreListResponse) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_PART_ID, soreListResponse.getSoreListId());
        values.put(KEY_PART_NAME, soreListResponse.getName());
        values.put(KEY_CHILD_COUNT, soreListResponse.getPart_number());
        // String.valueOf gives "true" or "false"; on read, Boolean.parseBoolean yields false for
        // null or any other text.
        values.put(KEY_HAS_CHILD, String.valueOf(soreListResponse.isHas_child()));
        values.put(KEY_HAS_SUB, String.valueOf(soreListResponse.isHas_sub()));
        values.put(KEY_PARENT_ID, soreListResponse.getParentID());
        values.put(KEY_TYPE, soreListResponse.getPartType());
        values.put(KEY_ORDER, soreListResponse.getOrder());
        values.put(KEY_VOICE, String.valueOf(soreListResponse.isHas_voice()));

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public List<Bab> getBab() {
        List<Bab> list = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_TYPE + " =? ORDER BY " + KEY_ORDER;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"bab"});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Bab bab = new Bab();

                // The Bab id is the part id from column 1, not the row ID, and getSubBab expects
                // this value.
                bab.setId(cursor.getInt(1));
                bab.setName(cursor.getString(2));
                bab.setPartNum(cursor.getInt(3));
                bab.setHasChild(Boolean.parseBoolean(cursor.getString(4)));
                bab.setHasSub(Boolean.parseBoolean(cursor.getString(5)));
                // Costs one more query for each row; "" when no row has this part id.
                bab.setParentName(getParentName(cursor.getInt(6)));
                bab.setHasVoice(Boolean.parseBoolean(cursor.getString(9)));

                list.add(bab);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * partId is matched against the children's parent id, so a Bab id from getBab lists its
     * sub_bab rows in stored order.
     */
    public List<Bab> getSubBab(int partId) {
        List<Bab> list = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_TYPE + "=? AND " + KEY_PARENT_ID + " =? ORDER BY " + KEY_ORDER;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"sub_bab", String.valueOf(partId)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Bab bab = new Bab();
                bab.setId(cursor.getInt(1));
                bab.setName(cursor.getString(2));
                bab.setPartNum(cursor.getInt(3));
                bab.setHasChild(Boolean.parseBoolean(cursor.getString(4)));
                bab.setHasSub(Boolean.parseBoolean(cursor.getString(5)));
                bab.setParentName(getParentName(cursor.getInt(6)));
                bab.setHasVoice(Boolean.parseBoolean(cursor.getString(9)));
                list.add(bab);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * When several rows share the part id, the one with the lowest order supplies the name.
     */
    private String getParentName(int id) {
        String name = "";
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_PART_ID + " =? ORDER BY " + KEY_ORDER;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            name = cursor.getString(2);
        }
        cursor.close();
        return name;
    }

    /**
     * Matches sub_bab rows on their own part id, not their parent id, and reports only the first
     * one's voice flag. It returns false when none match, including when partID belongs to a bab
     * row.
     */
    public boolean hasVoice(int partID) {
        List<Bab> list = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_TYPE + "=? AND " + KEY_PART_ID + " =? ORDER BY " + KEY_ORDER;
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"sub_bab", String.valueOf(partID)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Bab bab = new Bab();
                bab.setId(cursor.getInt(1));
                bab.setName(cursor.getString(2));
                bab.setPartNum(cursor.getInt(3));
                bab.setHasChild(Boolean.parseBoolean(cursor.getString(4)));
                bab.setHasSub(Boolean.parseBoolean(cursor.getString(5)));
                bab.setParentName(getParentName(cursor.getInt(6)));
                bab.setHasVoice(Boolean.parseBoolean(cursor.getString(9)));
                list.add(bab);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (list.size() > 0) {
            return list.get(0).isHasVoice();
        }
        return false;
    }

    /**
     * Sets the order on every row with this part id, of either type; a part id that matches no row
     * changes nothing and gives no signal.
     */
    public void updateData(int id, int order) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ORDER, order);
        db.update(TABLE_NAME, values, KEY_PART_ID + "  =?",
                new String[]{String.valueOf(id)});
    }
}
