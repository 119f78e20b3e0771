/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.mellelix.stub.Catalogue.date;
import static com.mellelix.stub.Catalogue.get;
import static com.mellelix.stub.Catalogue.str;

/**
 * Stand-in for TMDB, api.themoviedb.org: the /3 paths HttpClient builds, answered from the catalogue:
 * <pre>
 * /3/{movie|tv}/popular            sorted by popularity (desc)
 * /3/{movie|tv}/top_rated          sorted by vote_average (desc)
 * /3/movie/now_playing             release_date within [today-60, today], by popularity; has "dates"
 * /3/tv/airing_today               shows with an episode whose air_date is today, by popularity
 * /3/trending/{movie|tv|all}/{week|day}  newest first: a movie's release_date, a show's latest aired
 *                                  episode (not after today); ties by popularity; media_type set
 * /3/discover/{type}?with_genres=  "a,b" = every genre must match, "a|b" = any; by popularity
 * /3/search/{type}?query=          every word of the query occurs in the title/name (case-insensitive);
 *                                  empty query = no results; by popularity
 * /3/{type}/{id}                   details (genres [{id,name}], runtime / seasons ...)
 * /3/{type}/{id}/external_ids, /videos, /recommendations (catalogue "recommendations")
 * /3/tv/{id}/season/{n}            the season with its episodes
 * /3/genre/{type}/list             {"genres":[{id,name}]}
 * /3/list/{id}                     {"id","name","items":[...],"page","total_pages",...}
 * </pre>
 * Lists are paginated by "page" (default 1) with PAGE_SIZE results per page. A request without
 * api_key (any value) is answered 401; an unknown id or path 404 (status_code 34).
 */
public class Tmdb implements Handler {
    /**
     * Three results per page, where TMDB gives twenty, so pagination comes into play with only a
     * few catalogue titles.
     */
    public static final int PAGE_SIZE = 3;
    public static final int NOW_PLAYING_DAYS = 60;

    private final Catalogue cat;

    public Tmdb(Catalogue cat) {
        this.cat = cat;
    }

    @Override
    public Reply handle(Req req) {
        // Only api_key is read here, plus page, query or with_genres on the routes that use them.
        // language, region and the like are ignored, so every answer is in the catalogue's own
        // words, where TMDB translates by language.
        if (!req.query.containsKey("api_key"))
            return error(401, 7, "Invalid API key: You must be granted a valid key.");
        if (!"GET".equals(req.method))
            return notFound();
        List<String> p = new ArrayList<>(Arrays.asList(req.path.replaceAll("^/+|/+$", "").split("/+")));
        if (p.isEmpty() || !p.get(0).equals("3"))
            return notFound();
        p.remove(0);
        int n = p.size();
        String first = n > 0 ? p.get(0) : "";

        // The week/day segment is never read, so both windows give the same list, ordered by
        // newest date rather than by the trending score TMDB computes for each window.
        if (first.equals("trending") && n == 3)
            return trending(p.get(1), req);
        if (first.equals("discover") && n == 2 && isType(p.get(1)))
            return discover(p.get(1), req);
        if (first.equals("search") && n == 2 && isType(p.get(1)))
            return search(p.get(1), req);
        if (first.equals("genre") && n == 3 && isType(p.get(1)) && p.get(2).equals("list")) {
            JsonObject out = new JsonObject();
            out.add("genres", cat.genres(p.get(1)));
            return Reply.json(out);
        }
        if (first.equals("list") && n == 2)
            return list(p.get(1), req);
        if (!isType(first) || n < 2)
            return notFound();
        if (n == 2 && !isNumber(p.get(1)))
            return sorted(first, p.get(1), req);
        JsonObject t = isNumber(p.get(1)) ? cat.title(first, Long.parseLong(p.get(1))) : null;
        if (t == null)
            return notFound();
        if (n == 2)
            return Reply.json(details(first, t));
        if (n == 3 && p.get(2).equals("external_ids"))
            return Reply.json(externalIds(first, t));
        if (n == 3 && p.get(2).equals("videos"))
            return Reply.json(videos(t));
        if (n == 3 && p.get(2).equals("recommendations")) {
            List<JsonObject> related = new ArrayList<>();
            // Recommendations are the catalogue's fixed id list, kept in its own order and not
            // sorted, with ids the catalogue lacks left out, whereas TMDB works out its
            // recommendations itself.
            for (JsonElement id : t.getAsJsonArray("recommendations")) {
                JsonObject r = cat.title(first, id.getAsLong());
                if (r != null)
                    related.add(r);
            }
            return page(first, related, true, req);
        }
        if (n == 4 && first.equals("tv") && p.get(2).equals("season") && isNumber(p.get(3)))
            return season(t, Integer.parseInt(p.get(3)));
        return notFound();
    }

