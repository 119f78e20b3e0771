/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for www.premiumize.me, the sign-in check the settings screen makes:
 * <pre>
 * GET /api/account/info?apikey=KEY -> {"status":"success", customer_id, premium_until, limit_used, space_used}
 *                                     for an accepted KEY, else {"status":"error","message":"Not logged in."}
 * </pre>
 * An accepted KEY is exactly 16 characters, each a lowercase letter or a digit (the form of a
 * Premiumize API key); customer_id is computed from it. Any other path answers 404.
 */
public class Premiumize implements Handler {

    @Override
    public Reply handle(Req req) {
        if (!req.path.equals("/api/account/info"))
            return Reply.json(404, "{\"status\":\"error\",\"message\":\"Not found.\"}");
        String key = req.param("apikey");
        JsonObject out = new JsonObject();
        if (key == null || !key.matches("[a-z0-9]{16}")) {
            out.addProperty("status", "error");
            out.addProperty("message", "Not logged in.");
            return Reply.json(out);
        }
        out.addProperty("status", "success");
        out.addProperty("customer_id", String.valueOf(Math.abs((long) key.hashCode()) % 1000000000L));
        // premium_until is always thirty days after the moment of the request, and limit_used and
        // space_used are always 0, where the real service reports the account's own values.
        out.addProperty("premium_until", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
        out.addProperty("limit_used", 0);
        out.addProperty("space_used", 0);
        return Reply.json(out);
    }
}
