/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the LookMovie site: host lookmovie2.to (search and watch pages) and host lookmovie215.xyz (access API and
 * manifests). Register this one object for both hosts. A title's site id is its place in the
 * catalogue's movies or shows, counted from 1 (so one-digit ids occur).
 * <pre>
 * GET lookmovie2.to/movies/search/?q=T, /shows/search/?q=T  .mv-item-infor entries (title contains T)
 * GET lookmovie2.to/movies/view/{id}-{slug}-{year}  .round-button + "id_movie: {id},"
 * GET lookmovie2.to/shows/view/{id}-{slug}-{year}   a#shows-external-player-link -> /shows/play/{id}
 * GET lookmovie2.to/shows/play/{id}                 every episode as episode: 'E', / id_episode: N, / season: 'S'
 * GET lookmovie215.xyz/api/v1/security/movie-access?id_movie={id}      {"streams":{"480p": url},"data":{"accessToken","expires"}}
 * GET lookmovie215.xyz/api/v1/security/episode-access?id_episode={N}   the same for an episode
 * GET lookmovie215.xyz/manifests/movies/json/{id}/{expires}/{token}/master.m3u8   {"1080p": url, "720p": url}
 * GET lookmovie215.xyz/manifests/shows/json/{token}/{expires}/{N}/master.m3u8     the same for an episode
 * </pre>
 */
public class LookMovie implements Handler {
    private static final String BASE = "https://lookmovie2.to";
    private static final String MIRROR = "https://lookmovie215.xyz";
    private static final long EXPIRES = 1700000000L;

    private final Catalogue cat;
    private final LinkSites sites;

    public LookMovie(Catalogue cat) {
        this.cat = cat;
        this.sites = new LinkSites(cat);
    }

    @Override
    public Reply handle(Req req) {
        if (req.host.equals("lookmovie2.to")) {
            if (req.path.equals("/movies/search/"))
                return search(false, req.param("q"));
            if (req.path.equals("/shows/search/"))
                return search(true, req.param("q"));
            if (req.path.startsWith("/movies/view/"))
                return watchPage(false, siteId(LinkSites.after(req.path, "/movies/view/")));
            if (req.path.startsWith("/shows/view/"))
                return watchPage(true, siteId(LinkSites.after(req.path, "/shows/view/")));
            if (req.path.startsWith("/shows/play/"))
                return episodes(siteId(LinkSites.after(req.path, "/shows/play/")));
            return null;
        }
        if (req.path.equals("/api/v1/security/movie-access")) {
            JsonObject movie = title(false, siteId(req.param("id_movie")));
            return movie == null ? null : access(req.param("id_movie"), new LinkSites.Item(movie, false, 0, 0, null).tag());
        }
        if (req.path.equals("/api/v1/security/episode-access")) {
            LinkSites.Item episode = episodeById(req.param("id_episode"));
            return episode == null ? null : access(req.param("id_episode"), episode.tag());
        }
        String[] parts = req.path.split("/");
        // /manifests/movies/json/{id}/{expires}/{token}/master.m3u8
        if (req.path.startsWith("/manifests/movies/json/") && parts.length == 8) {
            JsonObject movie = title(false, siteId(parts[4]));
            if (movie == null || !parts[6].equals(token(parts[4])))
                return null;
            return streams(new LinkSites.Item(movie, false, 0, 0, null).tag());
        }
        // /manifests/shows/json/{token}/{expires}/{episodeId}/master.m3u8
        if (req.path.startsWith("/manifests/shows/json/") && parts.length == 8) {
            LinkSites.Item episode = episodeById(parts[6]);
            if (episode == null || !parts[4].equals(token(parts[6])))
                return null;
            return streams(episode.tag());
        }
        return null;
    }

    private Reply search(boolean show, String q) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"movies\">\n");
        List<JsonObject> titles = sites.titles(show);
        for (int i = 0; q != null && i < titles.size(); i++) {
            LinkSites.Item item = new LinkSites.Item(titles.get(i), show, 0, 0, null);
            if (!item.name().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
                continue;
            String href = (show ? "/shows/view/" : "/movies/view/") + (i + 1) + "-" + item.slug() + "-" + item.year();
            html.append("<div class=\"movie-item\"><div class=\"mv-item-infor\"><h6><a href=\"").append(href)
                    .append("\">").append(item.name()).append("</a></h6><p class=\"year\">").append(item.year())
                    .append("</p></div></div>\n");
        }
        return Reply.html(200, html.append("</div></body></html>").toString());
    }

    private Reply watchPage(boolean show, int id) {
        JsonObject title = title(show, id);
        if (title == null)
            return null;
        String play = BASE + (show ? "/shows/play/" : "/movies/play/") + id;
        StringBuilder html = new StringBuilder("<html><body>\n<h1>").append(Catalogue.name(title)).append("</h1>\n")
                .append("<a class=\"round-button\" href=\"").append(play).append("\">Watch</a>\n");
        if (show) {
            html.append("<a id=\"shows-external-player-link\" href=\"").append(play).append("\">External player</a>\n");
        } else {
            html.append("<script>\nwindow.movie_storage = {\n    id_movie: ").append(id).append(",\n    year: '")
                    .append(Catalogue.year(title)).append("'\n};\n</script>\n");
        }
        return Reply.html(200, html.append("</body></html>").toString());
    }

    private Reply episodes(int id) {
        JsonObject show = title(true, id);
        if (show == null)
            return null;
        StringBuilder js = new StringBuilder("<script>\nwindow.seasons = [\n");
        for (JsonObject season : cat.seasons(show)) {
            for (JsonObject e : cat.episodes(season)) {
                js.append("{\n    episode: '").append(e.get("episode_number").getAsInt()).append("',\n    id_episode: ")
                        .append(e.get("id").getAsLong()).append(",\n    season: '").append(season.get("season_number").getAsInt())
                        .append("'\n},\n");
            }
        }
        return Reply.html(200, js.append("];\n</script>").toString());
    }

    private static Reply access(String id, String tag) {
        JsonObject streams = new JsonObject();
        streams.addProperty("480p", MIRROR + "/storage/" + tag + "/480p/index.m3u8");
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token(id));
        data.addProperty("expires", EXPIRES);
        JsonObject body = new JsonObject();
        body.add("streams", streams);
        body.add("data", data);
        return Reply.json(body);
    }

    private static Reply streams(String tag) {
        JsonObject body = new JsonObject();
        body.addProperty("1080p", MIRROR + "/storage/" + tag + "/1080p/index.m3u8");
        body.addProperty("720p", MIRROR + "/storage/" + tag + "/720p/index.m3u8");
        return Reply.json(body);
    }

    private static String token(String id) {
        return "lm" + id;
    }

    /** "3-the-glass-harbor-2019" -> 3; 0 when there is no number. */
    private static int siteId(String s) {
        if (s == null)
            return 0;
        String digits = s.split("-")[0];
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject title(boolean show, int id) {
        List<JsonObject> titles = sites.titles(show);
        return id >= 1 && id <= titles.size() ? titles.get(id - 1) : null;
    }

    private LinkSites.Item episodeById(String id) {
        for (LinkSites.Item item : sites.all()) {
            if (item.show && item.episodeJson.get("id").getAsString().equals(id))
                return item;
        }
        return null;
    }
}
