/*
 * Keeps reminder rows in reminders.db through a helper that is created lazily, and deletes them by
 * _id. open() must run before deleteReminder, since open() is what creates the helper. close()
 * closes the helper, and a later getWritableDatabase call opens the database again.
 */
package com.galnetec.khorshid.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local reminders database. Rows are addressed by their row id, which is the long_int a
 * reminder carries on the server.
 */
public class RemindersDbAdapter {

    private static final String DATABASE_NAME = "reminders.db";
    private static final String DATABASE_TABLE = "reminders";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which loses every stored reminder.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;
    private DatabaseHelper mDbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT NOT NULL, reminder_date_time TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    public RemindersDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public RemindersDbAdapter open() {
        // Calling open() again reuses the existing helper instead of making another one.
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        // On first use this creates the file and runs onCreate, so the table exists before any
        // delete.
        mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) mDbHelper.close();
    }

    /** Reopens the database if a list row closed it since open(). */
    public boolean deleteReminder(String rowId) {
        // rowId is bound as a query argument. The method returns true only if a row matched, so an
        // unknown id gives false.
        return mDbHelper.getWritableDatabase().delete(DATABASE_TABLE, "_id=?", new String[]{rowId}) > 0;
    }
}
