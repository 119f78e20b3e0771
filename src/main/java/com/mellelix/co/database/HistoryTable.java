/*
 * Keeps a list of viewed titles in the SQLite table history_table, with one row per stored id or
 * per id, season and episode triple. createTable must run once on the database before any other
 * method. Each method then takes that SQLiteDatabase as its last argument and keeps no state of
 * its own. Whole-title rows and episode rows share the id column, and insertHistory and
 * insertEpisodeIfAbsent each check first through existsById or existsEpisode, so only those
 * checks, not the schema, keep duplicates out. getAll reads every row back through cursorToList.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.History;

import java.util.ArrayList;

public class HistoryTable {

    public static final String HISTORY_TABLE = "history_table";

    public class HistoryColumns {
        public static final String COLUMN_IDP = "idp";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SEASON_NUMBER = "season_number";
        public static final String COLUMN_EPISODE_NUMBER = "episode_number";
    }

    /**
     * Maps every row to a History. A null or empty cursor gives an empty list. The cursor is
     * closed. getColumnIndexOrThrow throws if a column is missing from the result.
     */
    public static ArrayList<History> cursorToList(Cursor cursor) {
        ArrayList<History> historyList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    int idp = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryColumns.COLUMN_IDP));
                    int mFilmId = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryColumns.COLUMN_ID));
                    String mType = cursor.getString(cursor.getColumnIndexOrThrow(HistoryColumns.COLUMN_TYPE));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(HistoryColumns.COLUMN_TITLE));
                    int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryColumns.COLUMN_SEASON_NUMBER));
                    int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryColumns.COLUMN_EPISODE_NUMBER));
                    History mHistory = new History();
                    mHistory.setId(idp);
                    mHistory.setmFilmId(mFilmId);
                    mHistory.setmTitle(title);
                    mHistory.setmType(mType);
                    mHistory.setEpisodeNumber(episode_number);
                    mHistory.setSeasonNumber(season_number);
                    historyList.add(mHistory);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();

        return historyList;
    }

    /**
     * Returns every row in whatever order SQLite yields them, since the query has no ORDER BY;
     * cursorToList closes the cursor, so nothing is left open here.
     */
    public static ArrayList<History> getAll(SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + HISTORY_TABLE, null);
        return cursorToList(cursor);
    }

    /**
     * Adds a row only when no row of any kind holds filmId, and existsById also matches rows
     * written by insertEpisodeIfAbsent, so an id already stored for an episode blocks this insert.
     * The row gets type 0, which the TEXT column stores as the text "0", and season_number and
     * episode_number stay NULL.
     */
    public static void insertHistory(long filmId, String filmName, SQLiteDatabase mDatabase) {
        if (!existsById(filmId, mDatabase)) {
            ContentValues values = new ContentValues();
            values.put(HistoryColumns.COLUMN_ID, filmId);
            values.put(HistoryColumns.COLUMN_TITLE, filmName);
            values.put(HistoryColumns.COLUMN_TYPE, 0);
            mDatabase.insert(HISTORY_TABLE, null, values);
        }

    }

    /**
     * A plain count of matching rows decides the result; season and episode columns are ignored,
     * so this method sees the same set of rows that deleteById removes.
     */
    public static boolean existsById(long filmId, SQLiteDatabase mDatabase) {
        boolean exists = false;
        Cursor cursor = mDatabase.rawQuery("select * from " + HISTORY_TABLE + " where "
                + HistoryColumns.COLUMN_ID + "="
                + filmId, null);

        if (cursor.getCount() > 0)
            exists = true;
        cursor.close();
        return exists;
    }

    /**
     * True when a row matches all three values; the finally block closes the cursor even if
     * getCount throws.
     */
    public static boolean existsEpisode(long episodeId, int season_number, int episode_number, SQLiteDatabase mDatabase) {
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("select * from " + HISTORY_TABLE + " where "
                    + HistoryColumns.COLUMN_ID + "="
                    + episodeId + " AND " + HistoryColumns.COLUMN_SEASON_NUMBER + "="
                    + season_number + " AND " + HistoryColumns.COLUMN_EPISODE_NUMBER + "="
                    + episode_number, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Duplicates are judged by id, season_number and episode_number together, so type and title
     * play no part: a second call with the same triple but a new title changes nothing.
     */
    public static void insertEpisodeIfAbsent(long episodeId, String type, String title, int season_number, int episode_number, SQLiteDatabase mDatabase) {
        if (!existsEpisode(episodeId, season_number, episode_number, mDatabase)) {
            ContentValues values = new ContentValues();
            values.put(HistoryColumns.COLUMN_ID, episodeId);
            values.put(HistoryColumns.COLUMN_TYPE, type);
            values.put(HistoryColumns.COLUMN_TITLE, title);
            values.put(HistoryColumns.COLUMN_EPISODE_NUMBER, episode_number);
            values.put(HistoryColumns.COLUMN_SEASON_NUMBER, season_number);
            mDatabase.insert(HISTORY_TABLE, null, values);
        }
    }

    /**
     * Deletes every row that matches the triple, whatever its type or title.
     */
    public static void deleteEpisode(long episodeId, int season_number, int episode_number, SQLiteDatabase mDatabase) {
        mDatabase.delete(HISTORY_TABLE, HistoryColumns.COLUMN_ID + "="
                + episodeId + " AND " + HistoryColumns.COLUMN_SEASON_NUMBER + "="
                + season_number + " AND " + HistoryColumns.COLUMN_EPISODE_NUMBER + "="
                + episode_number, null);

    }

    /**
     * Removes all rows with this id, both the one insertHistory wrote and every episode row; for
     * example, id 7 with episodes 1 and 2 stored loses three rows.
     */
    public static void deleteById(long filmId, SQLiteDatabase mDatabase) {
        mDatabase.delete(HISTORY_TABLE, HistoryColumns.COLUMN_ID + "="
                + filmId, null);
    }

    /**
     * idp is the AUTOINCREMENT key that cursorToList passes to setId, so its values are not reused
     * after deletes; id has no UNIQUE constraint, which is why the insert methods check first.
     */
    public static void createTable(SQLiteDatabase mDatabase) {
        String sql = "CREATE TABLE " + HISTORY_TABLE +
                "(" +
                HistoryColumns.COLUMN_IDP + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                HistoryColumns.COLUMN_ID + " INTEGER," +
                HistoryColumns.COLUMN_TYPE + " TEXT," +
                HistoryColumns.COLUMN_TITLE + " TEXT," +

                HistoryColumns.COLUMN_SEASON_NUMBER + " INTEGER," +
                HistoryColumns.COLUMN_EPISODE_NUMBER + " INTEGER" +
                " )";
        mDatabase.execSQL(sql);
    }
}
