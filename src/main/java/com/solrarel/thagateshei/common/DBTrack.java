/*
 * Keeps track metadata in one SQLite table keyed by a text id, with columns for song name, singer,
 * music, lyric and album. AddTrack inserts a row, getAllData returns a cursor over every row,
 * CheckInStorage tests whether an id is present, and deleteTrack removes a file on disk together
 * with the matching row.
 */
package com.solrarel.thagateshei.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBTrack extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MySchoolImageDB.db";
    public static final String TABLE_NAME = "myimagetable";
    public static final String ID = "id";
    public static final String SONGS = "songs_name";
    public static final String TEMP_SONGS = "temp_name";
    public static final String SINGER = "singer";
    public static final String MUSIC = "music";
    public static final String LYRIC = "lyric";
    public static final String ALBUM = "album";

    /**
     * The schema version is fixed at 1. Raising it triggers onUpgrade, which drops the table and
     * every stored row before recreating it empty.
     */
    public DBTrack(Context context) {
        super(context, DATABASE_NAME , null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "(" + ID + "  text primary key,"+ SONGS + " text," + SINGER + " text,"
                + MUSIC + " text," + LYRIC + " text," + ALBUM + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The id is the primary key, so inserting an id that already exists fails.
     * SQLiteDatabase.insert signals this by returning -1 rather than throwing, and this method
     * passes no result back, so after a duplicate the earlier row stays as it was.
     */
    public void AddTrack(String id, String songs,String singer, String music, String lyric, String album) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(SONGS, songs);
        contentValues.put(SINGER, singer);
        contentValues.put(MUSIC, music);
        contentValues.put(LYRIC, lyric);
        contentValues.put(ALBUM, album);
        db.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * The caller owns the returned cursor and must close it. The database is left open so that the
     * cursor can still be read.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME, null);
    }

    /**
     * The file is deleted first, and only if it exists, so a missing or stale path still lets the
     * row be removed. The row is matched by id alone, whatever path is passed. Closing the
     * database afterwards is harmless for later calls, because getWritableDatabase reopens it.
     */
    public void deleteTrack(String id, String path)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        File fdelete = new File(path);
        if (fdelete.exists()) {
            fdelete.delete();
        }
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Returns true when at least one row has this id. The cursor is closed before the count is
     * tested, so no cursor outlives the call.
     */
    public boolean CheckInStorage(String id) throws SQLException
    {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        Cursor mCursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " where id = ?;", new String[]{String.valueOf(id)});
        int count = mCursor.getCount();
        mCursor.close();
        if(count != 0)
            return true ;
        else
            return false ;
    }

}
