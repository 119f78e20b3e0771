/*
 * Backs a grid of saved favourites: getView reuses or inflates an item_favorite row, sizes the
 * poster from the optional ItemSize, sets the name and has Glide load the w342 poster into it. The
 * adapter reads the list it was given on every call, so the caller owns that list and must call
 * notifyDataSetChanged after changing it. setItemSize should come before the grid first draws,
 * because rows already bound keep their old size until they are bound again.
 */
package com.mellelix.co.adapter;

import android.content.Context;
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
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Favorites;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * Poster grid of favourites: the poster from the raw TMDB poster path, and the name.
 */
public class FavoriteAdapter extends BaseAdapter {
    /**
     * The caller's own list, not a copy: the count, the items and the rows all read it live.
     */
    private final ArrayList<Favorites> items;
    private final LayoutInflater inflater;
    private final RequestManager glide;
    /**
     * Null until setItemSize is called; while it is null, the poster keeps the width and height
     * its layout gives it.
     */
    private ItemSize itemSize;

    public FavoriteAdapter(ArrayList<Favorites> items, Context context, RequestManager glide) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.glide = glide;
    }

    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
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
        // The id is only the position, so an id stops naming the same favourite once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_favorite, parent, false);
        }
        ImageView imgPoster = (ImageView) convertView.findViewById(R.id.imgPoster);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        if (itemSize != null) {
            imgPoster.getLayoutParams().width = itemSize.getWidth();
            imgPoster.getLayoutParams().height = itemSize.getHeight();
        }
        Favorites favorite = items.get(position);
        tvName.setText(favorite.getName());
        // Both width and height are set above. Glide's into replaces any earlier load on a
        // recycled ImageView, so a late poster cannot land in the wrong row.
        glide.load(AppUtils.getTmdbImageUrl(AppConfig.TMDB_IMAGE_W342_URL, favorite.getPosterUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imgPoster);
        return convertView;
    }
}
