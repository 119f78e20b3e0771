/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the provider config file the detail screen downloads (GET .../debian.json, from
 * raw.githubusercontent.com and its fallback host config.example). Each of "sbplay", "mixdrop"
 * and "upstream" is {domain, header ("Name:Value"), referer}, naming the stand-in host of that
 * provider and, for sbplay, the header watchsb.com asks for. Any other path is 404.
 */
public class ProviderConfig implements Handler {
    private static final String[][] PROVIDERS = {
            {"sbplay", "watchsb.com", Openvids.HEADER_NAME + ":" + Openvids.HEADER_VALUE},
            {"mixdrop", "mixdrop.co", ""},
            {"upstream", "upstream.to", ""}};

    @Override
    public Reply handle(Req req) {
        // Any path ending in /debian.json gets the same answer, whatever directory it sits under
        // and whichever of the two registered hosts was asked, whereas a raw file host serves only
        // the exact file path.
        if (!"GET".equals(req.method) || !req.path.endsWith("/debian.json"))
            return null;
        JsonObject out = new JsonObject();
        for (String[] entry : PROVIDERS) {
            JsonObject provider = new JsonObject();
            provider.addProperty("domain", "https://" + entry[1]);
            provider.addProperty("header", entry[2]);
            provider.addProperty("referer", "https://" + entry[1] + "/");
            out.add(entry[0], provider);
        }
        return Reply.json(out);
    }
}
