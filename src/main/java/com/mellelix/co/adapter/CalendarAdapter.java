/*
 * Fills ListView rows from a list of CalendarData. getView reuses a recycled row when it gets one
 * and sets every view on each call. Because rows are recycled, each field is set even when it is
 * empty, and a row without a poster clears its image so that an earlier row's poster does not
 * stay. The list is held by reference, so its owner changes it and then notifies the adapter.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.CalendarData;
import com.mellelix.co.model.Movie;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * One row per airing episode: the show's poster, title, "S{season}E{episode} episodeTitle", the
 * air day, the year of the show's first air date and its overview. Overview, poster and year stay
 * empty until the show's details have arrived.
 */
public class CalendarAdapter extends BaseAdapter {
    private final ArrayList<CalendarData> items;
    private final Context context;
    private final RequestManager glide;

    public CalendarAdapter(ArrayList<CalendarData> items, Context context, RequestManager glide) {
        this.items = items;
        this.context = context;
        this.glide = glide;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
        }
        CalendarData item = items.get(position);
        // getMovies holds the show, whose title, year, overview and poster fill the row; the
        // episode fields come from the CalendarData itself.
        Movie movie = item.getMovies();
        ImageView thumb = convertView.findViewById(R.id.imgThumb);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(movie.getTitle());
        ((TextView) convertView.findViewById(R.id.tvEpisode)).setText("S" + item.getSeason() + "E" + item.getEpisode() + " " + item.getEpisodeTitle());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(item.getTime());
        // Only the first four characters of the show's first air date are shown, so a value in
        // yyyy-MM-dd form gives its yyyy part; a null or shorter value gives an empty year.
        String year = movie.getYear();
        ((TextView) convertView.findViewById(R.id.tvYear)).setText(year != null && year.length() >= 4 ? year.substring(0, 4) : "");
        ((TextView) convertView.findViewById(R.id.tvOverview)).setText(movie.getOverview());
        if (!TextUtils.isEmpty(movie.getThumb())) {
            // Loaded at TMDB's w342 size and cached on disk in both original and resized form,
            // with a cross-fade as each poster arrives.
            glide.load(AppUtils.getTmdbImageUrl(AppConfig.TMDB_IMAGE_W342_URL, movie.getThumb()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumb);
        } else {
            // Clearing cancels any load still pending for this recycled view and empties it.
            glide.clear(thumb);
        }
        return convertView;
    }
}
