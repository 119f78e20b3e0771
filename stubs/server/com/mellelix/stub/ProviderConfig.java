package com.mellelix.stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the provider config file the detail screen downloads (GET .../debian.json, from
 * raw.githubusercontent.com and its fallback host config.example). Each of "sbplay", "mixdrop"
 * and "upstream" is {domain, header ("Name:Value"), referer}, computed from the provider's name
 * and the host asked, so a test can tell which address answered:
 * {"domain":"https://sbplay.stub","header":"X-Config-Host:config.example","referer":"https://sbplay.stub/"}.
 * Any other path is 404.
 */
public class ProviderConfig implements Handler {

    @Override
    public Reply handle(Req req) {
        if (!"GET".equals(req.method) || !req.path.endsWith("/debian.json"))
            return null;
        JsonObject out = new JsonObject();
        for (String name : new String[]{"sbplay", "mixdrop", "upstream"}) {
            JsonObject provider = new JsonObject();
            provider.addProperty("domain", "https://" + name + ".stub");
            provider.addProperty("header", "X-Config-Host:" + req.host);
            provider.addProperty("referer", "https://" + name + ".stub/");
            out.add(name, provider);
        }
        return Reply.json(out);
    }
}
