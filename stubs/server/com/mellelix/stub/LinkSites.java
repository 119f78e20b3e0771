/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the link-site stand-ins: what their handlers share: the catalogue items a site has links for (every movie, every
 * episode of every show) and the tag each item's links carry. A movie's tag is its imdb id
 * ("tt9000101"), an episode's adds season and episode ("tt9000202-s2e1"). The codes the sites
 * hand out are a short site prefix, "-" and the tag ("vo-tt9000101"), so a code names its item.
 */
public class LinkSites {
    /** A movie, or one episode of a show (season and episode 0 for a movie). */
    public static class Item {
        public final JsonObject title;
        public final boolean show;
        public final int season;
        public final int episode;
        public final JsonObject episodeJson;

        Item(JsonObject title, boolean show, int season, int episode, JsonObject episodeJson) {
            this.title = title;
            this.show = show;
            this.season = season;
            this.episode = episode;
            this.episodeJson = episodeJson;
        }

        public String name() {
            return Catalogue.name(title);
        }

        public String year() {
            Integer year = Catalogue.year(title);
            return year == null ? "" : String.valueOf(year);
        }

        public String imdb() {
            return Catalogue.str(title, "imdb_id");
        }

        public String tag() {
            return show ? imdb() + "-s" + season + "e" + episode : imdb();
        }

        public String code(String prefix) {
            return prefix + "-" + tag();
        }

        /** "The Glass Harbor" -> "the-glass-harbor". */
        public String slug() {
            return name().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        }
    }

    private final Catalogue cat;

    public LinkSites(Catalogue cat) {
        this.cat = cat;
    }

    public List<JsonObject> titles(boolean show) {
        return cat.titles(show ? "tv" : "movie");
    }

    public JsonObject byImdb(boolean show, String imdb) {
        for (JsonObject t : titles(show)) {
            if (imdb != null && imdb.equals(Catalogue.str(t, "imdb_id")))
                return t;
        }
        return null;
    }

    /** The movie with that imdb id, or null. */
    public Item movie(String imdb) {
        JsonObject t = byImdb(false, imdb);
        return t == null ? null : new Item(t, false, 0, 0, null);
    }

    /** The episode of the show with that imdb id, or null when there is no such episode. */
    public Item episode(String imdb, int season, int episode) {
        JsonObject t = byImdb(true, imdb);
        if (t == null || season == 0)
            return null;
        JsonObject s = cat.season(t, season);
        if (s == null)
            return null;
        for (JsonObject e : cat.episodes(s)) {
            if (e.get("episode_number").getAsInt() == episode)
                return new Item(t, true, season, episode, e);
        }
        return null;
    }

    /** A movie (season and episode null) or an episode, from request values; null when unknown. */
    public Item item(String imdb, String season, String episode) {
        if (season == null || episode == null || season.isEmpty() || episode.isEmpty())
            return movie(imdb);
        try {
            return episode(imdb, Integer.parseInt(season), Integer.parseInt(episode));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The item a tag names, or null. */
    public Item byTag(String tag) {
        if (tag == null)
            return null;
        int s = tag.indexOf("-s");
        if (s < 0)
            return movie(tag);
        int e = tag.indexOf('e', s + 2);
        if (e < 0)
            return null;
        return item(tag.substring(0, s), tag.substring(s + 2, e), tag.substring(e + 1));
    }

    /** The item a code ("vo-tt9000101") names, or null. */
    public Item byCode(String code) {
        int dash = code == null ? -1 : code.indexOf('-');
        return dash < 0 ? null : byTag(code.substring(dash + 1));
    }

    /** Every movie and every episode of a real season (season 0 holds specials). */
    public List<Item> all() {
        List<Item> out = new ArrayList<>();
        for (JsonObject t : titles(false))
            out.add(new Item(t, false, 0, 0, null));
        for (JsonObject t : titles(true)) {
            for (JsonObject s : cat.seasons(t)) {
                int season = s.get("season_number").getAsInt();
                for (JsonObject e : cat.episodes(s)) {
                    if (season > 0)
                        out.add(new Item(t, true, season, e.get("episode_number").getAsInt(), e));
                }
            }
        }
        return out;
    }

    /** The path segment after prefix ("/e/abc" with "/e/" -> "abc"), or null. */
    public static String after(String path, String prefix) {
        return path.startsWith(prefix) ? path.substring(prefix.length()) : null;
    }

    /**
     * A player page whose script is packed the way P.A.C.K.E.R. packs it: every word of
     * jwplayer().setup({sources:[{file:"URL"}],image:"..."}) is replaced by its index (base 36)
     * in the word list the script carries.
     */
    public static String packedPlayerPage(String streamUrl) {
        String script = "jwplayer(\"vplayer\").setup({sources:[{file:\"" + streamUrl + "\"}],image:\"https://img.stub/poster.jpg\",width:\"100%\"});";
        List<String> words = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b\\w+\\b").matcher(script);
        StringBuffer payload = new StringBuffer();
        while (m.find()) {
            int index = words.indexOf(m.group());
            if (index < 0) {
                index = words.size();
                words.add(m.group());
            }
            m.appendReplacement(payload, Integer.toString(index, 36));
        }
        m.appendTail(payload);
        return "<html><body><div id=\"vplayer\"></div>\n<script type='text/javascript'>eval(function(p,a,c,k,e,d){while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+c.toString(a)+'\\\\b','g'),k[c]);return p}('"
                + payload + "',36," + words.size() + ",'" + String.join("|", words) + "'.split('|')))\n</script></body></html>";
    }
}
