/*
 * Builds every network request in one place. Static Retrofit Api proxies turn an absolute URL plus
 * headers into RxJava Observables, and each OkHttp client first passes requests through
 * ROUTE_INTERCEPTOR so that route() can send all traffic to one server. The public helpers add
 * what each service needs: TMDB paths get the api_key from preferences, and Trakt calls get the
 * version, key and Bearer headers. Link-source calls go through counted() so that an installed
 * RequestCounter sees them start and end. Apart from the blocking download(), nothing is sent
 * until the returned Observable is subscribed.
 */
package com.mellelix.co.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.link.AppConfig;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Every request of the app: TMDB, Trakt, AllDebrid, Real-Debrid, Premiumize and the link sources.
 * The Observables subscribe on the io scheduler unless the caller picks another one.
 */
public class HttpClient {
    public static final String TRAKT_CLIENT_ID = "YOUR_TRAKT_CLIENT_ID";
    public static final String TRAKT_CLIENT_SECRET = "YOUR_TRAKT_CLIENT_SECRET";

    private static final String TMDB_API_URL = "https" + AppConfig.TMDB_API_HOST + "/3";

    private interface Api {
        @GET
        Observable<JsonElement> getJson(@Url String url, @HeaderMap Map<String, String> headers);

        @GET
        Observable<String> getString(@Url String url, @HeaderMap Map<String, String> headers);

        /**
         * Returning Response<ResponseBody> keeps the status and headers and delivers non-2xx
         * replies as values; the JsonElement and String methods instead signal them as an
         * HttpException error.
         */
        @GET
        Observable<Response<ResponseBody>> getResponse(@Url String url, @HeaderMap Map<String, String> headers);

        @POST
        Observable<JsonElement> postJson(@Url String url, @HeaderMap Map<String, String> headers, @Body JsonElement body);

        @FormUrlEncoded
        @POST
        Observable<JsonElement> postForm(@Url String url, @FieldMap Map<String, String> fields);
    }

