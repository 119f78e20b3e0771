/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in for VidHotel and the embed hosts it names: vidhotel.com (movies only), mixdrop.co, upstream.to,
 * videobin.co, streamzz.to and get.streamz.tw. mixdrop.co and upstream.to also answer the file
 * search of the provider source. Register this one object for each of those hosts.
 * <pre>
 * GET vidhotel.com/search?q=Title+Year     one .list entry per host (Mixdrop, Upstream, Videobin, Streamzz)
 * GET vidhotel.com/watch/{tag}/{host}      .lazy with the data-src of that host's embed
 * GET mixdrop.co/e/{code}, upstream.to/embed-{code}.html, upstream.to/e/{code}   a packed player page
 * GET mixdrop.co/api/search, upstream.to/api/search ?imdb=&s=&e=   {"files":[{"code","quality"}]}
 * GET videobin.co/embed-{code}.html        sources: ["m3u8 url","mp4 url"]
 * GET streamzz.to/x{code}                  a script holding video3|src|{key}|type|video_3|
 * GET get.streamz.tw/getlink-{key}.dll     302 to https://fscdn.streamz.tw/{tag}/video.mp4
 * </pre>
 */
public class VidHotel implements Handler {
    private static final String[] HOSTS = {"Mixdrop", "Upstream", "Videobin", "Streamzz"};

    private final LinkSites sites;

    public VidHotel(Catalogue cat) {
        this.sites = new LinkSites(cat);
    }

    @Override
    public Reply handle(Req req) {
        String path = req.path;
        switch (req.host) {
            case "vidhotel.com":
                if (path.equals("/search"))
                    return search(req.param("q"));
                if (path.startsWith("/watch/"))
                    return watch(path.split("/"));
                return null;
            case "mixdrop.co":
            case "upstream.to":
                if (path.equals("/api/search"))
                    return files(sites.item(req.param("imdb"), req.param("s"), req.param("e")));
                String code = LinkSites.after(path, "/e/");
                if (code == null && path.startsWith("/embed-") && path.endsWith(".html"))
                    code = path.substring(7, path.length() - 5);
                LinkSites.Item item = code == null ? null : sites.byCode(code);
                if (item == null)
                    return null;
                return Reply.html(200, LinkSites.packedPlayerPage(req.host.equals("mixdrop.co")
                        ? "https://s-delivery.mixdrop.co/v/" + item.tag() + ".mp4"
                        : "https://s1.upstreamcdn.co/hls/" + item.tag() + "/master.m3u8"));
            case "videobin.co":
                if (path.startsWith("/embed-") && path.endsWith(".html")) {
                    LinkSites.Item video = sites.byCode(path.substring(7, path.length() - 5));
                    if (video == null)
                        return null;
                    return Reply.html(200, "<html><body><script>\nvar player = new Clappr.Player({\n    sources: [\"https://videobin.co/hls/"
                            + video.tag() + "/master.m3u8\",\"https://videobin.co/v/" + video.tag() + "/video.mp4\"],\n    parentId: '#player'\n});\n</script></body></html>");
                }
                return null;
            case "streamzz.to":
                LinkSites.Item stream = path.startsWith("/x") ? sites.byCode(path.substring(2)) : null;
                if (stream == null)
                    return null;
                return Reply.html(200, "<html><body><script>eval(function(p,a,c,k,e,d){return p}('4 3=2',5,5,'||video3|src|zz-"
                        + stream.tag() + "|type|video_3|'.split('|'),0,{}))</script></body></html>");
            case "get.streamz.tw":
                String key = path.startsWith("/getlink-zz-") && path.endsWith(".dll") ? path.substring(12, path.length() - 4) : null;
                LinkSites.Item file = sites.byTag(key);
                return file == null ? null : Reply.redirect("https://fscdn.streamz.tw/" + file.tag() + "/video.mp4");
            default:
                return null;
        }
    }

    private Reply search(String q) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"result\">\n");
        for (JsonObject t : sites.titles(false)) {
            LinkSites.Item item = new LinkSites.Item(t, false, 0, 0, null);
            if (q == null || !(item.name() + " " + item.year()).equalsIgnoreCase(q.trim()))
                continue;
            for (String host : HOSTS) {
                html.append("<div class=\"list\"><a href=\"https://vidhotel.com/watch/").append(item.tag()).append('/')
                        .append(host.toLowerCase(Locale.ROOT)).append("\"><img src=\"/p.jpg\"></a><div class=\"meta-data\">")
                        .append(item.name()).append(' ').append(item.year()).append(" HD</div><div class=\"via\"><span>")
                        .append(host).append("</span></div></div>\n");
            }
        }
        return Reply.html(200, html.append("</div></body></html>").toString());
    }

    /** /watch/{tag}/{host} */
    private Reply watch(String[] parts) {
        LinkSites.Item item = parts.length == 4 ? sites.byTag(parts[2]) : null;
        if (item == null)
            return null;
        String code = item.code("vh");
        String src;
        switch (parts[3]) {
            case "mixdrop":
                src = "http://mixdrop.co/e/" + code;
                break;
            case "upstream":
                src = "https://upstream.to/embed-" + code + ".html";
                break;
            case "videobin":
                src = "https://videobin.co/embed-" + code + ".html";
                break;
            case "streamzz":
                src = "https://streamzz.to/x" + code;
                break;
            default:
                return null;
        }
        return Reply.html(200, "<html><body><div class=\"player\"><div class=\"lazy\" data-src=\"" + src + "\"></div></div></body></html>");
    }

    private static Reply files(LinkSites.Item item) {
        JsonArray files = new JsonArray();
        if (item != null) {
            JsonObject file = new JsonObject();
            file.addProperty("code", item.code("pv"));
            file.addProperty("quality", "720p");
            files.add(file);
        }
        JsonObject body = new JsonObject();
        body.add("files", files);
        return Reply.json(body);
    }
}
