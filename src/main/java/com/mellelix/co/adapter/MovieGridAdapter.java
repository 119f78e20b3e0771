package com.mellelix.co.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.RequestManager;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;

import java.util.ArrayList;

public class MovieGridAdapter extends BaseAdapter {
    private final ArrayList<Movie> items;

    public MovieGridAdapter(ArrayList<Movie> items, Context context, RequestManager glide) {
        this.items = items;
    }

    public void setItemSize(ItemSize itemSize) {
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
        return new View(parent.getContext());
    }
}
