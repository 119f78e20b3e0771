/*
 * Callback contract for receiving either a list of link categories or one link.
 */
package com.mellelix.co.n0;

import com.mellelix.co.m0.LinkCategory;
import com.mellelix.co.model.Link;

import java.util.ArrayList;

public interface LinkListener{
    void onLinks(ArrayList<LinkCategory> linkCategories);
    void onLink(Link link);
}
