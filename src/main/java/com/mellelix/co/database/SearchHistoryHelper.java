/*
 * Keeps search keywords in their own database file, history_search.db, in a single keyword table
 * where time_search holds the last search time in seconds. saveKeyword writes or refreshes a row.
 * getRecentKeywords and searchKeywords read keyword texts newest first, and clearAll empties the
 * table.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHelper extends SQLiteOpenHelper {
    private final String TABLE_NAME = "keyword";
    private final String COLUMN_ID = "id";
    private final String COLUMN_KEYWORD = "keyword";
    private final String COLUMN_TIME_SEARCH = "time_search";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file when the database is
     * opened, and calls onUpgrade when this one is higher.
     */
    private static final int DATABASE_VERSION = 15;
    private static final String DATABASE_NAME = "history_search.db";

    public SearchHistoryHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The literal names here must stay equal to TABLE_NAME and the COLUMN_ fields that the
        // queries use.
        db.execSQL("CREATE TABLE keyword (id INTEGER PRIMARY KEY, keyword TEXT, time_search INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * moveToNext starts from before the first row, so the loop visits every row; the cursor is
     * closed here, so callers must not use it afterwards.
     */
    private List<String> cursorToList(Cursor cursor) {
        List<String> listKeyword = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String keyword = cursor.getString(cursor.getColumnIndex(COLUMN_KEYWORD));
                listKeyword.add(keyword);
            }
        }
        cursor.close();
        return listKeyword;
    }

    private boolean existsById(int keywordId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + "=?", new String[]{Integer.toString(keywordId)});
        boolean exists = false;
        if (cursor.getCount() > 0) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    /**
     * limit is joined into the SQL as a number, and SQLite treats a negative LIMIT as no limit.
     */
    public List<String> getRecentKeywords(int limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY "
                + COLUMN_TIME_SEARCH + " DESC "
                + " LIMIT " + limit;
        Cursor cursor = db.rawQuery(sql, null);
        return cursorToList(cursor);
    }

    public List<String> searchKeywords(String keyword, int limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_KEYWORD + " LIKE ?" + " ORDER BY "
                + COLUMN_TIME_SEARCH + " DESC "
                + " LIMIT " + limit;
        // The keyword is wrapped in %, so "bat" matches "Batman" under SQLite's default LIKE,
        // which ignores ASCII case; a % or _ inside the keyword also acts as a wildcard.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + keyword + "%"});
        return cursorToList(cursor);
    }


    public void clearAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME);
    }

    /**
     * For example, "abc" has hash code 96354, so a second saveKeyword("abc") finds that id and
     * only refreshes time_search, which moves the row to the top of getRecentKeywords while its
     * stored text stays as first saved.
     */
    public void saveKeyword(String keyword) {
        ContentValues values = new ContentValues();
        // rows are keyed by the keyword's hash code
        if (existsById(keyword.hashCode())) {
            values.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
            getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{Integer.toString(keyword.hashCode())});
        } else {
            values.put(COLUMN_ID, keyword.hashCode());
            values.put(COLUMN_KEYWORD, keyword);
            values.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
            getWritableDatabase().insert(TABLE_NAME, COLUMN_ID, values);
        }

    }
}
