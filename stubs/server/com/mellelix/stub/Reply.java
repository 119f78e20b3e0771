/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Part of the stand-in server: what a Handler answers: status, content type, body and extra headers (e.g. Location). */
public class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public Reply(int status, String contentType, String body) {
        this(status, contentType, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a header and returns this reply. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json;charset=utf-8", json.toString());
    }

    public static Reply json(JsonElement json) {
        return json(200, json);
    }

    /** A JSON reply from a literal, e.g. Reply.json(400, "{}"). */
    public static Reply json(int status, String json) {
        return new Reply(status, "application/json;charset=utf-8", json);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain;charset=utf-8", text);
    }

    public static Reply html(int status, String html) {
        return new Reply(status, "text/html;charset=utf-8", html);
    }

    /** 302 to location, with an empty body. */
    public static Reply redirect(String location) {
        return new Reply(302, "text/plain;charset=utf-8", "").header("Location", location);
    }
}
