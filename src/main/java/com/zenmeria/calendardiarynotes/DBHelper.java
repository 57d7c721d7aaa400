/*
 * Creates and opens the notes store through SQLiteOpenHelper: onCreate builds the table only when
 * the database file is first made, and callers get connections from getWritableDatabase.
 */
package com.zenmeria.calendardiarynotes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the notes database CDN.db with its one table tableCDN: _id, then Date, Time and Message.
 * Write-ahead logging keeps the CDN.db-shm and CDN.db-wal files that LW exports and imports.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "CDN.db", null, 1);
        // Set before any connection is opened, so the database is opened in write-ahead mode from
        // the start.
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tableCDN (_id integer primary key autoincrement, Date text, Time text, Message text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
