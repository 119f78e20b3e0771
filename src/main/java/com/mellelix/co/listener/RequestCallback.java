package com.mellelix.co.listener;

/**
 * Result of a plain text request.
 */
public interface RequestCallback {
    void onSuccess(String body);

    void onFailure();
}
