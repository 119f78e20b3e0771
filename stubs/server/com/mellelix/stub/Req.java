/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Map;

/**
 * Part of the stand-in server: one request it received, as the app sent it to the original host:
 * https://HOST/path?query arrives as SERVER/HOST/path?query and is recorded as
 * host = HOST, path = /path (decoded), query = the decoded parameters (first value of each).
 * Header names are case-insensitive.
 */
public class Req {
    public final String method;
    public final String host;
    public final String path;
    public final String rawQuery;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final String body;

    public Req(String method, String host, String path, String rawQuery, Map<String, String> query,
               Map<String, String> headers, String body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.rawQuery = rawQuery;
        this.query = Collections.unmodifiableMap(query);
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
    }

    /** A query parameter, or null. */
    public String param(String name) {
        return query.get(name);
    }

    /** A header (any case), or null. */
    public String header(String name) {
        return headers.get(name);
    }

    /** The body parsed as JSON; JsonNull for an empty body. Throws on a body that is not JSON. */
    public JsonElement json() {
        return JsonParser.parseString(body == null ? "" : body);
    }

    @Override
    public String toString() {
        return method + " " + host + path + (rawQuery == null ? "" : "?" + rawQuery)
                + (body == null || body.isEmpty() ? "" : " " + body);
    }
}
