/*
 * Keeps the SQLite database watched.db with one table whose primary key is the id of each watched
 * episode. open() must be called before markWatched or reset, since both use the database it
 * stores in db. Inserting an id that is already there is ignored instead of failing, so each id is
 * stored at most once.
 */
package com.bravovel.ocuktube.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravovel.ocuktube.model.Episode;

/**
 * The table of watched episodes, one row per episode id that was played.
 */
public class WatchedEpisodeDao extends SQLiteOpenHelper {

    private static final String TABLE = "watched";

    private SQLiteDatabase db;

    public WatchedEpisodeDao(Context context) {
        super(context, "watched.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (episode_id INTEGER PRIMARY KEY)");
    }

    /**
     * The schema is at version 1 and nothing is migrated here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void markWatched(Episode episode) {
        ContentValues values = new ContentValues();
        values.put("episode_id", episode.getId());
        // With CONFLICT_IGNORE a repeated id keeps the existing row and returns -1 instead of
        // throwing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void reset() {
        // A null where clause deletes every row.
        db.delete(TABLE, null, null);
    }
}
