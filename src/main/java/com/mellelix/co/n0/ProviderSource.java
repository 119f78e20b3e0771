/*
 * Runs one search against every configured file host at once and reports the results through
 * LinkListener. search() sends one request per host; each reply is observed on the main thread and
 * given to ProviderModelConsumer along with this source and the host's settings. onProviderResult
 * and onStringResult build Link objects from a reply and pass them on. All requests share one
 * CompositeDisposable, so cancel() stops every pending reply, and a listener must be set before
 * replies arrive or they are dropped.
 */
package com.mellelix.co.n0;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.m0.LinkCategory;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.ProviderModel;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.search.SearchQuery;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Asks each file host whose settings the config stored (mixdrop, upstream: domain, header
 * "Name:Value", referer) for the query's files. A host's answer becomes one LinkCategory named after
 * its domain, handed over whole through onLinks; each link is the host's player page.
 */
public class ProviderSource {
    /**
     * Config keys tried in this order; AppUtils.getProviderModel looks each one up in the stored
     * preferences.
     */
    private static final String[] PROVIDERS = {AppConfig.MIXDROP_NAME, AppConfig.UPSTREAM_NAME};
    private final SearchQuery query;
    private final AppPreferences preferences;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LinkListener listener;

    public ProviderSource(SearchQuery query, Context context) {
        this.query = query;
        this.preferences = AppPreferences.getInstance(context);
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the query path once for all hosts. For example, imdb tt1 for a show at season 2
     * episode 3 gives /api/search?imdb=tt1&s=2&e=3, while a type of 0 leaves out s and e.
     */
    public void search() {
        String path = "/api/search?imdb=" + query.getImdbId();
        if (query.getType() != 0)
            path = path + "&s=" + query.getSeason() + "&e=" + query.getEpisode();
        for (String name : PROVIDERS) {
            ProviderModel provider = AppUtils.getProviderModel(preferences, name);
            // A host with no stored settings or an empty domain is skipped, so it adds no request
            // and no category.
            if (provider == null || TextUtils.isEmpty(provider.getDomain()))
                continue;
            HashMap<String, String> headers = new HashMap<>();
            String header = provider.getHeader();
            // A header is sent only if it contains a colon: "Referer: x" gives the name "Referer"
            // and the value "x", both trimmed.
            if (!TextUtils.isEmpty(header) && header.contains(":"))
                headers.put(header.split(":")[0].trim(), header.split(":")[1].trim());
            // Replies are moved to the main thread before the consumer runs. Going through
            // HttpClient.getJson also reports each request to the installed RequestCounter.
            disposables.add(HttpClient.getJson(provider.getDomain() + path, headers)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProviderModelConsumer(this, provider), ErrorLogger.INSTANCE));
        }
    }

    /**
     * clear disposes every pending request but leaves the container usable, so search can run
     * again on the same instance.
     */
    public void cancel() {
        disposables.clear();
    }

    // errors are ignored: the host simply gives no link
    static void logError(Throwable throwable) {
    }

    static void forwardError(Throwable throwable) {
    }

    /**
     * The answer of the host stored under the config key, e.g. "mixdrop".
     */
    void onKeyedResult(String key, JsonElement result) {
        onProviderResult(AppUtils.getProviderModel(preferences, key), result);
    }

    /**
     * A host's answer: {"files": [{"code": "abc", "quality": "720p"}]}; file abc plays at
     * domain/e/abc.
     */
    void onProviderResult(ProviderModel provider, JsonElement result) {
        // Each reply builds its own one-category list, so several hosts lead to several onLinks
        // calls rather than one merged list.
        LinkCategory category = new LinkCategory();
        category.setName(provider.getDomain());
        // The reply must be an object with a files array whose items have string quality and code
        // values; a reply without these throws here, and an empty array still delivers an empty
        // category.
        for (JsonElement file : result.getAsJsonObject().getAsJsonArray("files")) {
            JsonObject item = file.getAsJsonObject();
            Link link = new Link();
            link.setQuality(item.get("quality").getAsString());
            link.setUrl(provider.getDomain() + "/e/" + item.get("code").getAsString());
            // Every link gets the same 1.5, so these links carry no real size to sort by.
            link.setRealSize(1.5);
            link.setReferer(provider.getReferer());
            link.setHost("Provider - " + provider.getDomain().replace("https://", ""));
            link.setInfoTwo("[ speed: high, quality: normal ]");
            link.setColorCode(Color.WHITE);
            link.setColorTwo(Color.WHITE);
            category.getLinks().add(link);
        }
        ArrayList<LinkCategory> categories = new ArrayList<>();
        categories.add(category);
        if (listener != null)
            listener.onLinks(categories);
    }

    /**
     * A single stream address given as text.
     */
    void onStringResult(String result) {
        // Only quality and url are set; every other field keeps its null or 0 default.
        Link link = new Link();
        link.setQuality("HQ");
        link.setUrl(result);
        if (listener != null)
            listener.onLink(link);
    }
}
