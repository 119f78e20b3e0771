package com.mellelix.co.listener;

import com.mellelix.co.model.Link;

/**
 * Receives each link a source finds.
 */
public interface ResultListener {
    void onResult(Link link);
}
