/*
 * Keeps bookmarked titles, seasons and episodes in the trakt_bookmark table, one row each, with
 * trakt_type telling the kinds apart. insertShow writes 3, insertMovie writes 4 and saveIfAbsent
 * writes 1 or 2, and each exists method filters on the matching value. createTable must have run
 * first, and every method takes the open SQLiteDatabase and holds no state. Reads go through
 * cursorToList, and the exists checks close their cursors through hasRows.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.WatchList;

import java.util.ArrayList;

public class WatchListTable {

    public static final String WATCHLIST_TABLE = "trakt_bookmark";

    public static class WatchListColumns {
        public static final String COLUMN_IDP = "idp";

        private static final String COLUMN_ID = "id";

        private static final String COLUMN_NAME = "name";

        private static final String COLUMN_IMG = "img_215_311";

        private static final String COLUMN_YEAR = "year";

        private static final String COLUMN_INFO = "info";

        private static final String COLUMN_COVER = "cover";

        private static final String COLUMN_TYPE = "type";

        private static final String COLUMN_SEASON_NUMBER = "season_number";
        private static final String COLUMN_EPISODE_NUMBER = "episode_number";

        private static final String COLUMN_TRAKT_TYPE = "trakt_type";

    }

    /**
     * Builds one WatchList per row without closing the cursor, so getAll and getByType close it
     * themselves; a query that omits any column read here makes getColumnIndexOrThrow throw. idp
     * is never read.
     */
    public static ArrayList<WatchList> cursorToList(Cursor cursor) {
        ArrayList<WatchList> watchList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_NAME));
                    String img = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_IMG));
                    String year = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_YEAR));
                    String info = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_INFO));
                    String cover = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_COVER));
                    int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_SEASON_NUMBER));
                    int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_EPISODE_NUMBER));
                    String type = cursor.getString(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_TYPE));
                    int traktType = cursor.getInt(cursor.getColumnIndexOrThrow(WatchListColumns.COLUMN_TRAKT_TYPE));
                    WatchList post = new WatchList();
                    post.setmMovieId(id);
                    post.setName(title);
                    post.setThumb(img);
                    post.setYear(year);
                    post.setInfo(info);
                    post.setCover(cover);
                    post.setSeason_number(season_number);
                    post.setEpisode_number(episode_number);
                    post.setTmdb_type(type);
                    post.setTrakt_type(traktType);
                    watchList.add(post);
                } while (cursor.moveToNext());
            }
        }

        return watchList;
    }

    /**
     * Returns every row in no fixed order and closes the cursor that cursorToList left open.
     */
    public static ArrayList<WatchList> getAll(SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + WATCHLIST_TABLE, null);
        ArrayList<WatchList> list = cursorToList(cursor);
        cursor.close();
        return list;
    }

    /**
     * Filters on the type column, not trakt_type, and compares it as quoted text: type 1 becomes
     * type='1' and matches the TEXT value "1" stored from getTmdb_type.
     */
    public static ArrayList<WatchList> getByType(SQLiteDatabase mDatabase, int type) {
        String query = "select * from " + WATCHLIST_TABLE + " where " + WatchListColumns.COLUMN_TYPE + "="
                + "'" + type + "'";
        Cursor cursor = mDatabase.rawQuery(query, null);
        ArrayList<WatchList> list = cursorToList(cursor);
        cursor.close();
        return list;
    }

    /**
     * id is TEXT, so the lookups below bind it as a string parameter; idp is the AUTOINCREMENT
     * key, and no constraint stops two rows from sharing an id and trakt_type.
     */
    public static void createTable(SQLiteDatabase mDatabase) {
        String sql = "CREATE TABLE " + WATCHLIST_TABLE +
                "(" +
                WatchListColumns.COLUMN_IDP + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                WatchListColumns.COLUMN_ID + " TEXT," +
                WatchListColumns.COLUMN_NAME + " TEXT," +
                WatchListColumns.COLUMN_YEAR + " TEXT," +
                WatchListColumns.COLUMN_INFO + " TEXT," +
                WatchListColumns.COLUMN_COVER + " TEXT," +
                WatchListColumns.COLUMN_SEASON_NUMBER + " INTEGER," +
                WatchListColumns.COLUMN_EPISODE_NUMBER + " INTEGER," +
                WatchListColumns.COLUMN_TRAKT_TYPE + " INTEGER," +
                WatchListColumns.COLUMN_TYPE + " TEXT," +
                WatchListColumns.COLUMN_IMG + " TEXT" +
                " )";
        mDatabase.execSQL(sql);
    }

    /**
     * Always inserts, with trakt_type 4, the value existsEpisode checks; nothing here looks for an
     * existing row, so existsEpisode is how a duplicate can be detected beforehand.
     */
    public static void insertMovie(WatchList bookmark, SQLiteDatabase mDatabase) {
        ContentValues values = new ContentValues();
        values.put(WatchListColumns.COLUMN_ID, bookmark.getmMovieId());
        values.put(WatchListColumns.COLUMN_NAME, bookmark.getName());
        values.put(WatchListColumns.COLUMN_YEAR, bookmark.getYear());
        values.put(WatchListColumns.COLUMN_INFO, bookmark.getInfo());
        values.put(WatchListColumns.COLUMN_IMG, bookmark.getThumb());
        values.put(WatchListColumns.COLUMN_COVER, bookmark.getCover());
        values.put(WatchListColumns.COLUMN_SEASON_NUMBER, bookmark.getSeason_number());
        values.put(WatchListColumns.COLUMN_EPISODE_NUMBER, bookmark.getEpisode_number());
        values.put(WatchListColumns.COLUMN_TRAKT_TYPE, 4);
        values.put(WatchListColumns.COLUMN_TYPE, bookmark.getTmdb_type());
        mDatabase.insert(WATCHLIST_TABLE, null, values);
    }

    /**
     * Writes trakt_type 3, the value existsSeason checks, and does not write episode_number, so
     * that column stays NULL.
     */
    public static void insertShow(WatchList bookmark, SQLiteDatabase mDatabase) {
        ContentValues values = new ContentValues();
        values.put(WatchListColumns.COLUMN_ID, bookmark.getmMovieId());
        values.put(WatchListColumns.COLUMN_NAME, bookmark.getName());
        values.put(WatchListColumns.COLUMN_YEAR, bookmark.getYear());
        values.put(WatchListColumns.COLUMN_INFO, bookmark.getInfo());
        values.put(WatchListColumns.COLUMN_IMG, bookmark.getThumb());
        values.put(WatchListColumns.COLUMN_COVER, bookmark.getCover());
        values.put(WatchListColumns.COLUMN_SEASON_NUMBER, bookmark.getSeason_number());
        values.put(WatchListColumns.COLUMN_TRAKT_TYPE, 3);
        values.put(WatchListColumns.COLUMN_TYPE, bookmark.getTmdb_type());
        mDatabase.insert(WATCHLIST_TABLE, null, values);
    }

    /**
     * True when a trakt_type 3 row, the kind insertShow writes, has this id and season; hasRows
     * closes the cursor.
     */
    public static boolean existsSeason(String showId, int season_number, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + WATCHLIST_TABLE + " where "
                + WatchListColumns.COLUMN_ID + "=?" + " AND "
                + WatchListColumns.COLUMN_SEASON_NUMBER + "=" + season_number + " AND " + WatchListColumns.COLUMN_TRAKT_TYPE + "=" + 3,
                new String[]{String.valueOf(showId)});
        return hasRows(cursor);
    }

    /**
     * Matches trakt_type 4 rows, the kind insertMovie writes, by id, season and episode.
     */
    public static boolean existsEpisode(String showId, int season_number, int episode_number, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + WATCHLIST_TABLE + " where " + WatchListColumns.COLUMN_ID + "=?"
                + " AND " + WatchListColumns.COLUMN_SEASON_NUMBER + "=" + season_number + " AND "
                + WatchListColumns.COLUMN_EPISODE_NUMBER + "=" + episode_number + " AND " + WatchListColumns.COLUMN_TRAKT_TYPE + "=" + 4,
                new String[]{String.valueOf(showId)});
        return hasRows(cursor);
    }

    /**
     * Derives trakt_type from tmdb_type: "0" gives 1, and anything else, such as "1", gives 2; a
     * null tmdb_type throws NullPointerException at equals. The insert happens only when no row
     * has this id with that trakt_type, and the season and episode columns are left NULL.
     */
    public static void saveIfAbsent(WatchList post, SQLiteDatabase mDatabase) {
        int mType;
        String type = post.getTmdb_type();
        if (type.equals("" + 0))
            mType = 1;
        else mType = 2;
        if (!existsByTraktType(post.getmMovieId(), mType, mDatabase)) {
            ContentValues values = new ContentValues();
            values.put(WatchListColumns.COLUMN_ID, post.getmMovieId());
            values.put(WatchListColumns.COLUMN_NAME, post.getName());
            values.put(WatchListColumns.COLUMN_YEAR, post.getYear());
            values.put(WatchListColumns.COLUMN_INFO, post.getInfo());
            values.put(WatchListColumns.COLUMN_IMG, post.getThumb());
            values.put(WatchListColumns.COLUMN_COVER, post.getCover());
            values.put(WatchListColumns.COLUMN_TYPE, type);
            values.put(WatchListColumns.COLUMN_TRAKT_TYPE, mType);
            mDatabase.insert(WATCHLIST_TABLE, null, values);
        }
    }

    /**
     * Matches the id and one trakt_type, so rows of other trakt_types for the same id do not
     * affect the result.
     */
    public static boolean existsByTraktType(String filmId, int traktType, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + WATCHLIST_TABLE + " where "
                + WatchListColumns.COLUMN_ID + "=?" + " AND "
                + WatchListColumns.COLUMN_TRAKT_TYPE + "=" + traktType, new String[]{String.valueOf(filmId)});

        return hasRows(cursor);
    }

    /**
     * Matches any row with the id, whatever its trakt_type, season or episode.
     */
    public static boolean existsById(String filmId, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + WATCHLIST_TABLE + " where "
                + WatchListColumns.COLUMN_ID + "=?", new String[]{String.valueOf(filmId)});

        return hasRows(cursor);

    }

    /**
     * Consumes the cursor by closing it before returning, so callers pass a fresh query result and
     * must not read it afterwards.
     */
    public static boolean hasRows(Cursor cursor) {
        boolean exists = false;
        if (cursor.getCount() > 0) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    /**
     * Removes every row with this id and trakt_type; for example, traktType 3 deletes the rows for
     * all seasons stored under that id, not just one.
     */
    public static void deleteByIdAndTraktType(String filmId, int traktType, SQLiteDatabase mDatabase) {
        mDatabase.delete(WATCHLIST_TABLE, WatchListColumns.COLUMN_ID + "=?" + " AND "
                + WatchListColumns.COLUMN_TRAKT_TYPE + "=" + traktType, new String[]{String.valueOf(filmId)});

    }


}
