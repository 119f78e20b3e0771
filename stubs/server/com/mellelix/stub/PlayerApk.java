/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for a player APK host (the pref "player_new_link" points at it, e.g.
 * https://player.example/oneplayer.apk): GET of any path ending ".apk" answers a small generated
 * zip holding one entry, "stub.txt" (SIZE bytes of text naming the path), as
 * application/vnd.android.package-archive with its Content-Length. It is no installable app.
 * Any other path is 404.
 */
public class PlayerApk implements Handler {
    public static final int SIZE = 40000;

    @Override
    public Reply handle(Req req) throws IOException {
        // Only GET is served, so a HEAD for the same file gets a 404, while a real file host
        // answers HEAD with the file's headers.
        if (!"GET".equals(req.method) || !req.path.endsWith(".apk"))
            return null;
        StringBuilder text = new StringBuilder();
        while (text.length() < SIZE)
            text.append("stub apk for ").append(req.path).append('\n');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry("stub.txt");
        entry.setMethod(ZipEntry.DEFLATED);
        zip.setLevel(0);
        zip.putNextEntry(entry);
        zip.write(text.substring(0, SIZE).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
