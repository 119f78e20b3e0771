/*
 * Resolves a SearchQuery to stream links through a chain of HTTP requests and passes each link to
 * a LinkListener. search fetches the search page, picks the first result matching the title, loads
 * its watch page and routes it to handleWatchPage via SourceResponseConsumer. Movies continue with
 * a movie-access call and, given a token, a manifest request. Shows go to an external player page,
 * and resolveEpisode leads on to an episode-access call and manifest. Requests run on the io
 * scheduler with callbacks on the main thread, and each Disposable is kept so dispose can cancel
 * it.
 */
package com.mellelix.co.lookmovie;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.Cookie;
import com.mellelix.co.model.Link;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.search.SearchQuery;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class LookMovieResolver {

    /**
     * Title, year, season, episode and type of the lookup; type 0 takes the movie path and any
     * other value the show path.
     */
    private final SearchQuery query;
    private final String blank = "";
    /**
     * Absolute watch-page URL built by the latest fetchMoviePage call.
     */
    private String resolvedUrl = "";
    /**
     * Host for the search and watch pages; being static and mutable, a change applies to every
     * request made afterwards by any resolver.
     */
    public static String baseUrl = "https://lookmovie2.to";
    /**
     * Host for the access API and the manifests, and the Referer given to every link.
     */
    public static String mirrorUrl = "https://lookmovie215.xyz";
    /**
     * Prefix of the host label set on every link.
     */
    private static final String hostLabel = "Vml";
    /**
     * Held weakly so the resolver does not keep the Activity reachable; handleWatchPage stops when
     * it is cleared or finishing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Source of the cookie and user-agent headers when not null; searchMovie replaces it with the
     * stored cookie for baseUrl, which fetchMoviePage then sends.
     */
    private Cookie cookie;
    /**
     * Created only if the Activity was alive at construction; while it is null, search sends no
     * request.
     */
    private AppPreferences webSession;
    /**
     * Each field keeps only the latest subscription of its kind, so accessDisposable and
     * manifestDisposable are shared by the movie and episode paths, and dispose cancels just the
     * most recent one.
     */
    private io.reactivex.disposables.Disposable searchDisposable;
    private io.reactivex.disposables.Disposable sourceDisposable;
    private io.reactivex.disposables.Disposable playerDisposable;
    private io.reactivex.disposables.Disposable accessDisposable;
    private io.reactivex.disposables.Disposable manifestDisposable;
    /**
     * Receives every link built by addLink; while it is null, links are discarded.
     */
    private LinkListener listener;


    /**
     * The preferences object needs a live Activity, so a resolver built while the Activity is
     * finishing can never search.
     */
    public LookMovieResolver(SearchQuery query, WeakReference<Activity> activityRef, Cookie cookie) {
        this.query = query;
        this.activityRef = activityRef;
        this.cookie = cookie;
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            webSession = new AppPreferences(activity);
        }
    }


    /**
     * Requests the movie manifest as JSON and turns each known quality key into a link; the path
     * runs movie id, expiry, token, so id 1234, expires 1700 and token abc give
     * /manifests/movies/json/1234/1700/abc/master.m3u8 on the mirror host.
     */
    private void loadMovieManifest(long expires, String token, String movieId, String cookies) {
        String baseUrl = mirrorUrl + "";
        StringBuilder sb = new StringBuilder(baseUrl.concat("/manifests/movies/json/"));
        sb.append(movieId);
        sb.append("/");
        sb.append(expires);
        sb.append("/");
        sb.append(token);
        sb.append("/master.m3u8");
        String streamUrl = sb.toString();

        HashMap<String, String> headers = new HashMap<>();
        // Only the cookies passed down the chain are sent, with no user-agent or Referer.
        headers.put("cookie", cookies);
        manifestDisposable = HttpClient.getResponse(streamUrl, headers).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(tResponse -> {
            // A null body or JSON that is not an object throws inside the try and is swallowed, so
            // that request yields no links; request errors go to StreamErrorConsumer.
            if (tResponse != null) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    String response = tResponse.body().string();
                    JsonObject jsonResponse = gson.fromJson(response, JsonElement.class).getAsJsonObject();
                    // Same six keys in the same order as parseStreams, so suffixed keys come
                    // before bare ones, each group from 1080 down to 480.
                    if (jsonResponse.has("1080p"))
                        addLink(jsonResponse.get("1080p").getAsString(), "1080p");
                    if (jsonResponse.has("720p"))
                        addLink(jsonResponse.get("720p").getAsString(), "720p");
                    if (jsonResponse.has("480p"))
                        addLink(jsonResponse.get("480p").getAsString(), "480p");
                    if (jsonResponse.has("1080"))
                        addLink(jsonResponse.get("1080").getAsString(), "1080");
                    if (jsonResponse.has("720"))
                        addLink(jsonResponse.get("720").getAsString(), "720");
                    if (jsonResponse.has("480"))
                        addLink(jsonResponse.get("480").getAsString(), "480");
                } catch (Exception e) {

                }
            }
        }, StreamErrorConsumer.INSTANCE);
    }

    /**
     * Turns a JSON object that maps quality labels to URLs into links, checking six keys in a
     * fixed order and skipping absent ones; an object value makes getAsString throw, and every
     * caller runs this inside a try.
     */
    private void parseStreams(JsonObject jsonResponse) {
        if (jsonResponse.has("1080p"))
            addLink(jsonResponse.get("1080p").getAsString(), "1080p");
        if (jsonResponse.has("720p"))
            addLink(jsonResponse.get("720p").getAsString(), "720p");
        if (jsonResponse.has("480p"))
            addLink(jsonResponse.get("480p").getAsString(), "480p");
        if (jsonResponse.has("1080"))
            addLink(jsonResponse.get("1080").getAsString(), "1080");
        if (jsonResponse.has("720"))
            addLink(jsonResponse.get("720").getAsString(), "720");
        if (jsonResponse.has("480"))
            addLink(jsonResponse.get("480").getAsString(), "480");
    }

    /**
     * Loads the watch page for a relative result href appended as is to baseUrl; both query types
     * build the same URL.
     */
    private void fetchMoviePage(String url) {
        if (query.getType() == 0)
            resolvedUrl = baseUrl.concat(url);
        else
            resolvedUrl = baseUrl.concat(url);

        HashMap<String, String> headers = new HashMap<>();
        // By the time this runs, searchMovie has replaced the cookie field with the stored one, so
        // these headers come from it.
        if (cookie != null) {
            headers.put("cookie", cookie.getCookie());
            headers.put("user-agent", cookie.getUserAgent());
        }
        // The response goes to SourceResponseConsumer together with the relative href, and
        // failures to PlaybackErrorConsumer.
        sourceDisposable = HttpClient.getResponse(resolvedUrl, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SourceResponseConsumer(LookMovieResolver.this, url), PlaybackErrorConsumer.INSTANCE);
    }

    /**
     * The size factor starts at 1.6 and every contains check that matches overwrites it, so the
     * last match wins: 1080p gives 2.6, 720 gives 1.8, 480p stays 1.6, and an unlisted label such
     * as 240 keeps 1.6.
     */
    private void addLink(String url, String quality) {
        Link link = new Link();
        link.setQuality(quality);
        link.setUrl(url);
        link.setRealSize(1.6d);
        if (quality.contains("360"))
            link.setRealSize(1.3d);
        if (quality.contains("480"))
            link.setRealSize(1.6d);
        if (quality.contains("720"))
            link.setRealSize(1.8d);
        if (quality.contains("1080"))
            link.setRealSize(2.6d);
        // Every link gets the mirror host as Referer, whichever request produced it.
        link.setReferer(mirrorUrl.concat("/"));
        link.setHost(hostLabel + " - Super fast");
        link.setInfoTwo("[ speed: high, quality: high ]");
        link.setColorCode(Color.WHITE);
        link.setColorTwo(Color.WHITE);
        // Delivery is synchronous on the caller's thread, which for every caller here is the main
        // thread.
        if (listener != null)
            listener.onLink(link);

    }

    // Errors of the manifest request are ignored.
    static void logManifestError(Throwable throwable) throws Exception {
    }

    /**
     * Works like loadMovieManifest for an episode, but the path puts the token first and the id
     * last: token abc, expires 1700 and episode 98765 give
     * /manifests/shows/json/abc/1700/98765/master.m3u8.
     */
    private void loadShowManifest(long expires, String token, String episodeId, String cookies) {
        String baseUrl = mirrorUrl + "";
        StringBuilder sb = new StringBuilder(baseUrl.concat("/manifests/shows/json/"));
        sb.append(token);
        sb.append("/");
        sb.append(expires);
        sb.append("/");
        sb.append(episodeId);
        sb.append("/master.m3u8");
        String streamUrl = sb.toString();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("cookie", cookies);
        manifestDisposable = HttpClient.getResponse(streamUrl, headers).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Response<ResponseBody> tResponse) {
                        // A null response or body, an empty body, invalid JSON or a non-object
                        // body each end with no links, and the error callback below does nothing.
                        if (tResponse != null && tResponse.body() != null) {
                            try {
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                String response = tResponse.body().string();
                                JsonElement apiResponse = gson.fromJson(response, JsonElement.class);
                                if (apiResponse != null) {
                                    JsonObject jsonResponse = apiResponse.getAsJsonObject();
                                    parseStreams(jsonResponse);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Scans the episode page for the block naming the requested episode and season and extracts
     * its id_episode value. For episode 3, season 2 the pattern needs episode: '3', then two line
     * breaks later a line ending in '2'; the first match that contains id_episode: is used.
     */
    private void findEpisodeId(String responseString, String pageUrl, String cookies) {
        if (!TextUtils.isEmpty(responseString)) {
            try {
                String episodeId = blank;
                Pattern pattern = Pattern.compile("(episode\\:\\s\\'(" + query.getEpisode() + ")\\'.*\\n.*\\n.*[season].+\\'(" + query.getSeason() + ")\\')");
                Matcher matcher = pattern.matcher(responseString);
                while (matcher.find()) {
                    String text = matcher.group();
                    if (!TextUtils.isEmpty(text) && text.contains("id_episode:")) {
                        // Takes the text between the last id_episode: marker and the last comma
                        // and strips spaces, so id_episode: 98765, gives 98765; if the last comma
                        // comes before the marker, substring throws and the catch prints the
                        // trace.
                        episodeId = text.substring(text.lastIndexOf("id_episode:"), text.lastIndexOf(",")).replace("id_episode:", "").replace(" ", "");
                        break;
                    }
                }
                // The access request is made only if an id was found.
                if (!TextUtils.isEmpty(episodeId))
                    fetchEpisodeAccess(pageUrl, episodeId, cookies);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Errors of the external player request are ignored.
    static void reportError(Throwable throwable) throws Exception {
    }

    /**
     * Builds the search URL from the raw title under the movie or show search path and fetches it
     * only when webSession exists.
     */
    private void searchMovie() {
        String searchUrl = blank;
        if (query.getType() == 0)
            searchUrl = baseUrl.concat("/movies/search/?q=").concat(query.getTitle());
        else
            searchUrl = baseUrl.concat("/shows/search/?q=").concat(query.getTitle());

        HashMap<String, String> headers = new HashMap<>();
        // These headers use the cookie given to the constructor; the stored cookie read below
        // affects only the later watch-page request.
        if (cookie != null) {
            headers.put("cookie", cookie.getCookie());
            headers.put("user-agent", cookie.getUserAgent());
        }
        if (webSession != null) {
            cookie = AppUtils.getCookie(webSession, baseUrl);
            searchDisposable = HttpClient.getString(searchUrl, headers).subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String response) {
                            // Parse failures are swallowed and request errors go to
                            // ErrorLogConsumer, so a failed search gives no links and no signal.
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    Element doc = Jsoup.parse(response);
                                    // Each .mv-item-infor block is one result, and its first
                                    // anchor gives the title and the relative href.
                                    ArrayList<Element> items = doc.select(".mv-item-infor");
                                    if (items != null && items.size() > 0) {
                                        for (Element el : items) {
                                            if (el != null) {
                                                Element element = el.selectFirst("a");
                                                if (element != null) {
                                                    String title = element.text();
                                                    String url = element.attr("href");
                                                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                                                        if (query.getType() == 0) {
                                                            // Movies need an exact title match and the year
                                                            // inside the href, while shows need only the title;
                                                            // the break means one search fetches at most one
                                                            // watch page.
                                                            if (title.equals(query.getTitle()) && url.contains(query.getYear())) {
                                                                fetchMoviePage(url);
                                                                break;
                                                            }
                                                        } else {
                                                            if (title.equals(query.getTitle())) {
                                                                fetchMoviePage(url);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }, ErrorLogConsumer.INSTANCE);
        }
    }

    /**
     * Reads the href of the external player link from a show's watch page and requests it with
     * baseUrl as Referer; jsoup returns an empty attribute when no such anchor exists, so nothing
     * is requested then.
     */
    private void parseExternalPlayer(String response, String pageUrl, String cookies) {
        Element document = Jsoup.parse(response);
        if (document != null) {
            String playerUrl = document.select("a[id=shows-external-player-link]").attr("href");
            if (!TextUtils.isEmpty(playerUrl)) {
                // The player response goes to ExternalPlayerConsumer along with the page href and
                // cookies, and errors go to ErrorConsumer.
                playerDisposable = HttpClient.getWithReferer(playerUrl, baseUrl.concat("/"))
                        .subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ExternalPlayerConsumer(LookMovieResolver.this, pageUrl, cookies), ErrorConsumer.INSTANCE);
            }
        }
    }

    // Errors of the watch page request are ignored.
    static void logPageError(Throwable throwable) throws Exception {
    }

    /**
     * Calls the episode-access API with only the cookie header. A streams object yields links
     * directly, and a data object with a token and expiry starts loadShowManifest; both can occur
     * for one response, so the listener may get links from each.
     */
    private void fetchEpisodeAccess(String pageUrl, String episodeId, String cookies) {
        String accessUrl = mirrorUrl.concat("/api/v1/security/episode-access?id_episode=").concat(episodeId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("cookie", cookies);
        accessDisposable = HttpClient.getResponse(accessUrl, headers).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Response<ResponseBody> tResponse) {
                if (tResponse.body() != null) {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        String response = tResponse.body().string();
                        JsonElement apiResponse = gson.fromJson(response, JsonElement.class);
                        if (apiResponse != null) {
                            JsonObject jsonResponse = apiResponse.getAsJsonObject();
                            if (jsonResponse.has("streams")) {
                                JsonObject streamsObj = jsonResponse.get("streams").getAsJsonObject();
                                parseStreams(streamsObj);
                            }
                            if (jsonResponse.has("data")) {
                                JsonObject data = jsonResponse.get("data").getAsJsonObject();
                                if (data != null) {
                                    String token = blank;
                                    long expires = 0;
                                    if (data.has("accessToken"))
                                        token = data.get("accessToken").getAsString();
                                    if (data.has("expires"))
                                        expires = data.get("expires").getAsLong();
                                    // Both values are required: a missing expires stays 0 and a
                                    // missing token stays empty, and either one stops the manifest
                                    // request.
                                    if (expires != 0 && !TextUtils.isEmpty(token))
                                        loadShowManifest(expires, token, episodeId, cookies);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

            }
        });
    }

    // Errors of the search request are ignored.
    static void logError(Throwable throwable) throws Exception {
    }

    /**
     * Expects the query form id_movie=N built by handleWatchPage: id_movie=1234 gives movie id
     * 1234 and /api/v1/security/movie-access?id_movie=1234 on the mirror host. The watch page's
     * button href is sent as Referer along with the cookie header.
     */
    private void fetchMovieAccess(String accessToken, String pageUrl, String cookies) {
        String movieId = accessToken.replace("id_movie=", "");
        String accessUrl = mirrorUrl + "";
        accessUrl = accessUrl.concat("/api/v1/security/movie-access?").concat(accessToken);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("cookie", cookies);
        headers.put("Referer", pageUrl);
        accessDisposable = HttpClient.getResponse(accessUrl, headers).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Response<ResponseBody> tResponse) {
                try {
                    if (tResponse.body() != null) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        String response = tResponse.body().string();
                        JsonElement apiResponse = gson.fromJson(response, JsonElement.class);
                        if (apiResponse != null) {
                            JsonObject jsonResponse = apiResponse.getAsJsonObject();
                            // Handled like fetchEpisodeAccess: direct streams first, then a token
                            // and expiry that lead to loadMovieManifest with the id parsed above.
                            if (jsonResponse.has("streams")) {
                                JsonObject streamsObj = jsonResponse.get("streams").getAsJsonObject();
                                parseStreams(streamsObj);
                            }
                            if (jsonResponse.has("data")) {
                                JsonObject data = jsonResponse.get("data").getAsJsonObject();
                                if (data != null) {
                                    String token = blank;
                                    long expires = 0;
                                    if (data.has("accessToken"))
                                        token = data.get("accessToken").getAsString();
                                    if (data.has("expires"))
                                        expires = data.get("expires").getAsLong();
                                    if (expires != 0 && !TextUtils.isEmpty(token))
                                        loadMovieManifest(expires, token, movieId, cookies);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Unlike the episode path, parse failures here print a stack trace; request
                    // errors are ignored by the callback below.
                    e.printStackTrace();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

            }
        });
    }

    /**
     * Cancels the latest request of each kind; an earlier subscription whose field was overwritten
     * keeps running, and links already delivered stay delivered.
     */
    public void dispose() {
        if (searchDisposable != null) searchDisposable.dispose();
        if (playerDisposable != null) playerDisposable.dispose();
        if (sourceDisposable != null) sourceDisposable.dispose();
        if (accessDisposable != null) accessDisposable.dispose();
        if (manifestDisposable != null) manifestDisposable.dispose();
    }

    /**
     * Only one listener is kept, and it must be set before search for every link to reach it.
     */
    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Entry into the episode step: given an episode page body, its URL and cookies, it looks up
     * the episode id and, if one is found, starts the access request.
     */
    public void resolveEpisode(String url, String cookies, String responseString) throws Exception {
        findEpisodeId(responseString, url, cookies);
    }

    /**
     * Stops if the Activity is gone, then takes the .round-button href, which stays empty if the
     * element is absent. Movies search the raw text for the movie id, and shows go on to the
     * external player.
     */
    public void handleWatchPage(String pageUrl, Response tResponse) throws Exception {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) return;
        try {
            // The body can be read only once, so the string is kept for both the jsoup parse and
            // the regex; a null body throws and is caught below.
            String responseString = ((ResponseBody) tResponse.body()).string();
            Element document = Jsoup.parse(responseString);
            Element el = document.selectFirst(".round-button");
            String url = blank;
            if (el != null)
                url = el.attr("href");
            if (query.getType() == 0) {
                if (!TextUtils.isEmpty(responseString)) {
                    // Matches text such as id_movie: 1234, which the two replacements below turn
                    // into id_movie=1234 for the access query.
                    Pattern pattern = Pattern.compile("(id_movie\\:\\s[0-9]+[\\,$])");
                    Matcher matcher = pattern.matcher(responseString);
                    while (matcher.find()) {
                        String text = matcher.group();
                        if (!TextUtils.isEmpty(text) && text.contains("id_movie:")) {
                            // An empty cookie string is passed on, so the later access and
                            // manifest requests send an empty cookie header.
                            String cookies = "";
                            fetchMovieAccess(text.replace(": ", "=").replace(",", ""), url, cookies);
                            break;
                        }
                    }
                }
            } else {
                // Shows pass on the relative search href rather than the button href.
                String cookies = "";
                parseExternalPlayer(responseString, pageUrl, cookies);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the whole chain; results arrive later through the listener, and nothing is requested
     * if webSession is null.
     */
    public void search() {
        searchMovie();
    }

}
