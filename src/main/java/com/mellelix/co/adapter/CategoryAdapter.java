package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelix.co.model.Category;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * The categories, one name a row.
 */
public class CategoryAdapter extends BaseAdapter {
    private final ArrayList<Category> items;
    private final LayoutInflater inflater;

    public CategoryAdapter(ArrayList<Category> items, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvCategoryName);
        tvName.setText(items.get(position).getName());
        return convertView;
    }
}
