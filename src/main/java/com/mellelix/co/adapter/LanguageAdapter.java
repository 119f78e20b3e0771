/*
 * Lists subtitle languages in item_language rows, showing each Lang's title and highlighting the
 * active one. The list is read live, so marking a different Lang active shows only after the
 * caller calls notifyDataSetChanged.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelix.co.model.Lang;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * The subtitle languages, one title a row; the active one is shown in yellow and bold.
 */
public class LanguageAdapter extends BaseAdapter {
    private final ArrayList<Lang> items;
    private final LayoutInflater inflater;

    public LanguageAdapter(ArrayList<Lang> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_language, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvLanguageTitle);
        Lang lang = items.get(position);
        tvTitle.setText(lang.getTitle());
        // Colour and weight are set in both cases, because a recycled row would otherwise keep the
        // highlight of the language it showed before.
        tvTitle.setTextColor(lang.isActive() ? Color.YELLOW : Color.WHITE);
        tvTitle.setTypeface(null, lang.isActive() ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
