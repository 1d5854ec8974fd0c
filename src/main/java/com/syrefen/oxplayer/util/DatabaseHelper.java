package com.syrefen.oxplayer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one row per video in video_data_table: the saved playback time and the favourite flag.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // video_id as primary key allows one row per video; time and is_fav are 0 when a row is
        // inserted without them.
        db.execSQL("CREATE TABLE video_data_table (video_id INTEGER PRIMARY KEY, time INTEGER DEFAULT 0, is_fav INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
