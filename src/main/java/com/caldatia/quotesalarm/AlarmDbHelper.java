/*
 * Opens the "quotesalarm" SQLite database at version 1 and creates three tables on first use:
 * ALARMITEMS holds each alarm, ALARMS one row per weekday it fires, and ALARMONCE the trigger time
 * of one-time alarms.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AlarmDbHelper extends SQLiteOpenHelper{
    AlarmDbHelper(Context context) {
        super(context, "quotesalarm", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ALARMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, UUID TEXT, WEEKDAY INTEGER, TIME TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ALARMONCE (_id INTEGER PRIMARY KEY AUTOINCREMENT, UUID TEXT, REFTIME TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ALARMITEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT, UUID TEXT, TONE TEXT, SONG TEXT, DAYSKEY TEXT, STATUS INTEGER, RPT INTEGER);");
    }

    /**
     * Does nothing, so raising the version keeps the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
