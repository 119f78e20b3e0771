/*
 * Callback through which LookMovieResolver hands over each stream link it builds.
 */
package com.mellelix.co.lookmovie;

import com.mellelix.co.model.Link;

public interface LinkListener {
    void onLink(Link link);
}
