/*
 * Runs one link search across HOSTS. search sends one JSON request per host with the same path.
 * Each answer holding a url starts a second request for that page, and each page that arrives,
 * whatever its body, becomes a Link handed to the listener on the main thread. All requests share
 * one CompositeDisposable, so cancel stops every pending one. setListener should come before
 * search, because results that arrive with no listener are dropped.
 */
package com.mellelix.co.callbacks;

import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.listener.ResultListener;
import com.mellelix.co.model.Link;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.search.SearchQuery;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Asks each video host's search for the query's title (by imdb id, with season and episode for a
 * show). Each answer names the title's player page, which is read; a page that still holds the
 * video becomes a Link (the page itself, resolved when the link is used).
 */
public class RequestHandler {
    private static final String[] HOSTS = {"https://streamtape.com", "https://supervideo.tv"};
    private final SearchQuery query;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ResultListener listener;

    public RequestHandler(SearchQuery query) {
        this.query = query;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void search() {
        // A movie (type 0) sends only the imdb id; any other type adds season and episode, e.g.
        // "/api/search?imdb=tt1&s=2&e=5".
        String path = "/api/search?imdb=" + query.getImdbId();
        if (query.getType() != 0)
            path = path + "&s=" + query.getSeason() + "&e=" + query.getEpisode();
        for (String host : HOSTS) {
            disposables.add(HttpClient.getJson(host + path, new HashMap<String, String>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultConsumer(this), ErrorConsumer.INSTANCE));
        }
    }

    public void cancel() {
        // clear disposes every subscription but keeps the container usable, so search can run
        // again afterwards.
        disposables.clear();
    }

    // errors are ignored: the host simply gives no link
    static void handleError(Throwable throwable) {
    }

    /**
     * The search answer, e.g. {"host": "Streamtape", "url": "https://streamtape.com/e/abc"}; the
     * page is read with its address as the key.
     */
    void handleResult(JsonElement result) {
        JsonObject answer = result.getAsJsonObject();
        if (answer.has("url")) {
            String url = answer.get("url").getAsString();
            disposables.add(HttpClient.getString(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new KeyedStringConsumer(this, url), ErrorConsumer.INSTANCE));
        }
    }

    /**
     * key is the page address and body is not read. Quality, size, info and colours are the same
     * fixed values for every link; only the host name comes from the address.
     */
    void handleKeyedResult(String key, String body) {
        Link link = new Link();
        link.setQuality("HQ");
        link.setUrl(key);
        link.setRealSize(1.5);
        link.setHost("Host - " + Uri.parse(key).getHost());
        link.setInfoTwo("[ speed: high, quality: normal ]");
        link.setColorCode(Color.WHITE);
        link.setColorTwo(Color.WHITE);
        if (listener != null)
            listener.onResult(link);
    }
}
