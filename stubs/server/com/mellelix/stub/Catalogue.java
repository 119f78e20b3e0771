/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server: the small invented catalogue it serves, read once from catalogue.json (path: system
 * property "stub.catalogue", default stubs/server/catalogue.json relative to the working directory).
 * Sections: genres {movie, tv}, movies, shows (with seasons and episodes), lists, trakt.
 * A date written "today", "today+N" or "today-N" (days) is resolved by date() when a request is
 * served, in the JVM's default time zone, so it moves with the day the tests run.
 */
public class Catalogue {
    public final JsonObject root;

    public Catalogue(JsonObject root) {
        this.root = root;
    }

    public static Catalogue load() {
        return load(Paths.get(System.getProperty("stub.catalogue", "stubs/server/catalogue.json")));
    }

    public static Catalogue load(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Catalogue(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the stub catalogue " + file.toAbsolutePath(), e);
        }
    }

    // ------------------------------------------------------------ titles

    /** "movie" -> the movies, "tv" -> the shows, anything else -> null. */
    public List<JsonObject> titles(String type) {
        String section = "movie".equals(type) ? "movies" : "tv".equals(type) ? "shows" : null;
        if (section == null)
            return null;
        return objects(root.getAsJsonArray(section));
    }

    /** The movie or show with that TMDB id, or null. */
    public JsonObject title(String type, long id) {
        List<JsonObject> all = titles(type);
        if (all == null)
            return null;
        for (JsonObject t : all) {
            if (t.get("id").getAsLong() == id)
                return t;
        }
        return null;
    }

    /** title for a movie, name for a show. */
    public static String name(JsonObject t) {
        return t.has("title") ? str(t, "title") : str(t, "name");
    }

    /** Resolved release_date (movie) or first_air_date (show). */
    public static String firstDate(JsonObject t) {
        return date(t.has("release_date") ? str(t, "release_date") : str(t, "first_air_date"));
    }

    /** The year of firstDate, or null. */
    public static Integer year(JsonObject t) {
        String d = firstDate(t);
        return d == null || d.length() < 4 ? null : Integer.valueOf(d.substring(0, 4));
    }

    public List<JsonObject> seasons(JsonObject show) {
        return show.has("seasons") ? objects(show.getAsJsonArray("seasons")) : new ArrayList<JsonObject>();
    }

    public JsonObject season(JsonObject show, int number) {
        for (JsonObject s : seasons(show)) {
            if (s.get("season_number").getAsInt() == number)
                return s;
        }
        return null;
    }

    public List<JsonObject> episodes(JsonObject season) {
        return season.has("episodes") ? objects(season.getAsJsonArray("episodes")) : new ArrayList<JsonObject>();
    }

    /**
     * The latest resolved episode air date that is not after today (a movie: its release date).
     * Used as the "trending" key. Null when nothing has aired.
     */
    public String lastAired(JsonObject t) {
        if (!t.has("seasons"))
            return firstDate(t);
        String today = today();
        String last = null;
        for (JsonObject s : seasons(t)) {
            for (JsonObject e : episodes(s)) {
                String d = date(str(e, "air_date"));
                if (d != null && d.compareTo(today) <= 0 && (last == null || d.compareTo(last) > 0))
                    last = d;
            }
        }
        return last != null ? last : firstDate(t);
    }

    // ------------------------------------------------------------ genres, lists, trakt

    public JsonArray genres(String type) {
        return root.getAsJsonObject("genres").getAsJsonArray(type);
    }

    public String genreName(String type, int id) {
        for (JsonObject g : objects(genres(type))) {
            if (g.get("id").getAsInt() == id)
                return str(g, "name");
        }
        return null;
    }

    public JsonObject list(long id) {
        for (JsonObject l : objects(root.getAsJsonArray("lists"))) {
            if (l.get("id").getAsLong() == id)
                return l;
        }
        return null;
    }

    public JsonObject trakt() {
        return root.getAsJsonObject("trakt");
    }

    // ------------------------------------------------------------ helpers

    public static LocalDate todayDate() {
        return LocalDate.now();
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return todayDate().toString();
    }

    /** "today", "today+N", "today-N" -> yyyy-MM-dd; any other value (or null) unchanged. */
    public static String date(String raw) {
        if (raw == null || !raw.startsWith("today"))
            return raw;
        String offset = raw.substring(5).trim();
        if (offset.startsWith("+"))
            offset = offset.substring(1);
        return todayDate().plusDays(offset.isEmpty() ? 0 : Long.parseLong(offset)).toString();
    }

    /** The string value of key, or null when missing or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** The value of key, or JsonNull when missing. */
    public static JsonElement get(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null ? JsonNull.INSTANCE : v;
    }

    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array)
                out.add(e.getAsJsonObject());
        }
        return out;
    }
}