    // ------------------------------------------------------------ lists

    private Reply sorted(String type, String sort, Req req) {
        String today = Catalogue.today();
        String from = Catalogue.todayDate().minusDays(NOW_PLAYING_DAYS).toString();
        boolean nowPlaying = sort.equals("now_playing") && type.equals("movie");
        boolean airingToday = sort.equals("airing_today") && type.equals("tv");
        // Other named lists that TMDB serves, such as /movie/upcoming and /tv/on_the_air, get a
        // 404 here.
        if (!sort.equals("popular") && !sort.equals("top_rated") && !nowPlaying && !airingToday)
            return notFound();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : cat.titles(type)) {
            String d = Catalogue.firstDate(t);
            if (nowPlaying && (d == null || d.compareTo(from) < 0 || d.compareTo(today) > 0))
                continue;
            if (airingToday && !airsOn(t, today))
                continue;
            out.add(t);
        }
        out.sort(by(sort.equals("top_rated") ? "vote_average" : "popularity"));
        return page(type, out, false, req);
    }

    private boolean airsOn(JsonObject show, String day) {
        for (JsonObject s : cat.seasons(show)) {
            for (JsonObject e : cat.episodes(s)) {
                if (day.equals(date(str(e, "air_date"))))
                    return true;
            }
        }
        return false;
    }

    private Reply trending(String type, Req req) {
        List<JsonObject> out = new ArrayList<>();
        if (type.equals("all")) {
            // "all" mixes only movies and shows, whereas TMDB's trending/all also lists people.
            out.addAll(cat.titles("movie"));
            out.addAll(cat.titles("tv"));
        } else if (isType(type)) {
            out.addAll(cat.titles(type));
        } else {
            return notFound();
        }
        out.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                String dx = cat.lastAired(x), dy = cat.lastAired(y);
                int c = (dy == null ? "" : dy).compareTo(dx == null ? "" : dx);
                return c != 0 ? c : by("popularity").compare(x, y);
            }
        });
        return page(type.equals("all") ? null : type, out, true, req);
    }

    private Reply discover(String type, Req req) {
        String genres = req.param("with_genres");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : cat.titles(type)) {
            if (genres == null || genres.trim().isEmpty() || matchesGenres(t, genres))
                out.add(t);
        }
        out.sort(by("popularity"));
        return page(type, out, false, req);
    }

    /** "a,b" every one; "a|b" any one. */
    private static boolean matchesGenres(JsonObject t, String genres) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement g : t.getAsJsonArray("genre_ids"))
            ids.add(g.getAsInt());
        boolean any = genres.contains("|");
        for (String g : genres.split("[,|]")) {
            g = g.trim();
            if (g.isEmpty())
                continue;
            boolean has = isNumber(g) && ids.contains(Integer.valueOf(g));
            if (any && has)
                return true;
            if (!any && !has)
                return false;
        }
        return !any;
    }

    private Reply search(String type, Req req) {
        String query = req.param("query");
        List<JsonObject> out = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (query != null && !query.trim().isEmpty()) {
            for (JsonObject t : cat.titles(type)) {
                String title = Catalogue.name(t).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words)
                    all &= title.contains(w);
                if (all)
                    out.add(t);
            }
        }
        out.sort(by("popularity"));
        return page(type, out, false, req);
    }

    private Reply list(String id, Req req) {
        JsonObject l = isNumber(id) ? cat.list(Long.parseLong(id)) : null;
        if (l == null)
            return notFound();
        Integer page = pageNumber(req);
        if (page == null)
            return badPage();
        List<JsonObject> items = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (JsonObject item : Catalogue.objects(l.getAsJsonArray("items"))) {
            JsonObject t = cat.title(str(item, "media_type"), item.get("id").getAsLong());
            if (t != null) {
                items.add(t);
                types.add(str(item, "media_type"));
            }
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            JsonObject r = summary(types.get(i), items.get(i));
            r.addProperty("media_type", types.get(i));
            results.add(r);
        }
        JsonObject out = new JsonObject();
        // created_by, favorite_count, iso_639_1 and poster_path are fixed values here rather than
        // the list's own.
        out.addProperty("created_by", "stub");
        out.add("description", get(l, "description"));
        out.addProperty("favorite_count", 0);
        out.add("id", l.get("id"));
        out.addProperty("iso_639_1", "en");
        out.addProperty("item_count", items.size());
        out.add("items", results);
        out.add("name", l.get("name"));
        out.addProperty("page", page);
        out.add("poster_path", JsonNull.INSTANCE);
        out.addProperty("total_pages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        out.addProperty("total_results", items.size());
        return Reply.json(out);
    }

    /** {"page","results","total_pages","total_results"}; type null = take it from each title. */
    private Reply page(String type, List<JsonObject> items, boolean mediaType, Req req) {
        Integer page = pageNumber(req);
        if (page == null)
            return badPage();
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            JsonObject t = items.get(i);
            String itemType = type != null ? type : t.has("title") ? "movie" : "tv";
            JsonObject r = summary(itemType, t);
            if (mediaType)
                r.addProperty("media_type", itemType);
            results.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        if (req.path.endsWith("/now_playing")) {
            JsonObject dates = new JsonObject();
            dates.addProperty("maximum", Catalogue.today());
            dates.addProperty("minimum", Catalogue.todayDate().minusDays(NOW_PLAYING_DAYS).toString());
            out.add("dates", dates);
        }
        out.add("results", results);
        out.addProperty("total_pages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        out.addProperty("total_results", items.size());
        return Reply.json(out);
    }

    /** The page parameter (default 1), or null when it is not a number in 1..500. */
    private static Integer pageNumber(Req req) {
        String p = req.param("page");
        if (p == null || p.isEmpty())
            return 1;
        if (!isNumber(p) || p.length() > 3)
            return null;
        int page = Integer.parseInt(p);
        return page >= 1 && page <= 500 ? page : null;
    }

    // ------------------------------------------------------------ one title

    /** A list result, as TMDB gives it. */
    private JsonObject summary(String type, JsonObject t) {
        JsonObject r = new JsonObject();
        // adult and video are always false, whatever the title.
        r.addProperty("adult", false);
        r.add("backdrop_path", get(t, "backdrop_path"));
        r.add("genre_ids", t.get("genre_ids"));
        r.add("id", t.get("id"));
        r.add("original_language", get(t, "original_language"));
        if (type.equals("movie")) {
            r.add("original_title", get(t, "original_title"));
            r.add("overview", get(t, "overview"));
            r.add("popularity", get(t, "popularity"));
            r.add("poster_path", get(t, "poster_path"));
            r.addProperty("release_date", Catalogue.firstDate(t));
            r.add("title", get(t, "title"));
            r.addProperty("video", false);
        } else {
            r.add("original_name", get(t, "original_name"));
            r.add("overview", get(t, "overview"));
            r.add("popularity", get(t, "popularity"));
            r.add("poster_path", get(t, "poster_path"));
            r.addProperty("first_air_date", Catalogue.firstDate(t));
            r.add("name", get(t, "name"));
        }
        r.add("vote_average", get(t, "vote_average"));
        r.add("vote_count", get(t, "vote_count"));
        return r;
    }

    private JsonObject details(String type, JsonObject t) {
        JsonObject r = summary(type, t);
        r.remove("genre_ids");
        JsonArray genres = new JsonArray();
        for (JsonElement g : t.getAsJsonArray("genre_ids")) {
            JsonObject genre = new JsonObject();
            genre.addProperty("id", g.getAsInt());
            genre.addProperty("name", cat.genreName(type, g.getAsInt()));
            genres.add(genre);
        }
        r.add("genres", genres);
        // homepage and tagline are always empty strings, and details carry none of TMDB's further
        // fields such as credits or production companies.
        r.addProperty("homepage", "");
        r.addProperty("tagline", "");
        String today = Catalogue.today();
        if (type.equals("movie")) {
            r.add("imdb_id", get(t, "imdb_id"));
            r.add("runtime", get(t, "runtime"));
            String d = Catalogue.firstDate(t);
            // A movie's status is only ever "Released" or "Planned", taken from its first date,
            // whereas TMDB has further values such as "Post Production".
            r.addProperty("status", d != null && d.compareTo(today) <= 0 ? "Released" : "Planned");
            return r;
        }
        JsonArray runTime = new JsonArray();
        if (t.has("episode_run_time") && !t.get("episode_run_time").isJsonNull())
            runTime.add(t.get("episode_run_time"));
        r.add("episode_run_time", runTime);
        JsonArray seasons = new JsonArray();
        int numberOfSeasons = 0, numberOfEpisodes = 0;
        boolean upcoming = false;
        for (JsonObject s : cat.seasons(t)) {
            JsonObject season = seasonSummary(s);
            seasons.add(season);
            if (s.get("season_number").getAsInt() > 0) {
                numberOfSeasons++;
                numberOfEpisodes += cat.episodes(s).size();
            }
            for (JsonObject e : cat.episodes(s)) {
                String d = date(str(e, "air_date"));
                upcoming |= d != null && d.compareTo(today) > 0;
            }
        }
        // in_production and status come only from whether any episode airs after today, and type
        // is always "Scripted", whereas TMDB keeps these as the show's own data, with statuses
        // such as "Canceled".
        r.addProperty("in_production", upcoming);
        r.addProperty("last_air_date", cat.lastAired(t));
        r.addProperty("number_of_episodes", numberOfEpisodes);
        r.addProperty("number_of_seasons", numberOfSeasons);
        r.add("seasons", seasons);
        r.addProperty("status", upcoming ? "Returning Series" : "Ended");
        r.addProperty("type", "Scripted");
        return r;
    }

    /** An entry of the details' seasons[]: air_date is its first episode's. */
    private JsonObject seasonSummary(JsonObject s) {
        String first = null;
        for (JsonObject e : cat.episodes(s)) {
            String d = date(str(e, "air_date"));
            if (d != null && (first == null || d.compareTo(first) < 0))
                first = d;
        }
        JsonObject season = new JsonObject();
        season.addProperty("air_date", first);
        season.addProperty("episode_count", cat.episodes(s).size());
        season.add("id", s.get("id"));
        season.add("name", get(s, "name"));
        season.add("overview", get(s, "overview"));
        season.add("poster_path", get(s, "poster_path"));
        season.add("season_number", s.get("season_number"));
        // Every season's vote_average is fixed at 0.
        season.addProperty("vote_average", 0);
        return season;
    }

    private Reply season(JsonObject show, int number) {
        JsonObject s = cat.season(show, number);
        if (s == null)
            return notFound();
        JsonObject out = seasonSummary(s);
        out.remove("episode_count");
        out.addProperty("_id", "stub" + s.get("id").getAsString());
        JsonArray episodes = new JsonArray();
        for (JsonObject e : cat.episodes(s)) {
            JsonObject ep = new JsonObject();
            ep.addProperty("air_date", date(str(e, "air_date")));
            ep.add("episode_number", e.get("episode_number"));
            // episode_type is always "standard", whereas TMDB also marks "finale" and "mid_season"
            // episodes; production_code and the votes are fixed too.
            ep.addProperty("episode_type", "standard");
            ep.add("id", e.get("id"));
            ep.add("name", get(e, "name"));
            ep.add("overview", get(e, "overview"));
            ep.addProperty("production_code", "");
            // Every episode gets the show's episode_run_time instead of a runtime of its own.
            ep.add("runtime", get(show, "episode_run_time"));
            ep.addProperty("season_number", number);
            ep.add("show_id", show.get("id"));
            ep.add("still_path", get(e, "still_path"));
            ep.addProperty("vote_average", 0);
            ep.addProperty("vote_count", 0);
            episodes.add(ep);
        }
        out.add("episodes", episodes);
        return Reply.json(out);
    }

    private static JsonObject externalIds(String type, JsonObject t) {
        JsonObject r = new JsonObject();
        r.add("id", t.get("id"));
        r.add("imdb_id", get(t, "imdb_id"));
        if (type.equals("tv")) {
            // The freebase, tvrage and social ids are always null, whereas TMDB fills them when it
            // knows them.
            r.add("freebase_mid", JsonNull.INSTANCE);
            r.add("freebase_id", JsonNull.INSTANCE);
            r.add("tvdb_id", get(t, "tvdb_id"));
            r.add("tvrage_id", JsonNull.INSTANCE);
        }
        r.add("wikidata_id", JsonNull.INSTANCE);
        r.add("facebook_id", JsonNull.INSTANCE);
        r.add("instagram_id", JsonNull.INSTANCE);
        r.add("twitter_id", JsonNull.INSTANCE);
        return r;
    }

    /** One YouTube trailer when the title has a "trailer" key, else no results. */
    private static JsonObject videos(JsonObject t) {
        JsonArray results = new JsonArray();
        String key = str(t, "trailer");
        if (key != null) {
            // There is at most one video, always an official 1080 YouTube trailer published on the
            // title's first date at a fixed hour, whereas TMDB lists every video with its own
            // values.
            JsonObject v = new JsonObject();
            v.addProperty("iso_639_1", "en");
            v.addProperty("iso_3166_1", "US");
            v.addProperty("name", "Official Trailer");
            v.addProperty("key", key);
            v.addProperty("site", "YouTube");
            v.addProperty("size", 1080);
            v.addProperty("type", "Trailer");
            v.addProperty("official", true);
            v.addProperty("published_at", Catalogue.firstDate(t) + "T16:00:00.000Z");
            v.addProperty("id", "v" + key);
            results.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("id", t.get("id"));
        out.add("results", results);
        return out;
    }

    // ------------------------------------------------------------ helpers

    /** Descending by a number field. */
    private static Comparator<JsonObject> by(final String field) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Double.compare(y.get(field).getAsDouble(), x.get(field).getAsDouble());
            }
        };
    }

    private static boolean isType(String type) {
        return type.equals("movie") || type.equals("tv");
    }

    private static boolean isNumber(String s) {
        return !s.isEmpty() && s.length() < 19 && s.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    private static Reply error(int status, int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status_code", code);
        out.addProperty("status_message", message);
        out.addProperty("success", false);
        return Reply.json(status, out);
    }

    public static Reply notFound() {
        return error(404, 34, "The resource you requested could not be found.");
    }

    private static Reply badPage() {
        return error(422, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
    }
}
