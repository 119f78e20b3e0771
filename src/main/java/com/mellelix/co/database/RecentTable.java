/*
 * Stores playback progress per title and per episode in table_recent_filmplus, a single table
 * holding both kinds, which the queries here tell apart by comparing film_type with '0' or '1'.
 * createTable sets up the schema. saveRecent and saveEpisode choose between update and insert by
 * first asking existsMovie or existsEpisode. The get methods read positions or whole rows back
 * through cursorToList or cursorToRecent. Every method receives the open SQLiteDatabase and keeps
 * no state, and position_duration and count_duration are TEXT columns filled from long values and
 * parsed back with Long.parseLong, so each stored row must hold digits there.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.Recent;

import java.util.ArrayList;

public class RecentTable {
    public static final String RECENT_TABLE = "table_recent_filmplus";

    /**
     * Only COLUMN_ID is public; the other names are private but still usable anywhere in
     * RecentTable, because it encloses this class.
     */
    public static class RecentColumns {
        public static final String COLUMN_ID = "id";
        private static final String COLUMN_TMDB_ID = "tmdb_id";
        private static final String COLUMN_NAME = "name";
        private static final String COLUMN_THUMB = "thumb";
        private static final String COLUMN_DATE = "date";
        private static final String COLUMN_SEASON_NUMBER = "season_number";
        private static final String COLUMN_SEASON_COUNT = "season_count";
        private static final String COLUMN_EPISODE_COUNT = "episode_count";
        private static final String COLUMN_EPISODE_NUMBER = "episode_number";
        private static final String COLUMN_POSITION_DURATION = "position_duration";
        private static final String COLUMN_COUNT_DURATION = "count_duration";
        private static final String COLUMN_TIME_STAMP = "time_stamp";
        private static final String COLUMN_FILM_TYPE = "film_type";
    }


    /**
     * Reads every row into a Recent and parses the two duration texts; a NULL or non-numeric value
     * makes Long.parseLong throw NumberFormatException. Unlike cursorToRecent, it leaves the
     * cursor open, so getAll and getByFilmType close it after the call. The query must select
     * every column read here, or getColumnIndexOrThrow throws IllegalArgumentException; id is not
     * read.
     */
    public static ArrayList<Recent> cursorToList(Cursor cursor) {
        ArrayList<Recent> recentList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    int mMovieId = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_TMDB_ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_NAME));
                    String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_THUMB));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_DATE));
                    int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_EPISODE_NUMBER));
                    int episode_count = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_EPISODE_COUNT));
                    String positionDuration = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_POSITION_DURATION));
                    String type = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_FILM_TYPE));
                    int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_SEASON_NUMBER));
                    int season_count = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_SEASON_COUNT));
                    String countDuration = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_COUNT_DURATION));
                    int timeStamp = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_TIME_STAMP));
                    Recent recent = new Recent();
                    recent.setmMovieId(mMovieId);
                    recent.setTitle(title);
                    recent.setThumbnail(thumbnail);
                    recent.setDate(date);
                    recent.setType(type);
                    recent.setEpisode_number(episode_number);
                    recent.setEpisode_count(episode_count);
                    recent.setSeason_number(season_number);
                    recent.setSeason_count(season_count);
                    // SQLite's TEXT affinity turned the long written by saveRecent into text, so,
                    // for example, 90000 comes back as "90000" and parses to 90000L.
                    recent.setPositionDuration(Long.parseLong(positionDuration));
                    recent.setDuration(Long.parseLong(countDuration));
                    recent.setTimeStamp(timeStamp);
                    recentList.add(recent);
                } while (cursor.moveToNext());
            }
        }
        return recentList;
    }

    /**
     * id is the AUTOINCREMENT key, while tmdb_id, season_number, episode_number and film_type
     * together pick out a row in the lookups below; nothing in the schema makes that set unique.
     */
    public static void createTable(SQLiteDatabase mDatabase) {
        String sql = "CREATE TABLE " + RECENT_TABLE +
                "(" +
                RecentColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                RecentColumns.COLUMN_TMDB_ID + " INTEGER," +
                RecentColumns.COLUMN_NAME + " TEXT," +
                RecentColumns.COLUMN_DATE + " TEXT," +
                RecentColumns.COLUMN_SEASON_NUMBER + " INTEGER," +
                RecentColumns.COLUMN_SEASON_COUNT + " INTEGER," +
                RecentColumns.COLUMN_EPISODE_NUMBER + " INTEGER," +
                RecentColumns.COLUMN_EPISODE_COUNT + " INTEGER," +
                RecentColumns.COLUMN_TIME_STAMP + " INTEGER," +
                RecentColumns.COLUMN_POSITION_DURATION + " TEXT," +
                RecentColumns.COLUMN_COUNT_DURATION + " TEXT," +
                RecentColumns.COLUMN_FILM_TYPE + " TEXT," +
                RecentColumns.COLUMN_THUMB + " TEXT" +
                " )";
        mDatabase.execSQL(sql);
    }

    /**
     * Builds the full set of column values, then updates only when a film_type '0' row with this
     * tmdb_id exists and the new position is above 0; otherwise it inserts. So an existing row
     * plus position 0 adds a second row for the same tmdb_id, which the group by in getAll later
     * shows as one entry.
     */
    public static void saveRecent(Recent currentRecent, SQLiteDatabase mDatabase) {
        ContentValues values = new ContentValues();
        values.put(RecentColumns.COLUMN_TMDB_ID, currentRecent.getmMovieId());
        values.put(RecentColumns.COLUMN_NAME, currentRecent.getTitle());
        values.put(RecentColumns.COLUMN_DATE, currentRecent.getDate());
        values.put(RecentColumns.COLUMN_THUMB, currentRecent.getThumbnail());
        values.put(RecentColumns.COLUMN_SEASON_NUMBER, currentRecent.getSeason_number());
        values.put(RecentColumns.COLUMN_SEASON_COUNT, currentRecent.getSeason_count());
        values.put(RecentColumns.COLUMN_EPISODE_NUMBER, currentRecent.getEpisode_number());
        values.put(RecentColumns.COLUMN_EPISODE_COUNT, currentRecent.getEpisode_count());
        values.put(RecentColumns.COLUMN_POSITION_DURATION, currentRecent.getPositionDuration());
        values.put(RecentColumns.COLUMN_FILM_TYPE, currentRecent.getType());
        values.put(RecentColumns.COLUMN_COUNT_DURATION, currentRecent.getDuration());
        // time stamps are stored in seconds
        if (currentRecent.getTimeStamp() == 0)
            values.put(RecentColumns.COLUMN_TIME_STAMP, System.currentTimeMillis() / 1000);
        else
            values.put(RecentColumns.COLUMN_TIME_STAMP, currentRecent.getTimeStamp());
        if (existsMovie(currentRecent.getmMovieId(), mDatabase) && currentRecent.getPositionDuration() > 0) {
            // The WHERE clause matches the same rows that existsMovie counted, so every film_type
            // '0' row of this tmdb_id receives the new values.
            mDatabase.update(RECENT_TABLE, values, RecentColumns.COLUMN_TMDB_ID + "="
                    + currentRecent.getmMovieId() + " AND " + RecentColumns.COLUMN_FILM_TYPE + "='0'", null);
        } else {
            mDatabase.insert(RECENT_TABLE, null, values);
        }
    }

    /**
     * Writes the same column set as saveRecent, but the lookup uses tmdb_id, season_number and
     * episode_number. No match inserts a row. A match with a position above 0 updates it. A match
     * with position 0 writes nothing, so a save with position 0 keeps the stored position.
     */
    public static void saveEpisode(Recent currentRecent, SQLiteDatabase mDatabase) {
        ContentValues values = new ContentValues();
        values.put(RecentColumns.COLUMN_TMDB_ID, currentRecent.getmMovieId());
        values.put(RecentColumns.COLUMN_NAME, currentRecent.getTitle());
        values.put(RecentColumns.COLUMN_DATE, currentRecent.getDate());
        values.put(RecentColumns.COLUMN_THUMB, currentRecent.getThumbnail());
        values.put(RecentColumns.COLUMN_SEASON_NUMBER, currentRecent.getSeason_number());
        values.put(RecentColumns.COLUMN_SEASON_COUNT, currentRecent.getSeason_count());
        values.put(RecentColumns.COLUMN_EPISODE_NUMBER, currentRecent.getEpisode_number());
        values.put(RecentColumns.COLUMN_EPISODE_COUNT, currentRecent.getEpisode_count());
        values.put(RecentColumns.COLUMN_POSITION_DURATION, currentRecent.getPositionDuration());
        values.put(RecentColumns.COLUMN_FILM_TYPE, currentRecent.getType());
        values.put(RecentColumns.COLUMN_COUNT_DURATION, currentRecent.getDuration());
        if (currentRecent.getTimeStamp() == 0)
            values.put(RecentColumns.COLUMN_TIME_STAMP, System.currentTimeMillis() / 1000);
        else
            values.put(RecentColumns.COLUMN_TIME_STAMP, currentRecent.getTimeStamp());
        if (existsEpisode(currentRecent.getmMovieId(), currentRecent.getSeason_number(), currentRecent.getEpisode_number(), mDatabase)) {
            // The update also requires film_type '1', which existsEpisode does not check, so a
            // matching row of another film_type is neither updated nor joined by a new row.
            if (currentRecent.getPositionDuration() > 0)
                mDatabase.update(RECENT_TABLE, values, RecentColumns.COLUMN_TMDB_ID + "="
                        + currentRecent.getmMovieId() + " AND " + RecentColumns.COLUMN_FILM_TYPE + "='1' " +
                        "AND " + RecentColumns.COLUMN_SEASON_NUMBER + "=" + currentRecent.getSeason_number() + " AND "
                        + RecentColumns.COLUMN_EPISODE_NUMBER + "=" + currentRecent.getEpisode_number(), null);
        } else {
            mDatabase.insert(RECENT_TABLE, null, values);
        }
    }

    /**
     * Counts rows with the given tmdb_id, season and episode, whatever their film_type, and closes
     * the cursor before returning.
     */
    public static boolean existsEpisode(long episodeId, int season_number, int episode_number, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + RECENT_TABLE + " where "
                + RecentColumns.COLUMN_TMDB_ID + "="
                + episodeId + " AND " + RecentColumns.COLUMN_SEASON_NUMBER + "="
                + season_number + " AND " + RecentColumns.COLUMN_EPISODE_NUMBER + "="
                + episode_number, null);

        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * Looks only at film_type '0' rows; the quotes make the comparison against the text stored in
     * that TEXT column.
     */
    public static boolean existsMovie(long movieId, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + RECENT_TABLE + " where "
                + RecentColumns.COLUMN_TMDB_ID + "=" + movieId + " AND " + RecentColumns.COLUMN_FILM_TYPE + "='0'", null);

        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * Binds all four values as strings; SQLite applies the INTEGER affinity of tmdb_id,
     * season_number and episode_number to the bound text, so "3" still matches a stored 3. With no
     * matching row the default "0" is parsed and 0 comes back, and with several matching rows only
     * the first is read.
     */
    public static long getEpisodePosition(long tmdbId, int season_number, int episode_num, SQLiteDatabase mDatabase) {
        String position_episode = "0";
        Cursor cursor = mDatabase.rawQuery("select * from " + RECENT_TABLE + " where " + RecentColumns.COLUMN_TMDB_ID + " = ? AND "
                + RecentColumns.COLUMN_FILM_TYPE + " = ? AND " + RecentColumns.COLUMN_SEASON_NUMBER + " = ? AND "
                + RecentColumns.COLUMN_EPISODE_NUMBER + "= ?", new String[]{tmdbId + "", "1", season_number + "", episode_num + ""});

        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                position_episode = cursor.getString(cursor.getColumnIndex(RecentColumns.COLUMN_POSITION_DURATION));
            }
        }
        if (cursor != null)
            cursor.close();
        // A row whose position_duration is NULL gives a null string here, and Long.parseLong(null)
        // throws NumberFormatException.
        return Long.parseLong(position_episode);
    }

    /**
     * Uses the same lookup as existsMovie and returns the first matching row's position, or 0 when
     * none exists, so a filmId that was never saved gives 0.
     */
    public static long getMoviePosition(long filmId, SQLiteDatabase mDatabase) {
        String position = "0";
        Cursor cursor = mDatabase.rawQuery("select * from " + RECENT_TABLE + " where "
                + RecentColumns.COLUMN_TMDB_ID + "=" + filmId + " AND " + RecentColumns.COLUMN_FILM_TYPE + "='0'", null);
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                position = cursor.getString(cursor.getColumnIndex(RecentColumns.COLUMN_POSITION_DURATION));
            }
        }
        if (cursor != null)
            cursor.close();
        return Long.parseLong(position);
    }

    /**
     * Builds a Recent from the first row only, and returns null for a null or empty cursor.
     * time_stamp is not read here. The cursor is closed.
     */
    public static Recent cursorToRecent(Cursor cursor) {
        Recent mRecent = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int mMovieId = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_TMDB_ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_NAME));
                String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_THUMB));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_DATE));
                int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_EPISODE_NUMBER));
                int episode_count = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_EPISODE_COUNT));
                String positionDuration = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_POSITION_DURATION));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_FILM_TYPE));
                int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_SEASON_NUMBER));
                int season_count = cursor.getInt(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_SEASON_COUNT));
                String countDuration = cursor.getString(cursor.getColumnIndexOrThrow(RecentColumns.COLUMN_COUNT_DURATION));
                mRecent = new Recent();
                mRecent.setmMovieId(mMovieId);
                mRecent.setTitle(title);
                mRecent.setThumbnail(thumbnail);
                mRecent.setDate(date);
                mRecent.setType(type);
                mRecent.setEpisode_number(episode_number);
                mRecent.setEpisode_count(episode_count);
                mRecent.setSeason_number(season_number);
                mRecent.setSeason_count(season_count);
                mRecent.setPositionDuration(Long.parseLong(positionDuration));
                mRecent.setDuration(Long.parseLong(countDuration));
            }
        }
        if (cursor != null)
            cursor.close();
        return mRecent;
    }

    /**
     * Reads one film_type '0' row through cursorToRecent, which closes the cursor and returns null
     * when nothing matches.
     */
    public static Recent getMovie(long filmId, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + RECENT_TABLE + " where "
                + RecentColumns.COLUMN_TMDB_ID + "=" + filmId + " AND " + RecentColumns.COLUMN_FILM_TYPE + "='0'", null);
        return cursorToRecent(cursor);
    }

    /**
     * Matches film_type '1' rows by tmdb_id alone; when several episodes are stored, which one
     * comes first is not fixed, because the query has no ORDER BY.
     */
    public static Recent getEpisode(long filmId, SQLiteDatabase mDatabase) {
        Cursor cursor = mDatabase.rawQuery("select * from " + RECENT_TABLE + " where "
                + RecentColumns.COLUMN_TMDB_ID + "=" + filmId + " AND " + RecentColumns.COLUMN_FILM_TYPE + "='1'", null);
        return cursorToRecent(cursor);
    }

    /**
     * Returns one row per tmdb_id, newest time_stamp first. SQLite fills the grouped non-aggregate
     * columns from one row of each group without saying which, so for a title with many episode
     * rows the returned season, episode and position may come from any of them. COLUMN_ID is left
     * out of the select, which is fine because cursorToList never reads it.
     */
    public static ArrayList<Recent> getAll(SQLiteDatabase mDatabase) {
        String sql = "select distinct " + RecentColumns.COLUMN_TMDB_ID + ", " + RecentColumns.COLUMN_NAME + ", " + RecentColumns.COLUMN_THUMB + ", " + RecentColumns.COLUMN_DATE + ", "
                + RecentColumns.COLUMN_SEASON_NUMBER + ", " + RecentColumns.COLUMN_SEASON_COUNT + ", " + RecentColumns.COLUMN_EPISODE_COUNT + ", "
                + RecentColumns.COLUMN_EPISODE_NUMBER + ", " + RecentColumns.COLUMN_POSITION_DURATION + ", "
                + RecentColumns.COLUMN_COUNT_DURATION + ", " + RecentColumns.COLUMN_TIME_STAMP + ", " + RecentColumns.COLUMN_FILM_TYPE + " from " + RECENT_TABLE
                + " group by " + RecentColumns.COLUMN_TMDB_ID + " ORDER BY " + RecentColumns.COLUMN_TIME_STAMP + " DESC";
        Cursor cursor = mDatabase.rawQuery(sql, null);
        ArrayList<Recent> mList = cursorToList(cursor);
        cursor.close();
        return mList;
    }

    /**
     * Uses the same grouping and ordering as getAll, restricted to one film_type bound as a
     * parameter; for example, "1" returns one entry per tmdb_id among the film_type '1' rows.
     */
    public static ArrayList<Recent> getByFilmType(String film_type, SQLiteDatabase mDatabase) {
        String sql = "select distinct " + RecentColumns.COLUMN_TMDB_ID + ", " + RecentColumns.COLUMN_NAME + ", "
                + RecentColumns.COLUMN_THUMB + ", " + RecentColumns.COLUMN_DATE + ", "
                + RecentColumns.COLUMN_SEASON_NUMBER + ", " + RecentColumns.COLUMN_SEASON_COUNT + ", "
                + RecentColumns.COLUMN_EPISODE_COUNT + ", "
                + RecentColumns.COLUMN_EPISODE_NUMBER + ", "
                + RecentColumns.COLUMN_POSITION_DURATION + ", "
                + RecentColumns.COLUMN_COUNT_DURATION + ", "
                + RecentColumns.COLUMN_TIME_STAMP + ", "
                + RecentColumns.COLUMN_FILM_TYPE + " from " + RECENT_TABLE + " where "
                + RecentColumns.COLUMN_FILM_TYPE + "=?"
                + " group by " + RecentColumns.COLUMN_TMDB_ID + " ORDER BY "
                + RecentColumns.COLUMN_TIME_STAMP + " DESC";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(film_type)});
        ArrayList<Recent> mList = cursorToList(cursor);
        cursor.close();
        return mList;
    }

    /**
     * Removes every row with this tmdb_id and film_type, so for film_type "1" all stored episodes
     * of the title go at once.
     */
    public static void deleteByIdAndType(long filmId, String type, SQLiteDatabase mDatabase) {
        mDatabase.delete(RECENT_TABLE, RecentColumns.COLUMN_TMDB_ID + "=" + filmId + " AND " + RecentColumns.COLUMN_FILM_TYPE + "=?", new String[]{String.valueOf(type)});
    }
}
