package com.mellelix.co.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.History;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.WatchList;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public static final String DATABASE_NAME = "TerraDatabase";

    public static final int DATABASE_VERSION = 6;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ArrayList<Favorites> getFavorites() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Favorites> bookmarks = FavoritesTable.getAllFavorites(db);
        db.close();
        return bookmarks;
    }

    public ArrayList<WatchList> getWatchList(int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<WatchList> watchList = WatchListTable.getByType(db, type);
        db.close();
        return watchList;
    }

    public ArrayList<Recent> getRecentByType(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        ArrayList<Recent> recents = RecentTable.getByFilmType(type, db);
        db.endTransaction();
        db.close();
        return recents;
    }

    public void removeFavorite(long id, int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        FavoritesTable.deleteFavorite(id, type, db);
        db.close();
    }

    public void deleteHistory(long id, int season, int episode) {
        SQLiteDatabase db = this.getReadableDatabase();
        HistoryTable.deleteEpisode(id, season, episode, db);
        db.close();
    }

    public void addHistory(long id, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        HistoryTable.insertHistory(id, value, db);
        db.close();
    }

    public void addEpisodeHistory(long id, String title, String type, int season, int episode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // the table method takes the two text values in reverse order
        HistoryTable.insertEpisodeIfAbsent(id, type, title, season, episode, db);
        db.close();
    }

    public boolean isFavorite(long id, int type) {
        boolean isFav = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.beginTransaction();
            isFav = FavoritesTable.isFavorite(id, type, db);
            db.endTransaction();
            db.close();
        } catch (SQLiteDatabaseLockedException e) {
            return false;
        }
        return isFav;
    }


    public void addFavorite(Favorites favorites) {
        SQLiteDatabase db = this.getWritableDatabase();
        FavoritesTable.addFavorite(favorites, db);
        db.close();
    }

    public void addRecent(Recent recent) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (recent.getType().equals(String.valueOf(0))) {
            RecentTable.saveRecent(recent, db);
        } else {
            RecentTable.saveEpisode(recent, db);
        }
        db.close();
    }

    public void addWatchList(WatchList watchList) {
        SQLiteDatabase db = this.getWritableDatabase();
        WatchListTable.saveIfAbsent(watchList, db);
        db.close();
    }

    // inserts a season bookmark (trakt_type 3); the table has no update, and type is unused
    public void updateWatchList(WatchList watchList, int type) {
        WatchListTable.insertShow(watchList, this.getWritableDatabase());
    }

    public void removeWatchListItem(String id, int type) {
        WatchListTable.deleteByIdAndTraktType(id, type, this.getReadableDatabase());
    }

    public long getEpisodeTime(long id, int season, int episode) {
        return RecentTable.getEpisodePosition(id, season, episode, this.getReadableDatabase());
    }

    public ArrayList<History> getHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<History> history = HistoryTable.getAll(db);
        db.close();
        return history;
    }

    public ArrayList<Favorites> getFavoritesByType(int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        ArrayList<Favorites> favorites = FavoritesTable.getFavoritesByType(db, type);
        db.endTransaction();
        db.close();
        return favorites;
    }

    // deletes every row of this tmdb id whose film_type equals value
    public void updateRecent(long id, String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        RecentTable.deleteByIdAndType(id, value, db);
        db.close();
    }

    // inserts an episode bookmark (trakt_type 4); the table has no remove taking a WatchList
    public void removeWatchList(WatchList watchList) {
        WatchListTable.insertMovie(watchList, this.getWritableDatabase());
    }

    public void addWatchListIfAbsent(WatchList watchList, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (!WatchListTable.existsById(watchList.getmMovieId(), db)) {
            WatchListTable.saveIfAbsent(watchList, db);
        }
        db.close();
    }

    public boolean isInWatchList(String id) {
        return WatchListTable.existsById(id, this.getWritableDatabase());
    }

    public boolean hasWatchListEntry(String id, int type) {
        return WatchListTable.existsSeason(id, type, this.getWritableDatabase());
    }

    public boolean isEpisodeInWatchList(String id, int season, int episode) {
        return WatchListTable.existsEpisode(id, season, episode, this.getWritableDatabase());
    }

    public ArrayList<WatchList> getAllWatchList() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<WatchList> watchList = WatchListTable.getAll(db);
        db.close();
        return watchList;
    }

    public boolean isEpisodeInHistory(long id, int season, int episode) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        boolean result = HistoryTable.existsEpisode(id, season, episode, db);
        db.endTransaction();
        db.close();
        return result;
    }

    public boolean isInWatchListByType(String id, int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        try {
            db.beginTransaction();
            result = WatchListTable.existsByTraktType(id, type, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    public boolean isEpisodeRecent(long id, int season, int episode) {
        return RecentTable.existsEpisode(id, season, episode, this.getWritableDatabase());
    }

    public ArrayList<Recent> getAllRecent() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        ArrayList<Recent> recents = RecentTable.getAll(db);
        db.endTransaction();
        return recents;
    }

    public void deleteHistoryById(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        HistoryTable.deleteById(id, db);
        db.close();
    }

    public long getMovieTime(long id) {
        return RecentTable.getMoviePosition(id, this.getReadableDatabase());
    }

    public Recent findLatestRecent(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Recent recent = RecentTable.getEpisode(id, db);
        db.close();
        return recent;
    }

    public Recent findRecent(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Recent recent = RecentTable.getMovie(id, db);
        db.close();
        return recent;
    }

    public boolean isInHistory(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        boolean result = HistoryTable.existsById(id, db);
        db.endTransaction();
        db.close();
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WatchListTable.createTable(db);
        RecentTable.createTable(db);
        HistoryTable.createTable(db);
        FavoritesTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS trakt_bookmark");
        db.execSQL("DROP TABLE IF EXISTS table_recent_filmplus");
        db.execSQL("DROP TABLE IF EXISTS history_table");
        db.execSQL("DROP TABLE IF EXISTS collection_table");
        onCreate(db);
    }

    public boolean isRecent(long id) {
        return RecentTable.existsMovie(id, this.getWritableDatabase());
    }

}
