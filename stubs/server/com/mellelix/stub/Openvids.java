/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Openvids and the hosts it names: openvids.io (the server list), voe.sx, dood.pm (and the
 * dood.video file it leads to) and watchsb.com (StreamSB sources and their m3u8 playlists).
 * Register this one object for each of those hosts.
 * <pre>
 * GET openvids.io/api/servers.json?imdb=ID (headers s and e for an episode)
 *     {"ok":true,"servers":{"voe":{"code"},"doodstream":{"code"},"streamsb":{"code"}}}, or {"ok":false}
 * GET voe.sx/e/{code}            a script whose "sources =" line is followed by "hls": "URL",
 * GET dood.pm/d/{code}           a.btn.btn-primary.d-flex with the relative href /download/{code}
 * GET dood.pm/download/{code}    window.open('https://dl.dood.video/{tag}/video.mp4?token=..&expiry=..', '_self')
 * GET dl.dood.video/...          a few bytes of "video"
 * GET watchsb.com/sources48/{hex}/{hex}   {"stream_data":{"file","backup"}} when the request carries the
 *                                header the sbplay config names (HEADER_NAME: HEADER_VALUE), else 403
 * GET watchsb.com/hls/{tag}/master.m3u8, /hls2/...   a master playlist naming one index-v1-a1.m3u8
 * </pre>
 */
public class Openvids implements Handler {
    /** The header the sbplay provider config is expected to name ("watchsb:sbstream"). */
    public static final String HEADER_NAME = "watchsb";
    public static final String HEADER_VALUE = "sbstream";
    private static final long EXPIRY = 1700000000L;

    private final LinkSites sites;

    public Openvids(Catalogue cat) {
        this.sites = new LinkSites(cat);
    }

    @Override
    public Reply handle(Req req) {
        switch (req.host) {
            case "openvids.io":
                if (!req.path.equals("/api/servers.json"))
                    return null;
                return servers(sites.item(req.param("imdb"), req.header("s"), req.header("e")));
            case "voe.sx":
                return voe(sites.byCode(LinkSites.after(req.path, "/e/")));
            case "dood.pm":
                return dood(req.path);
            case "dl.dood.video":
                return new Reply(200, "video/mp4", "video".getBytes(StandardCharsets.UTF_8));
            case "watchsb.com":
                return watchsb(req);
            default:
                return null;
        }
    }

    private static Reply servers(LinkSites.Item item) {
        JsonObject body = new JsonObject();
        body.addProperty("ok", item != null);
        if (item != null) {
            JsonObject servers = new JsonObject();
            servers.add("voe", code(item.code("vo")));
            servers.add("doodstream", code(item.code("dd")));
            servers.add("streamsb", code(item.code("sb")));
            body.add("servers", servers);
        }
        return Reply.json(body);
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static Reply voe(LinkSites.Item item) {
        if (item == null)
            return null;
        return Reply.html(200, "<html><body><script>\n    var sources = {\n        \"hls\": \"https://delivery.voe.sx/engine/hls/"
                + item.tag() + "/master.m3u8\",\n        \"video_height\": 720\n    };\n</script></body></html>");
    }

    private Reply dood(String path) {
        String code = LinkSites.after(path, "/d/");
        if (code != null && sites.byCode(code) != null) {
            return Reply.html(200, "<html><body><div class=\"download-content\"><a class=\"btn btn-primary d-flex\" href=\"/download/"
                    + code + "\">Download Now</a></div></body></html>");
        }
        code = LinkSites.after(path, "/download/");
        LinkSites.Item item = code == null ? null : sites.byCode(code);
        if (item == null)
            return null;
        return Reply.html(200, "<html><body><script>\nwindow.open('https://dl.dood.video/" + item.tag() + "/video.mp4?token=d"
                + code + "&expiry=" + EXPIRY + "', '_self');\n</script></body></html>");
    }

    private Reply watchsb(Req req) {
        String path = req.path;
        if (path.startsWith("/sources48/")) {
            if (!HEADER_VALUE.equals(req.header(HEADER_NAME)))
                return Reply.json(403, "{}");
            // the code stands between the first two "||" (hex 7c7c) of the segment
            String[] fields = path.split("/")[2].split("7c7c");
            String code = fields.length > 1 ? fields[1] : "";
            for (LinkSites.Item item : sites.all()) {
                if (code.equals(hex(item.code("sb")))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("file", "https://watchsb.com/hls/" + item.tag() + "/master.m3u8");
                    data.addProperty("backup", "https://watchsb.com/hls2/" + item.tag() + "/master.m3u8");
                    JsonObject body = new JsonObject();
                    body.add("stream_data", data);
                    return Reply.json(body);
                }
            }
            return null;
        }
        String[] parts = path.split("/");
        // /hls/{tag}/master.m3u8 or /hls2/{tag}/master.m3u8
        if (parts.length == 4 && parts[3].equals("master.m3u8") && sites.byTag(parts[2]) != null) {
            return new Reply(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1500000,RESOLUTION=1280x720\n"
                    + "https://watchsb.com/" + parts[1] + "/" + parts[2] + "/index-v1-a1.m3u8\n");
        }
        return null;
    }

    /** The lower-case hex of the UTF-8 bytes of s, the form the code's id takes in the request. */
    private static String hex(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8))
            out.append(String.format("%02x", b));
        return out.toString();
    }
}
