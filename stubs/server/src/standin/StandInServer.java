package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content and ads servers, which cannot be had here. It listens on the loopback
 * address only and answers the app's requests from the data files kept beside it (stubs/server/data,
 * on the test class path under /standin), writing its own address where they say ${base}:
 * <pre>
 *   GET .../draw_glow/api/applications/{app id}      apps/{app id}.json, 404 for an unknown app
 *   GET .../api/moreApp/{id}                         moreapp.json (only 18 is served)
 *   GET .../api/AdvertiseNewApplications/{id}/{pkg}  ads/{id}.json
 *   GET /files/...                                   the SVG steps, thumbnails and icons
 * </pre>
 * Start it alone with: java -cp target/test-classes standin.StandInServer [port]
 */
public final class StandInServer {

    private static final Pattern DRAWINGS = Pattern.compile(".*/draw_glow/api/applications/(\\d+)");
    private static final Pattern MORE_APPS = Pattern.compile(".*/api/moreApp/18");
    private static final Pattern ADS = Pattern.compile(".*/api/AdvertiseNewApplications/(\\d+)/[\\w.]+");
    private static final Pattern FILES = Pattern.compile("/files/[\\w/]+\\.(svg|png)");

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on the given loopback port; 0 takes a free one.
     */
    public static StandInServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StandInServer standIn = new StandInServer(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /**
     * The address to put in front of the app's paths, e.g. http://127.0.0.1:8080.
     */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m;
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", null);
        } else if ((m = DRAWINGS.matcher(path)).matches()) {
            sendJson(exchange, "apps/" + m.group(1) + ".json");
        } else if (MORE_APPS.matcher(path).matches()) {
            sendJson(exchange, "moreapp.json");
        } else if ((m = ADS.matcher(path)).matches()) {
            sendJson(exchange, "ads/" + m.group(1) + ".json");
        } else if ((m = FILES.matcher(path)).matches()) {
            send(exchange, 200, m.group(1).equals("svg") ? "image/svg+xml" : "image/png", read(path.substring(1)));
        } else {
            send(exchange, 404, "text/plain", null);
        }
    }

    private void sendJson(HttpExchange exchange, String name) throws IOException {
        byte[] data = read(name);
        if (data != null) {
            data = new String(data, StandardCharsets.UTF_8).replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, "application/json; charset=utf-8", data);
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * A missing data file is answered 404.
     */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (body == null && status == 200) {
            status = 404;
        }
        byte[] out = body != null ? body : ("" + status).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body != null ? type : "text/plain");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.base());
    }
}
