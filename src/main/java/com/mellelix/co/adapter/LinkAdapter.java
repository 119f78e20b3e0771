/*
 * Shows the found stream links, one item_link row each. setLinks swaps in a whole new list and
 * redraws at once; a change made to the current list needs the caller's own notifyDataSetChanged.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelix.co.model.Link;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * The rows of the link screen: host and quality on the first line, the info line below, each in
 * the link's own colour.
 */
public class LinkAdapter extends BaseAdapter {
    /**
     * Not final, because setLinks replaces it.
     */
    private ArrayList<Link> links;
    private final LayoutInflater inflater;

    public LinkAdapter(ArrayList<Link> links, Context context) {
        this.links = links;
        this.inflater = LayoutInflater.from(context);
    }

    public void setLinks(ArrayList<Link> links) {
        this.links = links;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_link, parent, false);
        Link link = links.get(position);
        TextView tvHost = convertView.findViewById(R.id.tvHost);
        TextView tvInfo = convertView.findViewById(R.id.tvInfo);
        // Two spaces separate host and quality. For example, host "Host - h" and quality "HQ" give
        // "Host - h  HQ".
        tvHost.setText(link.getHost() + "  " + link.getQuality());
        // getColorCode and getColorTwo are colour ints passed straight to setTextColor, such as
        // the Color.WHITE that RequestHandler sets.
        tvHost.setTextColor(link.getColorCode());
        tvInfo.setText(link.getInfoTwo());
        tvInfo.setTextColor(link.getColorTwo());
        return convertView;
    }
}
