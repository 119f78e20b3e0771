/*
 * Requests a URL's body as a string through HttpClient.getString and reports the outcome once, on
 * the main thread, to the RequestCallback given at construction. Each download call starts its own
 * separate request.
 */
package com.mellelix.co.task;

import com.mellelix.co.listener.RequestCallback;
import com.mellelix.co.network.HttpClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Fetches a text file (the provider config) in the background and hands its body to the callback
 * on the main thread: onSuccess(body), or onFailure() when the request fails or is answered with
 * an error status.
 */
public class ConfigDownloader {
    private final RequestCallback callback;

    public ConfigDownloader(RequestCallback callback) {
        this.callback = callback;
    }

    public void download(String url) {
        HttpClient.getString(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String body) throws Exception {
                        callback.onSuccess(body);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The Throwable is dropped, so onFailure carries no reason.
                        callback.onFailure();
                    }
                });
    }
}
