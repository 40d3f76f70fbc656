/*
 * Keeps a local SQLite table of download jobs and moves each one through text status values.
 * addDownload inserts a row with status in_queue, updateItem rewrites the mutable fields of the
 * rows whose URL matches, and deleteItem removes them. The four status readers return the items of
 * one type in one status (in_queue, in_progress, pause, done). getIsQueued returns every row for a
 * URL whatever its status or type, so the URL serves as the lookup key even though the table
 * declares no unique constraint on it.
 */
package com.galnetec.khorshid.models.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.DownloadQueueItem;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerDownloadQueue extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which drops the table, so every queued and finished
     * entry is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "DOWNLOAD_QUEUE";
    private static final String KEY_ID = "ID";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_ITEM_ID = "KEY_ITEM_ID";
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_GHARI = "KEY_GHARI";
    private static final String KEY_DOWNLOAD_ID = "KEY_DOWNLOAD_ID";
    private static final String KEY_STATUS = "KEY_STATUS";
    private static final String KEY_SIZE = "KEY_SIZE";
    private static final String KEY_TYPE = "KEY_TYPE";

    public DatabaseHandlerDownloadQueue(Context context) {
        super(context, context.getResources().getString(R.string.khorshid_download_DB_name), null, DATABASE_VERSION);

    }

    //Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the cursor indexes the readers use: 0 ID, 1 name, 2 item id, 3 URL, 4
        // ghari, 5 download id, 6 status, 7 size, 8 type. Adding or moving a column shifts every
        // getX(n) call below.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " +
                KEY_NAME + " TEXT, " + KEY_ITEM_ID + " INTEGER," + KEY_URL + " TEXT, " + KEY_GHARI + " TEXT, " + KEY_DOWNLOAD_ID + " INTEGER, " + KEY_STATUS + " TEXT, " + KEY_SIZE + " INTEGER, " + KEY_TYPE + " TEXT" +
                " );";
        db.execSQL(CREATE_TABLE);
    }

    //Updating Tables
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are not migrated; onCreate recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * No existing row with the same URL is looked for, so calling this twice for one URL gives two
     * rows, and later updates and deletes by URL hit both.
     */
    public void addDownload(DownloadQueueItem downloadQueueItem, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, downloadQueueItem.getName());
        // The item id goes in as text; the INTEGER column's affinity stores numeric text such as
        // "42" as the integer 42, which getInt(2) reads back.
        values.put(KEY_ITEM_ID, String.valueOf(downloadQueueItem.getItemId()));
        values.put(KEY_URL, downloadQueueItem.getUrl());
        values.put(KEY_GHARI, downloadQueueItem.getGhari());
        values.put(KEY_DOWNLOAD_ID, downloadQueueItem.getDownloadId());
        // The item's own status is ignored: a new row always starts as in_queue and stays visible
        // to getInQueueDownloads until updateItem changes it.
        values.put(KEY_STATUS, "in_queue");
        values.put(KEY_SIZE, downloadQueueItem.getSize());
        // The type is only a filter column; the readers match on it but never copy it into the
        // item.
        values.put(KEY_TYPE, type);
        db.insert(TABLE_NAME, null, values);
        // This closes the connection the helper caches; the next getWritableDatabase or
        // getReadableDatabase call opens it again.
        db.close();
    }

    public List<DownloadQueueItem> getDownloaded(String type) {

        List<DownloadQueueItem> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_STATUS + " =? AND " + KEY_TYPE + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"done", type});
        // On an empty result moveToFirst is false, so the do-while body never reads a row and an
        // empty list, not null, is returned.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                // Reading starts at column 1 because the row ID is not carried into the item.
                downloadQueueItem.setName(cursor.getString(1));
                downloadQueueItem.setItemId(cursor.getInt(2));
                downloadQueueItem.setUrl(cursor.getString(3));
                downloadQueueItem.setGhari(cursor.getString(4));
                downloadQueueItem.setDownloadId(cursor.getInt(5));
                downloadQueueItem.setStatus(cursor.getString(6));
                downloadQueueItem.setSize(cursor.getInt(7));
                list.add(downloadQueueItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Same query and mapping as getDownloaded but for status pause; TEXT comparison with = is case
     * sensitive by default, so status strings must match exactly.
     */
    public List<DownloadQueueItem> getPausedDownloads(String type) {

        List<DownloadQueueItem> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_STATUS + " =? AND " + KEY_TYPE + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"pause", type});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                downloadQueueItem.setName(cursor.getString(1));
                downloadQueueItem.setItemId(cursor.getInt(2));
                downloadQueueItem.setUrl(cursor.getString(3));
                downloadQueueItem.setGhari(cursor.getString(4));
                downloadQueueItem.setDownloadId(cursor.getInt(5));
                downloadQueueItem.setStatus(cursor.getString(6));
                downloadQueueItem.setSize(cursor.getInt(7));
                list.add(downloadQueueItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Same mapping, for status in_progress.
     */
    public List<DownloadQueueItem> getInProgressDownloads(String type) {

        List<DownloadQueueItem> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_STATUS + " =? AND " + KEY_TYPE + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"in_progress", type});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                downloadQueueItem.setName(cursor.getString(1));
                downloadQueueItem.setItemId(cursor.getInt(2));
                downloadQueueItem.setUrl(cursor.getString(3));
                downloadQueueItem.setGhari(cursor.getString(4));
                downloadQueueItem.setDownloadId(cursor.getInt(5));
                downloadQueueItem.setStatus(cursor.getString(6));
                downloadQueueItem.setSize(cursor.getInt(7));
                list.add(downloadQueueItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Same mapping, for in_queue, the status each new row gets from addDownload.
     */
    public List<DownloadQueueItem> getInQueueDownloads(String type) {

        List<DownloadQueueItem> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_STATUS + " =? AND " + KEY_TYPE + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"in_queue", type});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                downloadQueueItem.setName(cursor.getString(1));
                downloadQueueItem.setItemId(cursor.getInt(2));
                downloadQueueItem.setUrl(cursor.getString(3));
                downloadQueueItem.setGhari(cursor.getString(4));
                downloadQueueItem.setDownloadId(cursor.getInt(5));
                downloadQueueItem.setStatus(cursor.getString(6));
                downloadQueueItem.setSize(cursor.getInt(7));
                list.add(downloadQueueItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Filters on URL alone. An empty list means the URL was never added or has been deleted, and
     * more than one item means it was added more than once.
     */
    public List<DownloadQueueItem> getIsQueued(String remoteUrl) {
        List<DownloadQueueItem> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_URL + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{remoteUrl});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                downloadQueueItem.setName(cursor.getString(1));
                downloadQueueItem.setItemId(cursor.getInt(2));
                downloadQueueItem.setUrl(cursor.getString(3));
                downloadQueueItem.setGhari(cursor.getString(4));
                downloadQueueItem.setDownloadId(cursor.getInt(5));
                downloadQueueItem.setStatus(cursor.getString(6));
                downloadQueueItem.setSize(cursor.getInt(7));
                list.add(downloadQueueItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Matches rows by URL, so up.getUrl() must equal the stored URL exactly; item id, URL and type
     * are left as they were. Returns the number of rows changed: 0 when the URL is absent, more
     * than 1 when it is stored twice.
     */
    public int updateItem(DownloadQueueItem up) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, up.getName());
        values.put(KEY_GHARI, up.getGhari());
        values.put(KEY_DOWNLOAD_ID, up.getDownloadId());
        // A status other than the four the readers query keeps the row, but only getIsQueued will
        // return it.
        values.put(KEY_STATUS, up.getStatus());
        values.put(KEY_SIZE, up.getSize());

        return db.update(TABLE_NAME, values, KEY_URL + "  =? ",
                new String[]{up.getUrl()});
    }

    /**
     * True when at least one row was removed; one call removes every row stored with that URL.
     */
    public boolean deleteItem(String url) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.delete(TABLE_NAME, KEY_URL + "  =? ", new String[]{url}) > 0;
    }
}
