// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP server: 127.0.0.1 ports 80 and 18012 (and HTTPS on 443, see Tls), every host alike.
 * {@code /mobile/index.php?act=A&op=O} runs the handler registered as "A/O" (see Api); the WiFi
 * portal's page {@code /portal...} answers as WifiApi.portal, a goods' picture-and-text page as
 * M6Api.productInfo; images, the update package and the speed-test download are generated;
 * anything else is 404.
 */
public final class Backend {
    private Backend() {}

    static final int[] PORTS = {80, 18012};
    static final Map<String, Api.Handler> ROUTES = new HashMap<>();
    static {
        IndexApi.register(ROUTES);
        AccountApi.register(ROUTES);
        AddressApi.register(ROUTES);
        TypeApi.register(ROUTES);
        PaymentApi.register(ROUTES);
        M6Api.register(ROUTES);
        HomeApi.register(ROUTES);
        MineApi.register(ROUTES);
        PointsApi.register(ROUTES);
        WifiApi.register(ROUTES);
        ShopApi.register(ROUTES);
    }

    private static boolean started;
    private static final Map<String, Boolean> lastOverTls = new ConcurrentHashMap<>(); // route -> its last request came over HTTPS
    private static final AtomicInteger busy = new AtomicInteger(); // exchanges being answered

    /** Starts once per JVM; a port already bound by another process is left to it. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        State.reset();
        ExecutorService pool = Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        for (int port : PORTS) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
                s.createContext("/", Backend::handle);
                s.setExecutor(pool);
                s.start();
            } catch (BindException e) {
                // another backend already serves this port
            } catch (IOException e) {
                throw new IllegalStateException("backend port " + port, e);
            }
        }
        try {
            Tls.serve(pool);
        } catch (BindException e) {
            // another backend already serves HTTPS
        } catch (IOException e) {
            throw new IllegalStateException("backend port " + Tls.PORT, e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("backend on 127.0.0.1 ports 80, 18012; seed " + State.seedFile());
        new CountDownLatch(1).await();
    }

    /** Waits (up to ten seconds) until no exchange is being answered, so none reads a state reset under it. */
    static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (busy.get() > 0 && System.currentTimeMillis() < end) {
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    static void handle(HttpExchange x) throws IOException {
        busy.incrementAndGet();
        try {
            String path = x.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            Map<String, String> q = parse(x.getRequestURI().getRawQuery());
            String page;
            if (path.equals("/mobile/index.php")) {
                send(x, 200, "application/json; charset=utf-8", api(x, q).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/Api/index.php")) {
                send(x, 200, "application/json; charset=utf-8", GeeApi.handle(x));
            } else if (path.startsWith("/acdsite")) {
                send(x, 200, "application/json; charset=utf-8", HomeApi.acdsite(q).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/portal")) {
                send(x, 200, "application/json; charset=utf-8", WifiApi.portal(q).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/wap/tmpl/product_info.html") && (page = M6Api.productInfo(q)) != null) {
                send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/speedtest/") || path.equals("/mobile/smartsvnmac.dmg.zip")) {
                send(x, 200, "application/octet-stream", Blobs.pattern(Api.num(q.get("size"), 1 << 20)));
            } else if (path.equals("/download/app.apk")) {
                send(x, 200, "application/vnd.android.package-archive", Blobs.apk());
            } else if (x.getRequestMethod().equals("GET") && lower.matches(".*\\.(png|jpe?g|gif)")) {
                send(x, 200, "image/png", Blobs.png(path));
            } else {
                send(x, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
            busy.decrementAndGet();
        }
    }

    /** Merges query and form body (body wins), then dispatches under the State lock. */
    static JsonObject api(HttpExchange x, Map<String, String> params) throws IOException {
        String type = x.getRequestHeaders().getFirst("Content-Type");
        byte[] body = x.getRequestBody().readAllBytes();
        if (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        else if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
            params.putAll(Multipart.fields(type, body));
        String route = params.getOrDefault("act", "") + "/" + params.getOrDefault("op", "");
        lastOverTls.put(route, x instanceof HttpsExchange);
        synchronized (State.class) {
            return Api.envelope(route, ROUTES.get(route), params, x.getRemoteAddress().getAddress().getHostAddress());
        }
    }

    /** Whether the last request for route ("act/op") came over HTTPS, so a test can tell what went in the clear. */
    public static boolean lastOverTls(String route) {
        return lastOverTls.getOrDefault(route, false);
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) try (OutputStream out = x.getResponseBody()) { out.write(body); }
    }
}
