/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import java.util.Random;

/**
 * Stand-in for the hosts the player APKs are downloaded from (s3.amazonaws.com, archive.org):
 * <pre>
 * GET /any/path/NAME.apk -> 200, application/vnd.android.package-archive, SIZE bytes
 * </pre>
 * The bytes are generated: "PK\3\4" followed by pseudo-random bytes seeded with the path, so one
 * path always gives the same file. Any path not ending in ".apk" answers 404.
 */
public class ApkHost implements Handler {
    public static final int SIZE = 48 * 1024;

    @Override
    public Reply handle(Req req) {
        if (!req.path.endsWith(".apk"))
            return Reply.text(404, "Not Found");
        byte[] body = new byte[SIZE];
        new Random(req.path.hashCode()).nextBytes(body);
        body[0] = 'P';
        body[1] = 'K';
        body[2] = 3;
        body[3] = 4;
        return new Reply(200, "application/vnd.android.package-archive", body);
    }
}
