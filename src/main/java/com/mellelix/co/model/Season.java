/*
 * Bean for one TV season that Android can pass between components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them (long, int, three
 * Strings, int); adding or reordering a field means changing both together, or every value after
 * the change is read wrongly.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One season of a TV show. number is the TMDB season_number (0 = specials); poster is a full
 * image URL; date is the air date ("yyyy-MM-dd", may be empty).
 */
public class Season implements Parcelable {
    private long id;
    private int number;
    private String name;
    private String poster;
    private String date;
    private int episodeCount;

    public Season() {
    }

    protected Season(Parcel in) {
        id = in.readLong();
        number = in.readInt();
        name = in.readString();
        poster = in.readString();
        date = in.readString();
        episodeCount = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a Season, or an array of them,
     * from a Parcel; without it unparcelling fails.
     */
    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(number);
        // writeString stores null too and readString returns it as null, so name, poster and date
        // come back exactly as they were written, nulls included.
        dest.writeString(name);
        dest.writeString(poster);
        dest.writeString(date);
        dest.writeInt(episodeCount);
    }
}