    /**
     * With the system property "mellelix.server" set (e.g. "http://127.0.0.1:8089"), every
     * request goes to that server instead, with the original host as the first path segment.
     */
    private static final Interceptor ROUTE_INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Only the URL is rewritten; method, headers and body carry over through newBuilder.
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(route(request.url().toString())).build());
        }
    };

    /**
     * One shared client for all callers, so OkHttp can reuse pooled connections.
     */
    private static final Api api = create(new OkHttpClient.Builder()
            .addInterceptor(ROUTE_INTERCEPTOR)
            .build());
    /**
     * Same routing, but a 30x reply is handed back instead of being followed, for plain and
     * https-switching redirects alike.
     */
    private static final Api noRedirectApi = create(new OkHttpClient.Builder()
            .addInterceptor(ROUTE_INTERCEPTOR)
            .followRedirects(false)
            .followSslRedirects(false)
            .build());

    private static Api create(OkHttpClient client) {
        // Retrofit requires a base URL even though every call passes an absolute one. Scalars is
        // added before Gson so that a String return type gets the raw body rather than a JSON
        // parse. Every call is subscribed on the io scheduler, so callers still need observeOn to
        // get replies on the main thread.
        return new Retrofit.Builder()
                .baseUrl("https://localhost/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Api.class);
    }

    /**
     * https://HOST/path?query becomes SERVER/HOST/path?query while "mellelix.server" is set;
     * otherwise (or for a URL that is not http(s), or already points there) the url is returned as is.
     */
    public static String route(String url) {
        // The property is read on every call, so setting or clearing it takes effect from the next
        // request.
        String server = System.getProperty("mellelix.server");
        HttpUrl original = url == null ? null : HttpUrl.parse(url);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        // The URL is returned as is when it or the server cannot be parsed as http(s), or when it
        // already starts with the server, which keeps a routed URL from being routed twice.
        if (original == null || target == null || url.startsWith(server))
            return url;
        // Any path in the server value is replaced, and the original scheme is dropped from the
        // new URL.
        return target.newBuilder().encodedPath("/" + original.host() + original.encodedPath())
                .encodedQuery(original.encodedQuery()).build().toString();
    }

    // ---------------------------------------------------------------- TMDB

    private static String tmdbUrl(Context context, String path) {
        // The key is added with & when the path already has a query: /movie/5 gets ?api_key=...,
        // and /search/tv?query=x&page=1 gets &api_key=.... The key is read from preferences on
        // every call.
        return TMDB_API_URL + path + (path.contains("?") ? "&" : "?")
                + "api_key=" + AppUtils.getTmdbKey(AppPreferences.getInstance(context));
    }

    private static Observable<JsonElement> getTmdb(Context context, String path) {
        // TMDB needs no headers, so an empty map is passed; these calls skip counted() and never
        // reach the RequestCounter.
        return api.getJson(tmdbUrl(context, path), new HashMap<String, String>());
    }

    /** GET /3/{type}/{id} */
    public static Observable<JsonElement> getDetails(Context context, String type, long id) {
        return getTmdb(context, "/" + type + "/" + id);
    }

    /**
     * getDetail and getMediaDetails send exactly the same request as getDetails.
     */
    public static Observable<JsonElement> getDetail(Context context, String type, long id) {
        return getDetails(context, type, id);
    }

    public static Observable<JsonElement> getMediaDetails(Context context, String type, long id) {
        return getDetails(context, type, id);
    }

    /** GET /3/{type}/{id}/external_ids */
    public static Observable<JsonElement> getExternalIds(Context context, String type, long id) {
        return getTmdb(context, "/" + type + "/" + id + "/external_ids");
    }

    /** GET /3/tv/{id}/season/{n} */
    public static Observable<JsonElement> getSeason(Context context, String tmdbId, String seasonNumber) {
        return getTmdb(context, "/tv/" + tmdbId + "/season/" + seasonNumber);
    }

    /** GET /3/{type}/{id}/videos */
    public static Observable<JsonElement> getVideos(Context context, String type, long id) {
        return getTmdb(context, "/" + type + "/" + id + "/videos");
    }

    /** GET /3/search/{type}?query=&page= */
    public static Observable<JsonElement> fetchMedia(Context context, String query, int page, String type) {
        // Uri.encode escapes the user's text so that spaces, & or ? in it cannot break the query;
        // page is passed unchanged, and TMDB pages start at 1.
        return getTmdb(context, "/search/" + type + "?query=" + Uri.encode(query) + "&page=" + page);
    }

    /** GET /3/{type}/{sort}?page= (popular, top_rated, now_playing, airing_today) */
    public static Observable<JsonElement> getSortedMovies(Context context, int page, String type, String sort) {
        return getTmdb(context, "/" + type + "/" + sort + "?page=" + page);
    }

    /** Trending: GET /3/trending/{type}/week?page= */
    public static Observable<JsonElement> getFilteredMovies(Context context, int page, String type) {
        return getTmdb(context, "/trending/" + type + "/week?page=" + page);
    }

    /** Discover: GET /3/discover/{type}?page=&with_genres= (no with_genres for "all") */
    public static Observable<JsonElement> getGenreMovies(Context context, int page, String genre, String type) {
        String path = "/discover/" + type + "?page=" + page;
        if (genre != null && !genre.equals("all"))
            path = path + "&with_genres=" + genre;
        return getTmdb(context, path);
    }

    /**
     * A category picked in the settings is a TMDB genre (getCategories), so this is discover with
     * that genre; a genre chosen on top of it narrows the list further (TMDB "," means AND).
     */
    public static Observable<JsonElement> getCategoryMovies(Context context, String categoryId, int page, String type, String genre) {
        String genres = categoryId;
        if (genre != null && !genre.equals("all"))
            genres = genres + "," + genre;
        // For example, categoryId "10" with genre "20" sends with_genres=10,20, and with genre
        // "all" it sends with_genres=10.
        return getTmdb(context, "/discover/" + type + "?page=" + page + "&with_genres=" + genres);
    }

    /** A configured category is a TMDB list: GET /3/list/{id}?page= */
    public static Observable<JsonElement> getConfiguredMovies(int categoryId, Context context, int page) {
        return getTmdb(context, "/list/" + categoryId + "?page=" + page);
    }

    /** GET /3/genre/{type}/list */
    public static Observable<JsonElement> getCategories(Context context, String type) {
        return getTmdb(context, "/genre/" + type + "/list");
    }

    // ---------------------------------------------------------------- Trakt

    private static HashMap<String, String> traktHeaders(String token) {
        // Every Trakt call needs the API version and the client id. The Bearer token is added only
        // when one is given, so getDeviceCode, getAccessToken and getCalendar go out without it.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("trakt-api-version", "2");
        headers.put("trakt-api-key", TRAKT_CLIENT_ID);
        if (token != null)
            headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    private static Observable<JsonElement> postTrakt(String path, JsonElement body, String token) {
        // Goes straight to api, not through counted(), like all Trakt and TMDB calls.
        return api.postJson(AppConfig.TRAKT_API_URL + path, traktHeaders(token), body);
    }

    /** Wraps the items as {type: items}, e.g. {"movies": [{"ids": {"tmdb": 1}}]}. */
    private static JsonObject traktItems(JsonArray items, String type) {
        JsonObject body = new JsonObject();
        body.add(type, items);
        return body;
    }

    /** POST /oauth/device/code {client_id} */
    public static Observable<JsonElement> getDeviceCode() {
        JsonObject body = new JsonObject();
        body.addProperty("client_id", TRAKT_CLIENT_ID);
        // First step of Trakt's device login; the device code in the reply is what getAccessToken
        // is then called with.
        return postTrakt("/oauth/device/code", body, null);
    }

    /** POST /oauth/device/token {code, client_id, client_secret}; 400 while still pending. */
    public static Observable<JsonElement> getAccessToken(String deviceCode) {
        JsonObject body = new JsonObject();
        body.addProperty("code", deviceCode);
        body.addProperty("client_id", TRAKT_CLIENT_ID);
        body.addProperty("client_secret", TRAKT_CLIENT_SECRET);
        // Callers repeat this call until it succeeds; with the RxJava adapter each pending 400
        // arrives as an error, not a value.
        return postTrakt("/oauth/device/token", body, null);
    }

    /** GET /users/settings */
    public static Observable<JsonElement> getUserProfile(String token) {
        return api.getJson(AppConfig.TRAKT_API_URL + "/users/settings", traktHeaders(token));
    }

    /** POST /sync/collection */
    public static Observable<JsonElement> addCollection(JsonArray items, String type, String token) {
        return postTrakt("/sync/collection", traktItems(items, type), token);
    }

    /** POST /sync/collection/remove */
    public static Observable<JsonElement> removeCollection(JsonArray items, String type, String token) {
        return postTrakt("/sync/collection/remove", traktItems(items, type), token);
    }

    /** POST /sync/history */
    public static Observable<JsonElement> addHistory(JsonArray items, String type, String token) {
        return postTrakt("/sync/history", traktItems(items, type), token);
    }

    public static Observable<JsonElement> postToTrakt(JsonArray items, String type, String token) {
        // Same request as addHistory.
        return addHistory(items, type, token);
    }

    /** POST /sync/history/remove */
    public static Observable<JsonElement> removeHistory(JsonArray items, String type, String token) {
        return postTrakt("/sync/history/remove", traktItems(items, type), token);
    }

    /** POST /sync/watchlist */
    public static Observable<JsonElement> addToTraktWatchlist(JsonArray items, String type, String token) {
        return postTrakt("/sync/watchlist", traktItems(items, type), token);
    }

    /** GET /sync/watched/{type} */
    public static Observable<JsonElement> getTraktWatched(String token, String type) {
        return api.getJson(AppConfig.TRAKT_API_URL + "/sync/watched/" + type, traktHeaders(token));
    }

    /** GET /sync/collection/{type} */
    public static Observable<JsonElement> getTraktCollection(String type, String token) {
        return api.getJson(AppConfig.TRAKT_API_URL + "/sync/collection/" + type, traktHeaders(token));
    }

    /** GET /calendars/all/{type}/{date}/1: one day of the calendar of everyone. */
    public static Observable<JsonElement> getCalendar(String startDate, String type) {
        // startDate is inserted as given, so it must already be in the form Trakt expects; the
        // trailing 1 limits the range to one day.
        return api.getJson(AppConfig.TRAKT_API_URL + "/calendars/all/" + type + "/" + startDate + "/1", traktHeaders(null));
    }

    // ---------------------------------------------------------------- AllDebrid, Premiumize

    public static Observable<JsonElement> getAllDebridPin(String url) {
        // Both AllDebrid helpers take the complete URL, query included, from the caller and add no
        // headers.
        return api.getJson(url, new HashMap<String, String>());
    }

    public static Observable<JsonElement> checkAllDebridPin(String url) {
        return api.getJson(url, new HashMap<String, String>());
    }

    public static Observable<JsonElement> verifyPremiumize(String apiKey) {
        // The key is appended to the query string without encoding, so it is sent exactly as
        // stored.
        return api.getJson("https://www.premiumize.me/api/account/info?apikey=" + apiKey, new HashMap<String, String>());
    }

    // ---------------------------------------------------------------- link sources

    /** The whole reply; a non-2xx reply also arrives through onNext. */
    public static Observable<Response<ResponseBody>> getResponse(String url, Map<String, String> headers) {
        // Only these link-source helpers are wrapped in counted(); the caller must read and close
        // the ResponseBody.
        return counted(api.getResponse(url, headers));
    }

    /** Like getResponse, but a 30x is handed over as it is instead of being followed. */
    public static Observable<Response<ResponseBody>> getRedirectResponse(String url) {
        // Because noRedirectApi does not follow redirects, a 30x and its Location header arrive
        // through onNext.
        return counted(noRedirectApi.getResponse(url, new HashMap<String, String>()));
    }

    public static Observable<JsonElement> getJson(String url, Map<String, String> headers) {
        return counted(api.getJson(url, headers));
    }

    public static Observable<String> getString(String url, Map<String, String> headers) {
        return counted(api.getString(url, headers));
    }

    public static Observable<String> getStringWithHeaders(String url, Map<String, String> headers) {
        // getStringWithHeaders, getPage and getEmbedPage add nothing beyond getString.
        return getString(url, headers);
    }

    public static Observable<String> getWithReferer(String url, String referer) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        return getString(url, headers);
    }

    public static Observable<String> getString(String url) {
        return getString(url, new HashMap<String, String>());
    }

    public static Observable<String> getPage(String url) {
        return getString(url);
    }

    public static Observable<String> getEmbedPage(String url) {
        return getString(url);
    }

    // ---------------------------------------------------------------- detail screen

    /** GET /3/{type}/{id}/recommendations */
    public static Observable<JsonElement> getRecommendations(Context context, String type, long id) {
        return getTmdb(context, "/" + type + "/" + id + "/recommendations");
    }

    /**
     * A separate client for blocking calls, routed the same way as api.
     */
    private static final OkHttpClient downloadClient = new OkHttpClient.Builder()
            .addInterceptor(ROUTE_INTERCEPTOR)
            .build();

    /**
     * A blocking GET for a file download, on the calling thread; the caller reads and closes the
     * body. A reply that is not 2xx throws.
     */
    public static ResponseBody download(String url) throws IOException {
        // execute() blocks, so this must not run on the main thread, where Android rejects network
        // use.
        okhttp3.Response response = downloadClient.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            // The failed response is closed before the throw, so only a successful body is left
            // for the caller to close.
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        // Not wrapped in counted(), so downloads never reach the RequestCounter.
        return response.body();
    }

    // ---------------------------------------------------------------- Real-Debrid device login

    /** Real-Debrid's published client id for open source apps; the device flow then hands out the user's own. */
    public static final String REAL_DEBRID_CLIENT_ID = "X245A4XAIBGVM";
    private static final String REAL_DEBRID_OAUTH_URL = "https://api.real-debrid.com/oauth/v2";

    /** GET /oauth/v2/device/code?client_id=&new_credentials=yes */
    public static Observable<JsonElement> getRealDebridDeviceCode() {
        // First of three steps: the code from here is passed to getRealDebridCredentials, and the
        // client_id and client_secret that returns then go with the same code to
        // getRealDebridToken.
        return api.getJson(REAL_DEBRID_OAUTH_URL + "/device/code?client_id=" + REAL_DEBRID_CLIENT_ID + "&new_credentials=yes",
                new HashMap<String, String>());
    }

    /** GET /oauth/v2/device/credentials?client_id=&code=; an error until the user has approved the code. */
    public static Observable<JsonElement> getRealDebridCredentials(String deviceCode) {
        // Uri.encode keeps any reserved character in the code from splitting the query.
        return api.getJson(REAL_DEBRID_OAUTH_URL + "/device/credentials?client_id=" + REAL_DEBRID_CLIENT_ID + "&code=" + Uri.encode(deviceCode),
                new HashMap<String, String>());
    }

    /** POST /oauth/v2/token (form) with the user's client id and secret and the device code. */
    public static Observable<JsonElement> getRealDebridToken(String clientId, String clientSecret, String deviceCode) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id", clientId);
        fields.put("client_secret", clientSecret);
        fields.put("code", deviceCode);
        fields.put("grant_type", "http://oauth.net/grant_type/device/1.0");
        // postForm sends no headers and is not counted.
        return api.postForm(REAL_DEBRID_OAUTH_URL + "/token", fields);
    }

    // ---------------------------------------------------------------- link requests in flight

    /** Told of each link-source request: started where it is made, ended on the main thread. */
    public interface RequestCounter {
        void onRequestStart();

        void onRequestEnd();
    }

    /** The counter link-source requests report to while it is set (LinkActivity sets one). */
    public static RequestCounter requestCounter;

    /**
     * Reports the request to the counter from now until it ends. The end is reported on the main
     * thread after the answer was handed there, so a source that asks again from its consumer has
     * already reported its next request.
     */
    private static <T> Observable<T> counted(Observable<T> request) {
        // The counter is captured once, so a request started under one counter reports its end to
        // that same counter even if requestCounter is changed or cleared in between.
        final RequestCounter counter = requestCounter;
        // With no counter set, the request is returned untouched and nothing is reported.
        if (counter == null)
            return request;
        // The start is reported now, when the Observable is built on the caller's thread, not when
        // it is subscribed.
        counter.onRequestStart();
        // doFinally runs once after completion, error or disposal, so a cancelled request also
        // reports its end once it has been subscribed.
        return request.doFinally(new Action() {
            @Override
            public void run() {
                // The end is posted rather than run here: doFinally fires on the io thread, and
                // posting puts onRequestEnd after any reply delivery that observeOn has already
                // queued on the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        counter.onRequestEnd();
                    }
                });
            }
        });
    }
}
