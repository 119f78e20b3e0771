/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Real-Debrid's OAuth device flow, host api.real-debrid.com.
 * <pre>
 * GET  /oauth/v2/device/code?client_id=ID&new_credentials=yes
 *          -> {device_code, user_code, interval, expires_in, verification_url}
 * GET  /oauth/v2/device/credentials?client_id=ID&code=DEVICE_CODE
 *          -> 403 {error} until the user has approved (or once expired), then {client_id, client_secret}
 * POST /oauth/v2/token  form: client_id, client_secret, code=DEVICE_CODE,
 *                             grant_type=http://oauth.net/grant_type/device/1.0
 *          -> {access_token, expires_in, token_type:"Bearer", refresh_token}; 400 {error} for anything else
 * GET  /stub/activate?user_code=CODE -> what the user does on real-debrid.com/device: 200 approved,
 *                                      404 unknown code, 410 expired (not part of the real API)
 * </pre>
 * Device codes live 600 seconds.
 */
public class RealDebrid implements Handler {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String GRANT_TYPE = "http://oauth.net/grant_type/device/1.0";

    private final SecureRandom random = new SecureRandom();
    /** device_code -> device, in creation order. */
    private final Map<String, Device> devices = new LinkedHashMap<>();

    private static class Device {
        String deviceCode;
        String userCode;
        long createdMillis;
        String clientId;
        String clientSecret;

        boolean expired() {
            return System.currentTimeMillis() > createdMillis + 600 * 1000L;
        }
    }

    @Override
    public synchronized Reply handle(Req req) {
        String path = req.path.replaceAll("/+$", "");
        boolean post = "POST".equals(req.method);
        if (!post && path.equals("/oauth/v2/device/code"))
            return deviceCode(req);
        if (!post && path.equals("/oauth/v2/device/credentials"))
            return credentials(req);
        if (post && path.equals("/oauth/v2/token"))
            return token(form(req.body));
        if (!post && path.equals("/stub/activate"))
            return activate(req.param("user_code"));
        return error(404, "unknown_ressource");
    }

    private Reply deviceCode(Req req) {
        // Any non-empty client_id is accepted and new_credentials is never read, whereas the real
        // service accepts only a client id it knows.
        if (req.param("client_id") == null || req.param("client_id").isEmpty())
            return error(400, "bad_request");
        Device d = new Device();
        d.deviceCode = hex(26);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++)
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        d.userCode = code.toString();
        d.createdMillis = System.currentTimeMillis();
        devices.put(d.deviceCode, d);
        JsonObject out = new JsonObject();
        out.addProperty("device_code", d.deviceCode);
        out.addProperty("user_code", d.userCode);
        out.addProperty("interval", 5);
        out.addProperty("expires_in", 600);
        out.addProperty("verification_url", "https://real-debrid.com/device");
        return Reply.json(out);
    }

    private Reply credentials(Req req) {
        Device d = devices.get(req.param("code"));
        if (d == null || d.expired() || d.clientId == null)
            return error(403, "authorization_pending");
        JsonObject out = new JsonObject();
        out.addProperty("client_id", d.clientId);
        out.addProperty("client_secret", d.clientSecret);
        return Reply.json(out);
    }

    private Reply token(Map<String, String> form) {
        Device d = devices.get(form.get("code"));
        // The device's 600-second expiry is not checked here, so an approved code still trades for
        // a token after it has run out, where the real device flow refuses an expired code. Every
        // success returns new random tokens with a fixed expires_in of 3600.
        if (d == null || d.clientId == null || !d.clientId.equals(form.get("client_id"))
                || !d.clientSecret.equals(form.get("client_secret")) || !GRANT_TYPE.equals(form.get("grant_type")))
            return error(400, "invalid_grant");
        JsonObject out = new JsonObject();
        out.addProperty("access_token", hex(26));
        out.addProperty("expires_in", 3600);
        out.addProperty("token_type", "Bearer");
        out.addProperty("refresh_token", hex(26));
        return Reply.json(out);
    }

    private Reply activate(String userCode) {
        for (Device d : devices.values()) {
            if (d.userCode.equalsIgnoreCase(userCode == null ? "" : userCode.trim())) {
                if (d.expired())
                    return error(410, "expired");
                if (d.clientId == null) {
                    d.clientId = hex(8).toUpperCase();
                    d.clientSecret = hex(20);
                }
                return Reply.json(200, "{\"approved\":true}");
            }
        }
        return error(404, "unknown_code");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        if (body == null || body.isEmpty())
            return out;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Reply error(int status, String error) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        return Reply.json(status, out);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x));
        return s.toString();
    }
}
