package com.mellelix.co.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelix.co.model.Lang;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
    private final ArrayList<Lang> items;

    public LanguageAdapter(ArrayList<Lang> items, Context context) {
        this.items = items;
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
