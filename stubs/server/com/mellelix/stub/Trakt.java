/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.mellelix.stub.Catalogue.date;
import static com.mellelix.stub.Catalogue.get;
import static com.mellelix.stub.Catalogue.str;

/**
 * Stand-in for Trakt: host api.trakt.tv (the API) and host trakt.tv (the page where the user, on another
 * device, types the code). Register this one object for both hosts.
 * <pre>
 * POST api.trakt.tv/oauth/device/code    -> {device_code, user_code, verification_url, expires_in, interval}
 * POST api.trakt.tv/oauth/device/token {code} -> 400 {} pending, 200 token once activated,
 *                                          410 {} expired, 404 {} unknown code
 * GET  trakt.tv/activate?code=USER_CODE  -> activates that code (200 page; 404 unknown; 410 expired)
 * GET  api.trakt.tv/users/settings       -> {user:{username, name, ids:{slug}, ...}, account:{...}}
 * GET  api.trakt.tv/sync/watched/{shows|movies}, /sync/collection/{movies|shows} from the catalogue
 * POST api.trakt.tv/sync/{collection|history|watchlist}[/remove] -> 201 {"added":{counts}} / 200 {"deleted":{counts}}
 * GET  api.trakt.tv/calendars/all/{shows|movies}/{yyyy-MM-dd}/{days}  episodes (movies) airing in [date, date+days)
 * </pre>
 * /users/settings and /sync/* need "Authorization: Bearer TOKEN" with a non-empty TOKEN, else 401.
 * The counts of a sync POST: movies / shows / seasons / episodes = the number of such objects in
 * the body, nested ones included. Nothing the app posts changes what the GETs answer.
 */
public class Trakt implements Handler {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Catalogue cat;
    private final SecureRandom random = new SecureRandom();
    /** device_code -> device, in creation order. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private int expiresIn = 600;

    private static class Device {
        String deviceCode;
        String userCode;
        long createdMillis;
        int expiresIn;
        boolean activated;
        JsonObject token;

        boolean expired() {
            return System.currentTimeMillis() > createdMillis + expiresIn * 1000L;
        }
    }

    public Trakt(Catalogue cat) {
        this.cat = cat;
    }

    // ------------------------------------------------------------ Java API for tests

    /** What a user does on trakt.tv/activate: true when the code was pending and is now activated. */
    public synchronized boolean activate(String userCode) {
        Device d = byUserCode(userCode);
        if (d == null || d.expired())
            return false;
        d.activated = true;
        return true;
    }

    /** The user_code of the newest device code handed out, or null. */
    public synchronized String lastUserCode() {
        String last = null;
        for (Device d : devices.values())
            last = d.userCode;
        return last;
    }

    /** Lifetime in seconds of the device codes handed out from now on (default 600). */
    public synchronized void setExpiresIn(int seconds) {
        expiresIn = seconds;
    }

    /** Forgets every device code. */
    public synchronized void reset() {
        devices.clear();
        expiresIn = 600;
    }

    // ------------------------------------------------------------ routing

    @Override
    public Reply handle(Req req) {
        String path = req.path.replaceAll("/+$", "");
        if (req.host.equals("trakt.tv"))
            return path.equals("/activate") ? activatePage(req.param("code")) : Reply.html(404, "<html><body>Not found</body></html>");
        boolean post = "POST".equals(req.method);
        if (post && path.equals("/oauth/device/code"))
            return deviceCode();
        if (post && path.equals("/oauth/device/token"))
            return deviceToken(req);
        String[] p = path.replaceAll("^/+", "").split("/");
        if (!post && p.length == 5 && p[0].equals("calendars") && p[1].equals("all"))
            return calendar(p[2], p[3], p[4]);
        if (!post && p.length == 4 && p[0].equals("calendars") && p[1].equals("all"))
            return calendar(p[2], p[3], "7");
        // A calendar path with no start date, such as calendars/all/shows, falls through to a 404
        // here, whereas Trakt treats the start date and days as optional and starts from today.
        if (!path.equals("/users/settings") && !path.startsWith("/sync/"))
            return Reply.json(404, "{}");
        // Any non-empty bearer token passes and no trakt-api-key header is looked for, unlike
        // Trakt, which rejects tokens it did not issue and calls that lack the client id header.
        if (!authorized(req))
            return Reply.json(401, "{\"error\":\"invalid_token\",\"error_description\":\"The access token is missing or invalid.\"}");
        if (!post && path.equals("/users/settings"))
            return Reply.json(settings());
        if (!post && p.length == 3 && p[1].equals("watched") && (p[2].equals("shows") || p[2].equals("movies")))
            return Reply.json(watched(p[2]));
        if (!post && p.length == 3 && p[1].equals("collection") && (p[2].equals("shows") || p[2].equals("movies")))
            return Reply.json(collection(p[2]));
        if (post && (p.length == 2 || p.length == 3 && p[2].equals("remove"))
                && (p[1].equals("collection") || p[1].equals("history") || p[1].equals("watchlist")))
            return sync(req, p.length == 3);
        return Reply.json(404, "{}");
    }

