package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.Favorites;

import java.util.ArrayList;

public class FavoritesTable {

    public class FavoritesColumns {

        public static final String tvidColumn = "favorite_tvid";

        public static final String imdbIdColumn = "favorite_imdb_id";

        public static final String idColumn = "idp";

        public static final String favoriteIdColumn = "favorite_id";

        public static final String typeColumn = "favorite_type";
        public static final String yearColumn = "favorite_year";

        public static final String posterColumn = "favorite_poster";

        public static final String titleColumn = "favorite_title";

        public static final String timeSaveColumn = "favorite_time_save";

    }

    public static final String TABLE_NAME = "collection_table";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + "("
                + FavoritesColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FavoritesColumns.favoriteIdColumn + " INTEGER,"
                + FavoritesColumns.tvidColumn + " INTEGER,"
                + FavoritesColumns.imdbIdColumn + " TEXT,"
                + FavoritesColumns.titleColumn + " TEXT,"
                + FavoritesColumns.posterColumn + " TEXT,"
                + FavoritesColumns.typeColumn + " INTEGER,"
                + FavoritesColumns.timeSaveColumn + " INTEGER,"
                + FavoritesColumns.yearColumn + " INTEGER )");
    }

    public static void addFavorite(Favorites favorites, SQLiteDatabase db) {
        if (!isFavorite(favorites.getTmdbId(), favorites.getType(), db)) {
            ContentValues values = new ContentValues();
            values.put(FavoritesColumns.favoriteIdColumn, favorites.getTmdbId());
            values.put(FavoritesColumns.tvidColumn, favorites.getTvdbId());
            values.put(FavoritesColumns.imdbIdColumn, favorites.getImdbId());
            values.put(FavoritesColumns.posterColumn, favorites.getPosterOrigin());
            values.put(FavoritesColumns.titleColumn, favorites.getName());
            values.put(FavoritesColumns.typeColumn, favorites.getType());
            values.put(FavoritesColumns.yearColumn, favorites.getYear());
            values.put(FavoritesColumns.timeSaveColumn, favorites.getTimeSave());
            db.insert(TABLE_NAME, null, values);
        }
    }

    public static ArrayList<Favorites> getAllFavorites(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

        ArrayList<Favorites> favorites = cursorToFavorites(cursor);


        return favorites;
    }

    public static boolean isFavorite(long id, int type, SQLiteDatabase db) {
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + FavoritesColumns.favoriteIdColumn + "=" + id + " AND " + FavoritesColumns.typeColumn + "=" + type, null);

        boolean result = c.getCount() > 0;

        c.close();

        return result;
    }

    public static ArrayList<Favorites> getFavoritesByType(SQLiteDatabase db, int type) {
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + FavoritesColumns.typeColumn + "=" + type, null);

        ArrayList<Favorites> favorites = cursorToFavorites(cursor);

        return favorites;
    }

    public static void deleteFavorite(long id, int type, SQLiteDatabase db) {
        db.delete(TABLE_NAME, FavoritesColumns.favoriteIdColumn + "=" + id + " AND " + FavoritesColumns.typeColumn + "=" + type, null);
    }

    public static ArrayList<Favorites> cursorToFavorites(Cursor cursor) {
        ArrayList<Favorites> bookmarks = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.idColumn));
                    int tmdbId = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.favoriteIdColumn));
                    String imdbId = cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.imdbIdColumn));
                    int tvdbId = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.tvidColumn));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.titleColumn));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.typeColumn));
                    String poster = cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.posterColumn));
                    int year = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.yearColumn));
                    int timeSave = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.timeSaveColumn));

                    Favorites favorite = new Favorites();
                    favorite.setId(id);
                    favorite.setTmdbId(tmdbId);
                    favorite.setImdbId(imdbId);
                    favorite.setTvdbId(tvdbId);
                    favorite.setType(type);
                    favorite.setName(title);
                    favorite.setYear(year);
                    favorite.setPosterUrl(poster);
                    favorite.setTimeSave(timeSave);

                    bookmarks.add(favorite);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return bookmarks;
    }


}
