/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the video hosts whose player pages a link may be: streamtape.com and supervideo.tv. Their pages
 * are what LinkResolverTask reads, and their search answers the request handler. Register this one
 * object for both hosts.
 * <pre>
 * GET streamtape.com/e/{code}      robotlink innerHTML = '//streamtape.com/get_video?id={code}&..&'+ ('xyztoken=..')
 * GET streamtape.com/get_video?id={code}&token=t{code}   302 to https://tapecontent.net/radosgw/{tag}/video.mp4
 * GET supervideo.tv/e/{code}       a packed player page whose sources name the m3u8
 * GET {host}/api/search?imdb=&s=&e=   {"host": "Streamtape", "url": player page}, {} when unknown
 * </pre>
 * A code that names no catalogue item answers 404 with "Video not found".
 */
public class HostPages implements Handler {
    private final LinkSites sites;

    public HostPages(Catalogue cat) {
        this.sites = new LinkSites(cat);
    }

    @Override
    public Reply handle(Req req) {
        boolean tape = req.host.equals("streamtape.com");
        if (req.path.equals("/api/search")) {
            LinkSites.Item item = sites.item(req.param("imdb"), req.param("s"), req.param("e"));
            JsonObject body = new JsonObject();
            if (item != null) {
                body.addProperty("host", tape ? "Streamtape" : "Supervideo");
                body.addProperty("url", "https://" + req.host + "/e/" + item.code("rq"));
            }
            return Reply.json(body);
        }
        if (tape && req.path.equals("/get_video")) {
            String code = req.param("id");
            LinkSites.Item item = code == null ? null : sites.byCode(code);
            if (item == null || !("t" + code).equals(req.param("token")))
                return Reply.text(403, "Forbidden");
            return Reply.redirect("https://tapecontent.net/radosgw/" + item.tag() + "/video.mp4");
        }
        String code = LinkSites.after(req.path, "/e/");
        LinkSites.Item item = code == null ? null : sites.byCode(code);
        if (item == null)
            return Reply.html(404, "<html><body><h1>Video not found</h1></body></html>");
        if (tape) {
            return Reply.html(200, "<html><body><div id=\"robotlink\" style=\"display:none;\"></div>\n<script>\n"
                    + "document.getElementById('robotlink').innerHTML = '//streamtape.com/get_video?id=" + code
                    + "&expires=1700000000&ip=stub&'+ ('xyztoken=t" + code + "');\n</script></body></html>");
        }
        return Reply.html(200, LinkSites.packedPlayerPage("https://hfs.supervideo.tv/hls/" + item.tag() + "/master.m3u8"));
    }
}