    private static boolean authorized(Req req) {
        String auth = req.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") && !auth.substring(7).trim().isEmpty();
    }

    // ------------------------------------------------------------ device login

    private synchronized Reply deviceCode() {
        Device d = new Device();
        d.deviceCode = hex(32);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++)
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        d.userCode = code.toString();
        d.createdMillis = System.currentTimeMillis();
        d.expiresIn = expiresIn;
        devices.put(d.deviceCode, d);
        JsonObject out = new JsonObject();
        out.addProperty("device_code", d.deviceCode);
        out.addProperty("user_code", d.userCode);
        out.addProperty("verification_url", "https://trakt.tv/activate");
        out.addProperty("expires_in", d.expiresIn);
        out.addProperty("interval", 5);
        return Reply.json(out);
    }

    private synchronized Reply deviceToken(Req req) {
        // Only code is read from the body; client_id and client_secret are ignored, unlike Trakt,
        // which requires both to issue a token.
        JsonElement body = parse(req);
        String code = body != null && body.isJsonObject() ? str(body.getAsJsonObject(), "code") : null;
        Device d = code == null ? null : devices.get(code);
        if (d == null)
            return Reply.json(404, "{}");
        // Polling again after the token was issued gets the same token back, where Trakt answers
        // 409 for a code already used.
        if (d.token != null)
            return Reply.json(d.token);
        if (d.expired())
            return Reply.json(410, "{}");
        // Polls sent faster than the advertised interval still get 400 here, never the 429
        // slow-down reply that Trakt sends.
        if (!d.activated)
            return Reply.json(400, "{}");
        d.token = new JsonObject();
        d.token.addProperty("access_token", hex(32));
        d.token.addProperty("token_type", "bearer");
        d.token.addProperty("expires_in", 7776000);
        d.token.addProperty("refresh_token", hex(32));
        d.token.addProperty("scope", "public");
        d.token.addProperty("created_at", System.currentTimeMillis() / 1000);
        return Reply.json(d.token);
    }

    private synchronized Reply activatePage(String userCode) {
        if (userCode == null || userCode.trim().isEmpty())
            return Reply.html(200, "<html><body><form action=\"activate\" method=\"get\">"
                    + "<input name=\"code\"><button type=\"submit\">Continue</button></form></body></html>");
        Device d = byUserCode(userCode);
        if (d == null)
            return Reply.html(404, "<html><body>Invalid code</body></html>");
        if (d.expired())
            return Reply.html(410, "<html><body>This code has expired</body></html>");
        // The code is activated without any sign-in, whereas on Trakt the user must be logged in
        // to approve a device.
        d.activated = true;
        return Reply.html(200, "<html><body>Woohoo! Your device is now connected.</body></html>");
    }

    private Device byUserCode(String userCode) {
        if (userCode == null)
            return null;
        for (Device d : devices.values()) {
            if (d.userCode.equalsIgnoreCase(userCode.trim()))
                return d;
        }
        return null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x));
        return s.toString();
    }

    // ------------------------------------------------------------ user and sync

    private JsonObject settings() {
        JsonObject u = cat.trakt().getAsJsonObject("user");
        JsonObject user = new JsonObject();
        user.add("username", u.get("username"));
        user.addProperty("private", false);
        user.add("name", get(u, "name"));
        user.addProperty("vip", false);
        user.addProperty("vip_ep", false);
        JsonObject ids = new JsonObject();
        ids.add("slug", u.get("slug"));
        user.add("ids", ids);
        user.add("joined_at", get(u, "joined_at"));
        // Location, about, timezone, date format and clock style are fixed values here, where
        // Trakt returns the user's own settings.
        user.addProperty("location", "");
        user.addProperty("about", "");
        JsonObject account = new JsonObject();
        account.addProperty("timezone", "UTC");
        account.addProperty("date_format", "mdy");
        account.addProperty("time_24hr", false);
        JsonObject out = new JsonObject();
        out.add("user", user);
        out.add("account", account);
        return out;
    }

    /** Trakt's movie / show object: {title, year, ids:{trakt, slug, imdb, tmdb[, tvdb, tvrage]}}. */
    private static JsonObject media(JsonObject t) {
        boolean show = t.has("seasons");
        String title = Catalogue.name(t);
        JsonObject ids = new JsonObject();
        ids.add("trakt", get(t, "trakt_id"));
        ids.addProperty("slug", title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        if (show)
            ids.add("tvdb", get(t, "tvdb_id"));
        ids.add("imdb", get(t, "imdb_id"));
        ids.add("tmdb", t.get("id"));
        if (show)
            ids.add("tvrage", JsonNull.INSTANCE);
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        m.addProperty("year", Catalogue.year(t));
        m.add("ids", ids);
        return m;
    }

    /** [{number, episodes:[{number, <timeKey>: time}]}] from the catalogue's [{number, episodes:[n...]}]. */
    private static JsonArray seasons(JsonObject entry, String timeKey, JsonElement time) {
        JsonArray out = new JsonArray();
        for (JsonObject s : Catalogue.objects(entry.getAsJsonArray("seasons"))) {
            JsonArray episodes = new JsonArray();
            for (JsonElement n : s.getAsJsonArray("episodes")) {
                JsonObject e = new JsonObject();
                e.add("number", n);
                if (timeKey.equals("last_watched_at"))
                    e.addProperty("plays", 1);
                e.add(timeKey, time);
                episodes.add(e);
            }
            JsonObject season = new JsonObject();
            season.add("number", s.get("number"));
            season.add("episodes", episodes);
            out.add(season);
        }
        return out;
    }

    private JsonArray watched(String type) {
        JsonArray out = new JsonArray();
        String mediaType = type.equals("movies") ? "movie" : "tv";
        for (JsonObject w : Catalogue.objects(cat.trakt().getAsJsonObject("watched").getAsJsonArray(type))) {
            JsonObject t = cat.title(mediaType, w.get("tmdb").getAsLong());
            if (t == null)
                continue;
            JsonElement time = get(w, "last_watched_at");
            JsonObject item = new JsonObject();
            if (type.equals("movies")) {
                item.addProperty("plays", w.has("plays") ? w.get("plays").getAsInt() : 1);
                item.add("last_watched_at", time);
                item.add("last_updated_at", time);
                item.add("movie", media(t));
            } else {
                JsonArray seasons = seasons(w, "last_watched_at", time);
                int plays = 0;
                for (JsonElement s : seasons)
                    plays += s.getAsJsonObject().getAsJsonArray("episodes").size();
                item.addProperty("plays", plays);
                item.add("last_watched_at", time);
                item.add("last_updated_at", time);
                item.add("reset_at", JsonNull.INSTANCE);
                item.add("show", media(t));
                item.add("seasons", seasons);
            }
            out.add(item);
        }
        return out;
    }

    private JsonArray collection(String type) {
        JsonArray out = new JsonArray();
        boolean movies = type.equals("movies");
        for (JsonObject c : Catalogue.objects(cat.trakt().getAsJsonObject("collection").getAsJsonArray(type))) {
            JsonObject t = cat.title(movies ? "movie" : "tv", c.get("tmdb").getAsLong());
            if (t == null)
                continue;
            JsonObject item = new JsonObject();
            if (movies) {
                item.add("collected_at", get(c, "collected_at"));
                item.add("updated_at", get(c, "collected_at"));
                item.add("movie", media(t));
            } else {
                item.add("last_collected_at", get(c, "last_collected_at"));
                item.add("last_updated_at", get(c, "last_collected_at"));
                item.add("show", media(t));
                item.add("seasons", c.has("seasons") ? seasons(c, "collected_at", get(c, "last_collected_at")) : new JsonArray());
            }
            out.add(item);
        }
        return out;
    }

    private static Reply sync(Req req, boolean remove) {
        JsonElement body = parse(req);
        if (body == null || !body.isJsonObject())
            return Reply.json(400, "{}");
        JsonObject b = body.getAsJsonObject();
        int[] counts = new int[4]; // movies, shows, seasons, episodes
        counts[0] = array(b, "movies").size();
        for (JsonElement show : array(b, "shows")) {
            counts[1]++;
            if (show.isJsonObject())
                countSeasons(array(show.getAsJsonObject(), "seasons"), counts);
        }
        countSeasons(array(b, "seasons"), counts);
        counts[3] += array(b, "episodes").size();
        JsonObject n = new JsonObject();
        n.addProperty("movies", counts[0]);
        n.addProperty("shows", counts[1]);
        n.addProperty("seasons", counts[2]);
        n.addProperty("episodes", counts[3]);
        // Every object in the body is counted and not_found stays empty, whereas Trakt counts only
        // what it matched and lists unmatched items under not_found.
        JsonObject notFound = new JsonObject();
        for (String key : new String[]{"movies", "shows", "seasons", "episodes"})
            notFound.add(key, new JsonArray());
        JsonObject out = new JsonObject();
        out.add(remove ? "deleted" : "added", n);
        out.add("not_found", notFound);
        return Reply.json(remove ? 200 : 201, out);
    }

    private static void countSeasons(JsonArray seasons, int[] counts) {
        for (JsonElement s : seasons) {
            counts[2]++;
            if (s.isJsonObject())
                counts[3] += array(s.getAsJsonObject(), "episodes").size();
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    private static JsonElement parse(Req req) {
        try {
            return req.json();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------ calendar

    /**
     * Every catalogue episode (shows) or release (movies) whose resolved date is in
     * [start, start+days), ordered by date, then title, season and number. Episodes air at 20:00Z.
     */
    private Reply calendar(String type, String start, String days) {
        LocalDate from;
        int n;
        try {
            from = LocalDate.parse(start);
            n = Integer.parseInt(days);
        } catch (DateTimeParseException | NumberFormatException e) {
            return Reply.json(400, "{}");
        }
        String first = from.toString(), end = from.plusDays(n).toString();
        final List<JsonObject> out = new ArrayList<>();
        if (type.equals("movies")) {
            for (JsonObject t : cat.titles("movie")) {
                String d = Catalogue.firstDate(t);
                if (d != null && d.compareTo(first) >= 0 && d.compareTo(end) < 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("released", d);
                    item.add("movie", media(t));
                    out.add(item);
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> o.get("released").getAsString())
                    .thenComparing(o -> o.getAsJsonObject("movie").get("title").getAsString()));
        } else if (type.equals("shows")) {
            for (JsonObject t : cat.titles("tv")) {
                for (JsonObject s : cat.seasons(t)) {
                    for (JsonObject e : cat.episodes(s)) {
                        String d = date(str(e, "air_date"));
                        if (d == null || d.compareTo(first) < 0 || d.compareTo(end) >= 0)
                            continue;
                        JsonObject ids = new JsonObject();
                        ids.add("tmdb", e.get("id"));
                        JsonObject episode = new JsonObject();
                        episode.add("season", s.get("season_number"));
                        episode.add("number", e.get("episode_number"));
                        episode.add("title", get(e, "name"));
                        episode.add("ids", ids);
                        JsonObject item = new JsonObject();
                        item.addProperty("first_aired", d + "T20:00:00.000Z");
                        item.add("episode", episode);
                        item.add("show", media(t));
                        out.add(item);
                    }
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> o.get("first_aired").getAsString())
                    .thenComparing(o -> o.getAsJsonObject("show").get("title").getAsString())
                    .thenComparingInt(o -> o.getAsJsonObject("episode").get("season").getAsInt())
                    .thenComparingInt(o -> o.getAsJsonObject("episode").get("number").getAsInt()));
        } else {
            return Reply.json(404, "{}");
        }
        JsonArray array = new JsonArray();
        for (JsonObject o : out)
            array.add(o);
        return Reply.json(array);
    }
}
