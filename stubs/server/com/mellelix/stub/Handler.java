/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

/**
 * Part of the stand-in server: answers the requests of one outside host. StubServer hands it every request whose first path
 * segment is that host; req.path is the rest of the path, as the app would have sent it.
 * Returning null answers 404; an exception answers 500.
 */
public interface Handler {
    Reply handle(Req req) throws Exception;
}
