package com.mellelix.co.m0;

import com.mellelix.co.model.Link;

import java.util.ArrayList;

/**
 * A named group of links.
 */
public class LinkCategory {
    private String name;
    private ArrayList<Link> links = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }
}
