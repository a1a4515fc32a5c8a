// Stand-in for the app's HTTP back end: a small HTTP server on 127.0.0.1 answering the app's /car/... paths.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves /car/NAME.action in the envelope {"code":0,"msg":"","err":"","rs":...} (code 0 is
 * success; any other code carries its message in msg and err), /car/NAME_page.action and
 * /car/page/NAME.html as HTML, and uploaded or seeded pictures under their /car/upload/... path.
 * Parameters come from the query string and from a URL-encoded form body alike. The data lives in
 * memory, starting from /stubserver/seed.json on the class path; each server has its own.
 */
public final class StubServer {
    private static final Pattern ACTION = Pattern.compile("/car/(\\w+)\\.action");
    private static final Pattern PAGE = Pattern.compile("/car/page/(\\w+)\\.html");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Backend backend;
    private final HttpServer http;
    private final boolean log;

    private StubServer(int port, boolean log) throws IOException {
        this.log = log;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the class path");
            backend = new Backend(JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0: a free port) with a fresh copy of the seed data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets a shop's verification, as the operator would: 1 passed, 0 waiting, -1 refused. False if there is no such shop. */
    public boolean verifyShop(String shopId, int status) {
        return backend.verifyShop(shopId, status);
    }

    /** Usage: StubServer [port]; the port may also come from -Dcarfriend.port (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("carfriend.port", 8080);
        StubServer s = new StubServer(port, true);
        System.out.println("Back end stand-in listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
            if (log) System.out.println(ex.getRequestMethod() + " " + path + " " + params.keySet());
            Backend.Req req = new Backend.Req(params);
            byte[] file = backend.files.get(path);
            Matcher action = ACTION.matcher(path), page = PAGE.matcher(path);
            if (file != null) {
                send(ex, 200, backend.fileTypes.get(path), file);
            } else if (action.matches() && !action.group(1).endsWith("_page")) {
                answer(ex, action.group(1), req);
            } else if (action.matches() || page.matches()) {
                String html = backend.html(action.matches() ? action.group(1) : page.group(1), req);
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
                        (html == null ? "<html><body><h1>404</h1></body></html>" : html).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String name, Backend.Req req) throws IOException {
        Object rs;
        int code = 0;
        String msg = "";
        try {
            rs = backend.call(name, req);
        } catch (Backend.Fail f) {
            rs = null;
            code = f.code;
            msg = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            rs = null;
            code = 500;
            msg = "服务器错误: " + e;
        }
        int status = 200;
        if (rs == Backend.UNKNOWN) {
            rs = null;
            code = status = 404;
            msg = "no such path: " + name;
        }
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.addProperty("err", msg);
        env.add("rs", gson.toJsonTree(rs));
        send(ex, status, "application/json;charset=UTF-8", ascii(gson.toJson(env)).getBytes(UTF_8));
    }

    /** Escapes non-ASCII as \\uXXXX, so the JSON reads right whatever charset the client decodes with. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            } catch (IllegalArgumentException e) {
                // not URL-encoded: left out
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
