package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a season. thumb (phone) and thumbTV (TV, larger) are full image URLs of the
 * episode still; date is the air date ("yyyy-MM-dd", may be empty).
 */
public class Episode implements Parcelable {
    private long id;
    private int episode_number;
    private int season_number;
    private String name;
    private String date;
    private String overview;
    private String thumb;
    private String thumbTV;

    public Episode() {
    }

    protected Episode(Parcel in) {
        id = in.readLong();
        episode_number = in.readInt();
        season_number = in.readInt();
        name = in.readString();
        date = in.readString();
        overview = in.readString();
        thumb = in.readString();
        thumbTV = in.readString();
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumbTV() {
        return thumbTV;
    }

    public void setThumbTV(String thumbTV) {
        this.thumbTV = thumbTV;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(episode_number);
        dest.writeInt(season_number);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(overview);
        dest.writeString(thumb);
        dest.writeString(thumbTV);
    }
}
