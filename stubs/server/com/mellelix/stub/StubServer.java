/* Part of the stand-in server for the outside services the app calls, none of which can be reached here. */
package com.mellelix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stand-in server for the outside services the app calls (TMDB, Trakt, the link
 * sites, debrid services, config file and APK downloads); none of them can be reached here.
 *
 * Routing: with the system property "mellelix.server" set to url(), the app's HttpClient rewrites
 * every https://HOST/path?query to url()/HOST/path?query. This server takes the first path segment
 * as the original HOST and hands the request (with path = /path) to the Handler registered for
 * that host; an unknown host is answered 404. Adding a host is one register(...) line in the
 * constructor plus a Handler class.
 *
 * Every request is recorded (requests(), clear(), await(...)) so tests can check what the app sent.
 * Run standalone: java com.mellelix.stub.StubServer [port]   (default 8089, from the project root).
 */
public class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private final Catalogue catalogue;
    private final Trakt trakt;

    private StubServer(int port) throws IOException {
        catalogue = Catalogue.load();
        trakt = new Trakt(catalogue);
        register("api.themoviedb.org", new Tmdb(catalogue));
        register("api.trakt.tv", trakt);
        register("trakt.tv", trakt);
        register("raw.githubusercontent.com", new ProviderConfig());
        register("config.example", new ProviderConfig());
        register("player.example", new PlayerApk());
        register("api.alldebrid.com", new AllDebrid());
        register("api.real-debrid.com", new RealDebrid());
        register("www.premiumize.me", new Premiumize());
        register("s3.amazonaws.com", new ApkHost());
        register("archive.org", new ApkHost());
        register(new LookMovie(catalogue), "lookmovie2.to", "lookmovie215.xyz");
        register(new Openvids(catalogue), "openvids.io", "voe.sx", "dood.pm", "dl.dood.video", "watchsb.com");
        register(new VidHotel(catalogue), "vidhotel.com", "mixdrop.co", "upstream.to", "videobin.co", "streamzz.to", "get.streamz.tw");
        register(new FiveMovies(catalogue), "5movies.to");
        register(new HostPages(catalogue), "streamtape.com", "supervideo.tv");

        // Listens only on the loopback address and speaks plain HTTP, so unlike the real hosts it
        // has no TLS and cannot be reached from another machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the "mellelix.server" system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serves host (e.g. "api.trakt.tv") with handler, replacing any earlier one. */
    public void register(String host, Handler handler) {
        handlers.put(host.toLowerCase(Locale.ROOT), handler);
    }

    /** Serves each of hosts with the one handler (a site family). */
    public void register(Handler handler, String... hosts) {
        for (String host : hosts)
            register(host, handler);
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** The Trakt handler: activate(userCode), lastUserCode(), setExpiresIn(seconds), reset(). */
    public Trakt trakt() {
        return trakt;
    }

    /** Shortcut for trakt().activate(userCode), what the user does on trakt.tv/activate. */
    public boolean activate(String userCode) {
        return trakt.activate(userCode);
    }

    /** A copy of every request received so far, oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received so far for one host. */
    public List<Req> requests(String host) {
        List<Req> out = new ArrayList<>();
        for (Req r : requests()) {
            if (r.host.equalsIgnoreCase(host))
                out.add(r);
        }
        return out;
    }

    public void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /**
     * Waits up to timeoutMillis for a request to host whose path starts with pathPrefix (already
     * received ones count) and returns the first such request, or null on timeout.
     */
    public Req await(String host, String pathPrefix, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (Req r : requests) {
                    if (r.host.equalsIgnoreCase(host) && r.path.startsWith(pathPrefix))
                        return r;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                requests.wait(left);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String full = uri.getPath() == null ? "/" : uri.getPath();
            int slash = full.indexOf('/', 1);
            String host = (slash < 0 ? full.substring(1) : full.substring(1, slash)).toLowerCase(Locale.ROOT);
            String path = slash < 0 ? "/" : full.substring(slash);

            Map<String, String> query = new LinkedHashMap<>();
            String rawQuery = uri.getRawQuery();
            if (rawQuery != null && !rawQuery.isEmpty()) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    if (!query.containsKey(key))
                        query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty())
                    headers.put(h.getKey(), h.getValue().get(0));
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);

            Req req = new Req(exchange.getRequestMethod(), host, path, rawQuery, query, headers, body);
            synchronized (requests) {
                requests.add(req);
                requests.notifyAll();
            }

            Handler handler = handlers.get(host);
            Reply reply;
            if (handler == null) {
                reply = Reply.text(404, "stub server: no handler for host " + host);
            } else {
                try {
                    reply = handler.handle(req);
                    if (reply == null)
                        reply = Reply.text(404, "stub server: nothing at " + host + path);
                } catch (Exception e) {
                    // A handler that throws yields a 500 whose text is the exception itself, so a
                    // test sees the stub's own failure rather than anything a real host would
                    // send.
                    reply = Reply.text(500, "stub server: " + e);
                }
            }
            send(exchange, reply);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet())
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean noBody = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.url());
        Thread.currentThread().join();
    }
}
