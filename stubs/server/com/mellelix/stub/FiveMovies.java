/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for 5movies.to, read by the app with jsoup.
 * <pre>
 * GET /search.php?q=T[&page=N]   .movie-list entries (title contains T), PAGE_SIZE a page; with more
 *                                than one page a .pagination whose other pages are relative links
 * GET /movie/{slug}-{year}/      the movie page: .link-button a href=//host/e/code per host
 * GET /tv/{slug}-{year}/         the show page: one .Season listing every episode as //5movies.to/tv/{slug}-{year}/s{S}e{E}/
 * GET /tv/{slug}-{year}/s{S}e{E}/   the episode page, with its .link-button links
 * </pre>
 */
public class FiveMovies implements Handler {
    public static final int PAGE_SIZE = 2;

    private final Catalogue cat;
    private final LinkSites sites;

    public FiveMovies(Catalogue cat) {
        this.cat = cat;
        this.sites = new LinkSites(cat);
    }

    @Override
    public Reply handle(Req req) {
        if (req.path.equals("/search.php"))
            return search(req.param("q"), req.param("page"));
        String[] parts = req.path.split("/");
        // /movie/{slug}-{year}/, /tv/{slug}-{year}/, /tv/{slug}-{year}/s{S}e{E}/
        if (parts.length < 3)
            return null;
        boolean show = parts[1].equals("tv");
        if (!show && !parts[1].equals("movie"))
            return null;
        JsonObject title = null;
        for (JsonObject t : sites.titles(show)) {
            LinkSites.Item item = new LinkSites.Item(t, show, 0, 0, null);
            if ((item.slug() + "-" + item.year()).equals(parts[2]))
                title = t;
        }
        if (title == null)
            return null;
        LinkSites.Item item = new LinkSites.Item(title, show, 0, 0, null);
        if (!show)
            return links(item);
        if (parts.length == 3)
            return seasons(item, "//5movies.to/tv/" + parts[2] + "/");
        LinkSites.Item episode = sites.byTag(item.imdb() + "-" + parts[3]);
        return episode == null ? null : links(episode);
    }

    private Reply search(String q, String page) {
        List<LinkSites.Item> found = new ArrayList<>();
        for (boolean show : new boolean[]{false, true}) {
            for (JsonObject t : sites.titles(show)) {
                LinkSites.Item item = new LinkSites.Item(t, show, 0, 0, null);
                if (q != null && item.name().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
                    found.add(item);
            }
        }
        int current = page == null ? 1 : Integer.parseInt(page);
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        StringBuilder html = new StringBuilder("<html><body><div class=\"movies\">\n");
        for (int i = (current - 1) * PAGE_SIZE; i < Math.min(found.size(), current * PAGE_SIZE); i++) {
            LinkSites.Item item = found.get(i);
            html.append("<div class=\"movie-list\"><a href=\"//5movies.to/").append(item.show ? "tv/" : "movie/")
                    .append(item.slug()).append('-').append(item.year()).append("/\" title=\"").append(item.name())
                    .append(" (").append(item.year()).append(")\"><img src=\"/p.jpg\"></a></div>\n");
        }
        html.append("</div>\n");
        if (pages > 1) {
            html.append("<div class=\"pagination\">");
            for (int p = 1; p <= pages; p++) {
                if (p == current)
                    html.append("<span>").append(p).append("</span>");
                else
                    html.append("<a href=\"search.php?q=").append(q).append("&amp;page=").append(p).append("\">").append(p).append("</a>");
            }
            html.append("<a href=\"search.php?q=").append(q).append("&amp;page=").append(pages).append("\">Last</a></div>\n");
        }
        return Reply.html(200, html.append("</body></html>").toString());
    }

    private Reply seasons(LinkSites.Item show, String base) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"Season\"><ul>\n");
        for (JsonObject season : cat.seasons(show.title)) {
            int s = season.get("season_number").getAsInt();
            for (JsonObject e : cat.episodes(season)) {
                int n = e.get("episode_number").getAsInt();
                html.append("<li><a href=\"").append(base).append('s').append(s).append('e').append(n).append("/\">Season ")
                        .append(s).append(" Episode ").append(n).append("</a></li>\n");
            }
        }
        return Reply.html(200, html.append("</ul></div></body></html>").toString());
    }

    private static Reply links(LinkSites.Item item) {
        String code = item.code("fm");
        return Reply.html(200, "<html><body><h1>" + item.name() + "</h1><ul class=\"links\">\n"
                + "<li class=\"link-button\"><a href=\"//streamtape.com/e/" + code + "\">Streamtape</a></li>\n"
                + "<li class=\"link-button\"><a href=\"//supervideo.tv/e/" + code + "\">Supervideo</a></li>\n"
                + "</ul></body></html>");
    }
}
